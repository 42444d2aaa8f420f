/*
 * Checks the PDFs built from the day's published edition: the whole BONO in both layouts, single
 * documents, a document with an uploaded image, and the stored Especial and transfer-of-material
 * files found by name. All tests share the five documents from Portal.publicados through nomes.
 * Portal.pdf turns each PDF URL into text by reading the file from the repository's file folder.
 */
package br.com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.FileComponent;
import com.ibm.workplace.wcm.api.Workspace;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** PDFs of the published day's BONO (see PublicacaoTest for its numbers). */
public class PdfTest {
	private static String[] nomes;
	/**
	 * The year field, the third "/"-separated part of today's date.
	 */
	private static final String ano = Data.getToday().split("/")[2];

	@BeforeClass
	public static void publica() {
		// Runs once for the class, so all tests see one edition numbered 042.
		nomes = Portal.publicados();
	}

	@Test
	public void theWholeBonoIsPrintedWithNumberedPages() throws Exception {
		Workspace ws = Portal.como("aprovador1");
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Mode 2 with no number prints the published edition and gives the mock response the PDF
		// content type.
		String texto = Portal.pdf(HeaderFooterPageEvent.createMultiplePDF(ws, response, request, 2, ""));
		assertEquals("application/pdf; charset=UTF-8", response.getContentType());
		String[] dia = Data.getToday().split("/");
		// Sections come by type, general then Sede, each headed by the OM title; the footer closes
		// with the general number 042 and the page count.
		assertEquals("ORGANIZAÇÃO EXEMPLO UNIDADE CENTRAL EXEMPLO BOLETIM DE ORDENS E NOTÍCIAS Nº 042 DE " + dia[0] + " DE "
				+ Data.getMonth(dia[1]).toUpperCase() + " DE " + ano + " GERAL CENTRO DE PESSOAL EXEMPLO Mar - 008 Troca de comando na integra. "
				+ "DIRETORIA DE TECNOLOGIA EXEMPLO BONO Especial N° 043/" + ano + " da DCTIM - Ativacao do sistema. Mar - 009 BONO Especial N° 044/"
				+ ano + " da DCTIM - Transferência de Material. SEDE CENTRO DE PESSOAL EXEMPLO BONO Especial SEDE N° 005/" + ano
				+ " do CPN - Ativacao da sede. DIRETORIA DE TECNOLOGIA EXEMPLO Horario da sede na integra. BONO Geral Nº 042/" + ano
				+ ". Documento publicado pela Diretoria de Tecnologia Exemplo. - 1 de 1 -", texto);
		// Mode 3 with number 042 names the same edition explicitly and must print identical text.
		assertEquals(texto, Portal.pdf(HeaderFooterPageEvent.createMultiplePDF(ws, 3, "042")));
		// The Pdf class prints the same edition in its own layout, e.g. "N°044" with no space and
		// "BONO GERAL" in capitals.
		assertTrue(Portal.pdf(Pdf.createMultiplePDF(ws, response, request, 2, "")).matches(".*Mar - 009 BONO Especial N°044/" + ano
				+ " da DCTIM - Transferência de Material\\..*BONO GERAL Nº 042/" + ano + ".* - 1 de 1 -"));
		new DocumentosFinais().geraPDF(ws, response, request);
		// A URL such as /wps/wcm/myconnect/<id>/bono_pdf_042.pdf splits on "/" into six parts;
		// Portal.pdf uses the fifth and sixth to find the file.
		String publicado = Portal.pdf(HeaderFooterPageEvent.getPDFLink(ws, "bono_pdf_042.pdf"));
		assertTrue(publicado.contains("Troca de comando na integra.") && publicado.contains("- 1 de 1 -"));
		HeaderFooterPageEvent.createPdfBono(ws, response, request);
		// Building the edition PDF again still leaves exactly one file component of that name.
		assertEquals(1, ws.findByName(DocumentTypes.FileComponent, "bono_pdf_042.pdf").getCount());
	}

