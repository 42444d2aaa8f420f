/*
 * Checks the OM register, the category helpers, the administration parameters, and the date,
 * status and ordering utilities. Each test opens its workspace through Portal.como with a user
 * name and reads fields back with Portal.le and Portal.campo.
 */
package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.elnozo.modelo.DocumentoObjeto;
import br.com.elnozo.modelo.DocumentoObjetoAdmin;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The OM register, the parameters and the helpers that the jobs rest on. */
public class AdministracaoTest {

	@Test
	public void theOMRegisterListsCreatesAndRenamesOMs() throws Exception {
		// Created before the rename below, so the test can see refreshCategoryOM reach a document
		// that already carries CPN.
		Content content = Portal.escreve("CPN", "Geral", "Da OM", null, "0020", 1);
		Workspace ws = Portal.como("autor1");
		String om = OM.getOM(ws);
		// Each OM follows a hidden position div: "10.01" for CPN comes ahead of "000.00" for
		// ASSOCIACAO. DCTIM is left out for this user.
		assertTrue(om.matches("<div style='display: none'>10.01</div>.*CPN.*<div style='display: none'>000.00</div>.*ASSOCIACAO.*") && !om.contains("DCTIM"));
		// The category path prefix and "/BONO#" are normalised away, so only the id, name and
		// title of the single selected option are compared.
		assertEquals("<option selected value='" + Portal.categoria(ws, "CPN") + "'>CPN - Centro de Pessoal Exemplo</option>", OM.returnOMByUser(ws)
				.replace("Category/CPN/", "").replace("/BONO#", "#"));
		assertTrue(OM.getPermissionAccessDeleteOM(ws, "CPN"));
		assertFalse(OM.getPermissionAccessDeleteOM(ws, "ASSOCIACAO"));

		Categoria.createCategoryOM(ws, "OM", "NOVA", "Nova Organizacao Militar Exemplo", "104#NOVA#CT#10.03#F#");
		assertEquals("104#NOVA#CT#10.03#F#", Categoria.getCategoryDescription(ws, "nova"));
		// The title is cut to 28 characters plus "...", so "Nova Organizacao Militar Exemplo" is
		// expected as "Nova Organizacao Militar Exe...".
		assertTrue(OM.getOM(ws).contains("Nova Organizacao Militar Exe..."));
		Categoria.refreshCategoryOM(ws, "CPN", "CPNX", "Centro Renomeado", "101#CPN#CMG#10.09#M#SEDE_CPN");
		// Read again after the rename. The document's DetalheOM, Posicao and ID_OM are expected to
		// follow the new description, with Posicao being its fourth "#" field.
		Content seguiu = Portal.le(ws, content.getName());
		assertEquals("101#CPN#CMG#10.09#M#SEDE_CPN", Portal.campo(ws, seguiu, "DetalheOM"));
		assertEquals("10.09", Portal.campo(ws, seguiu, "Posicao"));
		String id = Portal.campo(ws, seguiu, "ID_OM");
		assertEquals("CPNX/Centro Renomeado", Categoria.getNameCategoryById(ws, id) + "/" + Categoria.getTitleCategoryById(ws, id));
		assertArrayEquals(new String[] { "101", "CPN", "CMG", "10.09", "M", "SEDE_CPN" }, Categoria.getCategoryDetails(ws, seguiu));
		assertEquals("Home", AreaSite.getSiteArea("home", ws).getName());
	}

	@Test
	public void categoriesAreAddedRemovedAndDescribed() throws Exception {
		Workspace ws = Portal.como("autor1");
		Content content = Documento.createContent(ws, "autor1");
		Categoria.appendCategory(ws, content, "CPN");
		Categoria.appendCategory(ws, content, "Geral");
		// Lower-case "cpn" still removes CPN, leaving only Geral.
		Categoria.deleteCategory(ws, content, "cpn");
		assertEquals(Arrays.asList(ws.findByName(DocumentTypes.Category, "Geral").next()), Arrays.asList(content.getCategoryIds()));
		// Expected to clear every category, as the re-read content shows none.
		Categoria.removeCategory(ws, content);
		assertEquals(0, Portal.le(ws, content.getName()).getCategoryIds().length);
		// The OM categories give a joining word, while a non-OM category such as Geral gives " -
		// ".
		assertEquals(" do " + " da " + " - ", Categoria.getGenre(ws, content, "CPN") + Categoria.getGenre(ws, content, "DCTIM") + Categoria.getGenre(ws, content, "Geral"));
		// Its fifth field becomes "M", the same letter CPN's description carries, and the expected
		// word is then " do ", as for CPN.
		Categoria.setCategoryDescription(ws, "ASSOCIACAO", "103#ASSOCIACAO#CF#000.00#M#");
		assertEquals(" do ", Categoria.getGenre(ws, content, "ASSOCIACAO"));
		assertEquals("", Categoria.getCategoryDescription(ws, "NaoExiste"));
		assertEquals("DCTIM", Categoria.getNameCategorySplit(Portal.categoria(ws, "DCTIM")));
		// null, because every category was removed from this content above.
		assertNull(Categoria.getCategoryDetails(ws, content));
	}

