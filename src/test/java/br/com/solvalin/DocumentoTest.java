/*
 * Checks a document's life from creation onward. It covers yearly numbering, including under
 * concurrent creation, saving through the form and returning to the author, and history lines. It
 * also covers versions, cancelling and reinstating, and the author, approver and group rights.
 */
package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.elnozo.funcao.Funcao;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.TextComponent;
import com.ibm.workplace.wcm.api.Workspace;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class DocumentoTest {

	@Test
	public void newDocumentsTakeTheYearsNextNumber() throws Exception {
		Workspace ws = Portal.como("autor1");
		String ano = Data.getToday().split("/")[2];
		// n is the next free number, and the two creations take n and n+1. With the counter at 40,
		// the first gets 41 and the second gets BONO_<year>_42 with Numero "<year>-42".
		int n = Integer.parseInt(Funcao.getBONONumber()) + 1;
		Content primeiro = Documento.createContent(ws, "autor1");
		Content segundo = Documento.createContent(ws, "autor1");
		assertEquals("BONO_" + ano + "_" + (n + 1), segundo.getName());
		assertEquals(ano + "-" + (n + 1), Portal.campo(ws, segundo, "Numero"));
		// A new document starts in status "0010", with the author and its year-number as keywords.
		assertEquals("0010", Portal.campo(ws, primeiro, "Status"));
		assertEquals(Arrays.asList("autor1", ano + "-" + n), Arrays.asList(primeiro.getKeywords()));
		assertEquals("" + (n + 1), Funcao.getBONONumber());
	}

	@Test
	public void documentsCreatedAtOnceNeverShareANumber() throws Exception {
		final Workspace ws = Portal.como("autor1");
		// Eight threads add to this set, so it is synchronized. 8 × 25 = 200 distinct entries show
		// that no number was handed out twice.
		final Set<String> numeros = Collections.synchronizedSet(new HashSet<String>());
		int n = Integer.parseInt(Funcao.getBONONumber());
		Thread[] autores = new Thread[8];
		for (int i = 0; i < autores.length; i++) {
			// Even threads take numbers through appendBONONumber and odd ones through
			// createContent, so both paths draw from the same counter.
			final boolean pelaFuncao = i % 2 == 0;
			autores[i] = new Thread() {
				public void run() {
					for (int j = 0; j < 25; j++) {
						try {
							// createContent's number is the part after "-" in Numero, so
							// "<year>-57" gives "57", the same plain form appendBONONumber
							// returns.
							numeros.add(pelaFuncao ? Funcao.appendBONONumber() : Portal.campo(ws, Documento.createContent(ws, "autor1"), "Numero").split("-")[1]);
						} catch (Exception e) {
							// An exception ends only this thread; the numbers it did not add then
							// make the size check fail.
							throw new IllegalStateException(e);
						}
					}
				}
			};
			autores[i].start();
		}
		for (Thread autor : autores) {
			autor.join();
		}
		assertEquals(200, numeros.size());
		assertEquals("" + (n + 200), Funcao.getBONONumber());
	}

	@Test
	public void authorSendsADocumentForApproval() throws Exception {
		Content saved = Portal.escreve("CPN", "Geral", "Troca de comando", null, "0020", 1);
		Workspace ws = Portal.como("autor1");
		assertEquals("0020", Portal.campo(ws, saved, "Status"));
		assertEquals("CPN - Troca de comando", Portal.campo(ws, saved, "Titulo"));
		assertEquals("10.01", Portal.campo(ws, saved, "Posicao"));
		// DetalheOM holds the OM's full "#" description, and Posicao holds its fourth field,
		// "10.01".
		assertEquals("101#CPN#CMG#10.01#M#SEDE_CPN", Portal.campo(ws, saved, "DetalheOM"));
		// The MAR field holds the text "null", not an empty string.
		assertEquals("null", Portal.campo(ws, saved, "MAR"));
		assertEquals("<p>Troca de comando na integra.</p>", Componente.getRichTextComponentValue(ws, saved, "texto"));
		assertEquals(Arrays.asList(ws.findByName(DocumentTypes.Category, "CPN").next(), ws.findByName(DocumentTypes.Category, "Geral").next(),
				ws.findByName(DocumentTypes.Category, "0020").next()), Arrays.asList(saved.getCategoryIds()));
		assertTrue(saved.isWorkflowed());
	}

	@Test
	public void theFormSavesTheDocumentAndReturnsItToTheAuthor() throws Exception {
		Workspace ws = Portal.como("autor1");
		Content content = Documento.createContent(ws, "autor1");
		MockHttpServletRequest form = Portal.formulario(ws, "DCTIM", "Sede", "Horario de expediente", "SIM");
		Documento.saveDocument(ws, content, form, "0020", 1, "", "Documento enviado para aprovação.");
		Content saved = Portal.le(ws, content.getName());
		assertEquals("DCTIM - Horario de expediente", Portal.campo(ws, saved, "Titulo"));
		assertEquals("SIM", Portal.campo(ws, saved, "MAR"));
		assertEquals(3, saved.getCategoryIds().length);

		// The reason given in ObservacaoHistorico goes into the history when the document is
		// returned.
		form.addParameter("ObservacaoHistorico", "Falta a assinatura");
		// Status "0010" with site area "Draft" moves the document under the Draft site area.
		Documento.saveDocument(ws, saved, form, "0010", 2, "Draft", "Documento devolvido.");
		Content devolvido = Portal.le(ws, content.getName());
		assertEquals("0010", Portal.campo(ws, devolvido, "Status"));
		assertTrue(Portal.campo(ws, devolvido, "Historico").contains("Falta a assinatura"));
		assertEquals(ws.findByName(DocumentTypes.Site, "Draft").next(), devolvido.getParent());
		// With an empty status, the save succeeds three times in a row and the fourth call returns
		// false.
		for (int etapa = 1; etapa <= 3; etapa++) {
			assertTrue(Documento.saveDocument(ws, devolvido, form, "", 1, "", "Documento salvo."));
		}
		assertFalse(Documento.saveDocument(ws, devolvido, form, "", 1, "", "Documento salvo."));
	}

	@Test
	public void historyRecordsUserDateMessageAndTheEscapedReason() throws Exception {
		Workspace ws = Portal.como("aprovador1");
		Content content = Documento.createContent(ws, "aprovador1");
		Documento.setHistory(ws, content, "Documento recusado.", "Texto <b>incompleto</b>");
		String linha = Documento.getMessageHistory(ws, "Documento recusado.", content);
		// A line reads "user - date - HH:mm:ss - message".
		assertTrue(linha.matches("aprovador1 - " + Data.getToday() + " - \\d\\d:\\d\\d:\\d\\d - Documento recusado\\."));
		String historico = ((TextComponent) content.getComponent("Historico")).getText();
		// The reason follows on its own line after "Motivo da Recusa", with its HTML escaped.
		assertTrue(historico.matches("<div class='lineHist'>aprovador1 - .* - Documento recusado\\.</div>"
				+ "<div class='lineHist'><b>Motivo da Recusa</b>: Texto &lt;b&gt;incompleto&lt;/b&gt;</div>"));
	}

	@Test
	public void everySaveKeepsAVersionThatCanBeOpened() throws Exception {
		Content saved = Portal.escreve("CPN", "Geral", "Primeira versao", null, "0020", 1);
		Workspace ws = Portal.como("autor1");
		assertTrue(Documento.hasVersion(saved));
		String lista = Documento.listVersion(ws, saved);
		// After escreve, the list shows versions 1 and 2 and no third.
		assertTrue(lista.contains("VERSÃO 1 - ") && lista.contains("VERSÃO 2 - ") && !lista.contains("VERSÃO 3"));
		// The first id is the text between "openDocumentVersion('" and the next quote.
		String id = lista.split("openDocumentVersion\\('")[1].split("'")[0];
		Content versao = Documento.getContentVersion(id, saved);
		assertEquals(saved.getName(), versao.getName());
		// A version keeps the document's name but has its own id, and an unknown id gives null.
		assertFalse(versao.getId().equals(saved.getId()));
		assertNull(Documento.getContentVersion("nenhuma", saved));
	}

	@Test
	public void aCancelledDocumentCanBeReinstated() {
		Content saved = Portal.escreve("CPN", "Geral", "Cancelar", null, "0020", 1);
		Workspace ws = Portal.como("aprovador1");
		Documento.cancelaDocumentoBONO(ws, saved);
		// Cancelling sets Cancelamento_BONO to "true" and reinstating empties it; each step leaves
		// its own history line.
		assertEquals("true", Portal.campo(ws, Portal.le(ws, saved.getName()), "Cancelamento_BONO"));
		Documento.reintegraDocumentoBONO(ws, saved);
		Content reintegrado = Portal.le(ws, saved.getName());
		assertEquals("", Portal.campo(ws, reintegrado, "Cancelamento_BONO"));
		assertTrue(Portal.campo(ws, reintegrado, "Historico").contains("Documento removido do BONO.")
				&& Portal.campo(ws, reintegrado, "Historico").contains("Documento inserido ao BONO."));
	}

	@Test
	public void rightsFollowTheAuthorTheApproversAndTheGroups() {
		Content saved = Portal.escreve("CPN", "Geral", "Direitos", null, "0020", 1);
		Workspace autor = Portal.como("autor1");
		// The upper-case "AUTOR1" in the DN still identifies the author.
		assertTrue(Documento.isAuthor(autor, saved, "CN=AUTOR1,OU=CPN,O=EXEMPLO"));
		assertFalse(Documento.isApprover(autor, saved));
		assertFalse(ListagemDocumentos.openTabApproval(autor));
		// isMemberDN gives "SEDE_CPN", the last field of CPN's description, for the author, and ""
		// for the approver.
		assertEquals("SEDE_CPN", Categoria.isMemberDN(autor));
		Workspace aprovador = Portal.como("aprovador1");
		assertFalse(Documento.isAuthor(aprovador, saved, "cn=aprovador1,ou=CPN,o=exemplo"));
		assertTrue(Documento.isApprover(aprovador, saved));
		assertTrue(Documento.isMemberOfGroup(aprovador, "HTML_BONO_APROVADOR"));
		// The approver can open the approval tab; the author cannot.
		assertTrue(ListagemDocumentos.openTabApproval(aprovador));
		assertEquals("", Categoria.isMemberDN(aprovador));
	}
}
