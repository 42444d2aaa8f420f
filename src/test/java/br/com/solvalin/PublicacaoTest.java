/*
 * Publishes the day's five documents once for the class. It then checks the published documents
 * and written-back counters, the home page kept as HTML components, search by number and by form
 * filters, and the gathering of transfer-of-material documents. All tests read the shared edition
 * through nomes, and numbers follow the seed counters as in PreviewTest.
 */
package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The day's BONO published: numbers 042, Especial 043 and 044 (Transferencia de Material), Sede 005, MAR 008 and 009. */
public class PublicacaoTest {
	private static String[] nomes;
	private static final String ano = Data.getToday().split("/")[2];
	/**
	 * The MAR counter component is keyed by this month and the year, the BONO counters by year
	 * alone.
	 */
	private static final String mes = Data.getToday().split("/")[1];

	@BeforeClass
	public static void publica() {
		nomes = Portal.publicados();
	}

	@Test
	public void publishingMarksTheDocumentsAndWritesTheCountersBack() {
		Workspace ws = Portal.como("aprovador1");
		Content especial = Portal.le(ws, nomes[2]);
		// The second keyword is not fixed by the test and is taken from the document itself.
		assertEquals(Arrays.asList("autor1", especial.getKeywords()[1], Data.getToday(), "Publish", "BONO_042", "BONO_ESPECIAL_043"),
				Arrays.asList(especial.getKeywords()));
		for (String nome : nomes) {
			Content publicado = Portal.le(ws, nome);
			assertEquals("0040", Portal.campo(ws, publicado, "Status"));
			assertEquals(ws.findByName(DocumentTypes.Site, "Home").next(), publicado.getParent());
			// The history entry of every document names the edition number, even for the Especial
			// ones.
			assertTrue(Portal.campo(ws, publicado, "Historico").contains("Documento publicado ( Número BONO: 042 )."));
		}
		// A search by the at_bono template and the 0040 category finds exactly the five published
		// documents.
		assertEquals(5, ws.contentSearch(ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono").next(), null,
				new com.ibm.workplace.wcm.api.DocumentId[] { ws.findByName(DocumentTypes.Category, "0040").next() }, null, true, 2).getCount());
		assertEquals(Data.getToday(), Componente.getHTMLComponentValue("HTML_DataBONOAtual", ws));
		// The counters hold the last number used (44 for BONO and Especial, 9 for MAR, 5 for
		// Especial Sede), so the next edition starts one above.
		assertEquals("44", Componente.getHTMLComponentValue("HTML_NumeroBONO_" + ano, ws));
		assertEquals("9", Componente.getHTMLComponentValue("HTML_NumeroMAR_" + mes + "_" + ano, ws));
		assertEquals("5", Componente.getHTMLComponentValue("HTML_NumeroBONOEspecial_Sede_" + ano, ws));
	}

	@Test
	public void theHomePageIsKeptUnderItsNumber() {
		Workspace ws = Portal.como("aprovador1");
		String pagina = Componente.getHTMLComponentValue("HTML_BONO", ws);
		// The home page is also kept under a component named by its edition number.
		assertEquals(pagina, Componente.getHTMLComponentValue("HTML_BONO_042", ws));
		String[] dia = Data.getToday().split("/");
		assertTrue(pagina.contains("Nº042 DE " + dia[0] + " DE " + Data.getMonth(dia[1]) + " DE " + ano + "<br /><div class='sede_tit'>GERAL</div>"));
		assertTrue(pagina.contains("BONO GERAL Nº 042/" + ano + ".<br><p>Documento publicado pela Diretoria de Tecnologia Exemplo.</p>"));
		String[] home = DocumentosFinais.getDocumentsToHome(ws);
		assertEquals("042", home[2]);
		assertEquals(Data.getToday(), home[4]);
		// Hidden spans mark the Especial numbers: Sede 005 first, then 043 and 044.
		assertTrue(home[3].matches("<span style='display: none' id='005'>.*id='043'>.*id='044'></span>.*"));
		assertTrue(home[0].contains("<div id='textIni' style='display:none'>Mar - 008 </div><p>Troca de comando na integra.</p>"));
		assertTrue(home[0].contains("Mar - 009 BONO Especial N° 044/" + ano + " da DCTIM - Transferência de Material."));
		assertTrue(pagina.contains(home[0]) && pagina.contains(home[1]) && pagina.contains("<legend>BONOS Especiais</legend>"));
	}