	@Test
	public void theAdministrationPageWritesItsParameters() {
		Workspace ws = Portal.como("aprovador1");
		DocumentoObjetoAdmin admin = new DocumentoObjetoAdmin();
		admin.setParametro1("17:00");
		admin.setParametro2("10");
		admin.setParametro3("60");
		admin.setParametro4("3");
		admin.setParametro5("8");
		admin.setParametro6("12");
		admin.setParametro7("Sem efeito");
		admin.setParametro8("Copie sem formatação.");
		admin.setParametro9("DCTIM");
		admin.setParametro10("CPN");
		admin.setParametro11("Geral;Sede;Especial");
		admin.setParametro12("Especial");
		admin.setParametro13("BONO_APROVADORES;BONO_SEDE");
		admin.setParametro14("BONO_SEDE");
		admin.setParametro15("Rodapé do dia");
		admin.setParametro16("<p>Novo rodapé</p>");
		admin.setParametro17("CPN");
		admin.setParametro18("300");
		Administracao.saveDataAdmin(ws, admin);
		// Only parts [1] and [2] of today's date are used, as month and year, giving names like
		// HTML_NumeroMAR_<month>_<year>.
		String[] hoje = Data.getToday().split("/");
		String[] nomes = { "HTML_PublishHour", "HTML_NumeroDocumentoBONO_" + hoje[2], "HTML_NumeroBONO_" + hoje[2], "HTML_NumeroBONOEspecial_" + hoje[2],
				"HTML_NumeroBONOEspecial_Sede_" + hoje[2], "HTML_NumeroMAR_" + hoje[1] + "_" + hoje[2], "HTML_MensagemCancelamento", "HTML_MensagemCopiaRichText",
				"HTML_OM_Especiais", "HTML_OM_Especiais_Sede", "HTML_OM_Editores", "HTML_TIPO_SEM_IMAGEM", "HTML_GrupoAprovador", "HTML_GrupoEditor",
				"HTML_RodapeBONODia", "HTML_RodapeVisualizacao", "HTML_ASSOCIACAO", "HTML_TAMANHO_IMAGEM" };
		List<String> gravados = new ArrayList<String>();
		for (String nome : nomes) {
			gravados.add(Componente.getHTMLComponentValue(nome, ws));
		}
		assertEquals(Arrays.asList("17:00", "10", "60", "3", "8", "12", "Sem efeito", "Copie sem formatação.", "DCTIM", "CPN", "Geral;Sede;Especial",
				"Especial", "BONO_APROVADORES;BONO_SEDE", "BONO_SEDE", "Rodapé do dia", "<p>Novo rodapé</p>", "CPN", "300"), gravados);
		// Checked for the author after the approver groups were set to
		// "BONO_APROVADORES;BONO_SEDE"; DocumentoTest expects false for the same user.
		assertTrue(ListagemDocumentos.openTabApproval(Portal.como("autor1")));
	}

	@Test
	public void datesStatusesAndOrderingHelpers() {
		Content content = Documento.createContent(Portal.como("autor1"), "autor1");
		assertEquals(Data.getToday(), Data.getCreationDate(content));
		assertEquals(Data.getToday(), br.com.elnozo.funcao.Data.getDateToday());
		assertEquals(Data.getToday(), br.com.elnozo.funcao.Data.formatDate(content.getCreationDate()));
		assertEquals("05/03/2026", Data.getPublishDate("5/3/2026"));
		// The month must have two digits: "03" gives "Março", but "3" gives "".
		assertEquals("Março" + "Dezembro" + "", Data.getMonth("03") + br.com.elnozo.funcao.Data.getDescriptionMonth("12") + Data.getMonth("3"));
		// An empty code reads as draft, like "0010", and an unknown code such as "0050" reads as
		// "".
		assertEquals(Arrays.asList("Em Rascunho", "Em Rascunho", "Para Aprovação", "Para Publicação", "Publicado", ""),
				Arrays.asList(Util.getStatus(""), br.com.elnozo.funcao.Funcao.getStatus("0010"), Util.getStatus("0020"),
						br.com.elnozo.funcao.Funcao.getStatus("0030"), br.com.elnozo.funcao.Funcao.getStatus("0040"), Util.getStatus("0050")));
		// Expected: "b,a,c" comes back as "cba", ordered descending and joined with no separator.
		assertEquals("cba", Util.ordenaArray("b,a,c", ","));
		assertEquals("007", Util.completeToLeft("7", "0", 3));
		assertEquals(Arrays.asList("Geral", "Sede"), Util.returnArrayList("Geral;Sede", ";"));

		List<DocumentoObjeto> docs = new ArrayList<DocumentoObjeto>();
		// D has no date and stays out of the sort; it is kept for the compare call at the end.
		for (String[] d : new String[][] { { "A", "02/01/2026" }, { "B", "15/12/2025" }, { "C", "02/01/2026" }, { "D", "" } }) {
			DocumentoObjeto doc = new DocumentoObjeto();
			doc.setNome(d[0]);
			doc.setDataPublicacao(d[1]);
			doc.setStatus("0040");
			docs.add(doc);
		}
		// The bean is its own Comparator, and later dates come first. A and C share a date yet C
		// ends ahead, and because Collections.sort is stable, the comparator must rank C before A
		// rather than return 0.
		Collections.sort(docs.subList(0, 3), new DocumentoObjeto());
		assertEquals("C" + "A" + "B" + "Publicado", docs.get(0).getNome() + docs.get(1).getNome() + docs.get(2).getNome() + docs.get(0).getStatusDescricao());
		// A document with an empty date compares here as equal, giving 0.
		assertEquals(0, new DocumentoObjeto().compare(docs.get(0), docs.get(3)));
	}
}
