/*
 * Checks how one document's images, uploads, keywords and element values are written and read
 * back. Images come from the system temp folder into numbered slots and render as HTML. Uploads
 * not named in the text are emptied, and keyword and element lookups ignore case.
 */
package br.com.solvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.elnozo.funcao.Funcao;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.FileComponent;
import com.ibm.workplace.wcm.api.Workspace;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Images, keywords and element values of one document. */
public class ConteudoTest {

	/**
	 * Writes three bytes into a file in the temp folder and returns only the name, which is what
	 * the image helpers are given.
	 */
	private static String arquivoTemporario(String nome) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), nome));
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return nome;
	}

	@Test
	public void imagesComeFromTheTempFolderAndCanBeRemoved() throws Exception {
		Workspace ws = Portal.como("autor1");
		Content content = Portal.escreve("CPN", "Geral", "Com fotos", null, "0010", 0);
		// Slot 1 is filled by number. The space and "&" in the name come back escaped in the edit
		// HTML checked below.
		Imagens.insertImageComponentValueNew(ws, content, arquivoTemporario("Foto & mapa.png"), 1);
		MockHttpServletRequest form = new MockHttpServletRequest();
		form.addParameter("pathImage001", "");
		// Only slot 2 has a path, here with a leading "../". Empty paths leave their slot alone,
		// since slot 1 still holds its image afterwards.
		form.addParameter("pathImage002", "../" + arquivoTemporario("foto2.png"));
		form.addParameter("pathImage003", "");
		Imagens.insertImageComponentValue(ws, content, form);
		assertFalse(new File(System.getProperty("java.io.tmpdir"), "foto2.png").exists());
		assertEquals("Foto & mapa.png", Imagens.getNameImageComponentValue(ws, content, "imagem01"));
		String url = Imagens.getURLImageComponentValue(ws, content, "imagem02");
		assertTrue(url.matches("/wps/wcm/myconnect/[^/]+/foto2.png\\?MOD=AJPERES&CACHEID=.*"));
		// Rendered links use "connect" in place of "myconnect". The non-greedy regex strips slot
		// 1's block up to its first "<p></p>", leaving slot 2 and the closing div.
		assertEquals("<div class='contentfoto'>" + "<div class='foto' id='imagem_2'><a href='" + url.replace("myconnect", "connect")
				+ "' rel='lightbox' target='_self' class='inline-block litebox'><img class='inline-block' id='img_2' border='0' src='"
				+ url.replace("myconnect", "connect") + "'></a></div><p></p></div>",
				Imagens.getContentImages(ws, content).replaceFirst("<div class='foto' id='imagem_1'>.*?<p></p>", ""));
		assertTrue(Imagens.returnContentImages(ws, content, form, new MockHttpServletResponse(), false)
				.contains("<div id='nameImage001'>Foto &amp; mapa.png</div></div><div class='imagesbotoes' id='buttonExcluir_1'>"));

		// Slot 1 is removed by number with the "true" flag, and slot 2 is removed through
		// removeImage002 = "true".
		Imagens.deleteImageComponentValueNew(ws, content, "true", 1);
		form.addParameter("removeImage001", "");
		form.addParameter("removeImage002", "true");
		form.addParameter("removeImage003", "");
		Imagens.deleteImageComponentValue(ws, content, form);
		Content salvo = Portal.le(ws, content.getName());
		// With no image left, the rendered block is "" rather than an empty wrapper div.
		assertEquals("", Imagens.getNameImageComponentValue(ws, salvo, "imagem01") + Imagens.getContentImages(ws, salvo));
	}

	@Test
	public void uploadsNoLongerInTheTextAreDropped() throws Exception {
		Workspace ws = Portal.como("autor1");
		Content content = Documento.createContent(ws, "autor1");
		// The file is then set straight on the image and video upload components, without a save,
		// so the clean-up is tested on its own.
		File arquivo = new File(System.getProperty("java.io.tmpdir"), arquivoTemporario("anexo.png"));
		((FileComponent) content.getComponent("uploadImagem_4")).setFile("anexo.png", arquivo);
		((FileComponent) content.getComponent("uploadVideo_1")).setFile("anexo.mp4", arquivo);
		String imagem = ((FileComponent) content.getComponent("uploadImagem_4")).getResourceURL();
		String texto = "<p><img src='" + imagem + "'></p>";
		// The text names the image URL, so uploadImagem_4 keeps its file. The video is not named,
		// and its URL reads "" afterwards.
		Documento.ajustaCampoImagem(content, texto);
		Documento.ajustaCampoVideo(content, texto);
		assertEquals("anexo.png", ((FileComponent) content.getComponent("uploadImagem_4")).getFileName());
		Documento.ajustaCampoImagem(content, "<p>sem imagem</p>");
		assertEquals("", Imagens.getURLImageComponentValue(ws, content, "uploadImagem_4"));
		assertEquals("", Imagens.getURLImageComponentValue(ws, content, "uploadVideo_1"));
	}

	@Test
	public void keywordsMatchIgnoringCase() {
		// The workspace user autor2 differs from the owner autor1, and both end up in the keyword
		// list, the owner under its new name.
		Workspace ws = Portal.como("autor2");
		Content content = Documento.createContent(ws, "autor1");
		PalavraChave.setKeyword(ws, content, "Preview");
		// The same keyword in another case is not added twice; only one "Preview" remains.
		PalavraChave.setKeyword(ws, content, "PREVIEW");
		assertTrue(PalavraChave.getKeywordByName(ws, content, "preview"));
		PalavraChave.refreshKeywords(ws, content);
		PalavraChave.refreshKeywords(ws, content);
		// "AUTOR1" matches "autor1" ignoring case and is replaced in place at index 0.
		PalavraChave.updateKeyword(ws, content, "AUTOR1", "Autor Um");
		String ano = Data.getToday().split("/")[2];
		assertArrayEquals(new String[] { "Autor Um", content.getKeywords()[1], "Preview", "autor2" }, content.getKeywords());
		// Index 1 is the year-number keyword, such as "<year>-42".
		assertTrue(content.getKeywords()[1].startsWith(ano + "-"));
		PalavraChave.removeKeyword(ws, content, "preview");
		PalavraChave.removeKeyword(ws, content, "nenhuma");
		assertArrayEquals(new String[] { "Autor Um", content.getKeywords()[1], "autor2" }, content.getKeywords());
	}

	@Test
	public void elementValuesAreReadAndWrittenByName() {
		Workspace ws = Portal.como("autor1");
		Content content = Documento.createContent(ws, "autor1");
		Componente.setTextComponentValue(ws, content, "SINOPSE", " a &lt;b&gt; &amp; c ");
		// Spaces are trimmed and &lt; and &gt; are unescaped, while &amp; stays. "SINOPSE" and
		// "Sinopse" name the same element.
		assertEquals("a <b> &amp; c", Componente.getTextComponentValue(ws, content, "Sinopse"));
		// Writing null keeps the old value: the Sinopse read at the end still returns "a <b> &amp;
		// c".
		Componente.setTextComponentValue(ws, content, "Sinopse", null);
		Componente.setRichTextComponentValue(ws, content, "TEXTO", "<p>x</p>");
		Componente.setHTMLComponentValue(ws, content, "Aviso", "&lt;i&gt;aviso&lt;/i&gt;");
		// A document's HTML element keeps its entities as given. The library component further
		// down differs, and there &lt;b&gt; comes back as <b>.
		assertEquals("&lt;i&gt;aviso&lt;/i&gt;", Componente.getHTMLComponentValue(ws, content, "Aviso"));
		assertEquals("<p>x</p>", Componente.getRichTextComponentValue(ws, content, "texto"));
		// A missing element or a null content gives "" instead of throwing.
		assertEquals("", Componente.getTextComponentValue(ws, content, "NaoExiste") + Componente.getTextComponentValue(ws, null, "Sinopse"));
		Funcao.setTextContentValue(content, "Titulo", " CPN - x ");
		Funcao.setRichTextContentValue(content, "texto", "<p>y</p>");
		assertEquals("CPN - x", Funcao.getTextContentValue(content, "Titulo"));
		assertEquals("<p>y</p>" + "a <b> &amp; c", Funcao.getRichTextContentValue(content, "texto") + Portal.campo(ws, content, "Sinopse"));

		Componente.setHTMLComponentValue("HTML_MensagemCancelamento", ws, "&lt;b&gt;Cancelado&lt;/b&gt;");
		assertEquals("<b>Cancelado</b>", Componente.getHTMLComponentValue("html_mensagemcancelamento", ws));
		assertEquals("", Componente.getHTMLComponentValue("NaoExiste", ws));
		assertEquals("Grupo LDAP dos aprovadores", Componente.getHTMLDescriptionComponentValue("HTML_GrupoAprovador", ws));
		assertArrayEquals(new String[] { "BONO_APROVADORES", "Grupo LDAP dos aprovadores" }, Funcao.getHTMLComponentValue("HTML_GrupoAprovador"));
	}
}