	/**
	 * Builds the search form as autor2 posts it, always with type Especial and today as the date.
	 * The five flags in tipos go straight to Busca.searchDocuments, so fewer than five throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String busca(String texto, String numero, String om, String mes, String ano, String... tipos) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		Workspace ws = Portal.como("autor2");
		request.addParameter("search_text", texto);
		request.addParameter("search_number", numero);
		request.addParameter("search_date", Data.getToday());
		request.addParameter("cmbOm", Portal.categoria(ws, om));
		request.addParameter("cmbTipo", Portal.categoria(ws, "Especial"));
		request.addParameter("cmbMes", mes);
		request.addParameter("cmbAno", ano);
		return Busca.searchDocuments(ws, tipos[0], tipos[1], tipos[2], tipos[3], tipos[4], request, new MockHttpServletResponse());
	}

	@Test
	public void publishedDocumentsAreFoundByNumberAndByFilters() {
		String[] bono = Busca.getDocumentsToSearch(Portal.como("autor2"), "042");
		assertEquals("042", bono[2]);
		assertTrue(bono[0].contains("Troca de comando na integra.") && bono[1].contains("Horario da sede na integra."));
		// No edition 041 was published, so all five parts are empty.
		assertArrayEquals(new String[] { "", "", "", "", "" }, Busca.getDocumentsToSearch(Portal.como("autor2"), "041"));

		String ativacao = busca("ATIVACAO", "", "CPN", "TODOS", "TODOS", "1", "", "", "", "");
		// Results are counted as occurrences of "<li ": "a<li b<li c" splits into three parts, so
		// two items.
		assertEquals(2, ativacao.split("<li ").length - 1);
		assertTrue(ativacao.contains("<div class='tab3'>Nº 005 (ESPECIAL SEDE)</div>") && ativacao.contains("Nº 043 (ESPECIAL)"));
		assertEquals(5, busca("", "042", "CPN", mes, ano, "", "1", "1", "", "").split("<li ").length - 1);
		assertEquals(3, busca("", "", "CPN", "TODOS", ano, "", "", "", "1", "").split("<li ").length - 1);
		assertEquals(1, busca("", "", "DCTIM", "TODOS", "TODOS", "", "", "", "1", "1").split("<li ").length - 1);
		// Picks a month other than the current one (02 in January, otherwise 01), in which nothing
		// was published.
		assertEquals("", busca("", "", "CPN", mes.equals("01") ? "02" : "01", "TODOS", "", "", "", "1", ""));
		// With every flag empty the search returns nothing.
		assertEquals("", busca("", "", "CPN", "TODOS", "TODOS", "", "", "", "", ""));
	}

	@Test
	public void transferOfMaterialIsGatheredWithItsOM() {
		ArrayList<?> esperado = new ArrayList<String>(Arrays.asList("CENTRO DE PESSOAL EXEMPLO", "<p>Material de informatica na integra.</p>"));
		// Modes 2 and 3 with number 042 give the OM title, then the text of the one
		// transfer-of-material document.
		assertEquals(esperado, DocumentosTMat.getDocuments(Portal.como("aprovador1"), 2, ""));
		assertEquals(esperado, DocumentosTMat.getDocuments(Portal.como("aprovador1"), 3, "042"));
		// Mode 1 finds none once everything has been published.
		assertEquals(new ArrayList<String>(), DocumentosTMat.getDocuments(Portal.como("aprovador1"), 1, ""));
	}
}
