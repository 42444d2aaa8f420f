package br.com.solvalin;

import br.com.elnozo.modelo.DocumentoObjeto;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.WCM_API;
import com.ibm.workplace.wcm.api.Workspace;
import com.icegreen.greenmail.util.GreenMail;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.springframework.mock.web.MockHttpServletRequest;

/** Does the portal pages' part in the tests: who is logged in, and the author's form. */
class Portal {
	private static GreenMail smtp;

	/** The SMTP server of the seed's MAIL_SMTP and MAIL_PORT, started once a JVM. */
	static GreenMail smtp() {
		if (smtp == null) {
			smtp = new GreenMail(ServerSetupTest.SMTP);
			smtp.start();
		}
		return smtp;
	}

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

	/** The author's form, as the page posts it. */
	static MockHttpServletRequest formulario(Workspace ws, String om, String tipo, String sinopse, String mar) {
		MockHttpServletRequest form = new MockHttpServletRequest();
		form.addParameter("OM", categoria(ws, om));
		form.addParameter("TipoBono", categoria(ws, tipo));
		form.addParameter("sinopse", sinopse);
		form.addParameter("data", Data.getToday());
		if (mar != null) {
			form.addParameter("MAR", mar);
		}
		form.addParameter("texto", "<p>" + sinopse + " na integra.</p>");
		for (int j = 1; j <= 3; j++) {
			form.addParameter("pathImage00" + j, "");
			form.addParameter("removeImage00" + j, "");
		}
		return form;
	}

	/** The text of every page of the stored PDF that the resource URL points at, white space folded. */
	static String pdf(String url) throws Exception {
		String[] partes = url.split("\\?")[0].split("/");
		PdfReader reader = new PdfReader(WCM_API.files() + "/" + partes[4] + "/" + partes[5]);
		StringBuilder texto = new StringBuilder();
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			texto.append(PdfTextExtractor.getTextFromPage(reader, i)).append("\n");
		}
		reader.close();
		return texto.toString().replaceAll("\\s+", " ").trim();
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

	/**
	 * The day's five documents, in order: general with MAR, Sede, Especial, Especial
	 * Transferencia de Material with MAR, Especial Sede. Approved and sent to preview by
	 * aprovador1; returns their names.
	 */
	static String[] noPreview() {
		String[] nomes = new String[] { escreve("CPN", "Geral", "Troca de comando", "SIM", "0020", 1).getName(),
				escreve("DCTIM", "Sede", "Horario da sede", null, "0020", 1).getName(),
				escreve("DCTIM", "Especial", "Ativacao do sistema", null, "0020", 1).getName(),
				escreve("CPN", "Especial Transferencia de Material", "Material de informatica", "SIM", "0020", 1).getName(),
				escreve("CPN", "Especial Sede", "Ativacao da sede", null, "0020", 1).getName() };
		Workspace ws = como("aprovador1");
		smtp();
		String todos = String.join("#", nomes);
		Funcoes.approveAllDocuments(ws, todos);
		DocumentosPreview.sentDocumentsToPreview(ws, todos);
		return nomes;
	}

	/** The day's five documents of noPreview, published by aprovador1. */
	static String[] publicados() {
		String[] nomes = noPreview();
		Funcoes.approveAllDocumentsToday(como("aprovador1"), Data.getToday());
		return nomes;
	}
}
