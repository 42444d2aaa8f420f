/*
 * Takes documents out of preview in three steps (one removal, one bulk removal and a save back to
 * Draft) and checks the number fields and the preview list after each. Later assertions rest on
 * the state the earlier steps left, so the steps must run in this order.
 */
package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.Workspace;

import org.junit.Test;

public class RemocaoPreviewTest {

	/**
	 * Reads the BONO, special BONO and MAR fields as a/b/c, so an item whose three fields are all
	 * empty gives "//".
	 */
	private static String numeros(Workspace ws, String nome) {
		Content content = Portal.le(ws, nome);
		return Portal.campo(ws, content, "NumeroBONO") + "/" + Portal.campo(ws, content, "NumeroBONOEspecial") + "/"
				+ Portal.campo(ws, content, "NumeroMAR");
	}

	@Test
	public void documentsTakenOutOfPreviewLoseTheirNumbersAndTheRestAreRenumbered() {
		String[] nomes = Portal.noPreview();
		Workspace ws = Portal.como("aprovador1");
		DocumentosPreview.removeDocumentsToPreview(ws, nomes[2]);
		assertEquals("//", numeros(ws, nomes[2]));
		assertFalse(PalavraChave.getKeywordByName(ws, Portal.le(ws, nomes[2]), "Preview"));
		assertEquals("042/043/008", numeros(ws, nomes[3]));
		assertEquals("042//009", numeros(ws, nomes[0]));
		assertEquals("042/005/", numeros(ws, nomes[4]));

		// The bulk removal takes the names joined by '#'.
		DocumentosPreview.removeAllDocumentsToPreview(ws, nomes[3] + "#" + nomes[1]);
		assertEquals("//", numeros(ws, nomes[3]));
		assertEquals("042//009", numeros(ws, nomes[0]));
		assertEquals("042", DocumentosPreview.getDocumentsToPreview(ws)[2]);

		// Saving nomes[0] into the Draft site area also clears its numbers and its Preview
		// keyword, as the next lines check.
		Documento.saveDocument(ws, Portal.le(ws, nomes[0]), Portal.formulario(ws, "CPN", "Geral", "Troca de comando", "SIM"), "0010", 2, "Draft",
				"Documento devolvido.");
		Content devolvido = Portal.le(ws, nomes[0]);
		assertEquals("//", numeros(ws, nomes[0]));
		assertFalse(PalavraChave.getKeywordByName(ws, devolvido, "Preview"));
		assertEquals("", DocumentosPreview.getDocumentsToPreview(ws)[0]);
	}
}
