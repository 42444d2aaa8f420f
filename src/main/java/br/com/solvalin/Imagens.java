/*
 * Reads, renders, fills and clears the image components "imagem01" to "imagem03" of a WCM content
 * item. The two readers return a trimmed file name or resource URL, or "" when the content is
 * null, the component is missing or it holds no image. The HTML builders loop over slots 1 to 3
 * and emit either editor markup or a lightbox gallery. The insert methods load a named file from
 * the JVM temp directory into a slot, and the delete methods clear a slot when a flag is "true".
 * Errors are printed, and processing goes on.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.ContentComponentContainer;
import com.ibm.workplace.wcm.api.ImageComponent;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.ComponentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.IllegalTypeChangeException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("deprecation")
public class Imagens{

	/**
	 * A missing component leaves image_component null, so the call on it throws and the generic
	 * catch leaves the result at "".
	 */
	static public String getURLImageComponentValue(Workspace wksp, Content content,String component) {
		
		String value_imageComponent = "";
		ImageComponent image_component = null;
		ContentComponentContainer container = null;
		
		if(content == null) {
			value_imageComponent = "";
		} else {
			try {
				image_component = (ImageComponent) content.getComponent(component);
			} catch (ComponentNotFoundException e) {
				System.out.println(e.getMessage());
			}	
			
			try {
				container = (ContentComponentContainer) image_component.getContainer();
				// A null file name means the slot holds no image, and the result is "" rather than
				// a URL.
				if(image_component.getImageFileName() != null) {
					value_imageComponent = image_component.getResourceURL().trim();
				} else {
					value_imageComponent = ""; 
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return value_imageComponent.trim();
	}
	
	/**
	 * With disableSelection true each slot shows inactive buttons without links. Otherwise each
	 * slot gets an active block "imgbotoesON_j" with links to inputImage and removeImage, plus a
	 * hidden look-alike "imgbotoesOFF_j" that page script can show instead. For slot 2 the ids
	 * include "buttonExcluir_2", "displayImage_02" and "nameImage002".
	 */
	static public String returnContentImages(Workspace wksp, Content content, HttpServletRequest request, HttpServletResponse response, boolean disableSelection) {
		
		String retorno = "";
		String obsImage = "";
		String imagem = "";
		
		for(int j = 1; j <= 3; j++) {
			// The stored file name is HTML-escaped before it is put into the markup.
			imagem = DocumentosPreview.escapeHtml(Imagens.getNameImageComponentValue(wksp, content, "imagem0" + j));
			if(disableSelection) {
				retorno += "<div class='images'>Imagem0" + j + "</div>" +
				      	   "<div class='imagesbotoes'>" +
						     "<img src=" + response.encodeURL(request.getContextPath() + "/documents/images/bot_selecionar_arquivo_on.png") + ">" +
						   "</div>" + 
						   "<div class='imagescreditos'><b>Nome do arquivo:</b>" + imagem + "</div>" +
						   "<div class='imagesbotoes' id='buttonExcluir_" + j + "'>" +
						        "<img src='" + response.encodeURL(request.getContextPath() + "/documents/images/bot_excluir.png") + "'>" +
						   "</div>" + 
						   "<br>" +
						   "<div id='displayImage_0" + j + "'></div>" +
						   "<br>...........................................................<br><br>";
			} else {
				retorno += "<div id='imgbotoesON_" + j + "'>" +
						   "<div class='images'>Imagem0" + j + "</div>" +
					      	   "<div class='imagesbotoes'>" + 
					      	     "<a href=javascript:inputImage('"+ j + "')><img src=" + response.encodeURL(request.getContextPath() + "/documents/images/bot_selecionar_arquivo.png") + "></a>" +
					      	   "</div>" + 
					      	   "<div class='imagescreditos'><b>Nome do arquivo:</b><div id='nameImage00" + j + "'>" + imagem + "</div></div>" +
					      	   "<div class='imagesbotoes' id='buttonExcluir_" + j + "'>" +
					      	     "<a href=javascript:removeImage('" + j + "')><img src='" + response.encodeURL(request.getContextPath() + "/documents/images/bot_excluir.png") + "'></a>" +
					      	   "</div>" + 
					      	   "<div id='displayImage_0" + j + "'></div>" +
					      	   "<br>...........................................................<br><br>" +
						   "</div>" +
						   "<div id='imgbotoesOFF_" + j + "' style='display:none'>" +
						   "<div class='images'>Imagem0" + j + "</div>" +
					      	   "<div class='imagesbotoes'><img src=" + response.encodeURL(request.getContextPath() + "/documents/images/bot_selecionar_arquivo_on.png") + "></div>" + 
					      	   "<div class='imagescreditos'><b>Nome do arquivo:</b><div id='nameImage00" + j + "'>" + imagem + "</div></div>" +
					      	   "<div class='imagesbotoes' id='buttonExcluir_" + j + "'><img src='" + response.encodeURL(request.getContextPath() + "/documents/images/bot_excluir_on.png") + "'></div>" +
					      	   "<div id='displayImage_0" + j + "'></div>" +
					      	   "<br>...........................................................<br><br>" +
						   "</div>";
			}
		}
		
		return retorno;
	}
	
	/**
	 * j selects the slot, so j = 2 clears "imagem02". Nothing happens unless nameImage is exactly
	 * "true".
	 */
	static public void deleteImageComponentValueNew(Workspace wksp, Content content, String nameImage, int j) {
		
		ImageComponent image_component = null;
		ContentComponentContainer container = null;
		
		if(content != null) {
			if(nameImage.equals("true")) {
				try {
					image_component = (ImageComponent) content.getComponent("imagem0" + j);
				} catch (ComponentNotFoundException e) {
					System.out.println(e.getMessage());
				}	
				
				try {
					container = (ContentComponentContainer) image_component.getContainer();
					image_component.removeImage();
					content.setComponent("imagem0" + j, image_component);
					// The content is saved here, so the removal persists at once, unlike the
					// insert methods, which do not save.
					wksp.save(content);
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Works like the URL reader but returns the stored file name, for example "foto.jpg", instead
	 * of the resource URL.
	 */
	static public String getNameImageComponentValue(Workspace wksp, Content content,String component) {
		
		String value_imageComponent = "";
		ImageComponent image_component = null;
		ContentComponentContainer container = null;
		
		if(content == null) {
			value_imageComponent = "";
		} else {
			try {
				image_component = (ImageComponent) content.getComponent(component);
			} catch (ComponentNotFoundException e) {
				System.out.println(e.getMessage());
			}	
			
			try {
				container = (ContentComponentContainer) image_component.getContainer();
				if(image_component.getImageFileName() != null) {
					value_imageComponent = image_component.getImageFileName();
				} else {
					value_imageComponent = ""; 
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return value_imageComponent.trim();
	}
	
	/**
	 * Builds the gallery from the URL of each filled slot. The outer "contentfoto" wrapper is
	 * emitted only when at least one slot has an image; otherwise the result is "".
	 */
	static public String getContentImages(Workspace workspace, Content content) {
		
		String retorno = "";
		String valor = "";
		String urlImage = "";
		int ind = 0;
		
		for(int i = 1; i <= 3; i++) {
			urlImage = getURLImageComponentValue(workspace, content, "imagem0" + i);
			// String.replace changes every occurrence of "myconnect" in the URL, not only the
			// first.
			urlImage = urlImage.replace("myconnect", "connect");
			
			if(!urlImage.equals("")) {
			valor += "<div class='foto' id='imagem_" + i + "'>" + 
						  "<a href='" + urlImage + "' rel='lightbox' target='_self' class='inline-block litebox'>" + 
						     "<img class='inline-block' id='img_" + i + "' border='0' src='" + urlImage + "'>" +
						  "</a>" + 
					  "</div>" + 
					  "<p></p>";
			
			
			// ind only records that some slot produced markup, which decides whether the wrapper
			// is returned.
			ind = 1;
			}
		}
		
		if(ind > 0) {
			retorno = "<div class='contentfoto'>" + valor + "</div>";
		}
		
		return retorno;
	}
	
	/**
	 * Single-slot form of the request-driven insert: nameImage names a file in the temp directory
	 * and j picks the slot. An empty name does nothing.
	 */
	static public void insertImageComponentValueNew(Workspace wksp, Content content, String nameImage, int j) {
		
		ImageComponent image_component = null;
		ContentComponentContainer container = null;
		
		String property = "java.io.tmpdir";
		String tempDir = System.getProperty(property);
		File f = new File(tempDir);
		
		if(content != null) {
			if(!nameImage.equals("")) {
				try {
					image_component = (ImageComponent) content.getComponent("imagem0" + j);

					// Only the last path element is kept, so "uploads/foto.jpg" resolves to
					// "<tmpdir>/foto.jpg".
					File file = new File(f.getAbsoluteFile() + "/" + new File(nameImage).getName());
					FileInputStream fis = new FileInputStream(file);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int readNum;
					byte[] buf = new byte[1024];
					// Copies the file in 1024-byte chunks until read returns -1, so files of any
					// size end up whole in bytes.
					while ((readNum = fis.read(buf)) != -1) {
						bos.write(buf, 0, readNum);
					}
					byte[] bytes = bos.toByteArray();
					bos.flush();
					bos.close();
					
					container = (ContentComponentContainer) image_component.getContainer();
					
					// The image is stored under the file's base name, which is what the name
					// readers later return.
					image_component.setImage(file.getName(), bytes);
					// The slot is set only on this content object; this method does not save the
					// content.
					content.setComponent("imagem0" + j, image_component);
					
					fis.close();
					// The temp file is deleted only when every earlier step succeeded; after an
					// exception it stays in the temp directory.
					file.delete();
				} catch (ComponentNotFoundException e) {
					System.out.println(e.getMessage());
				} catch (FileNotFoundException e) {
					System.out.println(e.getMessage());
				} catch (IOException e) {
					System.out.println(e.getMessage());
				} catch (OperationFailedException e) {
					System.out.println(e.getMessage());
				} catch (IllegalTypeChangeException e) {
					System.out.println(e.getMessage());
				}
			} 
		}
	}
	
	/**
	 * For each slot j, request parameter "pathImage00j" names the uploaded temp file, and an empty
	 * value leaves that slot unchanged. For example, pathImage002 = "foto.png" loads
	 * "<tmpdir>/foto.png" into "imagem02". The content is not saved here.
	 */
	static public void insertImageComponentValue(Workspace wksp, Content content, HttpServletRequest request) {
		
		ImageComponent image_component = null;
		ContentComponentContainer container = null;
		
		String property = "java.io.tmpdir";
		String tempDir = System.getProperty(property);
		File f = new File(tempDir);
		String nameImage = "";
		
		if(content != null) {
			for(int j = 1; j <= 3; j++) {
				nameImage = request.getParameter("pathImage00" + j);
				if(!nameImage.equals("")) {
					try {
						image_component = (ImageComponent) content.getComponent("imagem0" + j);
	
						// only the plain file name is accepted, so the path stays inside the temp directory
						File file = new File(f.getAbsoluteFile() + "/" + new File(nameImage).getName());
						FileInputStream fis = new FileInputStream(file);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int readNum;
						byte[] buf = new byte[1024];
						while ((readNum = fis.read(buf)) != -1) {
							bos.write(buf, 0, readNum);
						}
						byte[] bytes = bos.toByteArray();
						bos.flush();
						bos.close();
						fis.close();
						
						container = (ContentComponentContainer) image_component.getContainer();
						 
						image_component.setImage(file.getName(), bytes);
						content.setComponent("imagem0" + j, image_component);
						file.delete();
					} catch (ComponentNotFoundException e) {
						System.out.println(e.getMessage());
					} catch (FileNotFoundException e) {
						System.out.println(e.getMessage());
					} catch (IOException e) {
						System.out.println(e.getMessage());
					} catch (OperationFailedException e) {
						System.out.println(e.getMessage());
					} catch (IllegalTypeChangeException e) {
						System.out.println(e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * For each slot j, request parameter "removeImage00j" equal to "true" clears "imagem0j"; any
	 * other value leaves the slot as it is.
	 */
	static public void deleteImageComponentValue(Workspace wksp, Content content, HttpServletRequest request) {
		
		ImageComponent image_component = null;
		ContentComponentContainer container = null;
		String nameImage = "";
		
		if(content != null) {
		
			for(int j = 1; j <= 3; j++) {
				nameImage = request.getParameter("removeImage00" + j);
				if(nameImage.equals("true")) {
					try {
						image_component = (ImageComponent) content.getComponent("imagem0" + j);
					} catch (ComponentNotFoundException e) {
						System.out.println(e.getMessage());
					}	
					
					try {
						container = (ContentComponentContainer) image_component.getContainer();
						image_component.removeImage();
						content.setComponent("imagem0" + j, image_component);
						// The save runs inside the loop, so clearing two slots saves the content
						// twice.
						wksp.save(content);
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
		}
	}
}
