/*
 * Checks that publishing a second edition moves the earlier edition's documents out, and that
 * expiring the current one empties the home page. The edition from Portal.publicados takes numbers
 * 042 to 044, so the new general document is expected as 045. After Funcoes.expireAllDocuments,
 * publishing with nothing left gives a home heading with no number, while search still finds 042.
 */
package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

import org.junit.Test;

public class ExpiracaoTest {

	/**
	 * An expired document has lost its Publish keyword, sits under the OLD BONO site and keeps
	 * status 0040.
	 */
	private static void expirado(Workspace ws, String nome) {
		Content expirado = Portal.le(ws, nome);
		assertFalse(PalavraChave.getKeywordByName(ws, expirado, "Publish"));
		assertEquals(ws.findByName(DocumentTypes.Site, "OLD BONO").next(), expirado.getParent());
		assertEquals("0040", Portal.campo(ws, expirado, "Status"));
	}

	@Test
	public void theNextEditionExpiresTheLastOneAndExpiryEmptiesTheHomePage() {
		String[] ontem = Portal.publicados();
		Workspace ws = Portal.como("aprovador1");
		// Publication writes today's date into this component, as PublicacaoTest shows; here it is
		// set to an earlier day before a second publication on the same day.
		Componente.setHTMLComponentValue("HTML_DataBONOAtual", ws, "01/01/2000");
		String hoje = Portal.escreve("CPN", "Geral", "Nova edicao", null, "0020", 1).getName();
		ws = Portal.como("aprovador1");
		Funcoes.approveAllDocuments(ws, hoje);
		DocumentosPreview.sentDocumentsToPreview(ws, hoje);
		Funcoes.approveAllDocumentsToday(ws, Data.getToday());
		for (String nome : ontem) {
			expirado(ws, nome);
		}
		String[] home = DocumentosFinais.getDocumentsToHome(ws);
		assertEquals("045", home[2]);
		// Empty because the new edition has no Sede document.
		assertEquals("", home[1]);

		Funcoes.expireAllDocuments(ws);
		expirado(ws, hoje);
		assertArrayEquals(new String[] { "", "", "", "", "" }, DocumentosFinais.getDocumentsToHome(ws));
		Funcoes.approveAllDocumentsToday(ws, Data.getToday());
		String[] dia = Data.getToday().split("/");
		// The heading for an edition with no documents has no number between "Nº" and "DE".
		assertTrue(Componente.getHTMLComponentValue("HTML_BONO", ws).contains("Nº DE " + dia[0] + " DE " + Data.getMonth(dia[1]) + " DE " + dia[2] + "<br /></span>"));
		assertEquals("042", Busca.getDocumentsToSearch(ws, "042")[2]);
	}
}
