/*
 * Checks that publishing today leaves a document dated tomorrow in preview, while one OM's general
 * and Sede documents for today are published and printed under that OM's name. autor1 writes three
 * documents. aprovador1 then approves them, sends them to preview and publishes the day, and the
 * test reads back statuses, keywords and two PDF texts.
 */
package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.Workspace;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Today's general and Sede documents of one OM, and a document for tomorrow, all in preview. */
public class DoisDiasTest {

	@Test
	public void onlyTheGivenDateIsPublishedAndEachSectionNamesItsOM() throws Exception {
		Workspace ws = Portal.como("autor1");
		Content amanha = Portal.escreve("DCTIM", "Geral", "Ordem de amanha", null, "0020", 1);
		Calendar dia = Calendar.getInstance();
		// Calendar rolls the month and year over, so the last day of a month gives the first of
		// the next.
		dia.add(Calendar.DATE, 1);
		Componente.setTextComponentValue(ws, amanha, "DataPublicacao", new SimpleDateFormat("dd/MM/yyyy").format(dia.getTime()));
		ws.save(amanha);
		// The names are joined with "#", the form in which the approval and preview calls below
		// take several documents; index 2 is the Sede document.
		String nomes = amanha.getName() + "#" + Portal.escreve("CPN", "Geral", "Troca de comando", null, "0020", 1).getName() + "#"
				+ Portal.escreve("CPN", "Sede", "Horario da sede", null, "0020", 1).getName();
		ws = Portal.como("aprovador1");
		// Starts the GreenMail server, once per JVM, before the approval steps.
		Portal.smtp();
		Funcoes.approveAllDocuments(ws, nomes);
		DocumentosPreview.sentDocumentsToPreview(ws, nomes);
		Funcoes.approveAllDocumentsToday(ws, Data.getToday());

		// Tomorrow's document keeps status 0030 and the Preview keyword, the state PreviewTest
		// expects after preview.
		assertEquals("0030", Portal.campo(ws, Portal.le(ws, amanha.getName()), "Status"));
		assertTrue(PalavraChave.getKeywordByName(ws, Portal.le(ws, amanha.getName()), "Preview"));
		assertEquals("0040", Portal.campo(ws, Portal.le(ws, nomes.split("#")[2]), "Status"));
		String texto = Portal.pdf(Pdf.createMultiplePDF(ws, new MockHttpServletResponse(), new MockHttpServletRequest(), 2, ""));
		assertTrue(texto, texto.contains("GERAL CENTRO DE PESSOAL EXEMPLO Troca de comando na integra. SEDE CENTRO DE PESSOAL EXEMPLO Horario da sede na integra."));
		// HeaderFooterPageEvent's layout of the same edition also puts the Sede section under the
		// CPN title.
		assertTrue(Portal.pdf(HeaderFooterPageEvent.createMultiplePDF(ws, 2, "")).contains("SEDE CENTRO DE PESSOAL EXEMPLO Horario da sede"));
	}
}
