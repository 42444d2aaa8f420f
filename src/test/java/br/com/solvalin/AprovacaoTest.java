/*
 * Checks the approver's side. It covers approving documents listed by "#"-joined names, moving a
 * document between site areas with both moveDocument helpers, and reading, creating and writing
 * the HTML_Numero components.
 */
package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elnozo.funcao.Funcao;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class AprovacaoTest {

	@Test
	public void approvedDocumentsGoToPreviewAndTheAuthorIsTold() throws Exception {
		String primeiro = Portal.escreve("CPN", "Geral", "Primeiro", null, "0020", 1).getName();
		String segundo = Portal.escreve("DCTIM", "Especial", "Segundo", null, "0020", 1).getName();
		Workspace ws = Portal.como("aprovador1");
		// Clears the captured mail first, so the count below holds only this approval's messages:
		// two for two documents.
		Portal.smtp().reset();
		Funcoes.approveAllDocuments(ws, primeiro + "#" + segundo);
		for (String nome : new String[] { primeiro, segundo }) {
			Content aprovado = Portal.le(ws, nome);
			assertEquals("0030", Portal.campo(ws, aprovado, "Status"));
			// Status category 0030 sits at index 2, after OM and type, and there are still three
			// categories in total, so the 0020 one was replaced, not added.
			assertEquals(ws.findByName(DocumentTypes.Category, "0030").next(), aprovado.getCategoryIds()[2]);
			assertEquals(3, aprovado.getCategoryIds().length);
			// Approval also moves each document under the Preview site area.
			assertEquals(ws.findByName(DocumentTypes.Site, "Preview").next(), aprovado.getParent());
			assertTrue(Portal.campo(ws, aprovado, "Historico").contains("aprovador1 - " + Data.getToday()));
		}
		MimeMessage[] mails = Portal.smtp().getReceivedMessages();
		assertEquals(2, mails.length);
		assertEquals("autor1 <autor1@bono.test>", mails[0].getAllRecipients()[0].toString());
		assertEquals("Documento do BONO aprovado", mails[1].getSubject());
	}

	@Test
	public void documentsMoveToTheNamedSiteArea() {
		Content content = Portal.escreve("CPN", "Geral", "Mover", null, "0020", 1);
		Workspace ws = Portal.como("aprovador1");
		Funcoes.moveDocument(ws, content, "Home");
		assertEquals(ws.findByName(DocumentTypes.Site, "Home").next(), Portal.le(ws, content.getName()).getParent());
		Funcao.moveDocument(ws, content, "OLD BONO");
		assertEquals(ws.findByName(DocumentTypes.Site, "OLD BONO").next(), Portal.le(ws, content.getName()).getParent());
	}

	@Test
	public void countersAreReadCreatedAndWrittenBack() throws Exception {
		Workspace ws = Portal.como("aprovador1");
		assertEquals("41", Funcoes.getNumber(ws, "HTML_NumeroBONO"));
		assertEquals("7", Funcoes.getNumberMAR(ws, "HTML_NumeroMAR"));
		// A component that does not exist reads as "0" from both getters.
		assertEquals("0", Funcoes.getNumber(ws, "HTML_NumeroTeste"));
		assertEquals("0", Funcoes.getNumberMAR(ws, "HTML_NumeroTeste"));
		Funcoes.appendNumber(ws, "HTML_NumeroTeste", "3", false);
		// With true, the value goes to the monthly component "<name>_<month>_<year>", which
		// getNumberMAR reads. The later "0" leaves it at "5".
		Funcoes.appendNumber(ws, "HTML_NumeroTeste", "5", true);
		Funcoes.appendNumber(ws, "HTML_NumeroTeste", "0", true);
		assertArrayEquals(new String[] { "3", "5" }, new String[] { Funcoes.getNumber(ws, "HTML_NumeroTeste"), Funcoes.getNumberMAR(ws, "HTML_NumeroTeste") });
		String[] hoje = Data.getToday().split("/");
		assertEquals("5", Componente.getHTMLComponentValue("HTML_NumeroTeste_" + hoje[1] + "_" + hoje[2], ws));

		// appendBONONumber returns the raised value and stores it where Funcoes.getNumber reads
		// HTML_NumeroDocumentoBONO.
		int n = Integer.parseInt(Funcao.getBONONumber());
		assertEquals("" + (n + 1), Funcao.appendBONONumber());
		assertEquals("" + (n + 1), Funcoes.getNumber(ws, "HTML_NumeroDocumentoBONO"));
	}
}
