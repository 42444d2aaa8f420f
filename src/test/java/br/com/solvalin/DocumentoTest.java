package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elnozo.modelo.DocumentoObjeto;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

import org.junit.Test;

public class DocumentoTest {

	@Test
	public void authorCreatesAndSendsADocumentForApproval() throws Exception {
		System.setProperty("bono.user", "autor1");
		Workspace ws = Util.getWorkspace();
		Content content = Documento.createContent(ws, "autor1");
		String ano = Data.getToday().split("/")[2];
		assertEquals("BONO_" + ano + "_1", content.getName());

		DocumentoObjeto doc = new DocumentoObjeto();
		String om = ws.findByName(DocumentTypes.Category, "CPN").next().getId();
		String tipo = ws.findByName(DocumentTypes.Category, "Geral").next().getId();
		doc.setOmId(om + "#CPN");
		doc.setTipoId(tipo + "#Geral");
		doc.setSinopse("Troca de comando");
		doc.setDataPublicacao(Data.getToday());
		doc.setTexto("<p>Assume o comando.</p>");
		doc.setPathImage001("");
		doc.setPathImage002("");
		doc.setPathImage003("");
		doc.setRemoveImage001("");
		doc.setRemoveImage002("");
		doc.setRemoveImage003("");
		Documento.saveDocumentNew(ws, content, doc, "0020", 1, "", "Documento enviado para aprovação.");

		Content saved = (Content) ws.getById(ws.findByName(DocumentTypes.Content, content.getName()).next());
		assertEquals("0020", Componente.getTextComponentValue(ws, saved, "Status"));
		assertEquals("CPN - Troca de comando", Componente.getTextComponentValue(ws, saved, "Titulo"));
		assertEquals(om, Componente.getTextComponentValue(ws, saved, "ID_OM"));
		assertEquals("10.01", Componente.getTextComponentValue(ws, saved, "Posicao"));
		assertEquals("<p>Assume o comando.</p>", Componente.getRichTextComponentValue(ws, saved, "texto"));
		assertTrue(Componente.getTextComponentValue(ws, saved, "Historico").contains("autor1"));
	}
}
