/*
 * Checks the HTML listing that ListagemDocumentos builds for each status. It covers an author's
 * drafts and pending documents, the approver's pending list split between ordinary and
 * transfer-of-material documents, the preview list with its numbers and locked checkboxes, and the
 * published list marking a cancelled document. autor1 writes five documents, and two of them are
 * approved, previewed and published as the test goes.
 */
package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Workspace;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ListagemTest {

	/**
	 * Passes fixed icon names and fresh mock request and response, so only the flag, filter,
	 * status and user vary between calls.
	 */
	private static String lista(Workspace ws, boolean listMat, int filter, String status, String usuario) {
		return ListagemDocumentos.getDocumentsByStatus(ws, listMat, filter, status, usuario, "comment.gif", "edit.gif",
				new MockHttpServletRequest(), new MockHttpServletResponse());
	}

	@Test
	public void eachStatusHasItsListing() {
		// The draft is saved with status 0010 and next stage 0, the others with 0020 and stage 1;
		// Portal.escreve hands these to Documento.saveDocumentNew.
		String rascunho = Portal.escreve("CPN", "Geral", "Rascunho", null, "0010", 0).getName();
		String aprovacao = Portal.escreve("CPN", "Geral", "Aguardando", null, "0020", 1).getName();
		String material = Portal.escreve("CPN", "Especial Transferencia de Material", "Material", null, "0020", 1).getName();
		String publicado = Portal.escreve("CPN", "Geral", "Publicado", null, "0020", 1).getName();
		String cancelado = Portal.escreve("DCTIM", "Especial", "Cancelado", null, "0020", 1).getName();
		Workspace autor = Portal.como("autor1");
		String rascunhos = lista(autor, false, 1, "0010", "autor1");
		assertTrue(rascunhos.contains("setDoc('1','" + rascunho + "')") && !rascunhos.contains(aprovacao));
		assertTrue(rascunhos.contains("<div class='corpoDescricaoRascunho'>CPN - CENTRO DE PESSOAL EXEMPLO<a href="));
		assertTrue(lista(autor, false, 1, "0020", "autor1").contains("<div id='textoInput_4'>Cancelado</div>"));
		// autor1 has nothing in 0030 yet, so the listing is only the no-results message.
		assertEquals("<div class='semResultados'>Não foram encontrados resultados para essa busca.</div>", lista(autor, false, 1, "0030", "autor1"));

		Workspace ws = Portal.como("aprovador1");
		String painel = lista(ws, false, 1, "0020", "");
		assertTrue(painel.contains("value='" + aprovacao + "'") && !painel.contains("value='" + material + "'"));
		// With listMat true the list holds only transfer-of-material documents, and the sinopse
		// sits in a hidden div.
		String materiais = lista(ws, true, 1, "0020", "");
		assertTrue(materiais.contains("value='" + material + "'") && materiais.contains("style='display: none'>Material</div>") && !materiais.contains(aprovacao));

		Portal.smtp();
		Funcoes.approveAllDocuments(ws, publicado + "#" + cancelado);
		DocumentosPreview.sentDocumentsToPreview(ws, publicado + "#" + cancelado);
		String preview = lista(ws, false, 1, "0030", "");
		// In preview the general document takes 042 and the Especial one 043.
		assertTrue(preview.contains("<div class='tabTipBono'>Especial ( 043 )</div>") && preview.contains("<span class='numBono' style='text-align: right; width: 112px; float: right; margin-right: 38px;'>042</span>"));
		// The preview checkbox of the previewed document comes checked and disabled; its index is
		// a single digit.
		assertTrue(preview.matches(".*<input type='checkbox' checked='checked' disabled='disabled' class='checkPreview' id='buttonCheck_\\d' name='" + publicado + "'.*"));
		Funcoes.approveAllDocumentsToday(ws, Data.getToday());
		Documento.cancelaDocumentoBONO(ws, Portal.le(ws, cancelado));
		String publicados = lista(ws, false, 2, "0040", "");
		// Once cancelled, the Especial 043 tab carries the delete icon titled Cancelado.
		assertTrue(publicados.contains("Especial ( 043 )<img style='padding: 0 0 3px 5px;' height='12' width='14' "
				+ "src='/wps/PA_BONODocumentos/documents/images/icone-excluir.gif' alt='Cancelado' title='Cancelado'> </div>"));
		assertTrue(publicados.contains("<div class='tabTipBono'>Geral</div>"));
		// After publishing, the document no longer appears in the 0030 listing.
		assertFalse(lista(ws, false, 1, "0030", "").contains(publicado));
	}
}
