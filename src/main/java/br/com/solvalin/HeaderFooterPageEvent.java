/*
 * Builds bulletin (BONO) PDFs from content-management items. Each builder method reads text,
 * category and image fields from content found in a Workspace and assembles one HTML page as a
 * string. It turns that page into a PDF in the JVM temporary directory through jsoup and iText's
 * XMLWorker, then stores the result back in the workspace. The shared path runs as follows: markup
 * from insertCss, setPdfTitle, setPdfType and setPdfFooter; images copied to the temp directory by
 * insertPdfImage or setBanner; corrigePDF rewrites floated tables; setPdfNumberPages writes a
 * page-numbered copy; and getPdfUrlResource, setPdfResource or one of the create...FileResource
 * methods uploads it. The class keeps no fields, so steps pass data only through arguments, return
 * values and temp files known by name, and each step must finish writing its file before the next
 * one reads it.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Category;
import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.FileComponent;
import com.ibm.workplace.wcm.api.ImageComponent;
import com.ibm.workplace.wcm.api.LibraryFileComponent;
import com.ibm.workplace.wcm.api.LibraryImageComponent;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.ComponentNotFoundException;
import com.ibm.workplace.wcm.api.exceptions.DocumentCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;
import com.ibm.workplace.wcm.api.exceptions.PropertyRetrievalException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * No PdfPageEventHelper callback is overridden here, so an instance would act like the plain
 * helper; every member is static and is reached through the class name.
 */
public class HeaderFooterPageEvent extends PdfPageEventHelper {
	
