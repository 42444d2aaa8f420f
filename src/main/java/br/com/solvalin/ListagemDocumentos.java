/*
 * Builds HTML listings of content items from the content library, one status code at a time, and
 * decides whether the current user gets the approval tab. getDocumentsByStatus searches for items
 * made from the "at_bono" authoring template in a status category. It reads each editable item's
 * fields and, depending on the status value and on whether a user name and the listMat flag were
 * given, emits one of several row layouts into a list. Each row starts with a hidden sort key, so
 * the list is sorted in reverse and joined into one string. escapeHtml is applied to field values
 * placed inside markup and attributes.
 */
package br.com.solvalin;

import br.com.elnozo.usuario.DadosUsuario;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stateless helper: every member is static and all state lives in local variables of each call.
 */
public class ListagemDocumentos {

	/**
	 * Returns true as soon as the current user is a member of any group listed in the
	 * "HTML_GrupoAprovador" HTML component. Returns false when no group matches or when anything
	 * fails.
	 */
	public static boolean openTabApproval(Workspace workspace) {
		boolean openTabApproval = false;
		String[] grupos_split;
		
		try {
			// The component value is a semicolon-separated list, for example "A;B" gives the
			// groups "A" and "B". An empty part produces an empty group name, which is passed to
			// the membership check like any other.
			String grupos = Componente.getHTMLComponentValue("HTML_GrupoAprovador", workspace);
			grupos_split = grupos.split(";");
			
			for (int i = 0; i < grupos_split.length; i++) {
				// The loop stops at the first match, so groups after it are never checked.
				if (DadosUsuario.isMemberOfGroup(grupos_split[i])) {
					openTabApproval = true;
					return openTabApproval;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a failed lookup or a null component value reaching split, is
			// printed and swallowed. The method then falls through and returns false.
			System.out.println(e.getMessage());
		}
		return openTabApproval;
	}
	
	/**
	 * Lists the items in the category named by status and returns their rows as one HTML string,
	 * or a "no results" block. An empty usuario and the listMat flag select which row layout each
	 * status gets. filter is passed straight to the content search. request and response are used
	 * only for the context path, URL encoding and the type combo.
	 */
	public static String getDocumentsByStatus(Workspace workspace, boolean listMat, int filter, String status, String usuario, String iconComment, String iconEdit, HttpServletRequest request, HttpServletResponse response) {
		// The default result is returned unchanged when the search finds nothing or when no item
		// produces a row.
		String retorno = "<div class='semResultados'>Não foram encontrados resultados para essa busca.</div>";
		String showIconEdit;
		String reportHour;
		String reportDateContent;
		String statusDocumento;
		String texto;
		String omNome;
		String omTitulo;
		String sinopse;
		String campoNumBono;
		String []OM;
		String valorOM;
		String []orderData;
		String []orderDataPub;
		String dataPublicacao;
		String comboOptions;
		
		// Holds one HTML string per row. Each string starts with a hidden date key so the list can
		// be sorted as plain strings.
		ArrayList listResult = new ArrayList();
		DocumentId categoryId;
		// KeyArr stays null when usuario is empty, so the search is then not limited by keyword.
		// Otherwise it holds the single keyword usuario.
		String[] KeyArr = null;
		DocumentId[] listcategoryId = null;
		DocumentId id_aut;
		id_aut = workspace.findByName(DocumentTypes.AuthoringTemplate,"at_bono").next();
		
		if (!usuario.equals("")) {
			KeyArr = new String[1];
			KeyArr [0] = usuario;
		}
	
		// The status string is used as a category name. Its first match becomes the only category
		// passed to the search.
		categoryId = workspace.findByName(DocumentTypes.Category, status).next();
		listcategoryId = new DocumentId[1];
		listcategoryId[0] = categoryId;
		
		// The search combines the template, the category and the optional keyword. This call and
		// the lookups above sit outside the try block, so any exception they raise leaves the
		// method.
		DocumentIdIterator contentI = workspace.contentSearch(id_aut,null,listcategoryId,KeyArr,true,filter);
		Content content = null;
		// A 1-based running number appended to element ids such as texto_, linhaPreview_, bloco_
		// and buttonCheck_, so page scripts can address each row. It only advances for items with
		// edit access.
		int countID = 1;
		
		if (contentI.getCount() > 0) {
			
			while (contentI.hasNext()) {
				DocumentId id_area = (DocumentId) contentI.next();
				try {
					// Each id is loaded in full. A retrieval, authorization or operation failure
					// on one item skips that item and moves on to the next.
					content = (Content) workspace.getById(id_area, true);
					// Items without edit access are skipped entirely: they get no row and do not
					// advance countID.
					if (content.hasEditAccess()) {
						content.getCreationDate();
						
						// The publish date is read from the "DataPublicacao" text component and
						// then reformatted by Data.getPublishDate. That reformatted value is what
						// gets split into the sort key below.
						reportDateContent = Componente.getTextComponentValue(workspace, content, "DataPublicacao");
						reportDateContent = Data.getPublishDate(reportDateContent);
						statusDocumento = Componente.getTextComponentValue(workspace, content, "Status");
						texto = Componente.getRichTextComponentValue(workspace, content, "TEXTO");
						// The organisation name and title both come from the category whose id is
						// stored in the item's "ID_OM" field. They are joined into valorOM in the
						// branches below.
						omNome = Categoria.getNameCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_OM"));
						omTitulo = Categoria.getTitleCategoryById(workspace, Componente.getTextComponentValue(workspace, content, "ID_OM"));
						// The synopsis is escaped once here and reused by every layout.
						sinopse = escapeHtml(Componente.getTextComponentValue(workspace, content, "Sinopse"));
						// campoNumBono and reportHour are reset for each item so values from the
						// previous item never leak into this row.
						campoNumBono = "";
						reportHour = "";
						String numeroMAR = "";

						// The date is expected as three slash-separated parts, day/month/year. The
						// key below reverses them, so DD/MM/YYYY becomes YYYY-MM-DD. A value with
						// fewer than three parts throws ArrayIndexOutOfBoundsException, which the
						// catch clauses do not handle, so it leaves the method.
						orderData = reportDateContent.split("/");
						// The edit link calls setDoc with '1', while the view links below pass
						// '0'. The item name goes through DocumentosPreview.escapeJs because it
						// sits inside a JavaScript string literal.
						showIconEdit = "<a href="+ "javascript:setDoc('1','" + DocumentosPreview.escapeJs(content.getName()) + "')>" + "<img src='" + iconEdit +"' alt='Editar Matéria' width='15' height='14' title='Editar Matéria' /></a>";
						
						// Status "0010" always gets the simple preview row, with or without a
						// user. "0020" and "0030" split on whether usuario is empty. "0040" is
						// handled the same way in both cases. Any other status adds no row but
						// still advances countID.
						if (statusDocumento.equals("0010")) {
							valorOM = omNome.toUpperCase() + " - " + omTitulo.toUpperCase();
							
							// The combined label is capped at 75 characters plus "...". For
							// example, an 80-character label becomes 78 characters.
							if (valorOM.length() > 75) {
								valorOM = valorOM.substring(0,75) + "...";
							}
							
							// The item's "Numero" value is shown in the hour column and is also
							// part of the hidden key. Rows with the same date therefore sort by
							// this markup string, in reverse.
							reportHour = "<span style='text-align: right; width:  65px; margin-right: 33px; float: right' >" + escapeHtml(Componente.getTextComponentValue(workspace, content, "Numero")) + "</span>";
							
							// The hidden div carries the sort key, and the hidden textoInput div
							// holds the rich text for scripts. The visible li shows the date, the
							// number, the label, the view and edit links and the synopsis.
							listResult.add("<div style='display: none'>" + orderData[2] + "-" + orderData[1] + "-" + orderData[0] + "-" + reportHour + "</div>" 
										+"<div style='display:none;' class='textoInput' id='texto_"+  countID + "'>" + texto + "</div>" 
										+ "<li id='linhaPreview_" + countID + "' class='listagem2'>" 
										+ "<div style='display: none; font-family: Candara; font-size: 13px;height: 10px; font-weight: bold; padding-bottom: 10px' id='blocoSavePreview_" + countID + "'>Documento salvo com sucesso.</div>"
										+ "<div class='tabDataPub'>" + reportDateContent + "</div>" 
										+ campoNumBono + "<div class='tabHora'>" + reportHour  + "</div>" 
										+ "<div class='corpoDescricaoRascunho'>" + valorOM 
										+ "<a href=javascript:setDoc('0','"+ DocumentosPreview.escapeJs(content.getName()) +"')>"+  " <img src='" + iconComment +"' alt='Visualizar Matéria' width='19' height='16' title='Visualizar Matéria'/></a>" 
										+showIconEdit
										+ "<div class='sinopsis' style='text-overflow:ellipsis;'>" + "<div id='textoInput_" + countID + "'>" + sinopse + "</div>"+ "</div>" + "</div>" + "</li>");

						} else if ((statusDocumento.equals("0020") && !usuario.equals(""))) {
							valorOM = omNome.toUpperCase() + " - " + omTitulo.toUpperCase();
							
							if (valorOM.length() > 75) {
								valorOM = valorOM.substring(0,75) + "...";
							}
							
							reportHour = "<span style='text-align: right; width:  65px; margin-right: 33px; float: right' >" + escapeHtml(Componente.getTextComponentValue(workspace, content, "Numero")) + "</span>";
							
							listResult.add("<div style='display: none'>" + orderData[2] + "-" + orderData[1] + "-" + orderData[0] + "-" + reportHour + "</div>" 
										+"<div style='display:none;' class='textoInput' id='texto_"+  countID + "'>" + texto + "</div>" 
										+ "<li id='linhaPreview_" + countID + "' class='listagem2'>" 
										+ "<div style='display: none; font-family: Candara; font-size: 13px;height: 10px; font-weight: bold; padding-bottom: 10px' id='blocoSavePreview_" + countID + "'>Documento salvo com sucesso.</div>"
										+ "<div class='tabDataPub'>" + reportDateContent + "</div>" 
										+ campoNumBono + "<div class='tabHora'>" + reportHour  + "</div>" 
										+ "<div class='corpoDescricaoRascunho'>" + valorOM 
										+ "<a href=javascript:setDoc('0','"+ DocumentosPreview.escapeJs(content.getName()) +"')>"+  " <img src='" + iconComment +"' alt='Visualizar Matéria' width='19' height='16' title='Visualizar Matéria'/></a>" 
										+showIconEdit 
										+ "<div class='sinopsis' style='text-overflow:ellipsis;'>" + "<div id='textoInput_"+ countID + "'>" + sinopse + "</div>"+ "</div>" + "</div>" + "</li>");
							
						} else if ((statusDocumento.equals("0020") && usuario.equals("")) && listMat) {
							// The item's type is the name of the category whose id is stored in
							// "ID_TIPO". It decides which of the two "0020" branches lists the
							// item.
							String tipo = Categoria.getNameCategoryById(workspace,Componente.getTextComponentValue(workspace, content,"ID_TIPO"));

							// With listMat set, only items of this exact type, compared in upper
							// case, are listed. The matching branch with listMat false lists every
							// other type.
							if (tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
								// The combo is built from the "Tipo de Bono" categories, with the
								// item's current type id passed so it can be preselected.
								comboOptions = Funcoes.createComboCategoryId(workspace, "Tipo de Bono", Componente.getTextComponentValue(workspace, content,"ID_TIPO"), request);
								// The date here is the raw "DataPublicacao" value, escaped but not
								// reformatted, and it feeds both the sort key and the readonly
								// date input.
								dataPublicacao = escapeHtml(Componente.getTextComponentValue(workspace, content,"DataPublicacao"));
								String OMNome = "";
								// Only the part of the title before the first '-' is shown. It is
								// cut to 9 characters plus "...", so "ABCDEFGHIJK-X" shows as
								// "ABCDEFGHI...".
								OM = Componente.getTextComponentValue(workspace,content, "Titulo").split("-");
								orderDataPub = dataPublicacao.split("/");
								String check;
								// The id of the "0020" category is looked up by name. Its third
								// slash-separated segment is passed to saveContent below.
								DocumentId idCateg = workspace.findByName(DocumentTypes.Category,"0020").nextId();

								if (OM[0].length() > 9) {
									OMNome = OM[0].substring(0, 9) + "...";
								} else {
									OMNome = OM[0];
								}
								
								// The approval checkbox uses the item name as both its name and
								// its value, so scripts can collect the checked items.
								check = "<div class='tabPreviewAprov'><form><label>" 
										+ "<input type='checkbox' class='checkPreviewAprov' "
										+ "id='buttonCheck_" + countID + "' name='"+ escapeHtml(content.getName()) + "' value='"+ escapeHtml(content.getName())	+ "'>"
										+ "</label></form>"
										+ "</div>";
								
								// Items that are not in a workflow get no row, although countID
								// still advances for them.
								if (content.isWorkflowed()) {
									// reportHour is always empty in this branch, so the hidden key
									// is just the date followed by '-'. The hidden valores_ input
									// packs the "ID_OM" value, the "ID_TIPO" value and the date,
									// separated by commas. The save link passes the item id,
									// countID and the category segment.
									listResult.add("<div style='display: none'>" + orderDataPub[2] + "-" + orderDataPub[1] + "-" + orderDataPub[0] + "-" 
											+ reportHour + "</div>" + "<div class='blocoAzul' id='bloco_" + countID + "'>" 
											+ "<div id='blocoSave_" + countID + "' style='display: none; font-family: Candara; font-size: 13px;height: 15px; font-weight: bold; padding: 10px 0 0 10px'>Documento salvo com sucesso.<input style='display: none' "
											+ "id='valores_" + countID + "' type='text' value='"
											+ escapeHtml(Componente.getTextComponentValue(workspace, content, "ID_OM")) + "," +
													escapeHtml(Componente.getTextComponentValue(workspace, content, "ID_TIPO")) + ","+ dataPublicacao + "'></div>"  
											+ "<ul class='lista1'>" + "<li>" + "<div class='tabData'>" + "<span class='apublicar'>" 
											+ "<input id='data_" + countID + "' class='data2' name='data2' type='text' readonly value='" + dataPublicacao + "'>"
											+ "</span>" + "</div>" 
											+ "<div class='tabOM'>" + escapeHtml(OMNome) + "</div>" 
											+ "<div class='blocoContent' id='bloco_" + countID + "' >"  
											+ "<div id='textoContent_" + countID +"' style='display: none'>"+sinopse+"</div>" 
											+ "</div>"
											+ "<div class='tabTipoBono'>" 
											+ "<select id='combo_" + countID + "'"	+ "class='combo'>" + comboOptions
											+ "</select>"+ "</div>" 
											+ "<div class='tabSalvar'>" 
											+ "<a href=javascript:saveContent('"+ content.getId() + "'," +  countID+",'" + idCateg.toString().split("/")[2] +"')>" 
											+ "<img src='" 
											+ response.encodeURL(request.getContextPath() + "/documents/images/salvar.png") 
											+ "' title='salvar' width='18' height='17'>"
											+ "</a>" 
											+ "</div>"
											+ "<div class='tabAprovados'>"
											+ check 
											+ "</div>" 
											+ "</li>" 
											+ "</ul>"
											+ "</div>");
								}
							}
						} else if ((statusDocumento.equals("0020") && usuario.equals("")) && !listMat){
							String tipo = Categoria.getNameCategoryById(workspace,Componente.getTextComponentValue(workspace, content,"ID_TIPO"));
							if (!tipo.toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
							
								comboOptions = Funcoes.createComboCategoryId(workspace, "Tipo de Bono", Componente.getTextComponentValue(workspace, content,"ID_TIPO"), request);
								dataPublicacao = escapeHtml(Componente.getTextComponentValue(workspace, content,"DataPublicacao"));
								String OMNome = "";
								OM = Componente.getTextComponentValue(workspace,content, "Titulo").split("-");
								orderDataPub = dataPublicacao.split("/");
								String check;
								DocumentId idCateg = workspace.findByName(DocumentTypes.Category,"0020").nextId();
		
								if (OM[0].length() > 9) {
									OMNome = OM[0].substring(0, 9) + "...";
								} else {
									OMNome = OM[0];
								}
								
								check = "<div class='tabPreviewAprov'><form><label>"
										+ "<input type='checkbox' class='checkPreviewAprov' "
										+ "id='buttonCheck_" + countID + "' name='"+ escapeHtml(content.getName()) + "' value='"+ escapeHtml(content.getName())	+ "'>"
										+ "</label></form>"
										+ "</div>";
								
								if (content.isWorkflowed()) {
									listResult.add("<div style='display: none'>" + orderDataPub[2] + "-" + orderDataPub[1] + "-" + orderDataPub[0] + "-" 
											+ reportHour + "</div>" + "<div class='blocoAzul' id='bloco_" + countID + "'>" 
											+ "<div id='blocoSave_" + countID + "' style='display: none; font-family: Candara; font-size: 13px;height: 15px; font-weight: bold; padding: 10px 0 0 10px'>Documento salvo com sucesso.<input style='display: none' "
											+ "id='valores_" + countID + "' type='text' value='"
											+ escapeHtml(Componente.getTextComponentValue(workspace, content, "ID_OM")) + "," +
													escapeHtml(Componente.getTextComponentValue(workspace, content, "ID_TIPO")) + ","+ dataPublicacao + "'></div>" 
											+ "<ul class='lista1'>" 
											+ "<li>" 
											+ "<div class='tabData'>" 
											+ "<span class='apublicar'>" 
											+ "<input id='data_" + countID + "' class='data2' name='data2' type='text' readonly value='" + dataPublicacao + "'>"
											+ "</span>" + "</div>" 
											+ "<div class='tabOM'>" + escapeHtml(OMNome) + "</div>" 
											+ "<div class='blocoContent' id='bloco_" + countID + "' >"  
											+ "<div id='textoContent_" + countID + "' style='display: none'>"+texto+"</div>" 
											+ "</div>"
											+ "<div class='tabTipoBono'>" 
											+ "<select id='combo_" + countID + "'"	+ "class='combo'>" + comboOptions
											+ "</select>"+ "</div>" 
											+ "<div class='tabSalvar'>" 
											+ "<a href=javascript:saveContent('"+ content.getId() + "'," +  countID+",'" + idCateg.toString().split("/")[2] +"')>" 
											+ "<img src='" 
											+ response.encodeURL(request.getContextPath() + "/documents/images/salvar.png") 
											+ "' title='salvar' width='18' height='17'>"
											+ "</a>" 
											+ "</div>"
											+ "<div class='tabAprovados'>"
											+ check 
											+ "</div>" 
											+ "</li>" 
											+ "</ul>"
											+ "</div>");
								}
							}
						} else if ((statusDocumento.equals("0030") && !usuario.equals(""))) {
							valorOM = omNome.toUpperCase() + " - " + omTitulo.toUpperCase();
							
							if (valorOM.length() > 75) {
								valorOM = valorOM.substring(0,75) + "...";
							}
							
							reportHour = "<span style='text-align: right; width:  65px; margin-right: 33px; float: right' >" + escapeHtml(Componente.getTextComponentValue(workspace, content, "Numero")) + "</span>";
							
							listResult.add("<div style='display: none'>" + orderData[2] + "-" + orderData[1] + "-" + orderData[0] + "-" + reportHour + "</div>" 
										+"<div style='display:none;' class='textoInput' id='texto_"+  countID + "'>" + texto + "</div>" 
										+ "<li id='linhaPreview_" + countID + "' class='listagem2'>" 
										+ "<div style='display: none; font-family: Candara; font-size: 13px;height: 10px; font-weight: bold; padding-bottom: 10px' id='blocoSavePreview_" + countID + "'>Documento salvo com sucesso.</div>"
										+ "<div class='tabDataPub'>" + reportDateContent + "</div>" 
										+ campoNumBono + "<div class='tabHora'>" + reportHour  + "</div>" 
										+ "<div class='corpoDescricaoRascunho'>" + valorOM 
										+ "<a href=javascript:setDoc('0','"+ DocumentosPreview.escapeJs(content.getName()) +"')>"+  " <img src='" + iconComment +"' alt='Visualizar Matéria' width='19' height='16' title='Visualizar Matéria'/></a>" 
										+showIconEdit
										+ "<div class='sinopsis' style='text-overflow:ellipsis;'>" + "<div id='textoInput_" + countID + "'>" + sinopse + "</div>"+ "</div>" + "</div>" + "</li>");
						} else if ((statusDocumento.equals("0030") && usuario.equals(""))) {
							// Without a user, status "0030" rows show the type, the BONO number
							// and a preview checkbox.
							String tipo = Categoria.getNameCategoryById(workspace,Componente.getTextComponentValue(workspace, content,"ID_TIPO"));
							// Whether the item carries the "Preview" keyword decides if the
							// checkbox is shown already checked and disabled, or left open for
							// selection.
							boolean docPreview = PalavraChave.getKeywordByName(workspace,content, "Preview");
							String check = "";
							valorOM = omNome.toUpperCase() + " - " + omTitulo.toUpperCase();
							// Both BONO numbers are escaped before use. A non-empty special number
							// is appended to the type in parentheses, so a type "T" with special
							// number "7" reads "T ( 7 )".
							String numeroBONO = escapeHtml(Componente.getTextComponentValue(workspace, content,"NumeroBONO"));
							String numeroBONOAux = escapeHtml(Componente.getTextComponentValue(workspace, content,"NumeroBONOEspecial"));
							
								if (! numeroBONOAux.equals("")) {
									tipo += " ( " +numeroBONOAux + " )";
								}
	
								if (docPreview) {
									check = "<div class='tabPreview'><form><label>"
											+ "<input type='checkbox' checked='checked' disabled='disabled' class='checkPreview' "
											+ "id='buttonCheck_" + countID + "' name='"	+ escapeHtml(content.getName()) + "' value='"+ escapeHtml(content.getName()) + "'>"
											+ "</label></form>" + 
	
											"</div>";
								} else {
									check = "<div class='tabPreview'><form><label>"
											+ "<input type='checkbox' class='checkPreview' "
											+ "id='buttonCheck_" + countID + "' name='"	+ escapeHtml(content.getName()) + "' value='"+ escapeHtml(content.getName()) + "'>"
											+ "</label></form>" +
	
											"</div>";
								}
								// This layout has a narrower description column, so the label is
								// capped at 45 characters plus "...".
								if (valorOM.length() > 45) {
									valorOM = valorOM.substring(0,45) + "...";
								}
	
								// The number appears twice: once in a hidden computedNumeroBONO_
								// div for scripts, and once as the visible value.
								campoNumBono = "<div class='tabNumBONOApprover'>" + "<div class='numeroBONO' id='computedNumeroBONO_" + countID+ "' style='display: none'>" + numeroBONO + "</div>" 
											+ "<span class='numBono' style='text-align: right; width: 112px; float: right; margin-right: 38px;'>" + numeroBONO + "</span>"
											+ "</div>";
	
								String NumBono = "<div class='tabSalvarPreview'>"
												+ "<a href=javascript:saveNumBONO('"+ content.getId() +"'," + countID + ")>"
												+ "<img src='" 
												+ response.encodeURL(request.getContextPath() + "/documents/images/salvar.png") 
												+ "' title='salvar' width='18' height='17'>"
												+ "</a>" 
												+ "</div>";
								
								// The key after the date holds the type and the special number,
								// because reportHour is empty here. Rows with the same date are
								// therefore ordered by type text.
								listResult.add("<div style='display: none'>" + orderData[2] + "-" + orderData[1] + "-" + orderData[0] + "-" 
										+ reportHour + tipo+ numeroBONOAux + "</div>" + "<div style='display:none;' class='textoInput' id='texto_"+ countID + "'>" 
										+ texto + "</div>" + "<li id='linhaPreview_" + countID+ "' class='listagem2'>" 
										+ "<div class='tabDataPub'>" + reportDateContent+ "</div>" 
										+ "<div class='tabTipBono'>" + tipo+ "</div>" + campoNumBono + "<div class='corpoDescricao'>" 
										+ valorOM+ "<a href=javascript:setDoc('0','" + DocumentosPreview.escapeJs(content.getName())+ "')>" 
										+ " <img src='" + iconComment+ "' alt='Visualizar Matéria' width='19' height='16' title='Visualizar Matéria'/></a>" 
										+ showIconEdit 
										+ "<div class='sinopsis' style='text-overflow:ellipsis;  width: 400px;'>"+ "<div id='textoInput_"+ countID + "'>" + sinopse+ "</div>"+ "</div>" + "</div>" 
										+ check 
										+ "</li>");
						} else if (statusDocumento.equals("0040")) {
							// Status "0040" is listed the same way whether or not a user is given.
							// It uses the numbered layout plus a cancelled marker.
							String tipo = Categoria.getNameCategoryById(workspace,Componente.getTextComponentValue(workspace, content,"ID_TIPO"));
							String numeroBONO = escapeHtml(Componente.getTextComponentValue(workspace, content,"NumeroBONO"));
							String numeroBONOAux = escapeHtml(Componente.getTextComponentValue(workspace, content,"NumeroBONOEspecial"));
							// The cancelled icon is added only when "Cancelamento_BONO" holds
							// exactly the string "true".
							String cancelado = Componente.getTextComponentValue(workspace, content,"Cancelamento_BONO");
							valorOM = omNome.toUpperCase() + " - " + omTitulo.toUpperCase();
							String orderNum = "";
							String orderList="";
							String cancelIMG = "";
							
								if (! numeroBONOAux.equals("")) {
									tipo += " ( " +numeroBONOAux + " )";
								}

								if (valorOM.length() > 45) {
									valorOM = valorOM.substring(0,45) + "...";
								}
	
								if (cancelado.equals("true")) {
									// The icon path is absolute and is not passed through
									// response.encodeURL, unlike the save icon.
									cancelIMG = "<img style='padding: 0 0 3px 5px;' height='12' width='14' src='/wps/PA_BONODocumentos/documents/images/icone-excluir.gif' alt='Cancelado' title='Cancelado'> ";
								}
	
								campoNumBono = "<div class='tabNumBONOApprover'>" + "<div class='numeroBONO' id='computedNumeroBONO_" + countID+ "' style='display: none'>" + numeroBONO + "</div>" 
												+ "<span class='numBono' style='text-align: right; width: 112px; float: right; margin-right: 38px;'>" + numeroBONO + "</span>"+ "</div>";
	
								String NumBono = "<div class='tabSalvarPreview'>"
												+ "<a href=javascript:saveNumBONO('"+ content.getId() +"'," + countID + ")>"
												+ "<img src='" 
												+ response.encodeURL(request.getContextPath() + "/documents/images/salvar.png") 
												+ "' title='salvar' width='18' height='17'>"
												+ "</a>" 
												+ "</div>";
								
								// This layout is the same as the "0030" one without a user, except
								// that it has the cancel marker after the type and no preview
								// checkbox.
								listResult.add("<div style='display: none'>" + orderData[2] + "-" + orderData[1] + "-" + orderData[0] + "-" 
										+ reportHour + tipo+ numeroBONOAux + "</div>" + "<div style='display:none;' class='textoInput' id='texto_"+ countID + "'>" 
										+ texto + "</div>" + "<li id='linhaPreview_" + countID+ "' class='listagem2'>" 
										+ "<div class='tabDataPub'>" + reportDateContent+ "</div>" 
										+ "<div class='tabTipBono'>" + tipo + cancelIMG + "</div>" 
										+ campoNumBono 
										+ "<div class='corpoDescricao'>" + valorOM
										+ "<a href=javascript:setDoc('0','" + DocumentosPreview.escapeJs(content.getName())+ "')>" 
										+ " <img src='" + iconComment+ "' alt='Visualizar Matéria' width='19' height='16' title='Visualizar Matéria'/></a>" 
										+ showIconEdit 
										+ "<div class='sinopsis' style='text-overflow:ellipsis; width: 400px;'>"+ "<div id='textoInput_"+ countID + "'>" + sinopse+ "</div>"+ "</div>" + "</div>" 
										+ "</li>");
						} 
						// The counter advances once per editable item, even when no branch added a
						// row. Element ids can therefore skip numbers.
						countID++;
					}				
				} catch (DocumentRetrievalException e) {
					// The three checked failures are printed and the loop continues. The failing
					// item gets no row and does not advance countID.
					e.printStackTrace();
				} catch (AuthorizationException e) {
					e.printStackTrace();
				} catch (OperationFailedException e) {
					e.printStackTrace();
				}
			}
			// The default message is cleared only when at least one row exists. Otherwise it is
			// returned as set at the start.
			if (listResult.size() > 0){
				retorno = "";
				// Each entry begins with a hidden year-month-day key, so reverse order lists the newest first
				Collections.sort(listResult, Collections.reverseOrder());
				// Rows are joined in sorted order with no separator between them.
				for (int i = 0; i < listResult.size(); i++) {
					retorno += listResult.get(i);
				}
				return retorno;
			}
		}
		return retorno;
	}

	/**
	 * Replaces the five HTML-special characters with entities, for example "a<b" becomes "a&lt;b".
	 * A null input returns null, which string concatenation in the callers renders as "null".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				// The single quote is escaped too because the generated attributes are quoted with
				// single quotes.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
