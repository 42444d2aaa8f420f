package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

import org.junit.Test;

public class ExpiracaoTest {

	@Test
	public void expiredDocumentsLeaveTheHomePageForOldBono() {
		String[] nomes = Portal.noPreview();
		Workspace ws = Portal.como("aprovador1");
		Funcoes.approveAllDocumentsToday(ws, Data.getToday());
		Funcoes.expireAllDocuments(ws);
		for (String nome : nomes) {
			Content expirado = Portal.le(ws, nome);
			assertFalse(PalavraChave.getKeywordByName(ws, expirado, "Publish"));
			assertEquals(ws.findByName(DocumentTypes.Site, "OLD BONO").next(), expirado.getParent());
			assertEquals("0040", Portal.campo(ws, expirado, "Status"));
		}
		assertArrayEquals(new String[] { "", "", "", "", "" }, DocumentosFinais.getDocumentsToHome(ws));
		assertEquals(5, Busca.getDocumentsToSearch(ws, "042")[0].split("<div class='materia'>").length
				+ Busca.getDocumentsToSearch(ws, "042")[1].split("<div class='materia'>").length - 2);
	}
}
