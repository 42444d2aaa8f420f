/*
 * Checks the numbering and placement of the day's five documents after approval and preview but
 * before publication, their order on the preview page, and the preview PDFs. Portal.noPreview runs
 * once for the class, and the three tests read the same documents through nomes.
 */
package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

import org.junit.BeforeClass;
import org.junit.Test;

/** The day's documents in preview, numbered (the seed's counters: BONO 41, MAR 7, Especial Sede 4). */
public class PreviewTest {
	private static String[] nomes;

	@BeforeClass
	public static void preview() {
		nomes = Portal.noPreview();
	}

	/**
	 * Joins the three number fields with "/", so an empty field leaves two slashes together, as in
	 * 042//008.
	 */
	private static String numeros(String nome) {
		Workspace ws = Portal.como("aprovador1");
		Content content = Portal.le(ws, nome);
		return Portal.campo(ws, content, "NumeroBONO") + "/" + Portal.campo(ws, content, "NumeroBONOEspecial") + "/"
				+ Portal.campo(ws, content, "NumeroMAR");
	}

	@Test
	public void previewNumbersFollowTheCounters() {
		// From the counters: BONO 41 gives 042 to every document of the day. Especial numbers
		// follow, 043 then 044. MAR 7 gives 008 and 009 to the two documents written with MAR, and
		// Especial Sede 4 gives 005.
		assertEquals("042//008", numeros(nomes[0]));
		assertEquals("042//", numeros(nomes[1]));
		assertEquals("042/043/", numeros(nomes[2]));
		assertEquals("042/044/009", numeros(nomes[3]));
		assertEquals("042/005/", numeros(nomes[4]));
		Workspace ws = Portal.como("aprovador1");
		Content content = Portal.le(ws, nomes[0]);
		// Preview sets status 0030, adds the Preview keyword and moves the document under the
		// Preview site.
		assertEquals("0030", Portal.campo(ws, content, "Status"));
		assertTrue(PalavraChave.getKeywordByName(ws, content, "Preview"));
		assertEquals(ws.findByName(DocumentTypes.Site, "Preview").next(), content.getParent());
	}

	@Test
	public void thePreviewPageListsGeneralThenSede() {
		String[] preview = DocumentosPreview.getDocumentsToPreview(Portal.como("aprovador1"));
		String ano = Data.getToday().split("/")[2];
		// Index 2 holds the edition number and 3 the date; 0 is the general section and 1 the Sede
		// section.
		assertEquals("042", preview[2]);
		assertEquals(Data.getToday(), preview[3]);
		// The general section opens with CPN's document, its MAR number prefixed as "Mar - 008",
		// then DCTIM's.
		assertTrue(preview[0].matches("<br/><div class='materia'><br/><div class='credito'>CENTRO DE PESSOAL EXEMPLO</div>"
				+ "<div class='texto1'><div class='allTexto' id='allDocstexto_0'><div style='float: left; font-weigth: bold;'>Mar - 008&nbsp;</div>"
				+ "<p>Troca de comando na integra.</p></div></div></div><div style='clear: both;'></div>"
				+ "<div class='materia'><br/><div class='credito'>DIRETORIA DE TECNOLOGIA EXEMPLO</div>.*"));
		assertTrue(preview[0].contains(">Mar - 009 BONO Especial N° 044/" + ano + " da DCTIM - Transferência de Material.<"));
		assertTrue(preview[0].contains("> BONO Especial N° 043/" + ano + " da DCTIM - Ativacao do sistema.<"));
		// In the Sede section, the CPN Especial Sede notice comes before DCTIM's Sede text.
		assertTrue(preview[1].indexOf("BONO Especial SEDE N° 005/" + ano + " do CPN - Ativacao da sede.") < preview[1].indexOf("Horario da sede na integra."));
	}

	@Test
	public void thePreviewIsPrintedWithTheBanner() throws Exception {
		Workspace ws = Portal.como("aprovador1");
		// Mode 1 prints the preview edition, already numbered 042.
		String previa = Portal.pdf(HeaderFooterPageEvent.createMultiplePDF(ws, 1, ""));
		assertTrue(previa.startsWith("ORGANIZAÇÃO EXEMPLO UNIDADE CENTRAL EXEMPLO BOLETIM DE ORDENS E NOTÍCIAS Nº 042 DE"));
		assertTrue(previa.contains("Mar - 008 Troca de comando na integra.") && previa.endsWith("- 1 de 1 -"));
		// Prints transfer-of-material documents with status 0030 and the Preview keyword.
		String material = Portal.pdf(HeaderFooterPageEvent.createTRMultiplePDF(ws, 1, "0030", "Preview"));
		assertTrue(material.contains("Transferência de Material CENTRO DE PESSOAL EXEMPLO Material de informatica na integra."));
		String especial = Portal.pdf(HeaderFooterPageEvent.createSinglePDF(ws, Portal.le(ws, nomes[4]), true));
		// nomes[4] is the Especial Sede document, printed under its own counter as 005.
		assertTrue(especial.contains("BONO ESPECIAL SEDE ATIVAÇÃO") && especial.contains("Nº 005"));
	}
}
