/*
 * Builds HTML listings of "BONO" content items kept in an IBM WCM workspace under the "at_bono"
 * authoring template. getDocumentsToSearch finds every item keyed by one BONO number, builds one
 * sort record per editable item, sorts the records, then fetches each item again by name to render
 * a non-SEDE block and a SEDE block. It also returns the lowest BONO number and a publication
 * date. searchDocuments turns request flags and parameters into a category and keyword content
 * search, filters the hits by free text, month and year, and renders list items that are sorted,
 * returned and stored in the session. The static counter count numbers element ids in both methods
 * and is shared across all calls.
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

import java.util.Arrays;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Busca {

	/**
	 * Static and never reset here, so the textDesc_ ids written by searchDocuments keep growing
	 * across every request for as long as the class stays loaded.
	 */
	static long count = 0;
	static HashMap<String, String> documentsText = null;
	static boolean searchCategories = false;
	
	/**
	 * Returns five strings: [0] the non-SEDE HTML, [1] the SEDE HTML, [2] the lowest NumeroBONO
	 * padded with "0" to three places, [3] an empty string, and [4] the DataPublicacao of the last
	 * item read. When the search finds nothing, all five stay empty strings.
	 */
	public static String[] getDocumentsToSearch(Workspace workspace, String numeroBONO){
		
		// Each slot is pre-filled with an empty string so callers get "" rather than null when no
		// item matches.
		String[] retorno = new String[5];
		retorno[0] = "";
		retorno[1] = "";
		retorno[2] = "";
		retorno[3] = "";
		retorno[4] = "";
		
		DocumentIdIterator it_aut = null;
		DocumentId id_aut = null;
		Content content = null;
		
		// The search is limited to the first authoring template named "at_bono"; next() assumes
		// such a template exists.
		it_aut = workspace.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
		id_aut = (DocumentId) it_aut.next();

		String[] text = null;
		// Single keyword filter, e.g. numeroBONO "12" gives "BONO_12". text stays null, so no text
		// filter is applied.
		String[] keys = new String[] {"BONO_" + numeroBONO};
		String valores = "";
		Integer numTitleBono = 0;
		String numeroMARTransfMat = "";
		String associacao = Componente.getHTMLComponentValue("HTML_ASSOCIACAO", workspace);
		// Starts at 1 and drops to 0 as soon as any transfer-of-material item is found not
		// cancelled. It stays 1 only if every such item has Cancelamento_BONO "true". In that case
		// the rendering pass prints one cancelled transfer entry and then clears the flag.
		int linkDocsTrMatCancelado  = 1;
		
		//PUBLICADOS ALL
		DocumentIdIterator contentI = workspace.contentSearch(id_aut, text, null, keys, true, 2);
		// Two passes: this loop gathers one record per item into valores, and the loop after the
		// sort renders them. This order is needed because output order comes from the sort key
		// built here.
		if (contentI.getCount() > 0) {
			while (contentI.hasNext()) {
				
				DocumentId id_area = (DocumentId) contentI.next();
				
				try {
					content = (Content) workspace.getById(id_area);
					
					String[] details = null;
					String tipo = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_TIPO"));
					String om = "";
					String siglaom = "";
					
					// Transfer-of-material items take their OM title and name from the fixed
					// "DCTIM" category, not from ID_OM. Its description, split on "#", supplies
					// the details array.
					if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
						
						DocumentIdIterator it_c = workspace.findByName(DocumentTypes.Category, "DCTIM");
						DocumentId id_categ = (DocumentId) it_c.next();
						Category categ = (Category) workspace.getById(workspace.createDocumentId(id_categ.getId()));
						om = categ.getTitle();
						siglaom = categ.getName();
						details = categ.getDescription().split("#");
						
						if (linkDocsTrMatCancelado == 1){
							String cancelado = Componente.getTextComponentValue(workspace, content, "Cancelamento_BONO");
							if (!cancelado.equals("true")){
								linkDocsTrMatCancelado = 0;
							}
						}
						
					}
					else{
						// Other items get details from their own categories. Index 3 is read
						// below, so details needs at least four entries.
						details = Categoria.getCategoryDetails(workspace, content);
						om = Categoria.getTitleCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_OM"));
						siglaom = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_OM"));
					}
					
					String valor =  details[3];
					String numBono = Componente.getTextComponentValue(workspace, content, "NumeroBONO");
					String numBonoE = Componente.getTextComponentValue(workspace, content, "NumeroBONOEspecial"); 
					String mar = Componente.getTextComponentValue(workspace, content, "MAR");
					String numeroMAR = Componente.getTextComponentValue(workspace, content, "NumeroMAR");
					String nomeC = "";
					String nomeS = "";

					// Overwritten for every item read, editable or not, so retorno[4] ends with
					// the date of the last item the iterator returned.
					retorno[4] = Componente.getTextComponentValue(workspace, content, "DataPublicacao");
					
					// NumeroBONO must be numeric. A NumberFormatException is not one of the
					// exceptions caught below, so it leaves the method.
					Integer n = new Integer(numBono);
					// Keeps the smallest BONO number, with 0 meaning not yet set. For example, 15,
					// 7 and 9 leave 7.
					if(numTitleBono == 0){
						numTitleBono = n;
					}
					else{
						if (n < numTitleBono) {
							numTitleBono = n;
						}
					}
					
					if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
						// Only the first transfer-of-material item's NumeroMAR is kept. It later
						// labels the single transfer entry.
						if (numeroMARTransfMat.equals("")){
							numeroMARTransfMat = numeroMAR;
						}
					}
					
					try {
						// Only items the user can edit and that have a non-empty ordering value
						// (details[3]) enter the listing.
						if (content.hasEditAccess() && !valor.equals("")){
							
							// "0" for special types and "1" otherwise, so that among records with
							// equal prefix, value and OM, special items sort first.
							if (tipo.toUpperCase().indexOf("ESPECIAL") > -1){
								nomeC = "0";
							}
							else{
								nomeC = "1";
							}
							
							// "A" goes to non-SEDE types, "S" to SEDE items of other OMs, and "W"
							// to SEDE items of the user's own association. Because the sort is by
							// string, A < S < W, and the association's own SEDE items come last.
							if (tipo.toUpperCase().indexOf("SEDE") > -1){
								//DOC SEDE
								if (siglaom.toUpperCase().equals(associacao.toUpperCase())){
									nomeS = "W";
								}
								else{
									nomeS = "S";
								}
							}
							else{
								//DOC TODAS OM
								nomeS = "A";
							}
							
							//chave de ordenacao: tipo de sede, valor, titulo da OM e especial
							if (valores.equals("")){
								// The record is key;name;type;OM title;OM
								// acronym;NumeroBONO;MAR;NumeroMAR;NumeroBONOEspecial, read later
								// as fields 0 to 8. For example, prefix "A", value "10", OM "OM X"
								// and "1" give the key "A10OM X1". A ";" or "#" inside any field
								// would shift those indices.
								valores = nomeS + valor + om.toUpperCase() + nomeC + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numeroMAR + ";" + numBonoE;
							}
							else{
								valores = valores + "#" + nomeS + valor + om.toUpperCase() + nomeC + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase() + ";" + siglaom + ";" + numBono + ";" + mar + ";" + numeroMAR + ";" + numBonoE;
							}
							
						}
					} catch (OperationFailedException e) {
						e.printStackTrace();
					}

				} catch (DocumentRetrievalException e) {
					e.printStackTrace();
					
				} catch (AuthorizationException e) {
					e.printStackTrace();
					
				} catch (DocumentIdCreationException e) {
					e.printStackTrace();
					
				}
			}
			
			//ordena o array
			String[] iArr = valores.split("#");
			// Whole records are compared as plain strings, so the key decides the order. The value
			// is compared as text, so "10" sorts before "9".
			Arrays.sort(iArr);
			String allSede = "";
			String allDocs = "";
			String allDocsTM = "";
			String valorTituloOM_All = "";
			String valorTituloOM_Sede = "";
			String retornoHTML_All = "";
			String retornoHTML_Sede = "";
			
			String[] ultimoDia = iArr[0].split(";");
			// numTitleBono still 0 here means no item was read.
			retorno[2] = Util.completeToLeft(numTitleBono.toString(), "0", 3);
			
			// Stays empty until the separator line is inserted, which ensures it appears at most
			// once.
			String divisor = "";
			
			//gera o HTML
			//ordenado por OM
			for (int i = 0; i <= iArr.length-1 && !valores.equals(""); i++) {
				String[] valoresDocs = iArr[i].split(";");
				
				// The item is fetched again by its name (field 1). If several items share a name,
				// the first one returned is used.
				DocumentIdIterator it_aut_new = workspace.findByName(DocumentTypes.Content, valoresDocs[1]);
				DocumentId id_aut_new = (DocumentId) it_aut_new.next();
				
				try {
					
					Content content_new = (Content) workspace.getById(id_aut_new);
					
					//cancelled Content
					String cancelado = "";
					// A missing Cancelamento_BONO component is ignored. cancelado then stays ""
					// and the item is treated as not cancelled.
					try{
						cancelado = Componente.getTextComponentValue(workspace, content_new, "Cancelamento_BONO");
					}catch(Exception ex){}
					
					
					// The creation date is split on "/", and its third part is printed after the
					// BONO number in the special-entry titles.
					String[] dataContent = Data.getCreationDate(content_new).split("/");
					String textoMAR = "";
					try{
						// The MAR prefix is added only when field 6 is "SIM". Any exception from a
						// short record is ignored and leaves textoMAR empty.
						if (valoresDocs[6].toUpperCase().equals("SIM")){
							textoMAR = "Mar - " + valoresDocs[7] + " ";
						}
					}catch(Exception ex){}
						
					
					String textImage = Imagens.getContentImages(workspace, content_new);

					
					//TESTE DE CANCELAMENTO DO DOCUMENTO
					if (!cancelado.equals("true")){
						if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1){
							//DOCUMENTOS OM SEDE
							
							if(!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())){
								if (valoresDocs[3].equals(valorTituloOM_Sede)){
									retornoHTML_Sede = "";
								}
								else{
									valorTituloOM_Sede = valoresDocs[3];
									retornoHTML_Sede = "<br/>"+"<div class='credito'>" + valoresDocs[3] + "</div>";
								}
							}
							else{
								retornoHTML_Sede = "";
							}
							
							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1){
								allSede = allSede + "<div class='materia'>"+ retornoHTML_Sede +"<a href=javascript:setDoc('1','" + DocumentosPreview.escapeJs(content_new.getName()) + "')><div class='texto1'><div class='allTexto' id='allDocstexto_"+i+"'>BONO Especial SEDE N\u00b0" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(workspace, content_new, valoresDocs[4]) + valoresDocs[4] + " - " + Componente.getTextComponentValue(workspace, content_new, "Sinopse") + ".</div></div></div></a><div style='clear: both;'></div>";
							}
							else{
								if (!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())){
									allSede = allSede + "<div class='materia'>"+ retornoHTML_Sede + textImage + "<div class='texto1'><div class='allTexto' id='allSedetexto_"+i+"' style='text-align: justify; margin-right: 10px'>" + Componente.getRichTextComponentValue(workspace, content_new, "TEXTO") + "</div></div></div><div style='clear: both;'></div>";
								}
								else{
									//documentos da propria associacao vem depois de um divisor
									if ((divisor.equals("")) & (!allSede.equals(""))){
										divisor = "X - X - X";
										allSede = allSede + "</br><div style='text-align: center'>" + divisor + "</div><br/>" +
												"</br><div class='materia'>"+ retornoHTML_Sede + textImage + "<div class='texto1'><div class='allTexto' id='allSedetexto_"+i+"' style='text-align: justify; margin-right: 10px'>" + Componente.getRichTextComponentValue(workspace, content_new, "TEXTO") + "</div></div></div><div style='clear: both;'></div>";									
									}
									else{
										allSede = allSede + "<div class='materia'>"+ retornoHTML_Sede + textImage + "<div class='texto1'><div class='allTexto' id='allSedetexto_"+i+"' style='text-align: justify; margin-right: 10px'>" + Componente.getRichTextComponentValue(workspace, content_new, "TEXTO") + "</div></div></div><div style='clear: both;'></div>";
									}
								}
							}
								
						}
						else{
							//DOCUMENTOS OM QUE NAO SEJA SEDE
							
							if (valoresDocs[3].equals(valorTituloOM_All)){
								retornoHTML_All = "";
							}
							else{
								valorTituloOM_All = valoresDocs[3];
								retornoHTML_All = "<br/>"+"<div class='credito'>" + valoresDocs[3] + "</div>";
							}
							
							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1){
								
								// Only the first transfer-of-material item is rendered. allDocsTM
								// becomes allDocs plus this entry and then replaces allDocs, and
								// because allDocsTM is no longer empty, later transfer items add
								// nothing. The stored first NumeroMAR replaces the per-item MAR
								// text.
								if (valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
									if (allDocsTM.equals("")){
										if (!numeroMARTransfMat.equals("")){
											textoMAR = "Mar - " + numeroMARTransfMat;
										}
										allDocsTM = allDocs + "<div class='materia'>"+ retornoHTML_All +"<a href=javascript:setDoc('2','" + DocumentosPreview.escapeJs(content_new.getName()) + "')><div class='texto1'><div class='allTexto' id='allDocstexto_"+i+"'>" + textoMAR + " BONO Especial N\u00b0" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(workspace, content_new, valoresDocs[4]) + valoresDocs[4] + " - Transfer\u00eancia de Material.</div></div></div></a><div style='clear: both;'></div>";
										allDocs = allDocsTM;
									}
								}
								else{
									allDocs = allDocs + "<div class='materia'>"+ retornoHTML_All +"<a href=javascript:setDoc('1','" + DocumentosPreview.escapeJs(content_new.getName()) + "')><div class='texto1' style='0 0 0 5px;'><div class='allTexto' id='allDocstexto_"+i+"'>" + textoMAR + "BONO Especial N\u00b0" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(workspace, content_new, valoresDocs[4]) + valoresDocs[4] + " - " + Componente.getTextComponentValue(workspace, content_new, "Sinopse") + ".</div></div></div></a><div style='clear: both;'></div>";
								}
							}
							else{
								// The MAR text goes into a hidden textIni div ahead of the rich
								// text body, so it does not show in the listing.
								allDocs = allDocs + "<div class='materia'>"+ retornoHTML_All + textImage + "<div class='texto1'><div class='allTexto' id='allDocstexto_"+i+"' style='text-align: justify; margin-right: 10px'><div id='textIni' style='display:none'>" + textoMAR + "</div>" + Componente.getRichTextComponentValue(workspace, content_new, "TEXTO") + "</div></div></div><div style='clear: both;'></div>";
							}
						}
					}
					else{
						//DOCUMENTO QUE FORAM CANCELADOS
						
						if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1){
							
						//DOCUMENTOS OM SEDE
							if (valoresDocs[3].equals(valorTituloOM_Sede) || valoresDocs[2].toUpperCase().indexOf("ESPECIAL") == -1){
								// Cancelled items get an OM heading only for special types.
								// Cancelled non-special types print nothing, so a heading would
								// have no entry under it.
								retornoHTML_Sede = "";
							}
							else{
								valorTituloOM_Sede = valoresDocs[3];
								retornoHTML_Sede = "<br/>"+"<div class='credito'>" + valoresDocs[3] + "</div>";
							}
							
							// Cancelled special SEDE items show the HTML_MensagemCancelamento text
							// instead of a link.
							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1){
								allSede = allSede + "<div class='materia'>"+ retornoHTML_Sede +"<div class='texto1'><div class='allTexto' id='allDocstexto_"+i+"'>" + textoMAR + "BONO Especial N\u00b0" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(workspace, content_new, valoresDocs[4]) + valoresDocs[4] + " - " + Componente.getHTMLComponentValue("HTML_MensagemCancelamento", workspace) + ".</div></div></div><div style='clear: both;'></div>";
							}
							
						}
						else{
							//DOCUMENTOS OM QUE NAO SEJA SEDE
							
							if (valoresDocs[3].equals(valorTituloOM_All) || valoresDocs[2].toUpperCase().indexOf("ESPECIAL") == -1){
								retornoHTML_All = "";
							}
							else{
								valorTituloOM_All = valoresDocs[3];
								retornoHTML_All = "<br/>"+"<div class='credito'>" + valoresDocs[3] + "</div>";
							}
							
							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1){
								if (!valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
									allDocs = allDocs + "<div class='materia'>"+ retornoHTML_All +"<div class='texto1'><div class='allTexto' id='allDocstexto_"+i+"'>" + textoMAR + "BONO Especial N\u00b0" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(workspace, content_new, valoresDocs[4]) + valoresDocs[4] + " - " + Componente.getHTMLComponentValue("HTML_MensagemCancelamento", workspace) + ".</div></div></div><div style='clear: both;'></div>";
								}
								else if (valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
									// One cancelled transfer entry is printed, only when the first
									// pass left the flag at 1. Clearing the flag keeps later
									// cancelled transfer items out.
									if (linkDocsTrMatCancelado == 1){
										if (!numeroMARTransfMat.equals("")){
											textoMAR = "Mar - " + numeroMARTransfMat;
										}
										allDocs = allDocs + "<div class='materia'>"+ retornoHTML_All +"<div class='texto1'><div class='allTexto' id='allDocstexto_"+i+"'>" + textoMAR + " BONO Especial N\u00b0" + valoresDocs[8] + "/" + dataContent[2] + Categoria.getGenre(workspace, content_new, valoresDocs[4]) + valoresDocs[4] + " - Transfer\u00eancia de Material " + " - " + Componente.getHTMLComponentValue("HTML_MensagemCancelamento", workspace) + ".</div></div></div><div style='clear: both;'></div>";		
										linkDocsTrMatCancelado = 0;
									}
								}
							}
							
						}
						
					}//cancelado
					
				} catch (DocumentRetrievalException e) {
					// A failed fetch skips that record, and the loop continues with the next one.
					e.printStackTrace();
				} catch (AuthorizationException e) {
					e.printStackTrace();
				}		
				
			}
			
			// Non-SEDE and SEDE HTML go to separate slots so the caller can place them separately.
			retorno[0] = allDocs;
			retorno[1] = allSede;
			retorno[3] = "";
			
			return retorno;
		}
		
		return retorno;
	}
	
	/**
	 * Each typeSearch flag is "1" to turn on a filter: 0 is free text, 1 is BONO number, 2 is
	 * date, 3 is OM category and 4 is type category. When all flags are empty, no search runs and
	 * "" is returned and stored. Otherwise list items are joined with "##@##", sorted by
	 * Util.ordenaArray, stored under the session attribute "resultSearch" and returned.
	 */
	public static String searchDocuments(Workspace workspace, String typeSearch0, String typeSearch1, String typeSearch2, String typeSearch3, String typeSearch4, HttpServletRequest request, HttpServletResponse response){
		
		String[] KeyArr = null;
		DocumentIdIterator contentSearch = null;
		DocumentIdIterator it_aut = workspace.findByName(DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut = (DocumentId) it_aut.next();
		DocumentId id_area = null; 
		Content content = null;
		String listDocs = "";

		DocumentIdIterator it_categ_1 = null;
		DocumentId id_categ_1 = null;
		DocumentIdIterator it_categ_2 = null;
		DocumentId id_categ_2 = null;
		DocumentId[] KeyArrC = null;
		String[] text = null;
		String html = "";
		
		String mes = request.getParameter("cmbMes");
		String ano = request.getParameter("cmbAno");
		String srcText = request.getParameter("search_text");

		boolean searchCategory = false;
		boolean searchKeywords = false;
		
		String strHtml = "";
		String imagem = "<img src='" + response.encodeURL(request.getContextPath() + "/documents/images/icone_comment.gif") + "' alt='Veja a mat\u00e9ria na integra' width='19' height='16' title='Visualizar Mat\u00e9ria' />";
		// The user's common name later selects which preview action a special item opens.
		String nome = workspace.getUserProfile().getCommonName();
		if (!typeSearch0.equals("") || !typeSearch1.equals("") || !typeSearch2.equals("") || !typeSearch3.equals("") || !typeSearch4.equals("")){
			
			if (typeSearch3.equals("1") && typeSearch4.equals("1")) {	
				KeyArrC = new DocumentId[2];
	
				// Combo values have the form "id#NAME", and the part after "#" is looked up as a
				// category name. A value without "#" raises ArrayIndexOutOfBoundsException.
				String[] valores_1 = request.getParameter("cmbOm").split("#");
				it_categ_1 = workspace.findByName(DocumentTypes.Category, valores_1[1]);
				id_categ_1 = it_categ_1.nextId();
				KeyArrC[0] = id_categ_1;
	
				String[] valores_2 = request.getParameter("cmbTipo").split("#");
				it_categ_2 = workspace.findByName(DocumentTypes.Category, valores_2[1]);
				id_categ_2 = (DocumentId) it_categ_2.next();
				KeyArrC[1] = id_categ_2;
	
				searchCategory = true;
			}
			else if (typeSearch3.equals("1")) {	
				KeyArrC = new DocumentId[1];
	
				String[] valores_1 = request.getParameter("cmbOm").split("#");
				it_categ_1 = workspace.findByName(DocumentTypes.Category, valores_1[1]);
				id_categ_1 = it_categ_1.nextId();
				KeyArrC[0] = id_categ_1;
	
				searchCategory = true;
			} 
			else if (typeSearch4.equals("1")) {	
				KeyArrC = new DocumentId[1];
	
				String[] valores_2 = request.getParameter("cmbTipo").split("#");
				it_categ_2 = workspace.findByName(DocumentTypes.Category, valores_2[1]);
				id_categ_2 = (DocumentId) it_categ_2.next();
				KeyArrC[0] = id_categ_2;
	
				searchCategory = true;
			}
	
			// The number gets the same "BONO_" prefix used by getDocumentsToSearch, while the date
			// is passed as a raw keyword.
			if (typeSearch1.equals("1") && typeSearch2.equals("1")) {	
				KeyArr = new String[2];
				KeyArr[0] = "BONO_" + request.getParameter("search_number");
				KeyArr[1] = request.getParameter("search_date");
				searchKeywords = true;
			}	
			else if (typeSearch1.equals("1")) {
				KeyArr = new String[1];
				KeyArr[0] = "BONO_" + request.getParameter("search_number");
				searchKeywords = true;
			}
			else if (typeSearch2.equals("1")) {
				KeyArr = new String[1];
				KeyArr[0] = request.getParameter("search_date");
				searchKeywords = true;
			} 
	
	
			
			// Each combination passes null for the filter it lacks. With neither filter set, every
			// item of the template is returned and only the free-text and date checks narrow it.
			if (searchKeywords && searchCategory) {
				contentSearch = workspace.contentSearch(id_aut, text, KeyArrC, KeyArr, true, 2);
			}
			else if (searchKeywords && !searchCategory) {
				contentSearch = workspace.contentSearch(id_aut, text, null, KeyArr, true, 2);
			}
			else if (!searchKeywords && searchCategory) {
				contentSearch = workspace.contentSearch(id_aut, text, KeyArrC, null, true, 2);
			}
			else {
				contentSearch = workspace.contentSearch(id_aut, text, null, null, true, 2);
			}
			
			
			if (contentSearch.getCount() > 0) {
				while (contentSearch.hasNext()){
					boolean continueSrc = true;
					id_area = (DocumentId) contentSearch.next();
					try {
						content = (Content) workspace.getById(id_area);
						String textoHTML = Componente.getRichTextComponentValue(workspace, content, "TEXTO");
						String sinopse = Componente.getTextComponentValue(workspace, content, "SINOPSE");
						String numeroBONO = Componente.getTextComponentValue(workspace, content, "NumeroBONO");
						String omNome, omTitulo, tipo, nBONO, nBONOE, tipoAux, dataPub, iconPrev;
						boolean verifyM = true;
						boolean verifyY = true;
						
						// The free-text match is a case-insensitive substring test against the
						// TEXTO rich text (markup included) or SINOPSE. Items that fail are
						// skipped.
						if (typeSearch0.equals("1")) {
							continueSrc = false;
							
							if (textoHTML.toUpperCase().indexOf(srcText.toUpperCase()) > -1 || sinopse.toUpperCase().indexOf(srcText.toUpperCase()) > -1) {
								continueSrc = true;
							}
						}
						
						if (continueSrc) {
							
							omNome = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_OM"));
							omTitulo = Categoria.getTitleCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_OM"));
							tipo = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_TIPO"));
							nBONO = Componente.getTextComponentValue(workspace, content, "NumeroBONO");
							nBONOE = Componente.getTextComponentValue(workspace, content, "NumeroBONOEspecial"); 
							iconPrev = "";
							tipoAux = "";
							dataPub = Componente.getTextComponentValue(workspace, content, "DataPublicacao"); 
							
							//define a acao de abertura do documento
							if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")){
								iconPrev = "openView('" + numeroBONO + "')";
							}
							else if (tipo.toUpperCase().contains("ESPECIAL")){
								// Two fixed common names get the special preview call, and every
								// other user gets abrePreview.
								if (nome.equals("conta-preview") || nome.equals("Joao Exemplo")){
									iconPrev = "abrePreviewEspecial('" + DocumentosPreview.escapeJs(content.getName()) + "')";
								}
								else{
									iconPrev = "abrePreview('1','" + DocumentosPreview.escapeJs(content.getName()) + "')";
								}
							}
							else{
								iconPrev = "openView('" + numeroBONO + "')";
							}
							
							tipoAux = tipo.toUpperCase();
							
							
							
							// DataPublicacao is split on "/", with part 1 as month and part 2 as
							// year. Both months go through Data.getMonth before comparison, and
							// years are compared as strings.
							if ((!(mes.equals("TODOS")) || (!(ano.equals("TODOS"))))) {
								String[] dtF = dataPub.split("/");
								
								if ((!(mes.equals("TODOS")))) {
									String mesSearch = Data.getMonth(mes).toUpperCase();
									String mesDocument = Data.getMonth(dtF[1]).toUpperCase();
									
									if (!(mesSearch.equals(mesDocument))) {
										verifyM = false;
									}
								}
		
								if ((!(ano.equals("TODOS")))) {
									String anoSearch = ano;
									String anoDocument = dtF[2];
									
									if (!(anoSearch.equals(anoDocument))) {
										verifyY = false;
									}
								}
		
							}
							
							
							if (verifyM && verifyY){
							
								// Synopses longer than 85 characters are cut to 82 characters plus
								// "...", so they stay at 85.
								if (sinopse.length() > 85){
									sinopse = sinopse.substring(0,82) + "...";
								}
								
								String numeroFinal = nBONO;
								// The special number, when present, is shown in place of
								// NumeroBONO.
								if (!(nBONOE.equals(""))){
									numeroFinal = nBONOE;
								}
								
								// Each record starts with a hidden span holding NumeroBONO, ahead
								// of the clickable list item.
								html += "<span style='display: none'>" + nBONO + "</span><li onClick=javascript:" + iconPrev + " id='resultLine'>";
								
								html += "<div class='tab3'>"+"N\u00ba "+numeroFinal+" ("+tipoAux+")"+"</div>";
								html += "<div class='blocoTab'>";
								html += "<div class='tab3a'>" + dataPub + "</div>";
								html += omNome.toUpperCase() + " - " + omTitulo.toUpperCase() + imagem;
								// count makes each textDesc_ id unique, including across calls.
								html += "<div id='textDesc_"+count+"' class='sinopsis' style='text-overflow:ellipsis;'>" + sinopse + "</div>";
								html += "</div>";
								
								html += "</li>";
								// "##@##" separates records and is the delimiter passed to
								// Util.ordenaArray.
								html += "##@##";
								count = count + 1l;	
							}
						}
					} catch (Exception e) {
						// Any failure on one item is logged with its id, and the item is skipped.
						System.out.println("ERRO NA BUSCA - CONTEUDO: " + id_area);
					}
				}		
			}
		}
		// When there are no records, sorting is skipped and strHtml stays "".
		if (!(html.toString().equals(""))) {
			strHtml = Util.ordenaArray(html.toString().toString(), "##@##");
		}
		// The session attribute is set on every call, so an empty search replaces the previous
		// result with "".
		request.getSession().setAttribute("resultSearch", strHtml);
		return strHtml;
	}
	
}
