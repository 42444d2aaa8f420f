/*
 * Builds one PDF bulletin from the WCM content items that an authoring-template search returns for
 * a key chosen by type. A first pass reads each item's components and categories. It keeps the
 * items with edit access and a non-empty valor, packing each into a ";"-separated record, and
 * sorting the "#"-joined records sets the order of the printed sections. A second pass looks up
 * each record's content again by name and appends headings and texts to an HTML string styled by
 * insertCss, topped by setPdfTitle and closed by setPdfFooter. Jsoup normalizes the HTML, iText
 * XMLWorker renders it to a temp file, and the numbered file's resource URL is returned; the
 * caught exceptions yield an empty string.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Category;
import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;

public class Pdf {
	
	public static void destroyPDF(Document documentBONO, XMLWorkerHelper worker, PdfWriter writerBONO, StringBuffer pdf){
		documentBONO = null;
		worker = null;
		writerBONO = null;
		pdf = null;
	}
	
	/**
	 * Builds the closing line from the type, number, valor and plain footer text; for example tipo
	 * GERAL, numero 7 and valor 25 give "BONO GERAL Nº 7/25." followed by the footer on the next
	 * line.
	 */
	public static String setPdfFooter(String tipo, String valor, String numero, String rodape) throws DocumentException{
		String retorno	= "<br/><span class='texto'>BONO " + tipo +" Nº " + numero + "/" + valor + ".<br/>"+ rodape + "</span>";
		return retorno;
	}
	
	/**
	 * createMultiplePDF passes the month name as descMes and the day as mes, so the last line
	 * reads number, day, upper-cased month name, then year; descMes must not be null because it is
	 * upper-cased.
	 */
	public static String setPdfTitle(String descMes, String mes, String ano, String numero) throws DocumentException{
		StringBuffer pdf	= new StringBuffer("<span class='titulo'>");
		pdf.append("ELNOZO DO BRASIL");
		pdf.append("<br/>");
		pdf.append("DIRETORIA DE COMUNICAÇÕES E TECNOLOGIA DA INFORMAÇÃO DA ELNOZO");
		pdf.append("<br/>");
		pdf.append("BOLETIM DE ORDENS E NOTÍCIAS");
		pdf.append("<br/>");
		pdf.append("Nº " + numero + " DE " +  mes + " DE " + descMes.toUpperCase() + " DE " + ano);
		pdf.append("</span>");

		return pdf.toString();
	}
	
	/**
	 * Defines every class the generated HTML uses (titulo, texto, textoEspecial, nomeOM, tipo),
	 * each in 10pt Courier, as one inline style block that XMLWorker reads along with the body.
	 */
	public static String insertCss(){
		StringBuffer css	= new StringBuffer("<style>");
		css.append(".titulo{ text-align: center; font-size: 10pt; font-family: Courier; font-weight: bold; }");
		css.append(".texto{ font-size: 10pt; font-family: Courier; }");
		css.append(".textoEspecial{ font-size: 10pt; font-family: Courier; text-decoration: underline; text-align: justify; }");
		css.append(".nomeOM{ text-align: left; font-size: 10pt; font-family: Courier; }");
		css.append(".tipo{ text-align: center; font-size: 10pt; font-family: Courier; font-weight: bold;}");
		css.append("table{ font-size: 10pt; font-family: Courier; }");
		css.append("td{ font-size: 10pt; font-family: Courier; }");
		css.append("tr{ font-size: 10pt; font-family: Courier; }");
		css.append("span{ font-size: 10pt; font-family: Courier; }");
		css.append("p { font-size: 10pt; font-family: Courier; }");
		css.append("</style>");
		return css.toString();
	}
	
	/**
	 * type selects the search key: 1 gives Preview, 2 gives Publish, 3 gives BONO_ plus
	 * numero_bono, and any other value leaves the key null; type is also passed on to
	 * contentSearch. Returns "" when nothing matches, no item qualifies, or a caught exception
	 * occurs.
	 */
	public static String createMultiplePDF(Workspace ws, HttpServletResponse response, HttpServletRequest request, int type, String numero_bono)
	{
		Document documentBONO;
		PdfWriter writerBONO;
		XMLWorkerHelper worker;
		String retorno = "";
		String property = "java.io.tmpdir";
		DateFormat dateFormat 		= new SimpleDateFormat("dd/MM/yyyy");	
		String tempDir 				= System.getProperty(property);
		DateFormat dateFormatPDF 	= new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		Date documentToday 			= new Date();
		Content content 			= null;
		// Only the first authoring template named at_bono is used to filter the search.
		DocumentIdIterator it_aut 	= ws.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut 			= it_aut.next();
		String keys[]				= new String[1];
		String valores 				= "";
		Integer numTitleBono			= 0;
		String numeroMARTransfMat		= "";
		String dataPublicacao		= "";
		// Set to 1 once the matching section heading is written, so GERAL and SEDE each appear
		// once.
		int titleGeral				= 0;
		int titleSede				= 0;
		String associacao			= Componente.getHTMLComponentValue("HTML_ASSOCIACAO", ws);
		String rodape				= Componente.getHTMLComponentValue("HTML_RodapeVisualizacao", ws);
		// The footer component is HTML; only its text is kept so that it fits inside the footer
		// span.
		org.jsoup.nodes.Document docFooter	= Jsoup.parse(rodape);
		rodape	= docFooter.text();

		if (type == 1){ 
			keys[0] = "Preview";
		}
		else if (type == 2){
			keys[0] = "Publish";	
		}
		else if (type == 3){
			keys[0] = "BONO_" + numero_bono;
		}
		
		DocumentIdIterator contentI = ws.contentSearch(id_aut, null
				, null
				, keys
				, true, type); 

		if (contentI.getCount() > 0){
			while (contentI.hasNext()) 
			{
				DocumentId id_area = contentI.next();
				
				try {
					content			= (Content) ws.getById(id_area, true);
					String[] details = null;
					String tipo				= Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_TIPO"));
					String om				= "";
					String siglaom			= "";
				
					// Taken from the first item that has one; it is later split on "/" and must
					// yield day, month and year parts.
					if (dataPublicacao.equals("")) dataPublicacao			= Componente.getTextComponentValue(ws, content, "DataPublicacao");
				
					// Transfer-of-material items take their OM from the DCTIM category, whose
					// description is split on "#"; it needs at least four parts because part 3
					// becomes valor.
					if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL"))
					{
						 	DocumentIdIterator it_c 	= ws.findByName(DocumentTypes.Category, "DCTIM");
						 	DocumentId id_categ			= it_c.next();
						 	Category categ				= (Category) ws.getById(ws.createDocumentId(id_categ.getId()),true);

						 	om				= categ.getTitle();
						 	siglaom			= categ.getName();
						 	details = categ.getDescription().split("#");
					}
					else 
					{
						details 			= Categoria.getCategoryDetails(ws, content);
						om					= Categoria.getTitleCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
						siglaom				= Categoria.getNameCategoryById(ws, Componente.getTextComponentValue(ws, content, "ID_OM"));
					}
					// valor goes into the sort key, and an empty valor drops the item from the
					// bulletin.
					String valor			= details[3];
					String numBono			= Componente.getTextComponentValue(ws, content, "NumeroBONO");
					String numBonoE			= Componente.getTextComponentValue(ws, content, "NumeroBONOEspecial");
					String mar 				= Componente.getTextComponentValue(ws, content, "MAR");
					String numeroMAR 		= Componente.getTextComponentValue(ws, content, "NumeroMAR");
					String nomeC			= "";
					String nomeS			= "";
					String numero			= "0";
					// A NumeroBONO that is empty or not numeric throws NumberFormatException,
					// which none of the catches below handles, so the whole call fails.
					Integer n = new Integer(numBono);
		             
		             if (numTitleBono.intValue() == 0)
		             {
		            	 numTitleBono = n;
		             }
		             else
		             {
		            	 if (n.intValue() < numTitleBono.intValue()) numTitleBono = n;
		             }
		             				
					// ORDENAR "GERAL" = A, "SEDE" = S, "SEDE" DA ASSOCIACAO = W
					// ORDENAR "ESPECIAL" = 0 , "NORMAL" = 1
					if (!numeroMAR.equals(""))
					{
						// numero stays "0" without a MAR number, and the second pass reads "0" as
						// no MAR prefix. The first transfer item's MAR number is kept because only
						// one transfer line is printed.
						numero = numeroMAR;
						if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL") && numeroMARTransfMat.equals("")) numeroMARTransfMat = numeroMAR;
					}
					
					// Only items the current user may edit and that have a valor become records.
					if (content.hasEditAccess() && !valor.equals(""))
					{
						// "0" for especial sorts before "1" for normal when section, valor and OM
						// are equal.
						if (tipo.toUpperCase().indexOf("ESPECIAL") > -1)
						{
							nomeC = "0";
						}
						else{
							nomeC = "1";
						}
						
						// "A" < "S" < "W", so GERAL records come first, then SEDE of other OMs,
						// and the association's own SEDE records come last.
						if (tipo.toUpperCase().indexOf("SEDE") > -1)
						{
							if (siglaom.toUpperCase().equals(associacao.toUpperCase()))
							{
								nomeS = "W";
							}
							else
							{
								nomeS = "S";
							}
						}
						else
						{
							nomeS = "A";
						}
					
						// Each record's first field is its sort key: section letter + valor + OM +
						// especial flag. For example, "A5ELNOZO0" sorts before "A5ELNOZO1" and
						// before "S1...". The remaining fields are read by index later: 1 name, 2
						// tipo, 3 OM, 4 sigla, 5 NumeroBONO, 6 MAR, 7 number, 8 special number. No
						// field may contain ";" or "#", or the split shifts them.
						if (valores.equals(""))
						{
							// The first record gets no "#" prefix, so splitting on "#" yields no
							// empty element.
							valores += nomeS + valor + om.toUpperCase() + nomeC + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";
						}
						else 
						{
							valores += "#" + nomeS + valor  + om.toUpperCase() + nomeC + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numero + ";" + numBonoE + ";";
						}
					}
					
				} catch (DocumentRetrievalException e) {
					// A failing item is logged and skipped, and the loop moves on to the next
					// item.
					e.printStackTrace();
				} catch (AuthorizationException e) {
					e.printStackTrace();
				} catch (DocumentIdCreationException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				}
			}
			
			// No qualifying record means no PDF is built.
			if (valores.equals("")) return retorno;
			String iArr[] 					= valores.split("#");
			// Records sort as plain strings, so valor compares character by character; for example
			// "A10X1" sorts before "A9X1".
			Arrays.sort(iArr);
			String allSede 					= "";
			String allDocs 					= "";
			String allDocsTM				= "";
			String valorTituloOM_All		= "";
			String valorTituloOM_Sede		= "";
			String retornoHTML_All 			= "";
			String retornoHTML_Sede 		= "";
			// The bulletin number for the title and footer is the NumeroBONO (field 5) of the
			// first sorted record.
			String valoresDocsAux[] 		= iArr[0].split(";");
			String valorTituloOM			= "";
			int trMatPass					= 0;
			String numero 					= valoresDocsAux[5];
			String divisor					= "";
			String sepDate[] 				= dataPublicacao.split("/");
			// The month name comes from the middle part of the publication date.
			String mes						= Data.getMonth(sepDate[1].toString());
			// The millisecond timestamp gives calls in different milliseconds different temp file
			// names.
			String nomeDoc 					= "bono_pdf_" + dateFormatPDF.format(documentToday);
			String nomeDocPDF				= nomeDoc + ".pdf";
			
				try {

					documentBONO = new Document();

					response.setContentType("application/pdf; charset=UTF-8"); 
					response.setHeader("Expires", "0");
					response.setHeader("Cache-Control","must-revalidate, post-check=0, pre-check=0");
					response.setHeader("Pragma", "public");

					response.setHeader("Content-Disposition", "inline; filename=\"" +tempDir + "/" + nomeDocPDF + "\""); 
					// The PDF is written to a file in the temp directory, not to the response
					// stream; the response only receives headers here.
					writerBONO = PdfWriter.getInstance(documentBONO, new FileOutputStream(tempDir + "/" + nomeDocPDF));
					
					documentBONO.setMargins(40f, 40f, 40f, 40f);
					// The document must be open before XMLWorker writes into it.
					documentBONO.open();
					
					StringBuffer pdf	= new StringBuffer("<HTML>");
					pdf.append("<meta charset='UTF-8'>");
					pdf.append(insertCss());
					pdf.append("<BODY>");
					pdf.append(setPdfTitle(mes, sepDate[0], sepDate[2], numero));

					// Each record's content is found again by its name (field 1), and the first
					// match with that name is the one used.
					for (int i = 0; i < iArr.length; i++) 
					{
					
						String[] valoresDocs	= iArr[i].split(";");
						DocumentIdIterator 		it_aut_new 	= ws.findByName(DocumentTypes.Content, valoresDocs[1]);
						DocumentId 				id_aut_new 	= it_aut_new.next();
						content					= (Content) ws.getById(id_aut_new, true);
						String 	sinopse		 	= Componente.getTextComponentValue(ws, content, "Sinopse");
						String[] dataContent 	= Data.getCreationDate(content).split("/");
						String textoMAR			= "";
						String texto			= "";
						String cancelado		= "";
						// If the cancellation flag cannot be read, the item counts as not
						// cancelled; cancelled items print nothing.
						try{
							cancelado 	= Componente.getTextComponentValue(ws, content, "Cancelamento_BONO");
						}
						catch(Exception e)
						{
						}

						// Field 7 holds the MAR number, or "0" when there is none.
						if (!valoresDocs[7].toString().equals("0"))
						{
							textoMAR 		= "Mar - " + valoresDocs[7] + " ";
						}
										
						
						if (!cancelado.equals("true"))
						{
							// SEDE
							if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1)
							{
								// Resetting valorTituloOM makes the first SEDE OM get its heading
								// even if it equals the last GERAL OM.
								if (titleSede == 0){
									pdf.append("<p class='tipo'>SEDE</p>");
									titleSede = 1;
									valorTituloOM	= "";
								}
								
								// The association's own SEDE entries get no OM heading.
								if (!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase()))
								{
									if (!valoresDocs[3].equals(valorTituloOM)){
										valorTituloOM = valoresDocs[3];
										pdf.append("<div class='nomeOM'>" + valorTituloOM + "</div>");
									}
								}
								else
								{
									valorTituloOM	= "";
									
								}
								if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1)
								{
									
									texto	= textoMAR + "BONO Especial SEDE N°" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " + sinopse + ".";
									pdf.append("<p class='textoEspecial'>" + texto + "</p>");
								}
								else
								{
									String rtText 	= Componente.getRichTextComponentValue(ws, content, "TEXTO");
									// The "X - X - X" divider is printed once, before the first
									// normal association SEDE item; because "W" records sort last,
									// it separates them from the other SEDE entries.
									if (divisor.equals("") && associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())) 
									{
										pdf.append("<p class='tipo' style='padding-right: 65px;'>X - X - X</p>");
										divisor = "1";
									}
									org.jsoup.nodes.Document docNewP	= Jsoup.parse(rtText);
									pdf.append(docNewP.html());
								}
							}
							// GERAL
							else
							{	
								if (titleGeral == 0){
									pdf.append("<p class='tipo'>GERAL</p>");
									titleGeral = 1;
								}
								
								// An OM heading is written only when the OM changes, which works
								// because records are sorted by OM within each section.
								if (!valoresDocs[3].equals(valorTituloOM)){
									valorTituloOM = valoresDocs[3];
									pdf.append("<div class='nomeOM'>" + valorTituloOM + "</div>");
								}
									
									if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1)
									{
										if (valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
											// Only the first transfer record prints a line, using
											// the MAR number kept in the first pass instead of its
											// own.
											if (trMatPass == 0){
												trMatPass = 1;
												if (!numeroMARTransfMat.equals("")) textoMAR 		= "Mar - " + numeroMARTransfMat + " ";
												texto	= textoMAR + "BONO Especial N°" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - Transferência de Material.";
												pdf.append("<p class='textoEspecial'>" + texto + "</p>");
											}
										}
										
										else
										{
											texto	= textoMAR + "BONO Especial N°" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(ws, content, valoresDocs[4]) + valoresDocs[4] + " - " + sinopse + ".";
										
											pdf.append("<p class='textoEspecial'>" + texto + "</p>");
										}
										
									}
									else{
										// An empty path means no image; otherwise the image floats
										// left beside the text.
										String pathImage	= HeaderFooterPageEvent.insertPdfImage(content, tempDir);
										String rtText 		= Componente.getRichTextComponentValue(ws, content, "TEXTO");
										rtText   			= HeaderFooterPageEvent.insertTextMar(rtText, textoMAR);
										org.jsoup.nodes.Document docNewP	= Jsoup.parse(rtText);

										if (!pathImage.equals("")){
											pdf.append("<div>");
											pdf.append("<div style='width: 290px; float:left; padding-top: 10px; '>");
											pdf.append("<p>");
											pdf.append("<img width=270px src='" + pathImage + "'>");
											pdf.append("</p>");
											pdf.append("</div>");
											pdf.append(docNewP.html().toString());
											pdf.append("</div>");
											
										}
										else{
											pdf.append(docNewP.html().toString());
										}
									}
								
							}
						}
						
					}
					
					// The footer always uses GERAL as type and the publication year as valor.
					pdf.append(setPdfFooter("GERAL", sepDate[2], numero, rodape));
					pdf.append("</BODY>");
					pdf.append("<HTML>");
					
					// Jsoup parses the assembled markup again, and XMLWorker reads its html()
					// output.
					org.jsoup.nodes.Document docPDF	= Jsoup.parse(pdf.toString());
					
					worker = XMLWorkerHelper.getInstance();
					worker.parseXHtml(writerBONO, documentBONO, new StringReader(docPDF.html()));
					// The document is closed before the writer is flushed and closed.
					documentBONO.close();

					writerBONO.flush();
					writerBONO.close();
				
					// The page-numbered file's name replaces nomeDocPDF, and it is the file whose
					// URL is returned.
					nomeDocPDF 	= HeaderFooterPageEvent.setPdfNumberPages(tempDir, nomeDoc);
					retorno	= HeaderFooterPageEvent.getPdfUrlResource(ws, tempDir, nomeDocPDF);
					destroyPDF(documentBONO, worker, writerBONO, pdf);
					return retorno;
				}

				catch (DocumentException e) {
					e.printStackTrace();
					return retorno;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return retorno;
				} catch (IOException e) {
					e.printStackTrace();
					return retorno;
				} catch (DocumentRetrievalException e) {
					e.printStackTrace();
					return retorno;
				} catch (AuthorizationException e) {
					e.printStackTrace();
					return retorno;
				}
		  	
			}
		else
		{
			return retorno;
		}
	}
}