	/**
	 * Looks up file components by exact name, uses only the first match, and returns its resource
	 * URL cut at the first ampersand. The result is an empty string when nothing has that name or
	 * when the lookup throws a retrieval or authorization error.
	 */
	public static String getPDFLink(Workspace wk, String nomeArquivo) {
		String retorno = "";
		
		DocumentIdIterator itPdfFile = wk.findByName(DocumentTypes.FileComponent, nomeArquivo);	
		if(itPdfFile.getCount()>0) {
			try {
				LibraryFileComponent pdfFileComponent = (LibraryFileComponent) wk.getById(itPdfFile.next());
				// split("&") keeps what comes before the first ampersand: a URL of the form
				// base&p=1&q=2 yields base. A URL with no ampersand comes back whole, because
				// split then returns a one-element array.
				String[] url = pdfFileComponent.getResourceURL().split("&");		
				retorno = url[0];
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
		}
		
		return retorno;
	}
	
	/**
	 * Renders one special Transferência de Material bulletin. It finds the first bulletin content
	 * that matches the status category, the special-transfer category and a keyword, then takes
	 * its date and special number. It writes the documents listed by DocumentosTMat into a PDF,
	 * which setPdfNumberPages numbers and getPdfUrlResource uploads as a new file component. The
	 * resource URL is returned; an empty string means there was no match or a step failed.
	 */
	public static String createTRMultiplePDF(Workspace ws, HttpServletResponse response, HttpServletRequest request, int typeDocuments, String status, String keywordName) {
		
		String retorno = "";
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		String reportDate = "";
		DocumentId[] CategArr = new DocumentId[2];
		String[] KeyArr = new String[1];
		String dateNow = "";
		String numeroBONOE = "";
		Category categ = null;
		String textoNew = "";
		ArrayList listaTexto = null;
		int typeDocumentsAux = 0;
		String rodapeTipo = "";

		// The footer HTML is used here exactly as stored, tags included; the single-content
		// builders instead reduce it to plain text with jsoup before use.
		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		Date documentToday = new Date();

		// Only the first authoring template named at_bono is taken; its id limits the content
		// search below to bulletin items.
		DocumentIdIterator t_aut = ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono"); 		
		DocumentId id_aut = t_aut.next();

		// status names a category. Its id and the id of the special-transfer category fill the two
		// slots of CategArr, which the search uses as its category filter.
		DocumentIdIterator t_c1 = ws.findByName(DocumentTypes.Category, status); 
		DocumentId d_c1 = t_c1.nextId();
		CategArr[0] = d_c1;

		DocumentIdIterator t_c2 = ws.findByName(DocumentTypes.Category, "Especial Transferencia de Material"); 
		DocumentId d_c2 = t_c2.nextId();
		CategArr[1]=d_c2;

		KeyArr[0] = keywordName;

		// typeDocuments 3 is searched with the value 2 and the keyword BONO_ plus keywordName, so
		// keywordName 15 gives BONO_15. Any other value passes through unchanged, with keywordName
		// itself as the keyword. DocumentosTMat.getDocuments further down still receives the
		// unmapped typeDocuments.
		if(typeDocuments == 3) {
			typeDocumentsAux = 2;
			KeyArr[0] = "BONO_" + keywordName;
		}else {
			typeDocumentsAux = typeDocuments;
		}

		// The search combines the template, the two categories and the single keyword. The null
		// argument means no site-area filter, and the last argument is the mapped type.
		DocumentIdIterator ctS = ws.contentSearch(id_aut, null, CategArr, KeyArr, true, typeDocumentsAux);

		// Only the first result is rendered and later matches are ignored. With no result the
		// method returns the empty string and sets no response headers.
		if( ctS.getCount()>0 ) {
			DocumentId id_area = ctS.next();
			try {
				Content content = (Content) ws.getById(id_area, true);
				dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");
				// DataPublicacao is read as three parts split on '/'. Part [0] is printed before
				// the month name in the title, [1] is turned into a month name by Data.getMonth,
				// and [2] is the year used in the title and footer. A value with fewer than two
				// slashes throws ArrayIndexOutOfBoundsException, which none of the catches in this
				// method handle.
				String[] sepDate = dateNow.split("/");
				String mes = Data.getMonth(sepDate[1].toString());
				// NumeroBONOEspecial supplies the number printed both in the title and in the
				// footer line.
				numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
				String numero = numeroBONOE;
				
				DocumentIdIterator it_c = ws.findByName(DocumentTypes.Category, "DCTIM");
				DocumentId id_categ= it_c.next(); 
				categ = (Category) ws.getById(ws.createDocumentId(id_categ.getId()), true);
				// A Preview keyword on the content adds the banner image that setBanner copies to
				// the temp directory.
				boolean isPreview = PalavraChave.getKeywordByName(ws, content, "Preview");
				
				// The list is read in pairs by the loop below: items at even indexes become
				// headings and items at odd indexes are HTML bodies.
				listaTexto = DocumentosTMat.getDocuments(ws, typeDocuments, keywordName);

				// Temp names carry the current time down to the millisecond, as bono_pdf_ followed
				// by a yyyyMMdd_HHmmssSSS stamp. setPdfNumberPages later builds the _novo.pdf name
				// from nomeDoc, not from nomeDocPDF.
				String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 
				String nomeDocPDF = nomeDoc + ".pdf";

				try {
					Document documentBONO = new Document();
					// Only headers are set on the response. The PDF bytes go to the temp file, not
					// to the response stream, and Content-Disposition carries the server-side temp
					// path.
					response.setContentType("application/pdf; charset=UTF-8");
					response.setHeader("Expires", "0");
					response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
					response.setHeader("Pragma", "public");
					response.setHeader("Content-Disposition", "inline; filename=" + "\"" + tempDir +"/" + nomeDocPDF + "\"");                    
					// PdfWriter binds the document to a new file in the temp directory; whatever
					// XMLWorker renders lands in that file once the document is closed.
					PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/" + nomeDocPDF));

					//abrindo e configurando aspectos de visualização
					documentBONO.setMargins(40f, 40f, 40f, 40f);
					// Margins are set before open() so that the first page already uses them, and
					// the document must be open before XMLWorker adds content to it.
					documentBONO.open();

					// The page is one HTML string: the insertCss rules, the title block, an
					// optional banner, fixed type and unit headings, the listed documents and the
					// footer. It is parsed again by jsoup before rendering.
					String pdf = "<HTML>";
					pdf+= "<meta charset='UTF-8'>";
					pdf+= insertCss();		
					pdf+= "<BODY>";

					//			  ****INSERINDO O TITULO DO BOLETIM**** //
					pdf += setPdfTitle(mes, sepDate[0],sepDate[2], numero);

					// The banner div floats right, beside the left-floated title div that
					// setPdfTitle produces.
					if(isPreview) {
						pdf += "<div style='float: right;'>";
						pdf += "<p>" + "<img width=90px ' src='" + setBanner(ws) + "'>" + "</p>";
						pdf += "</div>";
					}
					
					//          ****INSERINDO TIPO****               //
					pdf += "<p class='tipo'>BONO ESPECIAL</p>";
					// These headings are fixed text, so every page built here is labelled special
					// and general whatever the status or keyword.
					pdf += "<p class='tipo'>GERAL</p></br></br>";

					//	        ****INSERINDO UNIDADE****               //	
					pdf += "<p class='nomeOM'>UNIDADE CENTRAL EXEMPLO</br>";
					pdf += "</br>";
					pdf += "Transferência de Material</p>";

					// n cycles 1,2,1,2. For a list [A, B, C, D], A and C are inserted raw as
					// nomeOM heading divs, while B and D are parsed as HTML bodies. A last
					// unpaired item gets a heading with no body.
					int n = 0;
					for (int i = 0; i < listaTexto.size(); i++) {
						n++;
						if (n == 1) {
							pdf+= "<div class='nomeOM'>" + listaTexto.get(i).toString() + "</div>";
						}
						if (n == 2) {
							String rtText = listaTexto.get(i).toString();
							org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
							// docNewP.html() is a whole html/head/body document. When the full
							// page string is parsed again below, jsoup folds these nested html and
							// body tags into the single outer body, so each body's content stays
							// in place.
							pdf += docNewP.html();
							n = 0;
						}
					}

					pdf += "<br/>";

					//***APPEND DO RODAPE***//
					pdf += setPdfFooter("Especial Geral", sepDate[2], numero, rodape);

					//FECHANDO AS TAGS//
					pdf+= "</BODY>";
					pdf+= "<HTML>";

					// Parsing the concatenated string rebuilds it as one properly nested tree, and
					// XMLWorker reads that tree's serialization.
					org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);	
					// corrigePDF edits docPDF in place, wrapping floated tables in floated divs;
					// its return value is the same object, so it need not be kept.
					corrigePDF(docPDF);
					XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
					// parseXHtml lays out the HTML using the style rules from insertCss and writes
					// the pages through writerBONO into the open document.
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));

					//Fechando o PDF Escrito//
					documentBONO.close();
					// Closing the document finishes the temp file. setPdfNumberPages reopens that
					// file from disk by name, so it must run after the close.
					writerBONO.flush();
					writerBONO.close();

					//Insere contagem de página//
					nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);	
					
					// nomeDocPDF now names the numbered _novo.pdf copy, or is empty when numbering
					// failed. getPdfUrlResource uploads it as a new library file component,
					// deletes the local copy and returns the resource URL.
					retorno = getPdfUrlResource(ws, tempDir, nomeDocPDF);
					
				}catch (Exception e) {
					// A failure while building, numbering or uploading only prints its message;
					// retorno stays empty and the caller receives an empty string.
					System.out.println(e.getMessage());
				}

			} catch (DocumentRetrievalException e) {
				// These catches cover the content and category lookups that run before the PDF is
				// started; they also leave the result empty.
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DocumentIdCreationException e) {
				e.printStackTrace();
			}		
		}
		
		return retorno;
	}
	
	/**
	 * Same steps as the overload above, for callers without a servlet response. No headers are
	 * set, but the PDF is still built in the temp directory, numbered and uploaded, and the
	 * resource URL or an empty string is returned.
	 */
	public static String createTRMultiplePDF(Workspace ws, int typeDocuments, String status, String keywordName) {
		
		String retorno = "";
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		String reportDate = "";
		DocumentId[] CategArr = new DocumentId[2];
		String[] KeyArr = new String[1];
		String dateNow = "";
		String numeroBONOE = "";
		Category categ = null;
		String textoNew = "";
		ArrayList listaTexto = null;
		int typeDocumentsAux = 0;
		String rodapeTipo = "";

		// The footer is used with its markup, as in the overload above.
		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		Date documentToday = new Date();

		DocumentIdIterator t_aut = ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono"); 		
		DocumentId id_aut = t_aut.next();

		DocumentIdIterator t_c1 = ws.findByName(DocumentTypes.Category, status); 
		DocumentId d_c1 = t_c1.nextId();
		CategArr[0] = d_c1;

		DocumentIdIterator t_c2 = ws.findByName(DocumentTypes.Category, "Especial Transferencia de Material"); 
		DocumentId d_c2 = t_c2.nextId();
		CategArr[1]=d_c2;

		KeyArr[0] = keywordName;

		// As in the other overload, type 3 becomes search value 2 with the keyword BONO_ plus
		// keywordName.
		if(typeDocuments == 3) {
			typeDocumentsAux = 2;
			KeyArr[0] = "BONO_" + keywordName;
		}else {
			typeDocumentsAux = typeDocuments;
		}

		DocumentIdIterator ctS = ws.contentSearch(id_aut, null, CategArr, KeyArr, true, typeDocumentsAux);

		// Only the first matching bulletin is rendered; with no match the result is the empty
		// string.
		if( ctS.getCount()>0 ) {
			DocumentId id_area = ctS.next();
			try {
				Content content = (Content) ws.getById(id_area, true);
				dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");
				String[] sepDate = dateNow.split("/");
				String mes = Data.getMonth(sepDate[1].toString());
				numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
				String numero = numeroBONOE;
				
				DocumentIdIterator it_c = ws.findByName(DocumentTypes.Category, "DCTIM");
				DocumentId id_categ= it_c.next(); 
				categ = (Category) ws.getById(ws.createDocumentId(id_categ.getId()), true);
				boolean isPreview = PalavraChave.getKeywordByName(ws, content, "Preview");
				
				// The unmapped typeDocuments and keywordName choose the documents listed on the
				// page.
				listaTexto = DocumentosTMat.getDocuments(ws, typeDocuments, keywordName);

				String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 
				String nomeDocPDF = nomeDoc + ".pdf";

				try {
					Document documentBONO = new Document();
					PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/" + nomeDocPDF));

					//abrindo e configurando aspectos de visualização
					documentBONO.setMargins(40f, 40f, 40f, 40f);
					// The margins have to be set before open() for the first page, and the
					// document has to be open before parseXHtml.
					documentBONO.open();

					String pdf = "<HTML>";
					pdf+= "<meta charset='UTF-8'>";
					pdf+= insertCss();		
					pdf+= "<BODY>";

					//			  ****INSERINDO O TITULO DO BOLETIM**** //
					pdf += setPdfTitle(mes, sepDate[0],sepDate[2], numero);

					if(isPreview) {
						pdf += "<div style='float: right;'>";
						pdf += "<p>" + "<img width=90px ' src='" + setBanner(ws) + "'>" + "</p>";
						pdf += "</div>";
					}
					
					//          ****INSERINDO TIPO****               //
					pdf += "<p class='tipo'>BONO ESPECIAL</p>";
					pdf += "<p class='tipo'>GERAL</p></br></br>";

					//	        ****INSERINDO UNIDADE****               //	
					pdf += "<p class='nomeOM'>UNIDADE CENTRAL EXEMPLO</br>";
					pdf += "</br>";
					pdf += "Transferência de Material</p>";

					int n = 0;
					// Same pairing rule: the item at an even index becomes a heading div and the
					// next item is parsed as its HTML body.
					for (int i = 0; i < listaTexto.size(); i++) {
						n++;
						if (n == 1) {
							pdf+= "<div class='nomeOM'>" + listaTexto.get(i).toString() + "</div>";
						}
						if (n == 2) {
							String rtText = listaTexto.get(i).toString();
							org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
							pdf += docNewP.html();
							n = 0;
						}
					}

					pdf += "<br/>";

					//***APPEND DO RODAPE***//
					pdf += setPdfFooter("Especial Geral", sepDate[2], numero, rodape);

					//FECHANDO AS TAGS//
					pdf+= "</BODY>";
					pdf+= "<HTML>";

					// jsoup rebuilds the concatenated page as one tree before corrigePDF and
					// XMLWorker see it.
					org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);	
					corrigePDF(docPDF);
					XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));

					//Fechando o PDF Escrito//
					documentBONO.close();
					// The file is complete once the document is closed, which must happen before
					// setPdfNumberPages reads it.
					writerBONO.flush();
					writerBONO.close();

					//Insere contagem de página//
					nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);	
					
					// Returns the resource URL of the uploaded numbered copy, or an empty string
					// if numbering or upload failed.
					retorno = getPdfUrlResource(ws, tempDir, nomeDocPDF);
					
				}catch (Exception e) {
					System.out.println(e.getMessage());
				}

			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DocumentIdCreationException e) {
				e.printStackTrace();
			}		
		}
		
		return retorno;
	}
	
	/**
	 * Builds the published special Transferência de Material bulletin with fixed filters: category
	 * 0040 plus the special-transfer category, keyword Publish and search value 2. Unlike
	 * createTRMultiplePDF it draws no banner. The numbered PDF is stored by
	 * createPdfBONOEspecialTRFileResource under a name built from the special number, replacing an
	 * earlier file with that name. retorno is never assigned, so the method always returns an
	 * empty string.
	 */
	public static String createPdfBonoEspecialTR(Workspace ws, HttpServletResponse response, HttpServletRequest request) {		
		String retorno = "";
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		String reportDate = "";
		DocumentId[] CategArr = new DocumentId[2];
		String[] KeyArr = new String[1];
		String dateNow = "";
		String numeroBONOE = "";
		Category categ = null;
		String textoNew = "";
		ArrayList listaTexto = null;
		int typeDocumentsAux = 0;
		String rodapeTipo = "";

		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		Date documentToday = new Date();

		DocumentIdIterator t_aut = ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono"); 		
		DocumentId id_aut = t_aut.next();

		// The category named 0040 plays the part that the status parameter plays in
		// createTRMultiplePDF.
		DocumentIdIterator t_c1 = ws.findByName(DocumentTypes.Category, "0040"); 
		DocumentId d_c1 = t_c1.nextId();
		CategArr[0] = d_c1;

		DocumentIdIterator t_c2 = ws.findByName(DocumentTypes.Category, "Especial Transferencia de Material"); 
		DocumentId d_c2 = t_c2.nextId();
		CategArr[1]=d_c2;

		KeyArr[0] = "Publish";

		// The keyword is always Publish with search value 2, so this method has no type-3 path.
		DocumentIdIterator ctS = ws.contentSearch(id_aut, null, CategArr, KeyArr, true, 2);

		if( ctS.getCount()>0 ) {
			DocumentId id_area = ctS.next();
			try {
				Content content = (Content) ws.getById(id_area, true);
				dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");
				String[] sepDate = dateNow.split("/");
				String mes = Data.getMonth(sepDate[1].toString());
				// ano, the third date part, goes only into the storage method's error message; the
				// stored file name uses the special number alone.
				String ano = sepDate[2].toString();
				numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
				String numero = numeroBONOE;
				
				DocumentIdIterator it_c = ws.findByName(DocumentTypes.Category, "DCTIM");
				DocumentId id_categ= it_c.next(); 
				categ = (Category) ws.getById(ws.createDocumentId(id_categ.getId()), true);
				
				// The listed documents are chosen with the same fixed values, type 2 and Publish.
				listaTexto = DocumentosTMat.getDocuments(ws, 2, "Publish");

				String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 
				String nomeDocPDF = nomeDoc + ".pdf";

				try {
					Document documentBONO = new Document();
					// Only headers are set on the response; the PDF is written to the temp file
					// and stored in the workspace, not streamed.
					response.setContentType("application/pdf; charset=UTF-8");
					response.setHeader("Expires", "0");
					response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
					response.setHeader("Pragma", "public");
					response.setHeader("Content-Disposition", "inline; filename=" + "\"" + tempDir +"/" + nomeDocPDF + "\"");                    
					PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/" + nomeDocPDF));

					//abrindo e configurando aspectos de visualização
					documentBONO.setMargins(40f, 40f, 40f, 40f);
					documentBONO.open();

					String pdf = "<HTML>";
					pdf+= "<meta charset='UTF-8'>";
					pdf+= insertCss();		
					pdf+= "<BODY>";

					//			  ****INSERINDO O TITULO DO BOLETIM**** //
					pdf += setPdfTitle(mes, sepDate[0],sepDate[2], numero);

					//          ****INSERINDO TIPO****               //
					pdf += "<p class='tipo'>BONO ESPECIAL</p>";
					pdf += "<p class='tipo'>GERAL</p></br></br>";

					//	        ****INSERINDO UNIDADE****               //	
					pdf += "<p class='nomeOM'>UNIDADE CENTRAL EXEMPLO</br>";
					pdf += "</br>";
					pdf += "Transferência de Material</p>";

					int n = 0;
					// The list is read in pairs, as in createTRMultiplePDF: a raw heading div,
					// then a parsed HTML body.
					for (int i = 0; i < listaTexto.size(); i++) {
						n++;
						if (n == 1) {
							pdf+= "<div class='nomeOM'>" + listaTexto.get(i).toString() + "</div>";
						}
						if (n == 2) {
							String rtText = listaTexto.get(i).toString();
							org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
							pdf += docNewP.html();
							n = 0;
						}
					}

					pdf += "<br/>";

					//***APPEND DO RODAPE***//
					pdf += setPdfFooter("Especial Geral", sepDate[2], numero, rodape);

					//FECHANDO AS TAGS//
					pdf+= "</BODY>";
					pdf+= "<HTML>";

					org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);	
					// Floated tables are rewrapped in floated divs before XMLWorker reads the
					// page.
					corrigePDF(docPDF);
					XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));

					//Fechando o PDF Escrito//
					documentBONO.close();
					writerBONO.flush();
					// The document has already been closed above; only then can setPdfNumberPages
					// reread the file.
					writerBONO.close();

					//Insere contagem de página//
					nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);		

					// setPdfNumberPages returns an empty string on failure. The upload is then
					// skipped, and the unnumbered temp file stays on disk.
					if(!nomeDocPDF.equals("")) {
						// The numbered file is saved as bono_pdf_especial_tr_ plus the special
						// number, so special number 4 gives bono_pdf_especial_tr_4.pdf.
						createPdfBONOEspecialTRFileResource(ws, tempDir, nomeDocPDF, numeroBONOE, ano);
					}					
				}catch (Exception e) {
					System.out.println(e.getMessage());
				}

			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DocumentIdCreationException e) {
				e.printStackTrace();
			}		
		}

		return retorno;
	}
	
	/**
	 * Same as the response overload above but without headers. The PDF is still stored under the
	 * fixed special-transfer name, and the method returns an empty string.
	 */
	public static String createPdfBonoEspecialTR(Workspace ws) {		
		String retorno = "";
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		String reportDate = "";
		DocumentId[] CategArr = new DocumentId[2];
		String[] KeyArr = new String[1];
		String dateNow = "";
		String numeroBONOE = "";
		Category categ = null;
		String textoNew = "";
		ArrayList listaTexto = null;
		int typeDocumentsAux = 0;
		String rodapeTipo = "";

		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		Date documentToday = new Date();

		DocumentIdIterator t_aut = ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono"); 		
		DocumentId id_aut = t_aut.next();

		// Fixed category 0040 and, with it, the special-transfer category form the filter.
		DocumentIdIterator t_c1 = ws.findByName(DocumentTypes.Category, "0040"); 
		DocumentId d_c1 = t_c1.nextId();
		CategArr[0] = d_c1;

		DocumentIdIterator t_c2 = ws.findByName(DocumentTypes.Category, "Especial Transferencia de Material"); 
		DocumentId d_c2 = t_c2.nextId();
		CategArr[1]=d_c2;

		KeyArr[0] = "Publish";

		// The keyword is Publish with search value 2, the same as in the other overload.
		DocumentIdIterator ctS = ws.contentSearch(id_aut, null, CategArr, KeyArr, true, 2);

		if( ctS.getCount()>0 ) {
			DocumentId id_area = ctS.next();
			try {
				Content content = (Content) ws.getById(id_area, true);
				dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");
				String[] sepDate = dateNow.split("/");
				String mes = Data.getMonth(sepDate[1].toString());
				String ano = sepDate[2].toString();
				numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
				String numero = numeroBONOE;
				
				DocumentIdIterator it_c = ws.findByName(DocumentTypes.Category, "DCTIM");
				DocumentId id_categ= it_c.next(); 
				categ = (Category) ws.getById(ws.createDocumentId(id_categ.getId()), true);
				
				// The listed documents use type 2 and Publish, matching the search.
				listaTexto = DocumentosTMat.getDocuments(ws, 2, "Publish");

				String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 
				String nomeDocPDF = nomeDoc + ".pdf";

				try {
					Document documentBONO = new Document();
					PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/" + nomeDocPDF));

					//abrindo e configurando aspectos de visualização
					documentBONO.setMargins(40f, 40f, 40f, 40f);
					documentBONO.open();

					String pdf = "<HTML>";
					pdf+= "<meta charset='UTF-8'>";
					pdf+= insertCss();		
					pdf+= "<BODY>";

					//			  ****INSERINDO O TITULO DO BOLETIM**** //
					pdf += setPdfTitle(mes, sepDate[0],sepDate[2], numero);

					//          ****INSERINDO TIPO****               //
					pdf += "<p class='tipo'>BONO ESPECIAL</p>";
					pdf += "<p class='tipo'>GERAL</p></br></br>";

					//	        ****INSERINDO UNIDADE****               //	
					pdf += "<p class='nomeOM'>UNIDADE CENTRAL EXEMPLO</br>";
					pdf += "</br>";
					pdf += "Transferência de Material</p>";

					// Pairs again: a heading div for the first item of each pair and a parsed body
					// for the second.
					int n = 0;
					for (int i = 0; i < listaTexto.size(); i++) {
						n++;
						if (n == 1) {
							pdf+= "<div class='nomeOM'>" + listaTexto.get(i).toString() + "</div>";
						}
						if (n == 2) {
							String rtText = listaTexto.get(i).toString();
							org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
							pdf += docNewP.html();
							n = 0;
						}
					}

					pdf += "<br/>";

					//***APPEND DO RODAPE***//
					pdf += setPdfFooter("Especial Geral", sepDate[2], numero, rodape);

					//FECHANDO AS TAGS//
					pdf+= "</BODY>";
					pdf+= "<HTML>";

					org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);	
					corrigePDF(docPDF);
					XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));

					//Fechando o PDF Escrito//
					documentBONO.close();
					writerBONO.flush();
					writerBONO.close();

					//Insere contagem de página//
					nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);		

					// Storage happens only when numbering produced a file name.
					if(!nomeDocPDF.equals("")) {
						createPdfBONOEspecialTRFileResource(ws, tempDir, nomeDocPDF, numeroBONOE, ano);
					}					
				}catch (Exception e) {
					System.out.println(e.getMessage());
				}

			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DocumentIdCreationException e) {
				e.printStackTrace();
			}		
		}

		return retorno;
	}
	
	 /**
	  * Renders one given content item as a single-bulletin PDF. The page holds a title with date
	  * and number, an optional banner, a type heading and the OM title. It then has an optional
	  * image beside the TEXTO rich text and a footer whose label depends on the type category. The
	  * file is numbered and uploaded as a new file component, and its URL is returned, or an empty
	  * string on failure.
	  */
	 public static String createSinglePDF(Workspace ws, Content content, HttpServletResponse response, HttpServletRequest request, boolean footer) {
			
			String retorno = ""; 
			
			Date documentToday = new Date();
			
				String property = "java.io.tmpdir";
				SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
				String tempDir = System.getProperty(property);
				DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
				// The Preview keyword decides whether the banner is drawn.
				boolean isPreview = PalavraChave.getKeywordByName(ws, content, "Preview");
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				Date date = new Date();
				String dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");				
				// The date parts are used as elsewhere: [0] before the month name, [1] through
				// Data.getMonth and [2] as the year. This runs before the try, so a date without
				// two slashes throws out of the method.
				String[] sepDate = dateNow.split("/");
				String mes = Data.getMonth(sepDate[1].toString());											
				String reportDate = "";	
				String rodapeTipo = "";
				
				//Dados do tipo de Documento e OM
				String tipo = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
				String tipoNome = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
				String om = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
				String omName = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));				
				String numeroBONO = Componente.getTextComponentValue(ws, content, "NumeroBONO");
				String mar = Componente.getTextComponentValue(ws, content, "MAR");
				
				Date creationDoc = content.getCreationDate();
	 			
				reportDate = dF.format(creationDoc);
				
				String ImageA = Imagens.getContentImages(ws, content);					
				String numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
				String numeroMAR = Componente.getTextComponentValue(ws, content, "NumeroMAR");
				String textoMAR = "";
				String titulo = "";
				String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
				String sinopse = Componente.getTextComponentValue(ws, content, "Sinopse");	
								
				org.jsoup.nodes.Document docFooter = Jsoup.parse(rodape);
				// Only the footer's text is kept: jsoup's text() drops every tag and joins the
				// text, so the footer prints as one plain run.
				rodape = docFooter.text();
				
				//**INSERINDO O NUMERO DO BONO********//
				String numeroFinal = "";
				// The special number wins when present: NumeroBONOEspecial 3 with NumeroBONO 120
				// gives 3, and an empty special number falls back to 120.
				if(!numeroBONOE.equals("")) {
					numeroFinal = numeroBONOE;
				}else {
					numeroFinal = numeroBONO;
				}				
				
				//**INSERINDO O TITULO E SUBTITULO DO BOLETIM**** //
				if (tipo.toUpperCase().equals("SEDE")){
					titulo = "SEDE";
					rodapeTipo = "Sede";
				}else if(tipo.toUpperCase().indexOf("ESPECIAL") > -1){					
					// Special types need a '-' in the type title, whose two sides become two title
					// lines. A title with no '-' makes valorTitulo[1] throw, and because this runs
					// before the try, the exception leaves the method.
					String[] valorTitulo = tipoNome.toUpperCase().split("-");
					titulo = valorTitulo[0].toUpperCase().trim() + "<br><br>" + "<div style='padding: 05px 0 0 0;'>" + valorTitulo[1].toUpperCase().trim() + "</div>";	
					rodapeTipo = "Especial Geral";
				}else{
					titulo = "GERAL";
					rodapeTipo = "Geral";
				}				
				
				
				String numero = numeroFinal;;
				if(!numeroMAR.equals("")) {
					textoMAR = "Mar - " + numeroMAR + " ";
				}
				
								
				// The name is stamped to the millisecond; setPdfNumberPages later derives the
				// numbered copy's name from nomeDoc.
				String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
				String nomeDocPDF = nomeDoc + ".pdf";

				try {							
					//Criando o objeto Document para gerar o PDF	
					date = new Date();				
					Document documentBONO = new Document();			
										
					// The writer sends all rendered pages into this temp file, which must be
					// closed before it is numbered.
					PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	
                  
					//abrindo e configurando aspectos de visualização
					documentBONO.setMargins(40f, 40f, 40f, 40f);						
										
					// Abrindo o documento
					documentBONO.open();
					
					StringBuffer pdf = new StringBuffer("<HTML>");	
					pdf.append("<meta charset='UTF-8'>");
					pdf.append(insertCss());		
					pdf.append("<BODY>");
					// The title block prints the number chosen above and the date parts in the
					// order day, month name, year.
					pdf.append(setPdfTitle(mes, sepDate[0], sepDate[2], numero));
					
					//INSERINDO BANNER
					if(isPreview) {
						pdf.append("<div style='float: right;'>");
						// The banner floats right, next to the left-floated title block.
						pdf.append("<p>" + "<img width=90px ' src='" + setBanner(ws) + "'>" + "</p>");
						pdf.append("</div>");
					}
					
					// After this break, setPdfType adds the type heading chosen from the same
					// category name and title.
					pdf.append("<br/>");
					
					//INSERINDO TIPO//
					pdf.append(setPdfType(tipo, tipoNome, documentBONO));
					pdf.append("<br/>");	
					
					//INSERINDO OM//
					pdf.append("<div class='nomeOM'>");
					// The OM title is printed upper-cased in its own nomeOM div.
					pdf.append(om.toUpperCase());
					pdf.append("</div>");
							
					
					// insertPdfImage copies imagem01 to the temp directory and returns its path,
					// or an empty string when there is no usable image. The path is used directly
					// as the img src.
					String pathImage = insertPdfImage(content, tempDir);
					
					//Fonte de dados do DOCUMENTO
					String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
					
					// Only the TEXTO body passes through corrigePDF here; the assembled page is
					// not corrected again.
					corrigePDF(docNewP);
					
					// With an image, a 290px left-floated box holding the 270px image comes before
					// the text so the text flows beside it; without one, the text stands alone.
					if(!pathImage.equals("")) {
						pdf.append("<div>");
						pdf.append("<div style='width: 290px; float:left; padding-top: 10px; '>");
						pdf.append("<p>");
						pdf.append("<img width=270px" + " src='" + pathImage +"'>");	
						pdf.append("</p>");
						pdf.append("</div>");
						pdf.append(docNewP.html());	
						pdf.append("</div>");
					}else {
						pdf.append(docNewP.html());
					}
						
					pdf.append(setPdfFooter(rodapeTipo, sepDate[2], numero, rodape));
					
					//FECHANDO AS TAGS//
					pdf.append("</BODY>");
					pdf.append("<HTML>");
					// Before this parse the footer was appended: for rodapeTipo Geral and number
					// 120 it reads BONO Geral Nº 120/ plus the year and a period, then the plain
					// footer text. jsoup then rebuilds the whole page as one tree for XMLWorker.
					org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf.toString());
					XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));
														
					//Fechando o PDF//
					documentBONO.close();
					writerBONO.flush();
					// The document was closed above, which finishes the file that
					// setPdfNumberPages reopens from disk.
					writerBONO.close();	

					//Set Quantidade da página
					nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);						
					
					// Uploads the numbered copy; the resource URL it returns is the method's
					// result.
					retorno = getPdfUrlResource(ws, tempDir, nomeDocPDF);
						
				}catch (Exception e) {
					// Any failure in rendering, numbering or upload is printed and leaves the
					// result empty.
					e.printStackTrace();
				}						
						
		return retorno;
	}
	 
	 /**
	  * A reduced variant whose page holds only the CSS, a line break and the TEXTO body, with no
	  * title, type, OM or footer. Every img element in the body gets its src replaced by the file
	  * from the content's uploadImagem_4 file component, copied into the temp directory. The file
	  * is then numbered and uploaded, and its URL returned.
	  */
	 public static String createSinglePDFTest(Workspace ws, Content content, HttpServletResponse response, HttpServletRequest request, boolean footer) {
			 
		 String retorno = ""; 
			
		 Date documentToday = new Date();
			
			
			String property = "java.io.tmpdir";
			SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
			String tempDir = System.getProperty(property);
			DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
			
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Date date = new Date();
			String dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");				
			String[] sepDate = dateNow.split("/");
			String mes = Data.getMonth(sepDate[1].toString());											
			String reportDate = "";	
			String rodapeTipo = "";
						
			String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
			String nomeDocPDF = nomeDoc + ".pdf";

			try {							
				//Criando o objeto Document para gerar o PDF	
				date = new Date();				
				Document documentBONO = new Document();			
									
				PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	
			
				//abrindo e configurando aspectos de visualização
				documentBONO.setMargins(40f, 40f, 40f, 40f);						
									
				// Abrindo o documento
				documentBONO.open();
				
				StringBuffer pdf = new StringBuffer("<HTML>");	
				pdf.append("<meta charset='UTF-8'>");
				pdf.append(insertCss());		
				pdf.append("<BODY>");
				pdf.append("<br/>");											
				
				// The imagem01 path is computed first and stays as the image source when the
				// uploaded file has no name.
				String pathImage = insertPdfImage(content, tempDir);
				
				//Fonte de dados do DOCUMENTO
				String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
				org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
				
				System.out.println(pathImage);
				
				//Recebendo o componente corrente
				FileComponent image_component = (FileComponent)content.getComponent("uploadImagem_4");

				//Declaring the image object
				Image image = null;

				//Criando o arquivo da imagem no servidor local
				File savedfileImage = new File(tempDir + "/" + image_component.getFileName()); 

				//Obtendo o nome arquivo através do componente da imagem
				String myFileName = image_component.getFileName();

				//Obtendo componente/arquivo da imagem de acordo com o seu tipo (getImage ou getFile)
				byte[] myFile = image_component.getFile();

				//Obtendo o tamanho do arquivo (em bytes) para controle do response
				int size=myFile.length;

				//Validando o nome do arquivo
				if(myFileName != null){
					//Escrevendo o stream dos arquivos
					FileOutputStream outputStream = new FileOutputStream(savedfileImage);
					// The component's bytes are written whole to a temp file named after the
					// component's file name.
					outputStream.write(myFile, 0, size);
					outputStream.flush();
					outputStream.close();                      

					// The path of that copy replaces the imagem01 path for every image in the
					// body.
					pathImage = tempDir + "/" + image_component.getFileName();
				}			
				System.out.println(docNewP.html());				
				
								
				// All img elements receive the same source, so a body with three images shows the
				// uploaded file three times.
				Elements files = docNewP.select("img");
				
				for(Element file : files) {
					file.attr("src", pathImage);
					System.out.println(file.previousSibling());
				}	
				System.out.println(docNewP.html());
				// The body is appended as a full jsoup document; the later parse of the page folds
				// its html and body tags into the page body.
				pdf.append(docNewP.html());	
				
				//FECHANDO AS TAGS//
				pdf.append("</BODY>");
				pdf.append("<HTML>");
				org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf.toString());
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
				// XMLWorker renders the rebuilt page into the open document.
				worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));										
												
				//Fechando o PDF//
				documentBONO.close();
				writerBONO.flush();
				writerBONO.close();	

				//Set Quantidade da página
				nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);						
				
				// The numbered copy is uploaded and its resource URL returned.
				retorno = getPdfUrlResource(ws, tempDir, nomeDocPDF);
					
			}catch (Exception e) {
				// Any error in the copy, the rendering or the upload is printed and leaves the
				// result empty.
				e.printStackTrace();
			}						
					
	return retorno;
}
	 
	 /**
	  * Same page as the response overload of createSinglePDF, for callers without a servlet
	  * response. It returns the uploaded file's URL or an empty string.
	  */
	 public static String createSinglePDF(Workspace ws, Content content, boolean footer) {
			
			String retorno = ""; 
			
			Date documentToday = new Date();
			
				String property = "java.io.tmpdir";
				SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
				String tempDir = System.getProperty(property);
				DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
				// A Preview keyword adds the banner.
				boolean isPreview = PalavraChave.getKeywordByName(ws, content, "Preview");
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				Date date = new Date();
				String dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");				
				// The date needs two slashes; this runs before the try, so a malformed date throws
				// out of the method.
				String[] sepDate = dateNow.split("/");
				String mes = Data.getMonth(sepDate[1].toString());											
				String reportDate = "";	
				String rodapeTipo = "";
				
				//Dados do tipo de Documento e OM
				String tipo = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
				String tipoNome = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
				String om = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
				String omName = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));				
				String numeroBONO = Componente.getTextComponentValue(ws, content, "NumeroBONO");
				String mar = Componente.getTextComponentValue(ws, content, "MAR");
				
				Date creationDoc = content.getCreationDate();
	 			
				reportDate = dF.format(creationDoc);
				
				String ImageA = Imagens.getContentImages(ws, content);					
				String numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
				String numeroMAR = Componente.getTextComponentValue(ws, content, "NumeroMAR");
				String textoMAR = "";
				String titulo = "";
				String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
				String sinopse = Componente.getTextComponentValue(ws, content, "Sinopse");	
								
				org.jsoup.nodes.Document docFooter = Jsoup.parse(rodape);
				// The footer is reduced to its plain text before being placed in the footer
				// paragraph.
				rodape = docFooter.text();
				
				//**INSERINDO O NUMERO DO BONO********//
				String numeroFinal = "";
				// The special number takes precedence over the regular number when it is not
				// empty.
				if(!numeroBONOE.equals("")) {
					numeroFinal = numeroBONOE;
				}else {
					numeroFinal = numeroBONO;
				}				
				
				//**INSERINDO O TITULO E SUBTITULO DO BOLETIM**** //
				if (tipo.toUpperCase().equals("SEDE")){
					titulo = "SEDE";
					rodapeTipo = "Sede";
				}else if(tipo.toUpperCase().indexOf("ESPECIAL") > -1){					
					// A special type title without '-' makes the second index throw before the try
					// is reached.
					String[] valorTitulo = tipoNome.toUpperCase().split("-");
					titulo = valorTitulo[0].toUpperCase().trim() + "<br><br>" + "<div style='padding: 05px 0 0 0;'>" + valorTitulo[1].toUpperCase().trim() + "</div>";	
					rodapeTipo = "Especial Geral";
				}else{
					titulo = "GERAL";
					rodapeTipo = "Geral";
				}				
				
				
				String numero = numeroFinal;;
				if(!numeroMAR.equals("")) {
					textoMAR = "Mar - " + numeroMAR + " ";
				}
				
								
				String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
				String nomeDocPDF = nomeDoc + ".pdf";

				try {							
					//Criando o objeto Document para gerar o PDF	
					date = new Date();				
					Document documentBONO = new Document();			
										
					PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	
                  
					//abrindo e configurando aspectos de visualização
					documentBONO.setMargins(40f, 40f, 40f, 40f);						
										
					// Abrindo o documento
					documentBONO.open();
					
					StringBuffer pdf = new StringBuffer("<HTML>");	
					pdf.append("<meta charset='UTF-8'>");
					pdf.append(insertCss());		
					pdf.append("<BODY>");
					// Title with the chosen number and the date in day, month name, year order.
					pdf.append(setPdfTitle(mes, sepDate[0], sepDate[2], numero));
					
					//INSERINDO BANNER
					if(isPreview) {
						pdf.append("<div style='float: right;'>");
						pdf.append("<p>" + "<img width=90px ' src='" + setBanner(ws) + "'>" + "</p>");
						pdf.append("</div>");
					}
					
					pdf.append("<br/>");
					
					//INSERINDO TIPO//
					pdf.append(setPdfType(tipo, tipoNome, documentBONO));
					pdf.append("<br/>");	
					
					//INSERINDO OM//
					pdf.append("<div class='nomeOM'>");
					pdf.append(om.toUpperCase());
					pdf.append("</div>");
							
					
					// The image path, if any, is placed beside the text in a left-floated box.
					String pathImage = insertPdfImage(content, tempDir);
					
					//Fonte de dados do DOCUMENTO
					String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
					
					// Only the body text is corrected for floated tables in this builder.
					corrigePDF(docNewP);
					
					// Without an image path the body is appended on its own.
					if(!pathImage.equals("")) {
						pdf.append("<div>");
						pdf.append("<div style='width: 290px; float:left; padding-top: 10px; '>");
						pdf.append("<p>");
						pdf.append("<img width=270px" + " src='" + pathImage +"'>");	
						pdf.append("</p>");
						pdf.append("</div>");
						pdf.append(docNewP.html());	
						pdf.append("</div>");
					}else {
						pdf.append(docNewP.html());
					}
						
					pdf.append(setPdfFooter(rodapeTipo, sepDate[2], numero, rodape));
					
					//FECHANDO AS TAGS//
					pdf.append("</BODY>");
					pdf.append("<HTML>");
					// jsoup rebuilds the page before XMLWorker renders it into the open document.
					org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf.toString());
					XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));
														
					//Fechando o PDF//
					documentBONO.close();
					// The document is already closed, so setPdfNumberPages can reread the finished
					// file.
					writerBONO.flush();
					writerBONO.close();	

					//Set Quantidade da página
					nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);						
					
					// Returns the resource URL of the uploaded numbered file.
					retorno = getPdfUrlResource(ws, tempDir, nomeDocPDF);
						
				}catch (Exception e) {
					e.printStackTrace();
				}						
						
		return retorno;
	}
	 
	 /**
	  * Builds the same single-content page as createSinglePDF, except that no banner is drawn even
	  * for Preview items. Instead of creating a library file, it puts the numbered PDF into the
	  * component the content references as PDF and returns that component's resource URL.
	  */
	 public static String createSinglePDFNew(Workspace ws, Content content, boolean footer) {
			
			String retorno = ""; 
			
			Date documentToday = new Date();
			
				String property = "java.io.tmpdir";
				SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
				String tempDir = System.getProperty(property);
				DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
				boolean isPreview = PalavraChave.getKeywordByName(ws, content, "Preview");
				SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
				Date date = new Date();
				String dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");				
				// The date must contain two slashes; this runs outside the try.
				String[] sepDate = dateNow.split("/");
				String mes = Data.getMonth(sepDate[1].toString());											
				String reportDate = "";	
				String rodapeTipo = "";
				
				//Dados do tipo de Documento e OM
				String tipo = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
				String tipoNome = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
				String om = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
				String omName = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));				
				String numeroBONO = Componente.getTextComponentValue(ws, content, "NumeroBONO");
				String mar = Componente.getTextComponentValue(ws, content, "MAR");
				
				Date creationDoc = content.getCreationDate();
	 			
				reportDate = dF.format(creationDoc);
				
				String ImageA = Imagens.getContentImages(ws, content);					
				String numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
				String numeroMAR = Componente.getTextComponentValue(ws, content, "NumeroMAR");
				String textoMAR = "";
				String titulo = "";
				String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
				String sinopse = Componente.getTextComponentValue(ws, content, "Sinopse");	
								
				org.jsoup.nodes.Document docFooter = Jsoup.parse(rodape);
				// The footer becomes plain text.
				rodape = docFooter.text();
				
				//**INSERINDO O NUMERO DO BONO********//
				String numeroFinal = "";
				// The special number is preferred, with the regular number as fallback.
				if(!numeroBONOE.equals("")) {
					numeroFinal = numeroBONOE;
				}else {
					numeroFinal = numeroBONO;
				}				
				
				//**INSERINDO O TITULO E SUBTITULO DO BOLETIM**** //
				if (tipo.toUpperCase().equals("SEDE")){
					titulo = "SEDE";
					rodapeTipo = "Sede";
				}else if(tipo.toUpperCase().indexOf("ESPECIAL") > -1){					
					// A special type title must contain '-', or the second index throws before the
					// try.
					String[] valorTitulo = tipoNome.toUpperCase().split("-");
					titulo = valorTitulo[0].toUpperCase().trim() + "<br><br>" + "<div style='padding: 05px 0 0 0;'>" + valorTitulo[1].toUpperCase().trim() + "</div>";	
					rodapeTipo = "Especial Geral";
				}else{
					titulo = "GERAL";
					rodapeTipo = "Geral";
				}				
				
				
				String numero = numeroFinal;;
				if(!numeroMAR.equals("")) {
					textoMAR = "Mar - " + numeroMAR + " ";
				}
				
								
				String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
				String nomeDocPDF = nomeDoc + ".pdf";

				try {							
					//Criando o objeto Document para gerar o PDF	
					date = new Date();				
					Document documentBONO = new Document();			
										
					// The writer targets a temp file that must be closed before numbering.
					PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	
                  
					//abrindo e configurando aspectos de visualização
					documentBONO.setMargins(40f, 40f, 40f, 40f);						
										
					// Abrindo o documento
					documentBONO.open();
					
					StringBuffer pdf = new StringBuffer("<HTML>");	
					pdf.append("<meta charset='UTF-8'>");
					pdf.append(insertCss());		
					pdf.append("<BODY>");
					// The title is immediately followed by the type heading; this variant has no
					// banner block.
					pdf.append(setPdfTitle(mes, sepDate[0], sepDate[2], numero));
					
					pdf.append("<br/>");
					
					//INSERINDO TIPO//
					pdf.append(setPdfType(tipo, tipoNome, documentBONO));
					pdf.append("<br/>");	
					
					//INSERINDO OM//
					pdf.append("<div class='nomeOM'>");
					pdf.append(om.toUpperCase());
					pdf.append("</div>");
							
					
					// An imagem01 copy, if present, is shown floated left of the text.
					String pathImage = insertPdfImage(content, tempDir);
					
					//Fonte de dados do DOCUMENTO
					String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
					
					// Floated tables in the body are rewrapped before the page is assembled.
					corrigePDF(docNewP);
					
					if(!pathImage.equals("")) {
						pdf.append("<div>");
						pdf.append("<div style='width: 290px; float:left; padding-top: 10px; '>");
						pdf.append("<p>");
						pdf.append("<img width=270px" + " src='" + pathImage +"'>");	
						pdf.append("</p>");
						pdf.append("</div>");
						pdf.append(docNewP.html());	
						pdf.append("</div>");
					}else {
						pdf.append(docNewP.html());
					}
						
					pdf.append(setPdfFooter(rodapeTipo, sepDate[2], numero, rodape));
					
					//FECHANDO AS TAGS//
					pdf.append("</BODY>");
					pdf.append("<HTML>");
					// jsoup rebuilds the full page before XMLWorker renders it.
					org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf.toString());
					XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));
														
					//Fechando o PDF//
					documentBONO.close();
					writerBONO.flush();
					// Once closed, the file is numbered and then handed to setPdfResource, which
					// stores it in the content's own PDF component and deletes the local copy.
					writerBONO.close();	

					//Set Quantidade da página
					nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);						
					
					//Grava o PDF no componente do próprio conteúdo
					retorno = setPdfResource(ws, content, tempDir, nomeDocPDF);
						
				}catch (Exception e) {
					// Failures are printed and the result stays empty.
					e.printStackTrace();
				}						
						
		return retorno;
	}
	 
	/**
	 * Renders one content item as a special-bulletin PDF and stores it under bono_pdf_especial_
	 * plus the content's name, replacing an earlier file with that name. Unlike createSinglePDF,
	 * the footer label for special types is Especial instead of Especial Geral. The response
	 * receives headers only, and retorno is never assigned, so the method always returns an empty
	 * string.
	 */
	public static String createPdfBonoEspecial(Workspace ws, Content content, HttpServletResponse response, HttpServletRequest request) {				

		String retorno = "";
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		
		Date documentToday = new Date();
		String dateNow = Componente.getTextComponentValue(ws, content, "DataPublicacao");				
		String[] sepDate = dateNow.split("/");
		String mes = Data.getMonth(sepDate[1].toString());											
		String reportDate = "";	
		
		String nSearch = request.getParameter("search_number");		
		String dSearch = request.getParameter("search_date");
		String oSearch = request.getParameter("cmbOm");
		String tSearch = request.getParameter("cmbTipo");
		String aSearch = request.getParameter("actionSearch");		
		String mSearch = request.getParameter("cmbMes");
		String aNoSearch = request.getParameter("cmbAno");			
		String pSearch = request.getParameter("formEnter");				
		
		String rodapeTipo = "";
		
		// These request parameters are forced from null to empty strings.
		if(nSearch == null) nSearch = "";
		if(dSearch == null) dSearch = "";
		if(oSearch == null) oSearch = "";
		if(tSearch == null) tSearch = "";		

		//Dados do tipo de Documento e OM
		String tipo = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
		String tipoNome = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
		String om = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
		String omName = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));				
		String numeroBONO = Componente.getTextComponentValue(ws, content, "NumeroBONO");
		String mar = Componente.getTextComponentValue(ws, content, "MAR");

		Date creationDoc = content.getCreationDate();					

		reportDate = dF.format(creationDoc);

		String ImageA = Imagens.getContentImages(ws, content);					
		String numeroBONOE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
		String numeroMAR = Componente.getTextComponentValue(ws, content, "NumeroMAR");
		String textoMAR = "";
		String titulo = "";
		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		String sinopse = Componente.getTextComponentValue(ws, content, "Sinopse");			

		org.jsoup.nodes.Document docFooter = Jsoup.parse(rodape);
		// The footer is reduced to plain text by jsoup.
		rodape = docFooter.text();
		
		//**INSERINDO O NUMERO DO BONO********//
		String numeroFinal = "";
		// The special number is preferred; NumeroBONO is the fallback when it is empty.
		if(!numeroBONOE.equals("")) {
			numeroFinal = numeroBONOE;
		}else {
			numeroFinal = numeroBONO;
		}	
				
		
		// Footer label: Sede for type SEDE, Especial for types containing ESPECIAL, Geral
		// otherwise.
		if (tipo.toUpperCase().equals("SEDE")){
			titulo = "Sede";
			rodapeTipo = titulo;
		}else if(tipo.toUpperCase().indexOf("ESPECIAL") > - 1){					
			// A special type title without '-' throws here, before the try.
			String[] valorTitulo = tipoNome.toUpperCase().split("-");
			titulo = valorTitulo[0].toUpperCase().trim() + "<br><br>" + "<div style='padding: 05px 0 0 0;'>" + valorTitulo[1].toUpperCase().trim() + "</div>";	
			rodapeTipo = "Especial";
		}else{
			titulo = "Geral";
			rodapeTipo = titulo;
		}				

		String numero = numeroFinal;;
		if(!numeroMAR.equals("")) {
			textoMAR = "Mar - " + numeroMAR + " ";
		}

		// The millisecond-stamped base name is also what setPdfNumberPages uses to find the file.
		String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
		String nomeDocPDF = nomeDoc + ".pdf";

		try {
			
			Document documentBONO = new Document();				
			response.setContentType("application/pdf; charset=UTF-8");
			response.setHeader("Expires", "0");
			response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			response.setHeader("Pragma", "public");
			// Headers only; the PDF itself goes to the temp file and then to the workspace.
			response.setHeader("Content-Disposition", "inline; filename=" + "\"" + tempDir +"/" + nomeDocPDF + "\"");
                       

			// The writer sends the rendered pages to the temp file.
			PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	

			//abrindo e configurando aspectos de visualização
			documentBONO.setMargins(40f, 40f, 40f, 40f);						

			// Abrindo o documento
			documentBONO.open();

			String pdf = "<HTML>";		

			pdf+= "<meta charset='UTF-8'>";
			pdf+= insertCss();		
			pdf+= "<BODY>";

			//**INSERINDO O TITULO DO BOLETIM**** //			
			pdf += setPdfTitle(mes, sepDate[0],sepDate[2], numero);	
			// A break separates the title from the type heading that setPdfType adds next.
			pdf += "<br/>";
			//**INSERINDO TIPO (ESPECIAL ATIVAÇÃO/EXTINÇÃO/GERAL)******************//
			pdf += setPdfType(tipo, tipoNome, documentBONO);

			pdf += "<br/>";

			//**INSERINDO A OM********************************//
			pdf+= "<div class='nomeOM'>" + om.toUpperCase() + "</div>";

			// The imagem01 copy, if any, is floated left of the body text.
			String pathImage = insertPdfImage(content, tempDir);

			String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
			org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);

			// Only the body text is corrected for floated tables.
			corrigePDF(docNewP);

			if(!pathImage.equals("")) {
				pdf += "<div>";
				pdf += "<div style='width: 290px; float:left; padding-top: 10px; '>";
				pdf += "<p>";
				pdf += "<img width=270px" + " src='" + pathImage +"'>";	
				pdf += "</p>";
				pdf += "</div>";
				pdf += docNewP.html();
				pdf += "</div>";
			}else {
				pdf+=  docNewP.html();
			}

			//**APPEND DO RODAPE**//
			pdf += setPdfFooter(rodapeTipo, sepDate[2], numero, rodape);

			//**TAGGS**//
			pdf+= "</BODY>";
			pdf+= "<HTML>";

			if(!textoMAR.equals("")){
				// jsoup rebuilds the page and XMLWorker renders it into the open document.
				org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);	
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
				worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));
			}else{
				org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
				worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));					
			}											

			//Fechando o PDF//
			documentBONO.close();
			// The document was closed just before, so the file is complete when setPdfNumberPages
			// reads it.
			writerBONO.flush();
			writerBONO.close();	

			nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);
			
			// Storage is skipped when numbering failed, leaving the unnumbered temp file in place.
			if(!nomeDocPDF.equals("")) {
				// The stored name comes from the content's name, so storing the same content again
				// replaces its earlier PDF.
				createPdfBONOEspecialFileResource(ws, tempDir, nomeDocPDF, content.getName());
			}
							
		}catch (Exception e) {
			// Failures are printed; the method returns an empty string either way.
			e.printStackTrace();
		}							

		return retorno;				

	}
	
	/**
	 * Puts the MAR label in front of a rich-text body. With an empty textoMAR the input comes back
	 * unchanged. Otherwise every span loses its style attribute, and the first p element's content
	 * becomes textoMAR, a space and that paragraph's plain text, which drops inline markup such as
	 * bold. A body without any p is wrapped whole in a new p the same way, and the result is
	 * jsoup's serialization of the edited document.
	 */
	public static String insertTextMar(String rtText, String textoMAR) throws IOException {
		
		String strReplace = rtText;		
		
		if(!textoMAR.equals("")){
			strReplace = rtText.toString().replaceAll("&lt;", "<");
			strReplace = strReplace.replaceAll("&gt;", ">");
			org.jsoup.nodes.Document docNew = Jsoup.parse(rtText);
			
			// Removing span styles lets the span rule from insertCss set the font instead of any
			// inline style.
			Elements elems = docNew.getElementsByTag("span");
    		for (Element e : elems) {
    			e.removeAttr("style");
    		}
						
			Elements par = docNew.getElementsByTag("p"); 
			if (par.size() > 0) {
				Iterator<Element> ik = par.iterator();
				if(ik.hasNext()) {
					Element j = ik.next();
					// Example: textoMAR Mar - 7 (ending in a space) and a first paragraph Texto
					// <b>novo</b> give Mar - 7, two spaces, then Texto novo. The string is set as
					// HTML, so a '<' decoded by text() is parsed as markup again.
					j.html(textoMAR + " " + j.text());
				}
			}else {
				// With no paragraph, the whole document's text goes into a single new paragraph.
				docNew.html("<p>" + textoMAR + " " + docNew.text() + "</p>");
			}						
			strReplace = docNew.html();			
		} 
		
		return strReplace;
	}	
	
	/**
	 * Builds the footer paragraph in the texto class. For tipo Geral, numero 120 and the year part
	 * as valor it yields BONO Geral Nº 120/ plus the year and a period, a line break, then the
	 * footer text. The arguments are inserted unescaped, so any markup in them renders as HTML.
	 */
	public static String setPdfFooter(String tipo, String valor, String numero, String rodape) throws DocumentException {
		String retorno = "";
		retorno = "<br/><p class='texto'>BONO " + tipo + " Nº " + numero + "/" + valor + ".<br/>" + rodape + "</p>";
		return retorno;
	}
	
	/**
	 * Maps a type category name to heading paragraphs in the tipo class, checking the upper-cased
	 * name in order. Exactly ESPECIAL TRANSFERENCIA DE MATERIAL gives ESPECIAL, exactly SEDE gives
	 * SEDE, and any other name containing ESPECIAL splits tipoNome on '-' into two headings.
	 * Everything else gives GERAL. The first check must come before the containment check, since
	 * that name also contains ESPECIAL.
	 */
	public static String setPdfType(String tipo, String tipoNome, Document document) throws DocumentException {

		String retorno = "";


		if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL") ) {
			retorno = "<p class='tipo'>" + "ESPECIAL" + "</p>";			
		}else if (tipo.toUpperCase().equals("SEDE")){
			retorno = "<p class='tipo'>" + tipo.toUpperCase() + "</p>";		
		}
		else if(tipo.toUpperCase().indexOf("ESPECIAL") > -1){					
			// The parts are not trimmed, so Especial - Ativação gives BONO ESPECIAL with a
			// trailing space and ATIVAÇÃO with a leading space. A title without '-' makes
			// valorTitulo[1] throw ArrayIndexOutOfBoundsException to the caller.
			String[] valorTitulo = tipoNome.toUpperCase().split("-");
			retorno = "<p class='tipo'>" + "BONO "  + valorTitulo[0].toUpperCase() + "</p>";
			retorno +=  "<p class='tipo'>" + valorTitulo[1].toUpperCase()  + "</p>";

		}else{
			retorno = "<p class='tipo'>"  + "GERAL"  + "</p>";
		}

		return retorno;
	}
	
	/**
	 * Returns the left-floated title block: three fixed lines and a numbered date line. The second
	 * parameter is printed before the month name, and the first parameter is printed upper-cased
	 * after it. A call setPdfTitle(monthName, day, year, n) prints Nº n DE day DE MONTHNAME DE
	 * year; the callers pass the Data.getMonth result as descMes and the date's first part as mes.
	 */
	public static String setPdfTitle(String descMes, String mes, String ano, String numero)  throws DocumentException{

		StringBuffer pdf = new StringBuffer("<div style='float: left;'><p class='titulo'>");
		pdf.append("ORGANIZAÇÃO EXEMPLO");
		pdf.append("<br/>");
		pdf.append("UNIDADE CENTRAL EXEMPLO");
		pdf.append("<br/>");
		pdf.append("BOLETIM DE ORDENS E NOTÍCIAS");
		pdf.append("<br/>");
		pdf.append("Nº " + numero + " DE " + mes + " DE " + descMes.toUpperCase() + " DE " + ano);
		pdf.append("</p></div>");

		return pdf.toString();

	}
	
	/**
	 * Returns the style block every page starts with. It defines each class the builders use:
	 * titulo and tipo centred bold, texto and nomeOM plain, and textoEspecial underlined and
	 * justified. The tag rules also set tables, cells, spans, paragraphs and divs to 10pt Courier,
	 * so text without a class renders in the same face and size.
	 */
	public static String insertCss() {

		StringBuffer css = new StringBuffer("<style>");
		css.append(".titulo{ text-align: center; font-size: 10pt; font-family: Courier; font-weight: bold;}");
		css.append(".testando{page-break-after:auto; }");
		css.append(".texto{ font-size: 10pt; font-family: Courier; }");
		css.append(".textoEspecial{ font-size: 10pt; font-family: Courier; text-decoration: underline; text-align: justify; }");
		css.append(".nomeOM{ text-align: left; font-size: 10pt; font-family: Courier; }");
		css.append(".tipo{ text-align: center; font-size: 10pt; font-family: Courier; font-weight: bold;}");		
		css.append("table{ font-size: 10pt; font-family: Courier; }");
		css.append("td{ font-size: 10pt; font-family: Courier; }");		
		css.append("tr{ font-size: 10pt; font-family: Courier; }");		
		css.append("span{ font-size: 10pt; font-family: Courier; }");
		css.append("p { font-size: 10pt; font-family: Courier; }");
		css.append("div { font-size: 10pt; font-family: Courier; }");
		css.append("</style>");
		
		return css.toString();	
	}	
	
	/**
	 * Uploads a local file as a new library file component whose name and title are the file name,
	 * saves it and returns its resource URL. The local file is deleted afterwards whether or not
	 * the upload worked. Creation, upload and save failures are printed and yield an empty string.
	 */
	public static String getPdfUrlResource(Workspace ws, String tempDir, String nomeDocPDF) {
		String retorno = "";				
		File savedfile = new File(tempDir + "/"  + nomeDocPDF);
		try {				
			// A new component is created on each call; nothing with the same name is looked up or
			// removed first.
			LibraryFileComponent fileComponent = ws.createFileComponent();	
			fileComponent.setName(nomeDocPDF);
			fileComponent.setTitle(nomeDocPDF);
								
			try {
				// setFile takes the file name to store with the component and the local file whose
				// bytes are read.
				fileComponent.setFile(nomeDocPDF, savedfile);
				try {	
					ws.save(fileComponent);						
					// The URL is read only after a successful save; if save throws, retorno stays
					// empty.
					retorno = fileComponent.getResourceURL();
				} catch (DocumentSaveException e) {
					e.printStackTrace();
				} catch (DuplicateChildException e) {
					e.printStackTrace();
				}					
			} catch (OperationFailedException e) {
				e.printStackTrace();
			}						
		} catch (DocumentCreationException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		}	
		//Remoção do PDF do Local
		savedfile.delete();
				
		return retorno;
	}
	
	/**
	 * Puts a local PDF into the file component that the content references as PDF and returns that
	 * component's resource URL. No ws.save call is made in this method. The local file is deleted
	 * afterwards in every case; when the content has no such component or the upload fails, the
	 * error is printed and the result is empty.
	 */
	public static String setPdfResource(Workspace ws, Content content, String tempDir, String nomeDocPDF) {
		String retorno = "";				
		File savedfile = new File(tempDir + "/"  + nomeDocPDF);	
		
		//Setando o PDF no conteúdo corrente
		System.out.println("antes da inserção do pdf");
		
		// Cria a variavel PDF do tipo FileComponent e passa o valor do Path File
		FileComponent pdfComponent; 
		
		try {
			// The cast assumes the referenced component is a FileComponent.
			pdfComponent = (FileComponent) content.getComponentByReference("PDF");
			pdfComponent.setFile(nomeDocPDF, savedfile); 
			retorno = pdfComponent.getResourceURL();
			System.out.println("pdf " + savedfile + "inserido");
		} catch (ComponentNotFoundException e1) {
			e1.printStackTrace();
		} catch (OperationFailedException e) {
			e.printStackTrace();
		}
				
		//Remoção do PDF do Local
		savedfile.delete();	
		
		System.out.println("retornando: " + retorno);
				
		return retorno;
	}
	
	/**
	 * Stores a local PDF under bono_pdf_especial_ plus the content name plus .pdf. An existing
	 * file component with that name is deleted first, then a new one is created, filled from the
	 * local file and saved. Only the first component found with the name is deleted. Deletion
	 * errors are printed and do not stop the upload; upload errors are printed too, and the local
	 * file is not removed here.
	 */
	public static void createPdfBONOEspecialFileResource(Workspace ws, String tempDir, String nomeDocPDF, String nomeDocumento) {
		
		File savedfile = new File(tempDir+"/"+nomeDocPDF);
		
		//Remover arquivo se necessario
		try {
			// For a content named edital-7 the component name is bono_pdf_especial_edital-7.pdf.
			DocumentIdIterator itPdfFile = ws.findByName(DocumentTypes.FileComponent, "bono_pdf_especial_" + nomeDocumento + ".pdf");
			if(itPdfFile.getCount()>0) {
				DocumentId idPDF = itPdfFile.next();
				ws.delete(idPDF);
			}
		} catch (Exception e) {
			System.out.println("Erro na remoção do PDF: bono_pdf_especial_" + nomeDocumento + ".pdf");
		}
		
		try {				
			LibraryFileComponent fileComponent = ws.createFileComponent();	
			String nomePDF = "bono_pdf_especial_" + nomeDocumento + ".pdf";
			fileComponent.setName(nomePDF);
			fileComponent.setTitle(nomePDF);
								
			try {
				// The component carries the fixed name, while setFile receives the local _novo.pdf
				// name as the stored file name.
				fileComponent.setFile(nomeDocPDF, savedfile);
				try {	
					ws.save(fileComponent);						
				} catch (DocumentSaveException e) {
					e.printStackTrace();
				} catch (DuplicateChildException e) {
					e.printStackTrace();
				}					
			} catch (OperationFailedException e) {
				e.printStackTrace();
			}						
		} catch (DocumentCreationException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The same replace-then-create sequence under bono_pdf_especial_tr_ plus numeroBONOE plus
	 * .pdf. ano appears only in the deletion error message, so the stored name does not depend on
	 * the year.
	 */
	public static void createPdfBONOEspecialTRFileResource(Workspace ws, String tempDir, String nomeDocPDF, String numeroBONOE, String ano) {
		
		File savedfile = new File(tempDir+"/"+nomeDocPDF);
		
		//Remover arquivo se necessario
		try {
			// Only the first component with this name is deleted before the new one is saved.
			DocumentIdIterator itPdfFile = ws.findByName(DocumentTypes.FileComponent, "bono_pdf_especial_tr_" + numeroBONOE + ".pdf");
			if(itPdfFile.getCount()>0) {
				DocumentId idPDF = itPdfFile.next();
				ws.delete(idPDF);
			}
		} catch (Exception e) {
			System.out.println("Erro na remoção do PDF: bono_pdf_especial_tr_" + numeroBONOE + "_" + ano + ".pdf");
		}
		
		try {				
			LibraryFileComponent fileComponent = ws.createFileComponent();	
			String nomePDF = "bono_pdf_especial_tr_" + numeroBONOE + ".pdf";
			fileComponent.setName(nomePDF);
			fileComponent.setTitle(nomePDF);
								
			try {
				fileComponent.setFile(nomeDocPDF, savedfile);
				try {	
					ws.save(fileComponent);						
				} catch (DocumentSaveException e) {
					e.printStackTrace();
				} catch (DuplicateChildException e) {
					e.printStackTrace();
				}					
			} catch (OperationFailedException e) {
				e.printStackTrace();
			}						
		} catch (DocumentCreationException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The same replace-then-create sequence for the regular bulletin, under bono_pdf_ plus numero
	 * plus .pdf; number 120 gives bono_pdf_120.pdf. ano again appears only in the error message.
	 */
	public static void createPdfBONOFileResource(Workspace ws, String tempDir, String nomeDocPDF, String numero, String ano) {
		
		File savedfile = new File(tempDir+"/"+nomeDocPDF);
		
		//Remover arquivo se necessario
		try {
			// Only the first match is deleted; a deletion failure is printed and the upload still
			// runs.
			DocumentIdIterator itPdfFile = ws.findByName(DocumentTypes.FileComponent, "bono_pdf_" + numero + ".pdf");
			if(itPdfFile.getCount()>0) {
				DocumentId idPDF = itPdfFile.next();
				ws.delete(idPDF);
			}
		} catch (Exception e) {
			System.out.println("Erro na remoção do PDF: bono_pdf_" + numero + "_" + ano + ".pdf");
		}
		
		try {				
			LibraryFileComponent fileComponent = ws.createFileComponent();	
			String nomePDF = "bono_pdf_" + numero + ".pdf";
			fileComponent.setName(nomePDF);
			fileComponent.setTitle(nomePDF);
								
			try {
				fileComponent.setFile(nomeDocPDF, savedfile);
				try {	
					ws.save(fileComponent);						
				} catch (DocumentSaveException e) {
					e.printStackTrace();
				} catch (DuplicateChildException e) {
					e.printStackTrace();
				}					
			} catch (OperationFailedException e) {
				e.printStackTrace();
			}						
		} catch (DocumentCreationException e) {
			e.printStackTrace();
		} catch (AuthorizationException e) {
			e.printStackTrace();
		}

	}
	
	//Adiciona numero de página por página no PDF
	public static String setPdfNumberPages(String tempDir, String pdfPath) {
		// Copies tempDir/pdfPath.pdf page by page into tempDir/pdfPath_novo.pdf, stamping - i de n
		// - at the foot of each page. It then deletes the original and returns the new file name.
		// pdfPath is a base name without .pdf, so bono_pdf_X gives bono_pdf_X_novo.pdf. On any
		// error it prints the message, returns an empty string and leaves the original in place.
		String retorno = "";				
		// Courier 10 matches the body font that insertCss sets.
		Font txtFontFooter = new Font(Font.FontFamily.COURIER, 10);
		try {
			// The new document uses iText's default page size and margins; each imported page is
			// drawn unscaled at the origin.
			Document doc = new Document();
			PdfWriter writerNew = PdfWriter.getInstance(doc, new FileOutputStream( tempDir + "/" + pdfPath + "_novo.pdf"));
			doc.open();
			// The reader opens the file by name, so the source document must already have been
			// closed by the caller.
			PdfReader reader = new PdfReader(tempDir + "/" + pdfPath + ".pdf");
			int n = reader.getNumberOfPages();
			PdfContentByte cb = writerNew.getDirectContent();
			// iText numbers pages from 1, so the loop runs from 1 to n inclusive. For a three-page
			// file the stamps are - 1 de 3 -, - 2 de 3 - and - 3 de 3 -.
			for (int i = 1; i <= n; i++) {
				PdfImportedPage page = writerNew.getImportedPage(reader, i);
				// newPage() comes before addTemplate so that each imported page lands on its own
				// page; the first call starts page 1.
				doc.newPage();
				cb.addTemplate(page, 0, 0);
				Rectangle cropbox = reader.getCropBox(i);
				float height = cropbox.getHeight();
				float width = cropbox.getWidth();
				ColumnText ct = new ColumnText(cb);
				Phrase myText = new Phrase("- " + i + " de "+ n + " -", txtFontFooter);
				// ColumnText takes the minimum and maximum of the corners 580,10 and 0,0, giving a
				// fixed box from x 0 to 580 and y 0 to 10 at the bottom edge. Alignment 1 centres
				// the phrase, so the stamp sits around x 290 whatever the page's size.
				ct.setSimpleColumn(myText, 50+530,  10, 0, 0,0, 1);
				ct.go();
			}
			// Closing the document writes the numbered file, and the reader is closed next; the
			// original is deleted only after both.
			doc.close();
			reader.close();
			// The returned name is relative to tempDir, which is how the upload methods expect it.
			retorno = pdfPath + "_novo.pdf";
		
			File savedfile = new File(tempDir + "/"  + pdfPath + ".pdf");	
			//Remover arquivo criado localmente//
			savedfile.delete();
		}catch (Exception e) {
			System.out.println("insertPDFNumberPages --> " +e.getMessage());
		}
		return retorno;
	}
	
	/**
	 * Copies the content's imagem01 image component into the temp directory under its image file
	 * name and returns that path for use as an img src. When the file name is null nothing is
	 * written and an empty string comes back. Any exception in the lookup or the write is printed
	 * and also yields an empty string.
	 */
	public static String insertPdfImage(Content content, String tempDir) {			
		
		String retorno = "";
		try {			
		//Obtém o componente de imagem de acordo com seu nome
		ImageComponent image_component = (ImageComponent)content.getComponent("imagem01");	
		
		//Declaring the image object
		Image image = null;
		
		//Criando o arquivo da imagem no servidor local
		File savedfileImage = new File(tempDir + "/" + image_component.getImageFileName()); 
				
		//Obtendo o nome arquivo através do componente da imagem
		String myFileName = image_component.getImageFileName();
		
		//Obtendo componente/arquivo da imagem de acordo com o seu tipo (getImage ou getFile)
		byte[] myFile = image_component.getImage();
		
		//Obtendo o tamanho do arquivo (em bytes) para controle do response
		int size=myFile.length;
		
		//Caminho da imagem a ser usada no HTML
		String pathImage = "";
		
		//Validando o nome do arquivo
		if(myFileName != null){
			//Escrevendo o stream dos arquivos
			FileOutputStream outputStream = new FileOutputStream(savedfileImage);
			// The whole byte array is written in one call; size is simply its length.
			outputStream.write(myFile, 0, size);
			outputStream.flush();
			outputStream.close();                      
			
			// The path is tempDir, a slash and the component's file name, so two images with the
			// same file name share one temp file.
			pathImage = tempDir + "/" + image_component.getImageFileName();
		}			
		
		if(!pathImage.equals("")) {
			retorno = pathImage;
		}			
		
		return retorno;	
		
		}catch(Exception e) {
			System.out.println(e.getMessage());
		}
		
		return retorno;
	}
	
	/**
	 * Builds the combined bulletin from every content item that one search returns. A first pass
	 * builds a record string for each editable item with a non-empty sort field, joined with '#'.
	 * The records are then sorted, and a second pass looks each item up again by name and renders
	 * it into one page. That page has a title, a banner, GERAL and SEDE sections and one footer.
	 * The numbered PDF is uploaded and its URL returned; an empty string means nothing matched or
	 * a step failed.
	 */
	public static String createMultiplePDF(Workspace ws, HttpServletResponse response, HttpServletRequest request, int type, String numero_bono){

		String retorno = "";		
		String[] iArr = null;
		String[] valoresDocsAux = null;
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		Document documentBONO = null;
		Date documentToday = new Date();
		Content content = null;		
		DocumentIdIterator it_aut = ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut = it_aut.next();		
		String[] keys = new String[1];
		String valores = "";		
		Integer numTitleBono = 0;
		String numeroMARTransfMat = "";
		
		String dataPublicacao = "";
		int titleGeral = 0;
		int titleSede = 0;		
		// HTML_ASSOCIACAO holds an OM category name. It is compared, ignoring case, with each
		// item's OM name to put that OM's SEDE items last and to control the divider.
		String associacao = Componente.getHTMLComponentValue("HTML_ASSOCIACAO", ws);	
		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		
		org.jsoup.nodes.Document docFooter = Jsoup.parse(rodape);
		rodape = docFooter.text();
		
		// type picks the keyword: 1 gives Preview, 2 gives Publish and 3 gives BONO_ plus
		// numero_bono. type is also passed to the search unchanged, whereas createTRMultiplePDF
		// maps 3 to 2. Any other type leaves the keyword null.
		if(type == 1) {
			keys[0] = "Preview";
		}else if(type == 2) {
			keys[0] = "Publish";
		}else if(type == 3) {
			keys[0] = "BONO_" + numero_bono;
		}
		
		DocumentIdIterator contentI = ws.contentSearch(id_aut, null, null, keys, true, type); 						
		
		// With no result the method returns the empty string without setting any response header.
		if( contentI.getCount()>0 ){
											
			while(contentI.hasNext())
			{	
				DocumentId id_area = contentI.next();
				
				try {
					content = (Content) ws.getById(id_area, true);

					String[] details = null;					
					String tipo = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));					
					String om = "";
					String siglaom = "";
					
					// The publication date comes from the first item that reaches this point, and
					// the whole bulletin is dated with it.
					if(dataPublicacao.equals("")) {
						dataPublicacao = Componente.getTextComponentValue(ws, content, "DataPublicacao");
					}			
					
					//Recupera os detalhes da categoria selecionda no proprio Content
					if(tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
						// Transfer-of-material items take their OM from the fixed DCTIM category
						// (its title, name and '#'-separated description) instead of their own
						// ID_OM, so all of them group under one OM.
						DocumentIdIterator it_c = ws.findByName(DocumentTypes.Category, "DCTIM");
						DocumentId id_categ= it_c.next(); 
						Category categ = (Category) ws.getById(ws.createDocumentId(id_categ.getId()), true);
						om = categ.getTitle();
						siglaom = categ.getName();
						details = categ.getDescription().split("#");						
					}else {
						details = Categoria.getCategoryDetails(ws, content);
						om = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));					
						siglaom = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
					}

					// The fourth detail is the sort field valor; an item where it is empty is left
					// out. A details array with fewer than four parts throws
					// ArrayIndexOutOfBoundsException, which the catches below do not cover.
					String valor = details[3];					
					String numBono = Componente.getTextComponentValue(ws, content, "NumeroBONO");
					String numBonoE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
					String mar = Componente.getTextComponentValue(ws, content, "MAR");		
					String numeroMAR = Componente.getTextComponentValue(ws, content, "NumeroMAR");					
					String nomeC = "";
					String nomeS = "";
					String numero = "0";
					// NumeroBONO must parse as an integer. A NumberFormatException is not among
					// the caught types, so it ends the method with the exception.
					Integer n = new Integer(numBono);					
					
					//Teste Número do BONO
					if (numTitleBono == 0 ) {
						numTitleBono = n;
					}else if(n < numTitleBono){
						numTitleBono = n;
					}							
					
					// numero stays 0 unless NumeroMAR is set, and the render pass prints a MAR
					// prefix only when this field is not 0. The first NumeroMAR found on a
					// transfer item is kept for the single transfer line.
					if(!numeroMAR.equals("")) {
						numero = numeroMAR;	
						if(tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL") && numeroMARTransfMat.equals("")) {
							numeroMARTransfMat = numeroMAR;
						}
					}										

					// Only items the current user can edit and that have a sort field become
					// records.
					if(content.hasEditAccess() && !valor.equals("")) {				
						
						//Define o nome do componente para ordernação (1 ou 0)						
						if(tipo.toUpperCase().indexOf("ESPECIAL") > -1 ){
							// nomeC ends the sort key: 0 for special types and 1 otherwise, so
							// within one OM the special items sort before the regular ones.
							nomeC = "0";
						}else {
							nomeC = "1";
						}

						//Inicio de Título
						if(tipo.toUpperCase().indexOf("SEDE") > -1 ) {
							// nomeS starts the sort key: A for types without SEDE, S for SEDE
							// items of other OMs and W for SEDE items of the association OM.
							// Sorting therefore puts the GERAL items first, then other OMs' SEDE
							// items, then the association's.
							if(siglaom.toUpperCase().equals(associacao.toUpperCase())) {
								nomeS = "W";
							}else {
								nomeS = "S";
							}
						}else {
							nomeS = "A";
						}
						
						//Monta o valor para ordenação
						if(valores.equals("")){
							// A record holds: key, content name, type name, OM title, OM name,
							// NumeroBONO, MAR, NumeroMAR or 0, and NumeroBONOEspecial. The key is
							// nomeS, valor, the upper-cased OM title and nomeC run together, so A,
							// 2, OM X and 1 give A2OM X1.
							valores = nomeS + valor + om.toUpperCase() + nomeC  + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";								
						}else {	
							valores += "#" + nomeS + valor + om.toUpperCase() + nomeC  + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";								
						}													
																			
					}					
				} catch (DocumentRetrievalException e1) {
					e1.printStackTrace();
				} catch (AuthorizationException e1) {
					e1.printStackTrace();
				} catch (DocumentIdCreationException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				}
			}								
				
			// Records are joined with "#" and their fields with ";". A content name, tipo, OM
			// title, sigla, NumeroBONO, MAR or NumeroMAR value containing either character shifts
			// every later field of that record. With no record there is no BONO to print.
			if (valores.equals("")) return retorno;
			iArr = valores.split("#");
				
			// Arrays.sort compares whole record strings character by character, so the key decides
			// the order and numbers in valor compare as text: 10 sorts before 9.
			Arrays.sort(iArr);
					
			String allSede = "";
			String allDocs ="";
			String allDocsTM = "";
			
			String valorTituloOM_All = "";
    		String valorTituloOM_Sede = "";          		
    		String retornoHTML_All = "";
			String retornoHTML_Sede = "";
			// This is the first record after sorting. Its NumeroBONO ([5]) becomes the number in
			// the title and the footer.
			valoresDocsAux = iArr[0].split(";");
			//[0] Chave de ordenação
    		//[1] Nome do Documento
    		//[2] Nome da Categoria (Tipo BONO)
    		//[3] Nome da OM Completo
    		//[4]Sigla da OM
    		//[5] Número BONO
    		//[6] MAR
			String valorTituloOM = "";
			int trMatPass = 0;
			String numero = valoresDocsAux[5];
    		String divisor = "";
			
			//Data BONO
			String[] sepDate = dataPublicacao.split("/");
			// The date parts come from the first item: [0] before the month name, [1] through
			// Data.getMonth, and [2] as the year in the title, the special lines and the footer.
			String mes = Data.getMonth(sepDate[1].toString());										
			
			// The millisecond stamp also names the numbered copy, built later from nomeDoc.
			String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
			String nomeDocPDF = nomeDoc + ".pdf";
			
			try {					
	 			documentBONO = new Document();				
				response.setContentType("application/pdf; charset=UTF-8");
				response.setHeader("Expires", "0");
				response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
				response.setHeader("Pragma", "public");
				// Headers only; the PDF is written to the temp file and uploaded, not streamed to
				// the response.
				response.setHeader("Content-Disposition", "inline; filename=" + "\"" + tempDir +"/" + nomeDocPDF + "\"");
				
				PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	

				//abrindo e configurando aspectos de visualização
				documentBONO.setMargins(40f, 40f, 40f, 40f);							

				// Abrindo o documento
				documentBONO.open();

				String pdf = "<HTML>";
				pdf+= "<meta charset='UTF-8'>";
				pdf+= insertCss();		
				pdf+= "<BODY>";
				// The header is built inline instead of with setPdfTitle. It is a 610px
				// left-floated title block with the record-0 number and a right-floated 180px
				// banner, drawn whether or not the items are previews.
				pdf+= "<div>"; 
				pdf+= "<div style='padding-left: 70px; float: left; width: 610px;'>"; 
				pdf+= "<p class='titulo'>";
				pdf+= "ORGANIZAÇÃO EXEMPLO";
				pdf+= "<br/>";
				pdf+= "UNIDADE CENTRAL EXEMPLO";
				pdf+= "<br/>";
				pdf+= "BOLETIM DE ORDENS E NOTÍCIAS";
				pdf+= "<br/>";
				pdf+= "Nº " + numero + " DE " + sepDate[0] + " DE " + mes.toUpperCase() + " DE " + sepDate[2];
				pdf+= "</p>";
				pdf+= "</div>"; 
				pdf+= "<div style='float: right;'>"; 
				pdf = pdf + "<p>" + "<img width=180px ' src='" + setBanner(ws) + "'>" + "</p>";
				pdf+= "</div>"; 
				pdf+= "</div>"; 
				
				// Second pass in sorted order. valorTituloOM, titleSede, titleGeral, divisor and
				// trMatPass carry state from item to item, so section titles, OM names, the
				// divider and the transfer line each appear only when needed.
				for(int i = 0; i<iArr.length; i++){
					String[] valoresDocs = iArr[i].split(";");
					//[0] Chave de ordenação       		
		    		//[1] Nome do Documento
		    		//[2] Nome da Categoria (Tipo BONO)
		    		//[3] Nome da OM Completo
		    		//[4] Sigla da OM		    		
		    		//[5] Número do  BONO
		    		//[6] MAR
		    		//[7] Número MAR (ou 0)
		    		//[8] Número do BONOE
		    		
		    		DocumentIdIterator it_aut_new = ws.findByName(DocumentTypes.Content, valoresDocs[1]);
	    			// The item is fetched again by its content name, taking the first content with
	    			// that name, which is the searched item only when names are unique.
	    			DocumentId id_aut_new = it_aut_new.next();
	    			content = (Content) ws.getById(id_aut_new, true);
	    			
	    		    String sinopse = Componente.getTextComponentValue(ws, content, "Sinopse");         		    		
	    		    String[] dataContent = sepDate;
	    			String textoMAR = "";
	    			String texto = "";	    					
					
					
					String cancelado = "";
					
					// A Cancelamento_BONO field that cannot be read leaves cancelado empty, so the
					// item counts as not cancelled; only the exact string true skips it.
					try {
						cancelado = Componente.getTextComponentValue(ws, content, "Cancelamento_BONO");	
					}catch(Exception e) {
						
					}
					
					// A record whose NumeroMAR slot is not 0 gets the prefix Mar - plus the number
					// and a space, for example Mar - 7.
					if(!valoresDocs[7].toString().equals("0")) {
						textoMAR = "Mar - " + valoresDocs[7] + " ";
					}											
					
					if(!cancelado.equals("true")) {
						// Any type name containing SEDE goes to the SEDE section. SEDE keys start
						// with S or W and follow every A key, so the GERAL part, if any, has
						// already been printed.
						if(valoresDocs[2].toUpperCase().indexOf("SEDE") > -1 ){
							
							// The SEDE heading is printed once, and valorTituloOM is reset so the
							// first SEDE OM gets its name even when it equals the last GERAL OM.
							if(titleSede == 0) {
		    					pdf+= "<p class='tipo'>SEDE</p>";
		    					titleSede = 1;
		    					valorTituloOM = "";
		    				}		    				
							
							// Items of the association OM get no OM heading and clear
							// valorTituloOM, so the next other OM always gets its heading.
							if(!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())) {
								if(!valoresDocs[3].equals(valorTituloOM)){
									valorTituloOM = valoresDocs[3];
									pdf+= "<div class='nomeOM'>" + valorTituloOM + "</div>";
								}
							}else {
								valorTituloOM = "";
							}
							
					    	if(valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1 ){	  					    		
					    		// One underlined line per special SEDE item: textoMAR, BONO
					    		// Especial SEDE N°, the special number, a slash and the year, the
					    		// Categoria.getGenre text, the OM name, a dash, the synopsis and a
					    		// period. Mar - 7 with number 3 thus starts Mar - 7 BONO Especial
					    		// SEDE N° 3/.
					    		texto = textoMAR + "BONO Especial SEDE N° " +valoresDocs[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " +sinopse + ".";	
					    		pdf+= "<p class='textoEspecial'>" + texto + "</p>";		
					    	}else {
					    		String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					    		
					    		// The X - X - X divider is printed once, just before the first
					    		// non-special SEDE item of the association OM.
					    		if(divisor.equals("")) {
					    			if(associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())) {
					    				pdf+= "<p class='tipo' style='padding-right: 65px;'>X - X - X</p>";
						    			divisor = "1";
					    			}
					    		}					    	
					    		
					    		org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);	
					    		pdf+=  docNewP.html();	
							}
							
						}else {
							
							// The GERAL heading is printed once, before the first item that is not
							// SEDE.
							if(titleGeral == 0) {
		    					pdf+= "<p class='tipo'>GERAL</p>";
		    					titleGeral = 1;
		    				}		    									
							
							//Insere o nome da OM quando ela muda
							if(!valoresDocs[3].equals(valorTituloOM)){
								// An OM heading appears each time the OM title differs from the
								// previous item's. Sorting keeps items of one OM together, and
								// transfer items get extra top padding.
								valorTituloOM = valoresDocs[3];	
								if(valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
									pdf+= "<div style='padding-top: 10px;' class='nomeOM'>" + valorTituloOM + "</div>"; 
								}else {
									pdf+= "<div class='nomeOM'>" + valorTituloOM + "</div>"; 
								}									
							}
							
					    	if(valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1 ){
					    		// All transfer items share the DCTIM OM and collapse into one
					    		// line: only the first prints, using the first NumeroMAR collected
					    		// for transfer items rather than its own.
					    		if(valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
					    			if(trMatPass == 0) {
					    				trMatPass = 1;
					    				if(!numeroMARTransfMat.equals("")) textoMAR = "Mar - " + numeroMARTransfMat + " ";
					    				texto = textoMAR + "BONO Especial N° " +valoresDocs[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " + "Transferência de Material.";	
							    		pdf+= "<p style='margin-top: 0px; ' class='textoEspecial'>" + texto + "</p>";	
					    			}					    				
					    		}else {
					    			// Other special items print one underlined line with their own
					    			// special number, the genre text, the OM name and the
					    			// synopsis.
					    			texto = textoMAR + "BONO Especial N° " +valoresDocs[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " +sinopse + ".";	
						    		pdf+= "<p class='textoEspecial'>" + texto + "</p>";	
					    		}
					    		
					    	}else {
					    		// Regular GERAL items get their imagem01 image, if any, and their
					    		// TEXTO with the MAR prefix placed at the start of the first
					    		// paragraph.
					    		String pathImage = insertPdfImage(content, tempDir);
					    		String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					    		org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
					    		if(!textoMAR.equals("")) {			    					    			
					    			// When TEXTO has no p element, first() returns null and the
					    			// next call throws a NullPointerException, which the catches
					    			// here do not handle.
					    			Element paragrafo = docNewP.select("p").first();
					    			paragrafo.html(textoMAR + paragrafo.html());					    			
					    		}
					    		
					    		// An image is floated left in a 290px box beside the text, as in
					    		// the single-content builders.
					    		if(!pathImage.equals("")) {
					    			pdf+= "<div>";
						    		pdf+= "<div style='width: 290px; float:left; padding-top: 10px; '>";
						    		pdf+= "<p>";
						    		pdf+= "<img width=270px" + " src='" + pathImage +"'>";	
						    		pdf+= "</p>";
						    		pdf+= "</div>";
						    		pdf+= docNewP.html();	
						    		pdf+= "</div>";
					    		}else {
					    			pdf+=  docNewP.html();
					    		}	
							}					    	
						}	
					}												
				}	
				
				// The footer uses the label Geral, the year part and the record-0 number printed
				// in the title.
				pdf+= setPdfFooter("Geral", sepDate[2], numero, rodape);						
					
				//FECHANDO AS TAGS//
				pdf+= "</BODY>";
				pdf+= "<HTML>";
				
				org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);
				// Floated tables anywhere on the combined page are rewrapped before rendering.
				corrigePDF(docPDF);
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
												
				worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));					
				
				//CLOSE OS DOCUMENTOS
				documentBONO.close();
				writerBONO.flush();
				// Document and writer are closed before the file is numbered, because
				// setPdfNumberPages reopens it from disk.
				writerBONO.close();
				
				//Inserindo paginação
				nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);
				// The numbered copy is uploaded as a new component and its URL becomes the result.
				retorno = getPdfUrlResource(ws, tempDir, nomeDocPDF);
				
				//setando todas as variaveis como null para coleta de lixo manual
				pdf = null;
				iArr = null;
				worker = null;
				writerBONO = null;
				documentBONO = null;
				valoresDocsAux = null;				
								
			} catch (DocumentException e) {
				// Checked failures from rendering, file access or the second lookup are printed,
				// and the result stays empty. Upload failures are handled inside
				// getPdfUrlResource.
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
		}
		
		return retorno;
	}
	
	/**
	 * Same two passes as the response overload above, without headers. One search is selected by
	 * type, records are sorted by the composite key, and the page gets GERAL then SEDE sections.
	 * The file is numbered and uploaded, and the URL or an empty string is returned.
	 */
	public static String createMultiplePDF(Workspace ws, int type, String numero_bono){

		String retorno = "";		
		String[] iArr = null;
		String[] valoresDocsAux = null;
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		Document documentBONO = null;
		Date documentToday = new Date();
		Content content = null;		
		DocumentIdIterator it_aut = ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut = it_aut.next();		
		String[] keys = new String[1];
		String valores = "";		
		Integer numTitleBono = 0;
		String numeroMARTransfMat = "";
		
		String dataPublicacao = "";
		int titleGeral = 0;
		int titleSede = 0;		
		String associacao = Componente.getHTMLComponentValue("HTML_ASSOCIACAO", ws);	
		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		
		org.jsoup.nodes.Document docFooter = Jsoup.parse(rodape);
		rodape = docFooter.text();
		
		// Keyword by type: Preview, Publish or BONO_ plus numero_bono; type also goes to the
		// search unchanged.
		if(type == 1) {
			keys[0] = "Preview";
		}else if(type == 2) {
			keys[0] = "Publish";
		}else if(type == 3) {
			keys[0] = "BONO_" + numero_bono;
		}
		
		DocumentIdIterator contentI = ws.contentSearch(id_aut, null, null, keys, true, type); 						
		
		// No result means an empty return and no file.
		if( contentI.getCount()>0 ){
											
			while(contentI.hasNext())
			{	
				DocumentId id_area = contentI.next();
				
				try {
					content = (Content) ws.getById(id_area, true);

					String[] details = null;					
					String tipo = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));					
					String om = "";
					String siglaom = "";
					
					if(dataPublicacao.equals("")) {
						dataPublicacao = Componente.getTextComponentValue(ws, content, "DataPublicacao");
					}			
					
					//Recupera os detalhes da categoria selecionda no proprio Content
					if(tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
						// Transfer items take their OM and details from the DCTIM category, so
						// they group together.
						DocumentIdIterator it_c = ws.findByName(DocumentTypes.Category, "DCTIM");
						DocumentId id_categ= it_c.next(); 
						Category categ = (Category) ws.getById(ws.createDocumentId(id_categ.getId()), true);
						om = categ.getTitle();
						siglaom = categ.getName();
						details = categ.getDescription().split("#");						
					}else {
						details = Categoria.getCategoryDetails(ws, content);
						om = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));					
						siglaom = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
					}

					// valor is the fourth '#'-separated detail; an empty value keeps the item out
					// of the bulletin.
					String valor = details[3];					
					String numBono = Componente.getTextComponentValue(ws, content, "NumeroBONO");
					String numBonoE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
					String mar = Componente.getTextComponentValue(ws, content, "MAR");		
					String numeroMAR = Componente.getTextComponentValue(ws, content, "NumeroMAR");					
					String nomeC = "";
					String nomeS = "";
					String numero = "0";
					// A non-numeric NumeroBONO throws NumberFormatException, which is not caught
					// here.
					Integer n = new Integer(numBono);					
					
					//Teste Número do BONO
					if (numTitleBono == 0 ) {
						numTitleBono = n;
					}else if(n < numTitleBono){
						numTitleBono = n;
					}							
					
					// NumeroMAR replaces the 0 default, and the first one on a transfer item is
					// kept for the transfer line.
					if(!numeroMAR.equals("")) {
						numero = numeroMAR;	
						if(tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL") && numeroMARTransfMat.equals("")) {
							numeroMARTransfMat = numeroMAR;
						}
					}										

					// Records are built only for editable items with a sort field.
					if(content.hasEditAccess() && !valor.equals("")) {				
						
						//Define o nome do componente para ordernação (1 ou 0)						
						if(tipo.toUpperCase().indexOf("ESPECIAL") > -1 ){
							nomeC = "0";
						}else {
							nomeC = "1";
						}

						//Inicio de Título
						if(tipo.toUpperCase().indexOf("SEDE") > -1 ) {
							// The association OM's SEDE items get W and sort after other OMs' SEDE
							// items (S), which follow all A items.
							if(siglaom.toUpperCase().equals(associacao.toUpperCase())) {
								nomeS = "W";
							}else {
								nomeS = "S";
							}
						}else {
							nomeS = "A";
						}
						
						//Monta o valor para ordenação
						if(valores.equals("")){
							// Fields are joined with ';' and records with '#' in the same
							// nine-field layout as the other overload.
							valores = nomeS + valor + om.toUpperCase() + nomeC  + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";								
						}else {	
							valores += "#" + nomeS + valor + om.toUpperCase() + nomeC  + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";								
						}													
																			
					}					
				} catch (DocumentRetrievalException e1) {
					e1.printStackTrace();
				} catch (AuthorizationException e1) {
					e1.printStackTrace();
				} catch (DocumentIdCreationException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				}
			}								
				
			if (valores.equals("")) return retorno;
			iArr = valores.split("#");
				
			// The sort is plain string order over the whole record, so the key prefix decides the
			// sections.
			Arrays.sort(iArr);
					
			String allSede = "";
			String allDocs ="";
			String allDocsTM = "";
			
			String valorTituloOM_All = "";
    		String valorTituloOM_Sede = "";          		
    		String retornoHTML_All = "";
			String retornoHTML_Sede = "";
			// Because A keys sort first, taking record 0 here puts a GERAL item's NumeroBONO in
			// the title whenever any GERAL item exists.
			valoresDocsAux = iArr[0].split(";");
			//[0] Chave de ordenação
    		//[1] Nome do Documento
    		//[2] Nome da Categoria (Tipo BONO)
    		//[3] Nome da OM Completo
    		//[4]Sigla da OM
    		//[5] Número BONO
    		//[6] MAR
			String valorTituloOM = "";
			int trMatPass = 0;
			String numero = valoresDocsAux[5];
    		String divisor = "";
			
			//Data BONO
			String[] sepDate = dataPublicacao.split("/");
			// Day, month name and year for the title come from the first item's publication date.
			String mes = Data.getMonth(sepDate[1].toString());										
			
			String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
			String nomeDocPDF = nomeDoc + ".pdf";
			
			try {					
	 			documentBONO = new Document();									
				
				// The writer targets the temp file that is numbered and uploaded after closing.
				PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	

				//abrindo e configurando aspectos de visualização
				documentBONO.setMargins(40f, 40f, 40f, 40f);							

				// Abrindo o documento
				documentBONO.open();

				String pdf = "<HTML>";
				pdf+= "<meta charset='UTF-8'>";
				pdf+= insertCss();		
				pdf+= "<BODY>";
				pdf+= "<div>"; 
				pdf+= "<div style='padding-left: 70px; float: left; width: 610px;'>"; 
				pdf+= "<p class='titulo'>";
				pdf+= "ORGANIZAÇÃO EXEMPLO";
				pdf+= "<br/>";
				pdf+= "UNIDADE CENTRAL EXEMPLO";
				pdf+= "<br/>";
				pdf+= "BOLETIM DE ORDENS E NOTÍCIAS";
				pdf+= "<br/>";
				pdf+= "Nº " + numero + " DE " + sepDate[0] + " DE " + mes.toUpperCase() + " DE " + sepDate[2];
				pdf+= "</p>";
				pdf+= "</div>"; 
				pdf+= "<div style='float: right;'>"; 
				// The banner is always drawn in this header, at 180px.
				pdf = pdf + "<p>" + "<img width=180px ' src='" + setBanner(ws) + "'>" + "</p>";
				pdf+= "</div>"; 
				pdf+= "</div>"; 
				
				// Render pass in sorted order, with section and OM state carried across items.
				for(int i = 0; i<iArr.length; i++){
					String[] valoresDocs = iArr[i].split(";");
					//[0] Chave de ordenação       		
		    		//[1] Nome do Documento
		    		//[2] Nome da Categoria (Tipo BONO)
		    		//[3] Nome da OM Completo
		    		//[4] Sigla da OM		    		
		    		//[5] Número do  BONO
		    		//[6] MAR
		    		//[7] Número MAR (ou 0)
		    		//[8] Número do BONOE
		    		
		    		DocumentIdIterator it_aut_new = ws.findByName(DocumentTypes.Content, valoresDocs[1]);
	    			// The item is reloaded by name; the first content with that name is used.
	    			DocumentId id_aut_new = it_aut_new.next();
	    			content = (Content) ws.getById(id_aut_new, true);
	    			
	    		    String sinopse = Componente.getTextComponentValue(ws, content, "Sinopse");         		    		
	    		    String[] dataContent = sepDate;
	    			String textoMAR = "";
	    			String texto = "";	    					
					
					
					String cancelado = "";
					
					// An unreadable cancellation field means not cancelled.
					try {
						cancelado = Componente.getTextComponentValue(ws, content, "Cancelamento_BONO");	
					}catch(Exception e) {
						
					}
					
					// A NumeroMAR slot other than 0 yields the Mar - prefix.
					if(!valoresDocs[7].toString().equals("0")) {
						textoMAR = "Mar - " + valoresDocs[7] + " ";
					}											
					
					// Cancelled items are skipped entirely in this builder.
					if(!cancelado.equals("true")) {
						if(valoresDocs[2].toUpperCase().indexOf("SEDE") > -1 ){
							
							if(titleSede == 0) {
		    					pdf+= "<p class='tipo'>SEDE</p>";
		    					titleSede = 1;
		    					valorTituloOM = "";
		    				}		    				
							
							// The association OM gets no OM heading; other OMs get one when the
							// title changes.
							if(!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())) {
								if(!valoresDocs[3].equals(valorTituloOM)){
									valorTituloOM = valoresDocs[3];
									pdf+= "<div class='nomeOM'>" + valorTituloOM + "</div>";
								}
							}else {
								valorTituloOM = "";
							}
							
					    	// Special SEDE items print a single underlined summary line instead of
					    	// their text.
					    	if(valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1 ){	  					    		
					    		texto = textoMAR + "BONO Especial SEDE N° " +valoresDocs[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " +sinopse + ".";	
					    		pdf+= "<p class='textoEspecial'>" + texto + "</p>";		
					    	}else {
					    		String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					    		
					    		// The divider precedes the first regular SEDE item of the
					    		// association OM and is printed only once.
					    		if(divisor.equals("")) {
					    			if(associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())) {
					    				pdf+= "<p class='tipo' style='padding-right: 65px;'>X - X - X</p>";
						    			divisor = "1";
					    			}
					    		}					    	
					    		
					    		org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);	
					    		pdf+=  docNewP.html();	
							}
							
						}else {
							
							if(titleGeral == 0) {
		    					pdf+= "<p class='tipo'>GERAL</p>";
		    					titleGeral = 1;
		    				}		    									
							
							//Insere o nome da OM quando ela muda
							if(!valoresDocs[3].equals(valorTituloOM)){
								// A heading is printed when the OM title changes; transfer items
								// get top padding.
								valorTituloOM = valoresDocs[3];	
								if(valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
									pdf+= "<div style='padding-top: 10px;' class='nomeOM'>" + valorTituloOM + "</div>"; 
								}else {
									pdf+= "<div class='nomeOM'>" + valorTituloOM + "</div>"; 
								}									
							}
							
					    	if(valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1 ){
					    		if(valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
					    			// Only the first transfer item is printed, with the shared
					    			// transfer MAR number.
					    			if(trMatPass == 0) {
					    				trMatPass = 1;
					    				if(!numeroMARTransfMat.equals("")) textoMAR = "Mar - " + numeroMARTransfMat + " ";
					    				texto = textoMAR + "BONO Especial N° " +valoresDocs[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " + "Transferência de Material.";	
							    		pdf+= "<p style='margin-top: 0px; ' class='textoEspecial'>" + texto + "</p>";	
					    			}					    				
					    		}else {
					    			texto = textoMAR + "BONO Especial N° " +valoresDocs[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " +sinopse + ".";	
						    		pdf+= "<p class='textoEspecial'>" + texto + "</p>";	
					    		}
					    		
					    	}else {
					    		String pathImage = insertPdfImage(content, tempDir);
					    		String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					    		org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
					    		// The MAR prefix goes into the first paragraph; a TEXTO with no p
					    		// makes first() null and throws.
					    		if(!textoMAR.equals("")) {			    					    			
					    			Element paragrafo = docNewP.select("p").first();
					    			paragrafo.html(textoMAR + paragrafo.html());					    			
					    		}
					    		
					    		if(!pathImage.equals("")) {
					    			pdf+= "<div>";
						    		pdf+= "<div style='width: 290px; float:left; padding-top: 10px; '>";
						    		pdf+= "<p>";
						    		pdf+= "<img width=270px" + " src='" + pathImage +"'>";	
						    		pdf+= "</p>";
						    		pdf+= "</div>";
						    		pdf+= docNewP.html();	
						    		pdf+= "</div>";
					    		}else {
					    			pdf+=  docNewP.html();
					    		}	
							}					    	
						}	
					}												
				}	
				
				// The footer carries the label Geral, the year and the title number.
				pdf+= setPdfFooter("Geral", sepDate[2], numero, rodape);						
					
				//FECHANDO AS TAGS//
				pdf+= "</BODY>";
				pdf+= "<HTML>";
				
				org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf);
				// Floated tables on the whole page are rewrapped before XMLWorker reads it.
				corrigePDF(docPDF);
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
												
				worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));					
				
				//CLOSE OS DOCUMENTOS
				documentBONO.close();
				writerBONO.flush();
				writerBONO.close();
				
				//Inserindo paginação
				nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);
				// The numbered copy is uploaded, and its URL or an empty string is returned.
				retorno = getPdfUrlResource(ws, tempDir, nomeDocPDF);
				
				//setando todas as variaveis como null para coleta de lixo manual
				pdf = null;
				iArr = null;
				worker = null;
				writerBONO = null;
				documentBONO = null;
				valoresDocsAux = null;				
								
			} catch (DocumentException e) {
				// Checked failures are printed and leave the result empty.
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
		}
		
		return retorno;
	}
	
	/**
	 * Copies the first image component named Banner into the temp directory and returns the file's
	 * path for use as an img src. The result is an empty string when there is no such component,
	 * its file name is null, or a lookup or write fails. Every call rewrites the same temp file.
	 */
	public static String setBanner(Workspace wk){
		
		String retorno = "";		
		String property = "java.io.tmpdir";
		String tempDir = System.getProperty(property);
		
		LibraryImageComponent banner = null;
        

		DocumentIdIterator bannerIdT = null;
		
		//Captura a localização da biblioteca Imagens e selecionando o Banner
		bannerIdT = wk.findByName(DocumentTypes.ImageComponent, "Banner");
		
		// Only the first match is used.
		if(bannerIdT.hasNext()){
     		DocumentId bannerId = bannerIdT.nextId();
			try {
				// The component is reloaded through a fresh id built from the found id's string.
				banner = (LibraryImageComponent) wk.getById(wk.createDocumentId(bannerId.getId()), true);
				
    			//Criando o arquivo da imagem no servidor local
    			File savedfileImage = new File(tempDir + "/" + banner.getImageFileName()); 
    					
    			//Obtendo o nome arquivo através do componente da imagem
    			String myFileName = banner.getImageFileName();
    			
    			//Obtendo componente/arquivo da imagem de acordo com o seu tipo (getImage ou getFile)
    			byte[] myFile = banner.getImage();
    			
    			//Obtendo o tamanho do arquivo (em bytes) para controle do response
    			int size=myFile.length;
    			
    			//Caminho da imagem a ser usada no HTML
    			String pathImage = "";
    			
    			//Validando o nome do arquivo
    			if(myFileName != null){
    				//Escrevendo o stream dos arquivos
    				FileOutputStream outputStream = new FileOutputStream(savedfileImage);
    				// The image bytes are written whole, replacing any earlier copy of the same
    				// name.
    				outputStream.write(myFile, 0, size);
    				outputStream.flush();
    				outputStream.close();                      
    				
    				pathImage = tempDir + "/" + banner.getImageFileName();
    			}			
    			
    			if(!pathImage.equals("")) {
    				 // retorno starts empty, so this simply sets it to the path.
    				 retorno = retorno + pathImage;
    			}			
				
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DocumentIdCreationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PropertyRetrievalException e) {
				e.printStackTrace();
			}
		}
		
		return retorno;

	}
	
	/**
	 * Builds the published bulletin (keyword Publish, search value 2) in the same two passes as
	 * createMultiplePDF, but uses setPdfTitle's header with no banner and keeps cancelled items. A
	 * cancelled special item prints its line with the HTML_MensagemCancelamento text instead of
	 * the synopsis, and a cancelled regular SEDE item prints its text as usual. A cancelled
	 * regular GERAL item is left out. The numbered PDF is stored as bono_pdf_ plus the title
	 * number, replacing an earlier one, and nothing is returned.
	 */
	public static void createPdfBono(Workspace ws, HttpServletResponse response, HttpServletRequest request){
		Date documentToday = new Date();
		String property = "java.io.tmpdir";
		SimpleDateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		String tempDir = System.getProperty(property);
		DateFormat dateFormatPDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

		Content content = null;		
		DocumentIdIterator it_aut = ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut = it_aut.next();		
		String[] keys = new String[1];
		String valores = "";		
		Integer numTitleBono = 0;
		String numeroMARTransfMat = "";
		
		String dataPublicacao = "";
		int titleGeral = 0;
		int titleSede = 0;		
		// The association OM name decides the W sort prefix and the divider, as in
		// createMultiplePDF.
		String associacao = Componente.getHTMLComponentValue("HTML_ASSOCIACAO", ws);	
		String rodape = Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		
		org.jsoup.nodes.Document docFooter = Jsoup.parse(rodape);
		rodape = docFooter.text();
		
		keys[0] = "Publish";
						
		// Only published items are gathered: keyword Publish with search value 2.
		DocumentIdIterator contentI = ws.contentSearch(id_aut, null, null, keys, true, 2); 						
		
		// With no result the method ends without headers or files.
		if( contentI.getCount()>0 ){
											
			while(contentI.hasNext())
			{	
				DocumentId id_area = contentI.next();
				
				try {
					content = (Content) ws.getById(id_area, true);

					String[] details = null;					
					String tipo = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));					
					String om = "";
					String siglaom = "";
					
					if(dataPublicacao.equals("")) {
						dataPublicacao = Componente.getTextComponentValue(ws, content, "DataPublicacao");
					}			
					
					//Recupera os detalhes da categoria selecionda no proprio Content
					if(tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
						// Transfer items take their OM and details from the DCTIM category so they
						// group under one OM.
						DocumentIdIterator it_c = ws.findByName(DocumentTypes.Category, "DCTIM");
						DocumentId id_categ= it_c.next(); 
						Category categ = (Category) ws.getById(ws.createDocumentId(id_categ.getId()), true);
						om = categ.getTitle();
						siglaom = categ.getName();
						details = categ.getDescription().split("#");						
					}else {
						details = Categoria.getCategoryDetails(ws, content);
						om = Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));					
						siglaom = Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
					}

					// The fourth detail is the sort field; an empty one drops the item, and fewer
					// than four details throw.
					String valor = details[3];					
					String numBono = Componente.getTextComponentValue(ws, content, "NumeroBONO");
					String numBonoE = Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
					String mar = Componente.getTextComponentValue(ws, content, "MAR");		
					String numeroMAR = Componente.getTextComponentValue(ws, content, "NumeroMAR");					
					String nomeC = "";
					String nomeS = "";
					String numero = "0";
					// NumeroBONO must be numeric, or NumberFormatException leaves the method.
					Integer n = new Integer(numBono);					
					
					//Teste Número do BONO
					if (numTitleBono == 0 ) {
						numTitleBono = n;
					}else if(n < numTitleBono){
						numTitleBono = n;
					}							
					
					// NumeroMAR overrides the 0 default; the first transfer NumeroMAR is kept for
					// the single transfer line.
					if(!numeroMAR.equals("")) {
						numero = numeroMAR;	
						if(tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL") && numeroMARTransfMat.equals("")) {
							numeroMARTransfMat = numeroMAR;
						}
					}										

					// Records are built only for editable items with a sort field.
					if(content.hasEditAccess() && !valor.equals("")) {				
						
						//Define o nome do componente para ordernação (1 ou 0)						
						if(tipo.toUpperCase().indexOf("ESPECIAL") > -1 ){
							nomeC = "0";
						}else {
							nomeC = "1";
						}

						//Inicio de Título
						if(tipo.toUpperCase().indexOf("SEDE") > -1 ) {
							// The W prefix sends the association's SEDE items after other OMs'
							// SEDE items, which follow all GERAL items.
							if(siglaom.toUpperCase().equals(associacao.toUpperCase())) {
								nomeS = "W";
							}else {
								nomeS = "S";
							}
						}else {
							nomeS = "A";
						}
						
						//Monta o valor para ordenação
						if(valores.equals("")){
							// The records use the same nine fields as createMultiplePDF.
							valores = nomeS + valor + om.toUpperCase() + nomeC  + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";								
						}else {	
							valores += "#" + nomeS + valor + om.toUpperCase() + nomeC  + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";								
						}													
																			
					}					
				} catch (DocumentRetrievalException e1) {
					e1.printStackTrace();
				} catch (AuthorizationException e1) {
					e1.printStackTrace();
				} catch (DocumentIdCreationException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				}
			}																			
				
			// No record, no file: the method returns before any header is set or file created.
			if (valores.equals("")) return;
			String[] iArr = valores.split("#");		
			// Plain string order over whole records, so the key prefix sets the section order.
			Arrays.sort(iArr);
					
			String allSede = "";
			String allDocs ="";
			String allDocsTM = "";
			
			String valorTituloOM_All = "";
    		String valorTituloOM_Sede = "";          		
    		String retornoHTML_All = "";
			String retornoHTML_Sede = "";
			String[] valoresDocsAux = iArr[0].split(";");
			//[0] Chave de ordenação
    		//[1] Nome do Documento
    		//[2] Nome da Categoria (Tipo BONO)
    		//[3] Nome da OM Completo
    		//[4]Sigla da OM
    		//[5] Número BONO
    		//[6] MAR
			String ano = "";
			String valorTituloOM = "";
			int trMatPass = 0;			
			// The title number is the first sorted record's NumeroBONO, which also names the
			// stored file.
			String numero = valoresDocsAux[5];
    		String divisor = "";
			
			//Data BONO
			String[] sepDate = dataPublicacao.split("/");
			String mes = Data.getMonth(sepDate[1].toString());
			// ano is the date's third part and reaches createPdfBONOFileResource only for its log
			// message.
			ano = sepDate[2].toString();
									
			String nomeDoc = "bono_pdf_" + (dateFormatPDF.format(documentToday)); 						
			String nomeDocPDF = nomeDoc + ".pdf";

			try {							
	
	 			Document documentBONO = new Document();	 	
				response.setContentType("application/pdf; charset=UTF-8");
				response.setHeader("Expires", "0");
				response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
				response.setHeader("Pragma", "public");
				response.setHeader("Content-Disposition", "inline; filename=" + "\"" + tempDir +"/" + nomeDocPDF + "\"");
				
				// The writer targets the temp file that is later numbered and stored.
				PdfWriter writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/"  + nomeDocPDF));	

				//abrindo e configurando aspectos de visualização
				documentBONO.setMargins(40f, 40f, 40f, 40f);							

				// Abrindo o documento
				documentBONO.open();

				// The page starts with the shared CSS and the setPdfTitle block; no banner is
				// added in this builder.
				StringBuffer pdf = new StringBuffer("<HTML>");
				pdf.append("<meta charset='UTF-8'>");
				pdf.append(insertCss());		
				pdf.append("<BODY>");	
				
				//**INSERINDO O TITULO DO BOLETIM**** //				
				pdf.append(setPdfTitle(mes, sepDate[0], sepDate[2], numero));	
					
				for(int i = 0; i<iArr.length; i++){
					// The same array variable is reused for each record; slot [7] holds NumeroMAR
					// or 0 and slot [8] the special number, beyond the fields listed below.
					valoresDocsAux = iArr[i].split(";");
					//[0] Chave de ordenação       		
		    		//[1] Nome do Documento
		    		//[2] Nome da Categoria (Tipo BONO)
		    		//[3] Nome da OM Completo
		    		//[4] Sigla da OM
		    		//[5] Número  BONO
		    		//[6] MAR
		    		
		    		
		    		DocumentIdIterator it_aut_new = ws.findByName(DocumentTypes.Content, valoresDocsAux[1]);
	    			// Each item is reloaded by its content name, using the first content with that
	    			// name.
	    			DocumentId id_aut_new = it_aut_new.next();
	    			content = (Content) ws.getById(id_aut_new, true);
	    			
	    		    String sinopse = Componente.getTextComponentValue(ws, content, "Sinopse");         		    		
	    		    String[] dataContent = sepDate;
	    			String textoMAR = "";
	    			String texto = "";	    					
					
					
					String cancelado = "";
					
					// An unreadable cancellation field leaves cancelado empty, so only the exact
					// value true counts as cancelled.
					try {
						cancelado = Componente.getTextComponentValue(ws, content, "Cancelamento_BONO");	
					}catch(Exception e) {
						
					}
					
					// Slot [7] other than 0 produces the Mar - prefix.
					if(!valoresDocsAux[7].toString().equals("0")) {
						textoMAR = "Mar - " + valoresDocsAux[7] + " ";
					}											
					
					if(!cancelado.equals("true")) {
						// Non-cancelled items follow the same SEDE and GERAL layout as
						// createMultiplePDF.
						if(valoresDocsAux[2].toUpperCase().indexOf("SEDE") > -1 ){
							
							if(titleSede == 0) {
		    					pdf.append("<p class='tipo'>SEDE</p>");
		    					titleSede = 1;
		    					valorTituloOM = "";
		    				}		    				
							
							if(!associacao.toUpperCase().equals(valoresDocsAux[4].toUpperCase())) {
								if(!valoresDocsAux[3].equals(valorTituloOM)){
									valorTituloOM = valoresDocsAux[3];
									pdf.append("<div class='nomeOM'>" + valorTituloOM + "</div>");
								}
							}else {
								valorTituloOM = "";
							}
							
					    	// Special SEDE items print a one-line summary with the synopsis.
					    	if(valoresDocsAux[2].toUpperCase().indexOf("ESPECIAL") > -1 ){	  					    		
					    		texto = textoMAR + "BONO Especial SEDE N° " +valoresDocsAux[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocsAux[4]) + valoresDocsAux[4] + " - " +sinopse + ".";	
					    		pdf.append("<p class='textoEspecial'>" + texto + "</p>");		
					    	}else {
					    		String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					    		
					    		// The divider appears once, before the first regular SEDE item of
					    		// the association OM.
					    		if(divisor.equals("")) {
					    			if(associacao.toUpperCase().equals(valoresDocsAux[4].toUpperCase())) {
					    				pdf.append("<p class='tipo' style='padding-right: 65px;'>X - X - X</p>");
						    			divisor = "1";
					    			}
					    		}					    	
					    		
					    		org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);	
					    		pdf.append(docNewP.html());	
							}
							
						}else {
							
							if(titleGeral == 0) {
		    					pdf.append("<p class='tipo'>GERAL</p>");
		    					titleGeral = 1;
		    				}		    									
							
							//Insere o nome da OM quando ela muda
							if(!valoresDocsAux[3].equals(valorTituloOM)){
								// A new OM heading appears when the OM title changes; transfer
								// items get top padding.
								valorTituloOM = valoresDocsAux[3];	
								if(valoresDocsAux[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
									pdf.append("<div style='padding-top: 10px;' class='nomeOM'>" + valorTituloOM + "</div>"); 
								}else {
									pdf.append("<div class='nomeOM'>" + valorTituloOM + "</div>"); 
								}									
							}
							
					    	if(valoresDocsAux[2].toUpperCase().indexOf("ESPECIAL") > -1 ){
					    		if(valoresDocsAux[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
					    			// Only the first transfer item prints, with the shared
					    			// transfer MAR number.
					    			if(trMatPass == 0) {
					    				trMatPass = 1;
					    				if(!numeroMARTransfMat.equals("")) textoMAR = "Mar - " + numeroMARTransfMat + " ";
					    				texto = textoMAR + "BONO Especial N° " +valoresDocsAux[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocsAux[4]) + valoresDocsAux[4] + " - " + "Transferência de Material.";	
							    		pdf.append("<p style='margin-top: 0px;' class='textoEspecial'>" + texto + "</p>");	
					    			}					    				
					    		}else {
					    			texto = textoMAR + "BONO Especial N° " +valoresDocsAux[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocsAux[4]) + valoresDocsAux[4] + " - " +sinopse + ".";	
						    		pdf.append("<p class='textoEspecial'>" + texto + "</p>");	
					    		}
					    		
					    	}else {
					    		String pathImage = insertPdfImage(content, tempDir);
					    		String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					    		org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);
					    		// The prefix goes into the first paragraph; a TEXTO with no p
					    		// makes first() null and throws.
					    		if(!textoMAR.equals("")) {			    					    			
					    			Element paragrafo = docNewP.select("p").first();
					    			paragrafo.html(textoMAR + paragrafo.html());					    			
					    		}
					    		
					    		if(!pathImage.equals("")) {
					    			pdf.append("<div>");
						    		pdf.append("<div style='width: 290px; float:left; padding-top: 10px; '>");
						    		pdf.append("<p>");
						    		pdf.append("<img width=270px" + " src='" + pathImage +"'>");	
						    		pdf.append("</p>");
						    		pdf.append("</div>");
						    		pdf.append(docNewP.html());	
						    		pdf.append("</div>");
					    		}else {
					    			pdf.append(docNewP.html());
					    		}	
							}					    	
						}	
					}else {															
						// Cancelled items use the same layout, but special lines carry the
						// cancellation message and a regular GERAL item has no branch, so it is
						// skipped.
						if(valoresDocsAux[2].toUpperCase().indexOf("SEDE") > -1 ){
							
							// The SEDE heading can be printed here as well, so a bulletin whose
							// first SEDE item is cancelled still gets the heading once.
							if(titleSede == 0) {
		    					pdf.append("<p class='tipo'>SEDE</p>");
		    					titleSede = 1;
		    					valorTituloOM = "";
		    				}		    				
							
							if(!associacao.toUpperCase().equals(valoresDocsAux[4].toUpperCase())) {
								if(!valoresDocsAux[3].equals(valorTituloOM)){
									valorTituloOM = valoresDocsAux[3];
									pdf.append("<div class='nomeOM'>" + valorTituloOM + "</div>");
								}
							}else {
								valorTituloOM = "";
							}
							
					    	if(valoresDocsAux[2].toUpperCase().indexOf("ESPECIAL") > -1 ){	  					    		
					    		// The cancellation message from HTML_MensagemCancelamento replaces
					    		// the synopsis in the special SEDE line.
					    		texto = textoMAR + "BONO Especial SEDE N° " +valoresDocsAux[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocsAux[4]) + valoresDocsAux[4] + " - " + Componente.getHTMLComponentValue("HTML_MensagemCancelamento", ws) + ".";	
					    		pdf.append("<p class='textoEspecial'>" + texto + "</p>");		
					    	}else {
					    		String rtText = Componente.getRichTextComponentValue(ws, content, "TEXTO");
					    		
					    		// A cancelled regular SEDE item still prints its full TEXTO and
					    		// can trigger the divider.
					    		if(divisor.equals("")) {
					    			if(associacao.toUpperCase().equals(valoresDocsAux[4].toUpperCase())) {
					    				pdf.append("<p class='tipo' style='padding-right: 65px;'>X - X - X</p>");
						    			divisor = "1";
					    			}
					    		}					    	
					    		
					    		org.jsoup.nodes.Document docNewP = Jsoup.parse(rtText);	
					    		pdf.append(docNewP.html());	
							}
							
						}else {
							
							// A cancelled item can also be the one that prints the GERAL heading.
							if(titleGeral == 0) {
		    					pdf.append("<p class='tipo'>GERAL</p>");
		    					titleGeral = 1;
		    				}		    									
							
							//Insere o nome da OM quando ela muda
							if(!valoresDocsAux[3].equals(valorTituloOM)){
								valorTituloOM = valoresDocsAux[3];	
								if(valoresDocsAux[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
									pdf.append("<div style='padding-top: 10px;' class='nomeOM'>" + valorTituloOM + "</div>"); 
								}else {
									pdf.append("<div class='nomeOM'>" + valorTituloOM + "</div>"); 
								}									
							}
							
					    	if(valoresDocsAux[2].toUpperCase().indexOf("ESPECIAL") > -1 ){
					    		if(valoresDocsAux[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
					    			// The transfer line is printed only once across cancelled and
					    			// non-cancelled items, since both paths set trMatPass.
					    			if(trMatPass == 0) {
					    				trMatPass = 1;
					    				if(!numeroMARTransfMat.equals("")) textoMAR = "Mar - " + numeroMARTransfMat + " ";
					    				// The cancelled transfer line names Transferência de
					    				// Material followed by the cancellation message.
					    				texto = textoMAR + "BONO Especial N° " +valoresDocsAux[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocsAux[4]) + valoresDocsAux[4] + " - " + "Transferência de Material " + " - " + Componente.getHTMLComponentValue("HTML_MensagemCancelamento", ws) + ".";	
							    		pdf.append("<p style='margin-top: 0px; ' class='textoEspecial'>" + texto + "</p>");	
					    			}					    				
					    		}else {
					    			// Other cancelled special items print their number, genre
					    			// text, OM name and the cancellation message.
					    			texto = textoMAR + "BONO Especial N° " +valoresDocsAux[8] + "/"+ dataContent[2] + Categoria.getGenre(ws, content, valoresDocsAux[4]) + valoresDocsAux[4] + " - " + Componente.getHTMLComponentValue("HTML_MensagemCancelamento", ws) + ".";	
						    		pdf.append("<p class='textoEspecial'>" + texto + "</p>");	
					    		}
					    		
					    	}
						}	
					}
											
				}	
				
				// The footer carries the label Geral, the year part and the title number.
				pdf.append(setPdfFooter("Geral", sepDate[2], numero, rodape));						
					
				//FECHANDO AS TAGS//
				pdf.append("</BODY>");
				pdf.append("<HTML>");				
				org.jsoup.nodes.Document docPDF = Jsoup.parse(pdf.toString());
				// Floated tables in the whole page are rewrapped before rendering.
				corrigePDF(docPDF);
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
				
				worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));					
				
				//CLOSE OS DOCUMENTOS
				documentBONO.close();
				writerBONO.flush();
				// Both are closed before setPdfNumberPages rereads the file.
				writerBONO.close();
				
				//Inserindo paginação
				nomeDocPDF = setPdfNumberPages(tempDir, nomeDoc);
				// Storage is skipped when numbering failed; otherwise the file is saved as
				// bono_pdf_ plus the title number, replacing an earlier one.
				if(!nomeDocPDF.equals("")) {
					createPdfBONOFileResource(ws, tempDir, nomeDocPDF, numero, ano);
				}
				pdf = null;		
				valores = null;
								
			} catch (DocumentException e) {
				// Checked failures are printed; the method returns nothing in any case.
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentRetrievalException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * For every table whose style contains float:, finds the first style declaration whose
	 * property contains float. It then puts, in place of the table, a div floated the same way
	 * that holds the table's markup. The document is changed in place and also returned. Any
	 * exception is swallowed, leaving the document as far as it got.
	 */
	public static org.jsoup.nodes.Document corrigePDF(org.jsoup.nodes.Document docPDF) {
		
		try {
			
			String posicao = "";		
			Elements tabelas = docPDF.select("table");
			
			for(Element tabela : tabelas) {
				if(tabela.hasAttr("style")) {
					if(tabela.attr("style").indexOf("float:") > -1) {
						// Example: the style width: 50%; float: right splits into width: 50% and
						// float: right. The second splits into float and right, so posicao is
						// right.
						String[] vlr = tabela.attr("style").split(";");
						for (int j = 0; j < vlr.length; j++) {
							String[] vlrs = vlr[j].split(":");
							if (vlrs[0].contains("float")) {
								posicao = vlrs[1].trim();
								break;
							}
						}	
						// An empty posicao, where no declaration names float, leaves the table
						// unchanged.
						if(!posicao.equals("")) {
							// before() inserts the wrapper holding a copy of the table's markup,
							// and the original is then removed, so the table appears once, inside
							// <div style='float: right'> for the example above.
							tabela.before("<div style='float: " + posicao + "'>" + tabela.outerHtml() + "</div>");			
							tabela.remove();	
						}		
					}													
				}					
			}
								
		}catch (Exception e) {
		}
		
		// The same document object that was passed in is returned.
		return docPDF;
	}
	
}
