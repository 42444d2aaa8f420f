package br.com.solvalin;

import br.com.elnozo.modelo.DocumentoObjeto;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

/** Does the portal pages' part in the tests: who is logged in, and the author's form. */
class Portal {

	static Workspace como(String usuario) {
		System.setProperty("bono.user", usuario);
		return Util.getWorkspace();
	}

	static String categoria(Workspace ws, String nome) {
		return ws.findByName(DocumentTypes.Category, nome).next().getId() + "#" + nome;
	}

	/** A new document, written and saved by autor1 through Documento.saveDocumentNew. */
	static Content escreve(String om, String tipo, String sinopse, String mar, String status, int nextStage) {
		Workspace ws = como("autor1");
		Content content = Documento.createContent(ws, "autor1");
		DocumentoObjeto doc = new DocumentoObjeto();
		doc.setOmId(categoria(ws, om));
		doc.setTipoId(categoria(ws, tipo));
		doc.setSinopse(sinopse);
		doc.setDataPublicacao(Data.getToday());
		doc.setTexto("<p>" + sinopse + " na integra.</p>");
		doc.setMar(mar);
		doc.setPathImage001("");
		doc.setPathImage002("");
		doc.setPathImage003("");
		doc.setRemoveImage001("");
		doc.setRemoveImage002("");
		doc.setRemoveImage003("");
		Documento.saveDocumentNew(ws, content, doc, status, nextStage, "", "Documento salvo.");
		return le(ws, content.getName());
	}

	/** The stored document of that name. */
	static Content le(Workspace ws, String nome) {
		try {
			return (Content) ws.getById(ws.findByName(DocumentTypes.Content, nome).next());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String campo(Workspace ws, Content content, String nome) {
		return Componente.getTextComponentValue(ws, content, nome);
	}
}