	@Test
	public void oneDocumentIsPrintedAlone() throws Exception {
		Workspace ws = Portal.como("aprovador1");
		Content especial = Portal.le(ws, nomes[2]);
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// nomes[2] is the Especial document numbered 043; the header gives its own number, not
		// 042.
		String texto = Portal.pdf(HeaderFooterPageEvent.createSinglePDF(ws, especial, response, request, true));
		assertTrue(texto, texto.matches(".*Nº 043 DE .* BONO ESPECIAL ATIVAÇÃO DIRETORIA DE TECNOLOGIA EXEMPLO Ativacao do sistema na integra\\. "
				+ "BONO Especial Geral Nº 043/" + ano + "\\. .* - 1 de 1 -"));
		assertEquals(texto, Portal.pdf(HeaderFooterPageEvent.createSinglePDF(ws, especial, true)));
		// The general document printed alone still shows the edition number 042.
		String geral = Portal.pdf(HeaderFooterPageEvent.createSinglePDFNew(ws, Portal.le(ws, nomes[0]), true));
		assertTrue(geral, geral.contains("Troca de comando na integra.") && geral.contains("042"));
		Content comImagem = Documento.createContent(ws, "aprovador1");
		Componente.setTextComponentValue(ws, comImagem, "DataPublicacao", Data.getToday());
		Componente.setRichTextComponentValue(ws, comImagem, "texto", "<p>Antes da imagem.</p><p><img src='x.png' /></p>");
		// Copies the test resource banner.png into the temp folder under the name given to the
		// file component.
		File imagem = new File(System.getProperty("java.io.tmpdir"), "imagem.png");
		Files.copy(getClass().getResourceAsStream("/banner.png"), imagem.toPath(), StandardCopyOption.REPLACE_EXISTING);
		((FileComponent) comImagem.getComponent("uploadImagem_4")).setFile("imagem.png", imagem);
		// Only the paragraph text is extracted; the image adds no text and no heading.
		assertEquals("Antes da imagem. - 1 de 1 -", Portal.pdf(HeaderFooterPageEvent.createSinglePDFTest(ws, comImagem, response, request, true)));

		// Copies the file again so it exists for setPdfResource, which is expected to remove it
		// and return a repository URL.
		Files.copy(getClass().getResourceAsStream("/banner.png"), imagem.toPath(), StandardCopyOption.REPLACE_EXISTING);
		String url = HeaderFooterPageEvent.setPdfResource(ws, comImagem, System.getProperty("java.io.tmpdir"), "imagem.png");
		assertTrue(url.matches("/wps/wcm/myconnect/[^/]+/imagem.png\\?MOD=AJPERES&CACHEID=.*"));
		assertFalse(imagem.exists());
	}

	@Test
	public void especialAndTransferOfMaterialPdfsAreStoredByNumber() throws Exception {
		Workspace ws = Portal.como("aprovador1");
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		HeaderFooterPageEvent.createPdfBonoEspecial(ws, Portal.le(ws, nomes[2]), response, request);
		String especial = Portal.pdf(HeaderFooterPageEvent.getPDFLink(ws, "bono_pdf_especial_" + nomes[2] + ".pdf"));
		assertTrue(especial, especial.contains("Ativacao do sistema na integra.") && especial.contains("043"));

		// Prints transfer-of-material documents with status 0040 and the Publish keyword in mode
		// 2; they carry number 044.
		String material = Portal.pdf(HeaderFooterPageEvent.createTRMultiplePDF(ws, response, request, 2, "0040", "Publish"));
		assertTrue(material, material.matches(".*Nº 044 DE .* BONO ESPECIAL GERAL UNIDADE CENTRAL EXEMPLO Transferência de Material "
				+ "CENTRO DE PESSOAL EXEMPLO Material de informatica na integra\\. BONO Especial Geral Nº 044/" + ano + ".*"));
		assertEquals(material, Portal.pdf(HeaderFooterPageEvent.createTRMultiplePDF(ws, 3, "0040", "042")));
		HeaderFooterPageEvent.createPdfBonoEspecialTR(ws, response, request);
		// The file name takes the printed document's number, 044.
		assertEquals(material, Portal.pdf(HeaderFooterPageEvent.getPDFLink(ws, "bono_pdf_especial_tr_044.pdf")));
		HeaderFooterPageEvent.createPdfBonoEspecialTR(ws);
		assertEquals(material, Portal.pdf(HeaderFooterPageEvent.getPDFLink(ws, "bono_pdf_especial_tr_044.pdf")));
		// No file exists for 045, so the link is the empty string.
		assertEquals("", HeaderFooterPageEvent.getPDFLink(ws, "bono_pdf_especial_tr_045.pdf"));
		// The banner is expected in the temp folder.
		assertEquals(System.getProperty("java.io.tmpdir") + "/banner.png", HeaderFooterPageEvent.setBanner(ws));
	}
}
