/*
 * Checks the HTML option lists of the author's form. The OM list is built from the user's OM: the
 * OM's Sede and the association are hidden, and the list is kept in the session. The type lists
 * leave out the plain Especial type, and for autor2 with the flag off they also leave out the two
 * Especial types. The helper opcao rebuilds each expected option from the category id found in the
 * store.
 */
package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Workspace;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The form's lists, kept in the page's session. */
public class FormularioTest {

	/**
	 * For "Geral" with no description this gives
	 * value='Category/Geral/<id>/BONO#Geral'>Geral</option>; a description is appended after
	 * another "#", and the label becomes "name - title".
	 */
	private static String opcao(Workspace ws, String nome, String titulo, String descricao) {
		return "value='Category/" + nome + "/" + Portal.categoria(ws, nome).split("#")[0] + "/BONO#" + nome
				+ (descricao == null ? "'>" + titulo : "#" + descricao + "'>" + nome + " - " + titulo) + "</option>";
	}

	@Test
	public void theOMListShowsTheUsersOMAndHidesItsSedeAndTheAssociation() {
		Workspace ws = Portal.como("autor1");
		MockHttpServletRequest request = new MockHttpServletRequest();
		String cpn = Portal.categoria(ws, "CPN").split("#")[0];
		String cpnOpcao = opcao(ws, "CPN", "Centro de Pessoal Exemplo", "101#CPN#CMG#10.01#M#SEDE_CPN");
		String assocOpcao = opcao(ws, "ASSOCIACAO", "Associacao Exemplo", "103#ASSOCIACAO#CF#000.00#F#");
		// For autor1's CPN with the flag true, CPN appears selected, then again as the hidden Sede
		// option, then the hidden association.
		assertEquals("<option selected " + cpnOpcao + "<option selected id='option-sede' style='display: none' " + cpnOpcao
				+ "<option id='option-sede' style='display: none' " + assocOpcao,
				Funcoes.createComboOMCategoryId(ws, cpn, true, request, new MockHttpServletResponse()));
		// The session keeps the three OM entries the list was built from.
		assertEquals(3, ((java.util.List<?>) request.getSession().getAttribute("arrayOM")).size());
		String todas = Funcoes.createComboOMCategoryId(ws, "", false, request, new MockHttpServletResponse());
		// With no OM given and the flag false, nothing is selected and the list starts with CPN,
		// then DCTIM.
		assertTrue(todas.startsWith("<option " + cpnOpcao + "<option value='Category/DCTIM/"));
		assertTrue(todas.endsWith("<option id='option-sede' style='display: none'" + assocOpcao));
		// autor2 with no OM given gets only DCTIM's option.
		assertEquals("<option " + opcao(ws, "DCTIM", "Diretoria de Tecnologia Exemplo", "102#DCTIM#CMG#10.02#F#"),
				Funcoes.createComboOMCategoryId(Portal.como("autor2"), "", true, new MockHttpServletRequest(), new MockHttpServletResponse()));
	}

	@Test
	public void theTypeListsLeaveOutEspecialAndFilterByEditorsWithoutDN() {
		Workspace ws = Portal.como("autor2");
		String geral = Portal.categoria(ws, "Geral").split("#")[0];
		String geralOpcao = opcao(ws, "Geral", "Geral", null);
		String sedeOpcao = opcao(ws, "Sede", "Sede", null);
		MockHttpServletRequest request = new MockHttpServletRequest();
		String tipos = Funcoes.createComboCategoryId(ws, "Tipo de Bono", "Category/Geral/" + geral + "/BONO", request);
		// Selecting by the full Category/Geral/<id>/BONO path marks Geral; the plain Especial type
		// is not among the four options.
		assertEquals("<option selected " + geralOpcao + "<option " + sedeOpcao + "<option " + opcao(ws, "Especial Sede", "Especial Sede - Ativação", null)
				+ "<option " + opcao(ws, "Especial Transferencia de Material", "Especial - Transferência de Material", null), tipos);
		// The "OM" key with the bare id gives the same list.
		assertEquals(tipos, Funcoes.createComboCategoryId(ws, "OM", geral, request));
		// autor2 with the flag false loses the two Especial options; the flag true, or autor1,
		// brings them back.
		assertEquals("<option selected " + geralOpcao + "<option " + sedeOpcao, Funcoes.createComboTIPOCategoryId(ws, "Tipo de Bono", geral, request, false));
		assertEquals(tipos, Funcoes.createComboTIPOCategoryId(ws, "Tipo de Bono", geral, new MockHttpServletRequest(), true));
		assertEquals(tipos, Funcoes.createComboTIPOCategoryId(Portal.como("autor1"), "Tipo de Bono", geral, new MockHttpServletRequest(), false));
	}
}
