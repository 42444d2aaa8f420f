/*
 * Publishes one document after setting its category description, then checks the preview list, the
 * three PDF builders, the BONO PDF link, the home and search listings and the HTML_BONO component.
 * Only the number 042 and today's date show, and every document slot stays empty.
 */
package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Workspace;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** An OM without a sequence: its document is numbered and published, but no listing shows it. */
public class SemSequenciaTest {

	@Test
	public void listingsWithNoShownDocumentStayEmpty() {
		Workspace ws = Portal.como("aprovador1");
		Categoria.setCategoryDescription(ws, "CPN", "101#CPN#CMG##M#SEDE_CPN");
		String nome = Portal.escreve("CPN", "Geral", "Sem sequencia", null, "0020", 1).getName();
		ws = Portal.como("aprovador1");
		Portal.smtp();
		Funcoes.approveAllDocuments(ws, nome);
		DocumentosPreview.sentDocumentsToPreview(ws, nome);
		// Of the four preview entries, only index 2 (042) and index 3 (today's date) are filled.
		assertArrayEquals(new String[] { "", "", "042", Data.getToday() }, DocumentosPreview.getDocumentsToPreview(ws));
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The three PDF builders' results are joined, so this one empty-string check requires all
		// three to return empty.
		assertEquals("", Pdf.createMultiplePDF(ws, response, request, 1, "") + HeaderFooterPageEvent.createMultiplePDF(ws, response, request, 1, "")
				+ HeaderFooterPageEvent.createMultiplePDF(ws, 1, ""));

		Funcoes.approveAllDocumentsToday(ws, Data.getToday());
		HeaderFooterPageEvent.createPdfBono(ws, response, request);
		assertEquals("", HeaderFooterPageEvent.getPDFLink(ws, "bono_pdf_042"));
		assertArrayEquals(new String[] { "", "", "042", "", Data.getToday() }, DocumentosFinais.getDocumentsToHome(ws));
		assertArrayEquals(new String[] { "", "", "042", "", Data.getToday() }, Busca.getDocumentsToSearch(ws, "042"));
		// Matches on the first '/'-separated field of today's date.
		assertTrue(Componente.getHTMLComponentValue("HTML_BONO", ws).contains("Nº042 DE " + Data.getToday().split("/")[0] + " DE "));
	}
}
