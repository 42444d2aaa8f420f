/*
 * Runs one day's bulletin end to end in a WCM workspace. An author session saves two documents
 * through mocked form posts. An approver session then lists, approves, previews and publishes
 * them, and prints the home component and the PDF location. Each session is opened after
 * "bono.user" is set, and is closed before the next one starts.
 */
package br.com.solvalin.exemplo;

import br.com.solvalin.Componente;
import br.com.solvalin.Data;
import br.com.solvalin.Documento;
import br.com.solvalin.DocumentosPreview;
import br.com.solvalin.Funcoes;
import br.com.solvalin.HeaderFooterPageEvent;
import br.com.solvalin.ListagemDocumentos;
import br.com.solvalin.Util;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.WCM_API;
import com.ibm.workplace.wcm.api.Workspace;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Does the portal pages' part for one day's BONO: an author writes two documents, the approver
 * lists, approves, previews and publishes them, and prints the home page and the PDF.
 */
public class Exemplo {

	public static void main(String[] args) {
		// Read once up front, so approveAllDocumentsToday uses the day the run began even if the
		// run passes midnight.
		String hoje = Data.getToday();

		System.setProperty("bono.user", "autor1");
		Workspace ws = Util.getWorkspace();
		Content geral = Documento.createContent(ws, "autor1");
		// "0020" is the code Util.getStatus turns into "Para Aprovação". Where DocumentoTest
		// passes the site area "Draft", an empty string stands here.
		Documento.saveDocument(ws, geral, formulario(ws, "CPN", "Geral", "Troca de comando",
				"<p>O CPN informa a troca de comando.</p>"), "0020", 1, "", "Documento enviado para aprovação.");
		Content especial = Documento.createContent(ws, "autor1");
		Documento.saveDocument(ws, especial, formulario(ws, "DCTIM", "Especial", "Ativação do novo sistema",
				"<p>Fica ativado o novo sistema de mensagens.</p>"), "0020", 1, "", "Documento enviado para aprovação.");
		Util.closeWorkspace(ws);

		System.setProperty("bono.user", "aprovador1");
		ws = Util.getWorkspace();
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		System.out.println("== Para aprovação ==");
		System.out.println(ListagemDocumentos.getDocumentsByStatus(ws, false, 1, "0020", "", "comment.gif", "edit.gif", request, response));
		// "#" joins the names, the same list format AprovacaoTest passes to approveAllDocuments.
		String nomes = geral.getName() + "#" + especial.getName();
		Funcoes.approveAllDocuments(ws, nomes);
		DocumentosPreview.sentDocumentsToPreview(ws, nomes);
		String[] preview = DocumentosPreview.getDocumentsToPreview(ws);
		System.out.println("== Preview do BONO Nº " + preview[2] + " de " + preview[3] + " ==");
		System.out.println(preview[0] + preview[1]);
		Funcoes.approveAllDocumentsToday(ws, hoje);
		System.out.println("== Página publicada (HTML_BONO) ==");
		System.out.println(Componente.getHTMLComponentValue("HTML_BONO", ws));
		String url = HeaderFooterPageEvent.createMultiplePDF(ws, response, request, 2, "");
		System.out.println("== PDF do BONO ==");
		System.out.println(url);
		// Keeps the text between "myconnect" and the first "?", so
		// "/wps/wcm/myconnect/lib/bono.pdf?MOD=AJPERES" gives "/lib/bono.pdf". A URL without
		// "myconnect" makes index 1 throw.
		System.out.println(WCM_API.files() + url.split("myconnect")[1].split("\\?")[0]);
		Util.closeWorkspace(ws);
	}

	/** The author's form, as the page posts it. */
	private static MockHttpServletRequest formulario(Workspace ws, String om, String tipo, String sinopse, String texto) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/bono");
		// Posted as "<id>#<name>". next() runs unchecked, so the category must exist.
		request.addParameter("OM", ws.findByName(DocumentTypes.Category, om).next().getId() + "#" + om);
		request.addParameter("TipoBono", ws.findByName(DocumentTypes.Category, tipo).next().getId() + "#" + tipo);
		request.addParameter("sinopse", sinopse);
		request.addParameter("data", Data.getToday());
		request.addParameter("texto", texto);
		// Empty path and remove fields for all three image slots, so the save neither adds nor
		// removes an image.
		for (int j = 1; j <= 3; j++) {
			request.addParameter("pathImage00" + j, "");
			request.addParameter("removeImage00" + j, "");
		}
		return request;
	}
}
