/*
 * Builds the HTML of the BONO bulletin from the content items that a search on the at_bono
 * authoring template returns. Both static methods run the same two passes. The first pass turns
 * each item into a ';'-joined record that starts with a sort key. The records are then sorted, and
 * the second pass walks them in that order, appending markup to a general buffer, a SEDE buffer
 * and a list of special entries. geraBONO wraps these parts in a title and footer and stores the
 * page in two library HTML components, while getDocumentsToHome returns the parts to its caller;
 * geraPDF hands its arguments to HeaderFooterPageEvent.createPdfBono.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Category;
import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.LibraryHTMLComponent;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.DocumentSaveException;
import com.ibm.workplace.wcm.api.exceptions.DuplicateChildException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Declares no fields, so no state is kept between calls: each method works only from its arguments
 * and what it reads from the workspace.
 */
public class DocumentosFinais {

	public DocumentosFinais() {

	}

	/**
	 * Produces nothing itself: the workspace, response and request are passed unchanged to
	 * HeaderFooterPageEvent.createPdfBono, which does the work.
	 */
	public void geraPDF(Workspace workspace, HttpServletResponse response,
			HttpServletRequest request) {

		HeaderFooterPageEvent.createPdfBono(workspace, response, request);
	}

	/**
	 * Returns nothing. Its result is the page saved into the HTML_BONO component and into a second
	 * component whose name ends in the padded bulletin number. The rendering steps are the same as
	 * in getDocumentsToHome, but here the sections are also joined into a full page.
	 */
	public static void geraBONO(Workspace workspace) {

		// Slot 0 holds the general section, 1 the SEDE section, 2 the padded lowest NumeroBONO, 3
		// the sorted special list and 4 a DataPublicacao value. All start as empty strings so that
		// the equals("") checks further down work when the search finds nothing.
		String[] retorno = new String[5];
		retorno[0] = "";
		retorno[1] = "";
		retorno[2] = "";
		retorno[3] = "";
		retorno[4] = "";

		Content content = null;

		// Takes the first match for the template name with next() without a hasNext check, so a
		// template named at_bono must exist.
		DocumentIdIterator it_aut = workspace.findByName(
				DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut = it_aut.next();

		// Holds the single key Publish, which is passed to contentSearch below; only the items
		// that search returns are rendered.
		String[] keys = new String[] { "Publish" };
		StringBuffer valores = new StringBuffer();
		// Lowest NumeroBONO seen so far; 0 means no item has been read yet.
		Integer numTitleBono = 0;
		// NumeroMAR of the first ESPECIAL TRANSFERENCIA DE MATERIAL item met (a transfer item from
		// here on). It is reused on the single line that stands for all transfer items.
		String numeroMARTransfMat = "";
		// Compared case-insensitively with each item's OM name. It splits SEDE items into the W
		// and S groups and decides which SEDE entries get an OM header and where the divisor goes.
		String associacao = Componente.getHTMLComponentValue(
				"HTML_ASSOCIACAO", workspace);
		// Starts at 1 and drops to 0 as soon as a transfer item is found not cancelled. After the
		// first pass, 1 therefore means every transfer item is cancelled or none exists. Only then
		// is one cancelled transfer line rendered, and the flag is set to 0 afterwards so that
		// line appears once.
		int linkDocsTrMatCancelado = 1;

		// Output buffers filled by the second pass: allDocs for the general section, allSede for
		// the SEDE section, and allEsp for list entries separated by ###.
		StringBuffer allSede = new StringBuffer();
		StringBuffer allDocs = new StringBuffer();
		StringBuffer allEsp = new StringBuffer();
		StringBuffer allDocsTrMat = new StringBuffer();
		String mes = "";
		String[] sepDate = null;

		// The search gets the template id, null for the next two arguments, the key array, then
		// true and 2. When it returns no items, the whole rendering block is skipped and every
		// slot of retorno stays empty.
		DocumentIdIterator contentI = workspace.contentSearch(id_aut, null,
				null, keys, true, 2);

		if (contentI.getCount() > 0) {
			while (contentI.hasNext()) {
				// Busca o content no Gerenciador de ConteÃºdo
				DocumentId id_area = (DocumentId) contentI.next();
				String[] details = null;

				try {
					// If loading or reading this item throws DocumentRetrievalException,
					// AuthorizationException or DocumentIdCreationException, only a stack trace is
					// printed; the loop moves on and the item adds no record.
					content = (Content) workspace.getById(id_area, true);

					// tipo is the name of the category whose id is stored in the item's ID_TIPO
					// text element. All later type tests use its uppercase form, either as an
					// exact match or by looking for ESPECIAL or SEDE inside it.
					String tipo = Categoria.getNameCategoryById(workspace,
							Componente.getTextComponentValue(workspace,
									content, "ID_TIPO"));

					// Pega Nomes da OMs e Categorias dos documentos
					String om = "";
					String siglaom = "";
					// Transfer items take the OM title, OM name and details from the fixed
					// category DCTIM rather than from their own ID_OM, so all transfer items share
					// one OM.
					if (tipo.toUpperCase().equals(
							"ESPECIAL TRANSFERENCIA DE MATERIAL")) {

						DocumentIdIterator it_c = workspace.findByName(
								DocumentTypes.Category, "DCTIM");
						DocumentId id_categ = it_c.next();
						Category categ = (Category) workspace
								.getById(
										workspace.createDocumentId(id_categ
												.getId()), true);

						om = categ.getTitle();
						siglaom = categ.getName();
						// The DCTIM description is split on #. Part 3 becomes valor below, so the
						// description must have at least four parts or an
						// ArrayIndexOutOfBoundsException escapes the method.
						details = categ.getDescription().split("#");

						// The check runs only while the flag is still 1, so the flag can only fall
						// from 1 to 0 and never rises again.
						if (linkDocsTrMatCancelado == 1) {
							String cancelado = Componente
									.getTextComponentValue(workspace, content,
											"Cancelamento_BONO");
							if (!(cancelado.equals("true"))) {
								linkDocsTrMatCancelado = 0;
							}
						}
					} else {
						// Other types take their details from Categoria.getCategoryDetails, and
						// their OM title and OM name from the category whose id is in ID_OM.
						details = Categoria
								.getCategoryDetails(workspace, content);
						om = Categoria
								.getTitleCategoryById(workspace, Componente
										.getTextComponentValue(workspace,
												content, "ID_OM"));
						siglaom = Categoria.getNameCategoryById(workspace,
								Componente.getTextComponentValue(workspace,
										content, "ID_OM"));
					}

					// valor comes right after the group letter in the sort key, so it orders items
					// within the A, S and W groups. An empty valor keeps the item out of the
					// output.
					String valor = details[3];

					String numBono = Componente.getTextComponentValue(
							workspace, content, "NumeroBONO");
					String numBonoE = Componente.getTextComponentValue(
							workspace, content, "NumeroBONOEspecial");

					String mar = Componente.getTextComponentValue(workspace,
							content, "MAR");
					String numeroMAR = Componente.getTextComponentValue(
							workspace, content, "NumeroMAR");
					String nomeC = "";
					String nomeS = "";
					// Overwritten for every item, so the date printed in the title comes from the
					// last item the search returned, not from the lowest-numbered one.
					retorno[4] = Componente.getTextComponentValue(workspace,
							content, "DataPublicacao");
					// NumeroBONO must parse as an integer. A NumberFormatException is not among
					// the exceptions caught here, so it ends the whole method.
					Integer n = new Integer(numBono.toString());

					// Keeps the minimum and treats 0 as unset. For items numbered 12, 7 and 9 the
					// value becomes 12, then 7, and stays 7.
					if (numTitleBono == 0) {
						numTitleBono = n;
					} else if (n < numTitleBono) {
						numTitleBono = n;
					}

					// Only the first transfer item's NumeroMAR is kept, because the empty-string
					// test fails once it is set.
					if (tipo.toUpperCase().equals(
							"ESPECIAL TRANSFERENCIA DE MATERIAL")
							&& numeroMARTransfMat.equals("")) {
						numeroMARTransfMat = numeroMAR;
					}
					try {
						// Items the current user cannot edit, or whose valor is empty, get no
						// record. They still count toward numTitleBono, retorno[4],
						// numeroMARTransfMat and the transfer flag above.
						if (content.hasEditAccess()) {
							if (!valor.equals("")) {
								// nomeC is the last part of the sort key: 0 for any ESPECIAL type
								// and 1 otherwise. Within the same group, valor and OM, special
								// items therefore sort before regular ones.
								if (tipo.toUpperCase().indexOf("ESPECIAL") > -1) {
									nomeC = "0";
								} else {
									nomeC = "1";
								}

								// nomeS is the first part of the sort key. It is A for types
								// without SEDE, S for SEDE items of other OMs, and W for SEDE
								// items whose OM name equals associacao. Since A sorts before S
								// and S before W, general items come first and the associacao's
								// own SEDE items come last.
								if (tipo.toUpperCase().indexOf("SEDE") > -1) {
									if (siglaom.toUpperCase().equals(
											associacao.toUpperCase())) {
										nomeS = "W";
									} else {
										nomeS = "S";
									}
								} else {
									nomeS = "A";
								}

								// After a split on ';' the record reads: 0 sort key, 1 content
								// name, 2 tipo, 3 uppercase OM title, 4 OM name, 5 NumeroBONO, 6
								// MAR, 7 NumeroMAR, 8 NumeroBONOEspecial. A # ends each record, so
								// a ';' or '#' inside any value would shift or split the fields.
								valores
										.append(nomeS + valor
												+ om.toUpperCase() + nomeC
												+ ";" + content.getName() + ";"
												+ tipo + ";"
												+ om.toUpperCase() + ";"
												+ siglaom + ";" + numBono
												+ ";" + mar + ";" + numeroMAR
												+ ";" + numBonoE + "#");
							}
						}

					} catch (OperationFailedException e) {

						// An OperationFailedException from hasEditAccess only prints a stack trace
						// and leaves this item without a record.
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

			// a bloco o StringBuffer em array separando os resultados
			String[] iArr = valores.toString().split("#");

			// ordena a mensagem
			Arrays.sort(iArr);

			// Hold the OM title last printed as a header in each section. A credito header is
			// emitted only when an item's OM differs from it. The sort keeps items of one OM
			// together, so each OM run shares one header.
			String valorTituloOM_All = "";
			String valorTituloOM_Sede = "";
			String retornoHTML_All = "";
			String retornoHTML_Sede = "";

			String[] valoresTitleBono = iArr[0].split(";");
			// The padded lowest number appears in the title, in the footer and in the name of the
			// per-number component.
			retorno[2] = Util.completeToLeft(numTitleBono.toString(), "0", 3);

			String divisor = "";
			// Set once the first non-cancelled transfer item is rendered, so later transfer items
			// add nothing.
			boolean linkMat = false;

			// When no record was built, split still returns one empty string; the length check on
			// valores keeps that string from being rendered.
			for (int i = 0; i < iArr.length && valores.length() > 0; i++) {
				// String.split drops trailing empty strings, so a record whose last fields are
				// empty has fewer than nine parts. For example, with MAR, NumeroMAR and
				// NumeroBONOEspecial all empty, it has six parts.
				String[] valoresDocs = iArr[i].split(";");

				// The item is fetched again by its content name, taking whichever match next()
				// returns first.
				DocumentIdIterator it_aut_new = workspace.findByName(
						DocumentTypes.Content, valoresDocs[1]);
				DocumentId id_aut_new = it_aut_new.next();

				try {
					Content content_new = (Content) workspace.getById(
							id_aut_new, true);

					String cancelado = "";

					// Any failure reading Cancelamento_BONO leaves cancelado empty, which counts
					// as not cancelled.
					try {
						cancelado = Componente.getTextComponentValue(
								workspace, content_new, "Cancelamento_BONO");
					} catch (Exception e) {

					}

					// Only part 2 of the creation date, split on /, is printed, after the special
					// number and a slash.
					String[] dataContent = (Data
							.getCreationDate(content_new)).split("/");

					String textoMAR = "";
					// The catch covers records too short to hold part 6 or 7, in which case
					// textoMAR stays empty. With MAR set to SIM and NumeroMAR 15, textoMAR reads
					// "Mar - 15 " with a trailing space.
					try {
						if (valoresDocs[6].toUpperCase().equals("SIM")) {
							textoMAR = "Mar - " + valoresDocs[7] + " ";
						}
					} catch (Exception e) {

					}

					String textImage = Imagens.getContentImages(workspace,
							content_new);

					// Non-cancelled items: types containing SEDE go to allSede and all others to
					// allDocs; ESPECIAL types also add an entry to allEsp.
					if (!cancelado.equals("true")) {
						if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1) {

							// Items of the associacao's own OM never get a credito header in the
							// SEDE section.
							if (!associacao.toUpperCase().equals(
									valoresDocs[4].toUpperCase())) {
								if (valoresDocs[3].equals(valorTituloOM_Sede)) {
									retornoHTML_Sede = "";
								} else {
									valorTituloOM_Sede = valoresDocs[3];
									retornoHTML_Sede = "<br/><div class='credito'>"
											+ valoresDocs[3] + "</div>";
								}
							} else {
								retornoHTML_Sede = "";
							}

							if (valoresDocs[2].toUpperCase()
									.indexOf("ESPECIAL") > -1) {

								// Each list entry starts with a hidden span whose id is
								// NumeroBONOEspecial and ends with ###. The final sort of allEsp
								// therefore orders entries by that number.
								allEsp
										.append("<span style='display: none' id='"
												+ valoresDocs[8]
												+ "'></span><li class='lista'>"
												+ "<a href=javascript:setDoc('1','"
												+ DocumentosPreview.escapeJs(content_new.getName())
												+ "')><div class='tab'>Nº "
												+ valoresDocs[8]
												+ " ("
												+ valoresDocs[2]
												+ ")</div>"
												+ valoresDocs[4]
												+ "</a></li>" + "###");

								// A special SEDE item shows a clickable one-line summary: number,
								// creation-date part, the text from Categoria.getGenre, the OM
								// name and the Sinopse. setDoc receives '1' and the content name
								// passed through DocumentosPreview.escapeJs.
								allSede
										.append("<div class='materia'>"
												+ retornoHTML_Sede
												+ "<a href=javascript:setDoc('1','"
												+ DocumentosPreview.escapeJs(content_new.getName())
												+ "')><div class='texto1'>"
												+ "<div class='allTexto' style='text-align: justify' id='allDocstexto_"
												+ i
												+ "'>BONO Especial SEDE N° "
												+ valoresDocs[8]
												+ "/"
												+ dataContent[2]
												+ Categoria.getGenre(
														workspace, content_new,
														valoresDocs[4])
												+ valoresDocs[4]
												+ " - "
												+ Componente
														.getTextComponentValue(
																workspace,
																content_new,
																"Sinopse")
												+ "."
												+ "</div>"
												+ "</div></div></a><div style='clear: both;'></div>");

							} else {

								// Regular SEDE items of other OMs show images from
								// Imagens.getContentImages followed by the full TEXTO rich text.
								if (!associacao.toUpperCase().equals(
										valoresDocs[4].toUpperCase())) {

									allSede
											.append("<div class='materia'>"
													+ retornoHTML_Sede
													+ textImage
													+ "<div class='texto1'>"
													+ "<div class='allTexto' style='text-align: justify' id='allSedetexto_"
													+ i
													+ "' style='text-align: justify; margin-right: 10px'>"
													+ Componente
															.getRichTextComponentValue(
																	workspace,
																	content_new,
																	"TEXTO")
													+ "</div>"
													+ "</div></div>"
													+ "<div style='clear: both;'></div>");
								} else {
									// Adds the X - X - X divisor before the first regular
									// associacao item, and only when allSede already has content.
									// W records sort last, so the divisor separates other OMs'
									// SEDE items from the associacao's own. Once divisor is set,
									// the test fails for all later items.
									if (divisor.equals("")
											& !allSede.toString().equals("")) {

										divisor = "X - X - X";

										allSede
												.append("</br><div style='text-align: center'>"
														+ divisor
														+ "</div><br/>"
														+ "</br><div class='materia'>"
														+ retornoHTML_Sede
														+ textImage
														+ "<div class='texto1'>"
														+ "<div class='allTexto' style='text-align: justify' id='allSedetexto_"
														+ i
														+ "' style='text-align: justify; margin-right: 10px'>"
														+ Componente
																.getRichTextComponentValue(
																		workspace,
																		content_new,
																		"TEXTO")
														+ "</div>"
														+ "</div></div>"
														+ "<div style='clear: both;'></div>");
									} else {
										allSede
												.append("<div class='materia'>"
														+ retornoHTML_Sede
														+ textImage
														+ "<div class='texto1'>"
														+ "<div class='allTexto' style='text-align: justify' id='allSedetexto_"
														+ i
														+ "' style='text-align: justify; margin-right: 10px'>"
														+ Componente
																.getRichTextComponentValue(
																		workspace,
																		content_new,
																		"TEXTO")
														+ "</div>"
														+ "</div></div>"
														+ "<div style='clear: both;'></div>");
									}
								}
							}
						} else {
							// Header logic for the general section, tracked separately from the
							// SEDE one.
							if (valoresDocs[3].equals(valorTituloOM_All)) {
								retornoHTML_All = "";
							} else {
								valorTituloOM_All = valoresDocs[3];
								retornoHTML_All = "<br/><div class='credito'>"
										+ valoresDocs[3] + "</div>";
							}

							if (valoresDocs[2].toUpperCase().indexOf(
									"ESPECIAL") > -1) {
								// All transfer items share DCTIM as their OM and collapse into one
								// line that calls setDoc with '2' instead of '1'.
								if (valoresDocs[2].toUpperCase().equals(
										"ESPECIAL TRANSFERENCIA DE MATERIAL")) {

									if (!linkMat) {
										if (!numeroMARTransfMat.equals("")) {
											// Replaces the item's own textoMAR with the NumeroMAR
											// saved in the first pass. This value has no trailing
											// space, which is why the text that follows starts
											// with one.
											textoMAR = "Mar - "
													+ numeroMARTransfMat;
										}
										allEsp
												.append("<span style='display: none' id='"
														+ valoresDocs[8]
														+ "'></span><li class='lista'>"
														+ "<a href=javascript:setDoc('2','"
														+ DocumentosPreview.escapeJs(content_new.getName())
														+ "')><div class='tab'>Nº "
														+ valoresDocs[8]
														+ " ("
														+ valoresDocs[2]
														+ ")</div>"
														+ valoresDocs[4]
														+ "</a></li>"
														+ "###");

										allDocs
												.append("<div class='materia'>"
														+ retornoHTML_All
														+ "<a href=javascript:setDoc('2','"
														+ DocumentosPreview.escapeJs(content_new.getName())
														+ "')><div class='texto1'>"
														+ "<div class='allTexto' style='text-align: justify' id='allDocstexto_"
														+ i
														+ "'>"
														+ textoMAR
														+ " BONO Especial N° "
														+ valoresDocs[8]
														+ "/"
														+ dataContent[2]
														+ Categoria
																.getGenre(
																		workspace,
																		content_new,
																		valoresDocs[4])
														+ valoresDocs[4]
														+ " - Transferência de Material."
														+ "</div>"
														+ "</div></div></a><div style='clear: both;'></div>");

										linkMat = true;
									}
								} else {
									// Other special items get a list entry and a Sinopse summary,
									// both calling setDoc with '1'.
									allEsp
											.append("<span style='display: none' id='"
													+ valoresDocs[8]
													+ "'></span><li class='lista'>"
													+ "<a href=javascript:setDoc('1','"
													+ DocumentosPreview.escapeJs(content_new.getName())
													+ "')><div class='tab'>Nº "
													+ valoresDocs[8]
													+ " ("
													+ valoresDocs[2]
													+ ")</div>"
													+ valoresDocs[4]
													+ "</a></li>" + "###");

									allDocs
											.append("<div class='materia'>"
													+ retornoHTML_All
													+ "<a href=javascript:setDoc('1','"
													+ DocumentosPreview.escapeJs(content_new.getName())
													+ "')><div class='texto1' style='0 0 0 5px;'>"
													+ "<div class='allTexto' style='text-align: justify' id='allDocstexto_"
													+ i
													+ "'>"
													+ textoMAR
													+ "BONO Especial N° "
													+ valoresDocs[8]
													+ "/"
													+ dataContent[2]
													+ Categoria
															.getGenre(
																	workspace,
																	content_new,
																	valoresDocs[4])
													+ valoresDocs[4]
													+ " - "
													+ Componente
															.getTextComponentValue(
																	workspace,
																	content_new,
																	"Sinopse")
													+ "."
													+ "</div>"
													+ "</div></div></a><div style='clear: both;'></div>");
								}
							} else {
								
								// Regular general items show images and the full TEXTO. textoMAR
								// goes into a hidden textIni div, not into visible text.
								allDocs
										.append("<div class='materia'>"
												+ retornoHTML_All
												+ textImage
												+ "<div class='texto1'>"
												+ "<div class='allTexto' id='allDocstexto_"
												+ i
												+ "' style='text-align: justify; margin-right: 10px'>"
												+ "<div id='textIni' style='display:none'>"
												+ textoMAR
												+ "</div>"												
												+ Componente
														.getRichTextComponentValue(
																workspace,
																content_new,
																"TEXTO")
												+ "</div>"
												+ "</div></div>"
												+ "<div style='clear: both;'></div>");						
							}
						}
					} else {
						// Sendo canceladas
						if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1) {
							// Cancelled SEDE items get a header only when they are ESPECIAL and
							// from a new OM. Regular cancelled items clear the header without
							// updating the tracked title and add no markup at all.
							if (valoresDocs[3].equals(valorTituloOM_Sede) || valoresDocs[2].toUpperCase().indexOf("ESPECIAL") == -1) {
								retornoHTML_Sede = "";
							} else {
								valorTituloOM_Sede = valoresDocs[3];
								retornoHTML_Sede = "<br/><div class='credito'>"
										+ valoresDocs[3] + "</div>";
							}
							if (valoresDocs[2].toUpperCase()
									.indexOf("ESPECIAL") > -1) {

								// Cancelled entries carry no link; the HTML_MensagemCancelamento
								// text follows the OM name in parentheses.
								allEsp
										.append("<span style='display: none' id='"
												+ valoresDocs[8]
												+ "'></span><li class='lista'>"
												+ "<div class='tab'>Nº "
												+ valoresDocs[8]
												+ " ("
												+ valoresDocs[2]
												+ ")</div>"
												+ valoresDocs[4]
												+ " ( "
												+ Componente
														.getHTMLComponentValue(
																"HTML_MensagemCancelamento",
																workspace)
												+ " )" + "</li>" + "###");

								allSede
										.append("<div class='materia'>"
												+ retornoHTML_Sede
												+ "<div class='texto1'>"
												+ "<div class='allTexto' id='allDocstexto_"
												+ i + "'>" + textoMAR
												+ "BONO Especial N° "
												+ valoresDocs[8] + "/"
												+ dataContent[2]
												+ Categoria.getGenre(workspace,
														content_new,
														valoresDocs[4])
												+ valoresDocs[4]
												+ " - "
												+ Componente
														.getHTMLComponentValue(
																"HTML_MensagemCancelamento",
																workspace)
												+ "." + "</div>"
												+ "</div></div>"
												+ "<div style='clear: both;'></div>");
							}
						} else {
							// Same header rule as for cancelled SEDE items, applied to the general
							// section's tracked title.
							if (valoresDocs[3].equals(valorTituloOM_All) || valoresDocs[2].toUpperCase().indexOf("ESPECIAL") == -1) {
								retornoHTML_All = "";
							} else {
								valorTituloOM_All = valoresDocs[3];
								retornoHTML_All = "<br/><div class='credito'>"
										+ valoresDocs[3] + "</div>";
							}
							if (valoresDocs[2].toUpperCase().indexOf(
									"ESPECIAL") > -1) {
								if (valoresDocs[2].toUpperCase().equals(
										"ESPECIAL TRANSFERENCIA DE MATERIAL")) {
									// One cancelled transfer line appears only when every transfer
									// item is cancelled. If any transfer item is live, the live
									// line stands for all of them and the cancelled ones stay
									// hidden.
									if (linkDocsTrMatCancelado == 1) {

										if (!numeroMARTransfMat.equals("")) {
											textoMAR = "Mar - "
													+ numeroMARTransfMat;
										}

										allEsp
												.append("<span style='display: none' id='"
														+ valoresDocs[8]
														+ "'></span><li class='lista'>"
														+ "<div class='tab'>Nº "
														+ valoresDocs[8]
														+ " ("
														+ valoresDocs[2]
														+ ")</div>"
														+ valoresDocs[4]
														+ " ( "
														+ Componente
																.getHTMLComponentValue(
																		"HTML_MensagemCancelamento",
																		workspace)
														+ " )" + ".</li>"
														+ "###");

										allDocs
												.append("<div class='materia'>"
														+ retornoHTML_All
														+ "<div class='texto1'>"
														+ "<div class='allTexto' id='allDocstexto_"
														+ i
														+ "'>"
														+ textoMAR
														+ " BONO Especial N° "
														+ valoresDocs[8]
														+ "/"
														+ dataContent[2]
														+ Categoria
																.getGenre(
																		workspace,
																		content_new,
																		valoresDocs[4])
														+ valoresDocs[4]
														+ " - Transferência de Material "
														+ " - "
														+ Componente
																.getHTMLComponentValue(
																		"HTML_MensagemCancelamento",
																		workspace)
														+ "." + "</div>"
														+ "</div></div>"
														+ "<div style='clear: both;'></div>");

										// Dropping the flag keeps the cancelled transfer line to a
										// single occurrence.
										linkDocsTrMatCancelado = 0;

									}

								} else {
									allEsp
											.append("<span style='display: none' id='"
													+ valoresDocs[8]
													+ "'></span><li class='lista'>"
													+ "<div class='tab'>Nº "
													+ valoresDocs[8]
													+ " ("
													+ valoresDocs[2]
													+ ")</div>"
													+ valoresDocs[4]
													+ " ( "
													+ Componente
															.getHTMLComponentValue(
																	"HTML_MensagemCancelamento",
																	workspace)
													+ " )" + ".</li>" + "###");

									allDocs
											.append("<div class='materia'>"
													+ retornoHTML_All
													+ "<div class='texto1'>"
													+ "<div class='allTexto' id='allDocstexto_"
													+ i
													+ "'>"
													+ textoMAR
													+ "BONO Especial N° "
													+ valoresDocs[8]
													+ "/"
													+ dataContent[2]
													+ Categoria
															.getGenre(
																	workspace,
																	content_new,
																	valoresDocs[4])
													+ valoresDocs[4]
													+ " - "
													+ Componente
															.getHTMLComponentValue(
																	"HTML_MensagemCancelamento",
																	workspace)
													+ "." + "</div>"
													+ "</div></div>"
													+ "<div style='clear: both;'></div>");
								}
							}
						}
					}

				} catch (DocumentRetrievalException e) {

					// A failure while fetching the item again leaves it out of the page and
					// continues with the next record.
					e.printStackTrace();
				} catch (AuthorizationException e) {

					e.printStackTrace();
				}
			}

			retorno[0] = allDocs.toString();
			retorno[1] = allSede.toString();

			// Splitting on ### and sorting orders the entries by NumeroBONOEspecial compared as
			// text, because every entry starts with the same span prefix. For example, 10 sorts
			// before 9.
			String[] allEsp_arr = allEsp.toString().split("###");
			String newallEsp = "";

			Arrays.sort(allEsp_arr);

			// Rejoins the sorted entries without separators, ready to sit inside the ul below.
			for (int j = 0; j < allEsp_arr.length; j++) {
				newallEsp += allEsp_arr[j];
			}

			retorno[3] = newallEsp;

		}

		// retorno[4] needs at least three "/"-separated parts. Parts 0 and 2 are printed around
		// the month name built from part 1. With nothing published the current BONO's date is used.
		sepDate = (retorno[4].equals("") ? Componente.getHTMLComponentValue("HTML_DataBONOAtual", workspace) : retorno[4]).split("/");

		// Title line: Nº, the padded number, sepDate part 0, the month name from Data.getMonth on
		// part 1, then part 2. With no published items retorno[2] is empty, so the line reads Nº
		// DE followed by the date.
		StringBuffer html = new StringBuffer();
		html.append("<div class='tituloBONO'>");
		html.append("ELNOZO DO BRASIL");
		html.append("<br />");
		html.append("DIRETORIA DE COMUNICAÇÕES E TECNOLOGIA DA INFORMAÇÃO DA ELNOZO");
		html.append("<br />");
		html.append("BOLETIM DE ORDENS E NOTÍCIAS<br />");
		html.append("Nº" + retorno[2] + " DE " + sepDate[0] + " DE "
				+ Data.getMonth(sepDate[1].toString()) + " DE " + sepDate[2]);
		html.append("<br />");

		// A section heading is written only when its section has markup; the GERAL heading also
		// closes the tituloBONO div.
		if (!retorno[0].equals("")) {
			html.append("<div class='sede_tit'>GERAL</div></div>");
			html.append(retorno[0]);
		}

		if (!retorno[1].equals("")) {
			html.append("<div class='sede_tit'>SEDE</div>");
			html.append(retorno[1]);
		}

		html.append("</span>");
		html.append("</section>");
		html.append("<div style='clear: both;'></div>");
		html.append("<p>&nbsp;</p>");
		html.append("</div>");
		html.append("</div>");
		html.append("</div>");

		// The special-bulletin box appears only when at least one list entry was built.
		html.append("<div class='centro-rodape'>");
		if (!retorno[3].equals("")) {
			html.append("<fieldset>");
			html.append("<legend>BONOS Especiais</legend>");
			html.append("<div id='bonos_do_dia'>");
			html.append("<div class='lista-tit'>");
			html.append("<div class='tab'>BONO</div> OM</div>");
			html.append("<ul class='bg'>" + retorno[3] + "</ul>");
			html.append("</div>");
			html.append("</fieldset>");
		}
		html.append("</div>");

		html.append("</div>");
		html.append("<div class='rodape'>");
		html.append("<div style='margin-left: 25px'>");

		// Footer label, for example BONO GERAL Nº 007/ followed by sepDate part 2.
		String infAutor = "BONO GERAL Nº " + retorno[2] + "/" + sepDate[2] + ".";

		html.append(infAutor);
		html.append("<br>");
		html.append(Componente.getHTMLComponentValue("HTML_RodapeVisualizacao",
				workspace));
		html.append("</div>");
		html.append("</div>");
		html.append("</div>");
		html.append("</div>");
		html.append("</div>");

		// HTML_BONO is overwritten on every run, while the component named HTML_BONO_ plus the
		// number keeps one copy per bulletin number.
		LibraryHTMLComponent lib_htmlcomponentGeral = null;
		LibraryHTMLComponent lib_htmlcomponent = null;

		// An exception thrown by the lookup lands in the outer catch, which creates a new
		// component named and titled HTML_BONO. Retrieval errors after a successful lookup go to
		// the inner catches instead, which only print the message.
		try {
			DocumentIdIterator it_component = workspace
					.findComponentByName("HTML_BONO");

			DocumentId id_component = (DocumentId) it_component.next();

			try {
				lib_htmlcomponentGeral = (LibraryHTMLComponent) workspace
						.getById(
								workspace.createDocumentId(id_component
										.toString()), true);
				lib_htmlcomponentGeral.setHTML(html.toString());

			} catch (DocumentRetrievalException e1) {
				System.out.println(e1.getMessage());

			} catch (AuthorizationException e1) {
				System.out.println(e1.getMessage());

			} catch (DocumentIdCreationException e1) {
				System.out.println(e1.getMessage());

			}
		} catch (Exception e) {
			try {
				lib_htmlcomponentGeral = workspace.createHTMLComponent();
				lib_htmlcomponentGeral.setName("HTML_BONO");
				lib_htmlcomponentGeral.setTitle("HTML_BONO");
				lib_htmlcomponentGeral.setHTML(html.toString());
			} catch (Exception e2) {
				System.out.println(e2.getMessage());

			}
		} finally {
			// The finally block saves whichever component variable was assigned above; a failed
			// save only prints a stack trace.
			try {
				workspace.save(lib_htmlcomponentGeral);
			} catch (DocumentSaveException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DuplicateChildException e) {
				e.printStackTrace();
			}
		}

		// Same find-or-create-then-save steps for the per-number component, for example
		// HTML_BONO_007. With no published items the name is just HTML_BONO_.
		try {
			DocumentIdIterator it_component = workspace
					.findComponentByName("HTML_BONO_" + retorno[2]);

			DocumentId id_component = (DocumentId) it_component.next();

			try {
				lib_htmlcomponent = (LibraryHTMLComponent) workspace
						.getById(
								workspace.createDocumentId(id_component
										.toString()), true);
				lib_htmlcomponent.setHTML(html.toString());

			} catch (DocumentRetrievalException e1) {
				System.out.println(e1.getMessage());

			} catch (AuthorizationException e1) {
				System.out.println(e1.getMessage());

			} catch (DocumentIdCreationException e1) {
				System.out.println(e1.getMessage());

			}
		} catch (Exception e) {
			try {
				lib_htmlcomponent = workspace.createHTMLComponent();
				lib_htmlcomponent.setName("HTML_BONO_" + retorno[2]);
				lib_htmlcomponent.setTitle("HTML_BONO_" + retorno[2]);
				lib_htmlcomponent.setHTML(html.toString());
			} catch (Exception e2) {
				System.out.println(e2.getMessage());

			}
		} finally {
			try {
				workspace.save(lib_htmlcomponent);
			} catch (DocumentSaveException e) {
				e.printStackTrace();
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (DuplicateChildException e) {
				e.printStackTrace();
			}
			
		}

	}
	
	/**
	 * Runs the same two passes as geraBONO but returns the five slots instead of building and
	 * saving a page. The slots hold the general markup, the SEDE markup, the padded lowest number,
	 * the sorted special list and the last DataPublicacao read. If the search finds nothing, every
	 * slot is an empty string.
	 */
	public static String[] getDocumentsToHome(Workspace workspace) {

		String[] retorno = new String[5];
		retorno[0] = "";
		retorno[1] = "";
		retorno[2] = "";
		retorno[3] = "";
		retorno[4] = "";

		Content content = null;

		// Requires an authoring template named at_bono, taken with next() as in geraBONO.
		DocumentIdIterator it_aut = workspace.findByName(
				DocumentTypes.AuthoringTemplate, "at_bono");
		DocumentId id_aut = it_aut.next();

		String[] keys = new String[] { "Publish" };
		StringBuffer valores = new StringBuffer();
		Integer numTitleBono = 0;
		String numeroMARTransfMat = "";
		String associacao = Componente.getHTMLComponentValue(
				"HTML_ASSOCIACAO", workspace);
		// Same flag as in geraBONO: it stays 1 only if every transfer item is cancelled.
		int linkDocsTrMatCancelado = 1;

		DocumentIdIterator contentI = workspace.contentSearch(id_aut, null,
				null, keys, true, 2);

		// The block below is skipped when the search finds no items, so the method returns five
		// empty strings.
		if (contentI.getCount() > 0) {
			while (contentI.hasNext()) {
				// Busca o content no Gerenciador de ConteÃºdo
				DocumentId id_area = (DocumentId) contentI.next();
				String[] details = null;

				try {
					content = (Content) workspace.getById(id_area, true);

					String tipo = Categoria.getNameCategoryById(workspace,
							Componente.getTextComponentValue(workspace,
									content, "ID_TIPO"));

					// Pega Nomes da OMs e Categorias dos documentos
					String om = "";
					String siglaom = "";
					if (tipo.toUpperCase().equals(
							"ESPECIAL TRANSFERENCIA DE MATERIAL")) {

						DocumentIdIterator it_c = workspace.findByName(
								DocumentTypes.Category, "DCTIM");
						DocumentId id_categ = it_c.next();
						Category categ = (Category) workspace
								.getById(
										workspace.createDocumentId(id_categ
												.getId()), true);

						om = categ.getTitle();
						siglaom = categ.getName();
						details = categ.getDescription().split("#");

						// The flag can only fall to 0, which happens at the first non-cancelled
						// transfer item.
						if (linkDocsTrMatCancelado == 1) {
							String cancelado = Componente
									.getTextComponentValue(workspace, content,
											"Cancelamento_BONO");
							if (!(cancelado.equals("true"))) {
								linkDocsTrMatCancelado = 0;
							}
						}
					} else {
						details = Categoria
								.getCategoryDetails(workspace, content);
						om = Categoria
								.getTitleCategoryById(workspace, Componente
										.getTextComponentValue(workspace,
												content, "ID_OM"));
						siglaom = Categoria.getNameCategoryById(workspace,
								Componente.getTextComponentValue(workspace,
										content, "ID_OM"));
					}

					// Part 3 of the details must exist; an empty value keeps the item out of the
					// output.
					String valor = details[3];

					String numBono = Componente.getTextComponentValue(
							workspace, content, "NumeroBONO");
					String numBonoE = Componente.getTextComponentValue(
							workspace, content, "NumeroBONOEspecial");

					String mar = Componente.getTextComponentValue(workspace,
							content, "MAR");
					String numeroMAR = Componente.getTextComponentValue(
							workspace, content, "NumeroMAR");
					String nomeC = "";
					String nomeS = "";
					// Overwritten for each item, so slot 4 ends up holding the value from the last
					// item returned.
					retorno[4] = Componente.getTextComponentValue(workspace,
							content, "DataPublicacao");
					// A NumberFormatException from a non-numeric NumeroBONO is not caught and ends
					// the method.
					Integer n = new Integer(numBono.toString());

					// Keeps the lowest non-zero number, with 0 meaning no item seen yet.
					if (numTitleBono == 0) {
						numTitleBono = n;
					} else if (n < numTitleBono) {
						numTitleBono = n;
					}

					if (tipo.toUpperCase().equals(
							"ESPECIAL TRANSFERENCIA DE MATERIAL")
							&& numeroMARTransfMat.equals("")) {
						numeroMARTransfMat = numeroMAR;
					}
					try {
						if (content.hasEditAccess()) {
							if (!valor.equals("")) {
								if (tipo.toUpperCase().indexOf("ESPECIAL") > -1) {
									nomeC = "0";
								} else {
									nomeC = "1";
								}

								// Group letters A, S and W order general items first and the
								// associacao's own SEDE items last.
								if (tipo.toUpperCase().indexOf("SEDE") > -1) {
									if (siglaom.toUpperCase().equals(
											associacao.toUpperCase())) {
										nomeS = "W";
									} else {
										nomeS = "S";
									}
								} else {
									nomeS = "A";
								}

								// Nine ';' fields per record, ended by #; the second loop reads
								// them by index.
								valores
										.append(nomeS + valor
												+ om.toUpperCase() + nomeC
												+ ";" + content.getName() + ";"
												+ tipo + ";"
												+ om.toUpperCase() + ";"
												+ siglaom + ";" + numBono
												+ ";" + mar + ";" + numeroMAR
												+ ";" + numBonoE + "#");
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

			// a bloco o StringBuffer em array separando os resultados
			String[] iArr = valores.toString().split("#");

			// ordena a mensagem
			Arrays.sort(iArr);

			StringBuffer allSede = new StringBuffer();
			StringBuffer allDocs = new StringBuffer();
			StringBuffer allEsp = new StringBuffer();
			StringBuffer allDocsTrMat = new StringBuffer();

			String valorTituloOM_All = "";
			String valorTituloOM_Sede = "";
			String retornoHTML_All = "";
			String retornoHTML_Sede = "";

			String[] valoresTitleBono = iArr[0].split(";");
			retorno[2] = Util.completeToLeft(numTitleBono.toString(), "0", 3);

			String divisor = "";
			boolean linkTRMaterial = false;

			// The length check on valores keeps the lone empty string from an empty split from
			// being rendered.
			for (int i = 0; i < iArr.length && valores.length() > 0; i++) {
				String[] valoresDocs = iArr[i].split(";");

				DocumentIdIterator it_aut_new = workspace.findByName(
						DocumentTypes.Content, valoresDocs[1]);
				DocumentId id_aut_new = it_aut_new.next();

				try {
					Content content_new = (Content) workspace.getById(
							id_aut_new, true);

					String cancelado = "";

					try {
						// Any failure here leaves cancelado empty, so the item is treated as not
						// cancelled.
						cancelado = Componente.getTextComponentValue(workspace, content_new, "Cancelamento_BONO");
					} catch (Exception e) {

					}

					String[] dataContent = (Data.getCreationDate(content_new)).split("/");

					String textoMAR = "";
					try {
						// Records shortened by split's removal of trailing empty fields land in
						// the catch, and textoMAR stays empty.
						if (valoresDocs[6].toUpperCase().equals("SIM")) {
							textoMAR = "Mar - " + valoresDocs[7] + " ";
						}
					} catch (Exception e) {

					}

					String textImage = Imagens.getContentImages(workspace, content_new);

					if (!cancelado.equals("true")) {
						if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1) {

							// Only SEDE items of OMs other than associacao can receive a credito
							// header.
							if (!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase())) {
								
								if (valoresDocs[3].equals(valorTituloOM_Sede)) {
									retornoHTML_Sede = "";
								} else {
									valorTituloOM_Sede = valoresDocs[3];
									retornoHTML_Sede = "<br/><div class='credito'>"+ valoresDocs[3] + "</div>";
								}
								
							} else {
								retornoHTML_Sede = "";
							}

							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1) {

								allEsp.append("<span style='display: none' id='"
												+ valoresDocs[8]+ "'></span><li class='lista'>"
												+ "<a href=javascript:setDoc('1','"+ DocumentosPreview.escapeJs(content_new.getName()) + "')><div class='tab'>Nº "
												+ valoresDocs[8] + " ("+ valoresDocs[2]
												+ ")</div>"+ valoresDocs[4]+ "</a></li>" + "###");

								allSede.append("<div class='materia'>"+ retornoHTML_Sede
										+ "<a href=javascript:setDoc('1','"
										+ DocumentosPreview.escapeJs(content_new.getName()) + "')><div class='texto1'>"
										+ "<div class='allTexto' style='text-align: justify' id='allDocstexto_"+ i	+ "'>BONO Especial SEDE N° "
										+ valoresDocs[8] + "/"+ dataContent[2]
										+ Categoria.getGenre(workspace, content_new, valoresDocs[4])
										+ valoresDocs[4]+ " - "
										+ Componente.getTextComponentValue(workspace, content_new, "Sinopse")
										+ "." + "</div>" + "</div></div></a><div style='clear: both;'></div>");

							} else {

								if (!associacao.toUpperCase().equals(valoresDocs[4].toUpperCase()) ) {
									allSede.append("<div class='materia'>"+ retornoHTML_Sede+ textImage
											+ "<div class='texto1'>"
											+ "<div class='allTexto' style='text-align: justify' id='allSedetexto_"+ i+ "' style='text-align: justify; margin-right: 10px'>"+ Componente.getRichTextComponentValue(workspace,content_new,"TEXTO") + "</div>"
											+ "</div></div>"+ "<div style='clear: both;'></div>");
								} else {
									// The divisor is added once, before the first associacao SEDE
									// item, and only when allSede already has content.
									if (divisor.equals("")& !allSede.toString().equals("")) {
										divisor = "X - X - X";
										allSede.append("</br><div style='text-align: center'>"+ divisor+ "</div><br/>"+ "</br><div class='materia'>"+ retornoHTML_Sede + textImage
														+ "<div class='texto1'>"
														+ "<div class='allTexto' style='text-align: justify' id='allSedetexto_"+ i+ "' style='text-align: justify; margin-right: 10px'>"
														+ Componente.getRichTextComponentValue(workspace,content_new,"TEXTO")+ "</div>"+ "</div></div>"+ "<div style='clear: both;'></div>");
									} else {
										allSede.append("<div class='materia'>"+ retornoHTML_Sede+ textImage
														+ "<div class='texto1'>"
														+ "<div class='allTexto' style='text-align: justify' id='allSedetexto_"+ i+ "' style='text-align: justify; margin-right: 10px'>"
														+ Componente.getRichTextComponentValue(workspace,content_new,	"TEXTO")+ "</div>"
														+ "</div></div>"+ "<div style='clear: both;'></div>");
									}
								}
							}
						} else {
							if (valoresDocs[3].equals(valorTituloOM_All)) {
								retornoHTML_All = "";
							} else {
								valorTituloOM_All = valoresDocs[3];
								retornoHTML_All = "<br/><div class='credito'>"+ valoresDocs[3] + "</div>";
							}

							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1) {
								if (valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
									// Only the first live transfer item is rendered; it uses
									// setDoc '2' and the first NumeroMAR seen.
									if (!linkTRMaterial) {
										if (!numeroMARTransfMat.equals("")) {
											textoMAR = "Mar - "+ numeroMARTransfMat;
										}
										allEsp.append("<span style='display: none' id='"+ valoresDocs[8]+ "'></span><li class='lista'>"
														+ "<a href=javascript:setDoc('2','"+ DocumentosPreview.escapeJs(content_new.getName())
														+ "')><div class='tab'>Nº "+ valoresDocs[8]+ " ("+ valoresDocs[2]
														+ ")</div>"+ valoresDocs[4]+ "</a></li>"+ "###");

										allDocs.append("<div class='materia'>"+ retornoHTML_All
														+ "<a href=javascript:setDoc('2','"+ DocumentosPreview.escapeJs(content_new.getName())	+ "')><div class='texto1'>"
														+ "<div class='allTexto' style='text-align: justify' id='allDocstexto_"+ i+ "'>"	+ textoMAR + " BONO Especial N° "+ valoresDocs[8]+ "/"+ dataContent[2]
														+ Categoria.getGenre(workspace,content_new,	valoresDocs[4])
														+ valoresDocs[4]+ " - Transferência de Material."
														+ "</div>"+ "</div></div></a><div style='clear: both;'></div>");

										linkTRMaterial = true;
									}
								} else {
									allEsp.append("<span style='display: none' id='"
													+ valoresDocs[8]+ "'></span><li class='lista'>"
													+ "<a href=javascript:setDoc('1','"+ DocumentosPreview.escapeJs(content_new.getName())+ "')><div class='tab'>Nº "
													+ valoresDocs[8]+ " ("+ valoresDocs[2]+ ")</div>"
													+ valoresDocs[4]+ "</a></li>" + "###");
									allDocs.append("<div class='materia'>"	+ retornoHTML_All
													+ "<a href=javascript:setDoc('1','"	+ DocumentosPreview.escapeJs(content_new.getName())+ "')><div class='texto1' style='0 0 0 5px;'>"
													+ "<div class='allTexto' style='text-align: justify' id='allDocstexto_"	+ i	+ "'>"+ textoMAR+ "BONO Especial N° "+ valoresDocs[8]+ "/"
													+ dataContent[2]+ Categoria.getGenre(workspace, content_new,valoresDocs[4])+ valoresDocs[4]+ " - "
													+ Componente.getTextComponentValue(workspace,content_new,	"Sinopse")+ "."
													+ "</div>"+ "</div></div></a><div style='clear: both;'></div>");
								}
							} else {
								allDocs.append("<div class='materia'>"+ retornoHTML_All+ textImage+ "<div class='texto1'>"	
												+ "<div class='allTexto' id='allDocstexto_"+ i+ "' style='text-align: justify; margin-right: 10px'>"
												+ "<div id='textIni' style='display:none'>"+ textoMAR+ "</div>"	
												+ Componente.getRichTextComponentValue(workspace,content_new,"TEXTO")+ "</div>"+ "</div></div>"
												+ "<div style='clear: both;'></div>");
							}
						}
					} else {
						// Sendo canceladas
						if (valoresDocs[2].toUpperCase().indexOf("SEDE") > -1) {
							// Cancelled regular items clear the header and add nothing; cancelled
							// special items of a new OM get one.
							if (valoresDocs[3].equals(valorTituloOM_Sede) || valoresDocs[2].toUpperCase().indexOf("ESPECIAL") == -1) {
								retornoHTML_Sede = "";
							} else {
								valorTituloOM_Sede = valoresDocs[3];
								retornoHTML_Sede = "<br/><div class='credito'>"+ valoresDocs[3] + "</div>";
							}
							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1) {

								allEsp.append("<span style='display: none' id='"+ valoresDocs[8]+ "'></span><li class='lista'>"
										+ "<div class='tab'>Nº "+ valoresDocs[8] + " ("+ valoresDocs[2]+ ")</div>"
										+ valoresDocs[4] + " ( "+ Componente.getHTMLComponentValue("HTML_MensagemCancelamento", workspace)+ " )" + "</li>" + "###");

								allSede.append("<div class='materia'>"	+ retornoHTML_Sede
												+ "<div class='texto1'>"+ "<div class='allTexto' id='allDocstexto_"+ i + "'>"+ textoMAR
												+ "BONO Especial N° "+ valoresDocs[8] + "/"+ dataContent[2]
												+ Categoria.getGenre(workspace,	content_new,valoresDocs[4])+ valoresDocs[4]+ " - "
												+ Componente.getHTMLComponentValue("HTML_MensagemCancelamento",workspace)+ "." + "</div>"+ "</div></div>"+ "<div style='clear: both;'></div>");
							}
						} else {
							if (valoresDocs[3].equals(valorTituloOM_All) || valoresDocs[2].toUpperCase().indexOf("ESPECIAL") == -1) {
								retornoHTML_All = "";
							} else {
								valorTituloOM_All = valoresDocs[3];
								retornoHTML_All = "<br/><div class='credito'>"+ valoresDocs[3] + "</div>";
							}
							if (valoresDocs[2].toUpperCase().indexOf("ESPECIAL") > -1) {
								if (valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
									// A single cancelled transfer line is shown only when no
									// transfer item is live.
									if (linkDocsTrMatCancelado == 1) {
										if (!numeroMARTransfMat.equals("")) {
											textoMAR = "Mar - "+ numeroMARTransfMat;
										}

										allEsp.append("<span style='display: none' id='"+ valoresDocs[8]+ "'></span><li class='lista'>"
														+ "<div class='tab'>Nº "+ valoresDocs[8]+ " ("+ valoresDocs[2]+ ")</div>"+ valoresDocs[4]
														+ " ( "+ Componente.getHTMLComponentValue("HTML_MensagemCancelamento",	workspace)+ " )"+ ".</li>" + "###");

										allDocs.append("<div class='materia'>"+ retornoHTML_All+ "<div class='texto1'>"
														+ "<div class='allTexto' id='allDocstexto_"	+ i	+ "'>"+ textoMAR+ " BONO Especial N° "+ valoresDocs[8]+ "/"
														+ dataContent[2]	+ Categoria.getGenre(workspace,	content_new,valoresDocs[4])	+ valoresDocs[4]+ " - Transferência de Material "
														+ " - "	+ Componente.getHTMLComponentValue("HTML_MensagemCancelamento", workspace)+ "." + "</div>"+ "</div></div>"	+ "<div style='clear: both;'></div>");
										linkDocsTrMatCancelado = 0;
									}
								} else {
									allEsp.append("<span style='display: none' id='"+ valoresDocs[8]+ "'></span><li class='lista'>"
													+ "<div class='tab'>Nº "	+ valoresDocs[8]+ " ("+ valoresDocs[2]+ ")</div>"
													+ valoresDocs[4]+ " ( "+ Componente.getHTMLComponentValue("HTML_MensagemCancelamento", workspace)+ " )"
													+ ".</li>" + "###");
									allDocs.append("<div class='materia'>"+ retornoHTML_All	+ "<div class='texto1'>"
													+ "<div class='allTexto' id='allDocstexto_"+ i+ "'>"+ textoMAR+ "BONO Especial N° "+ valoresDocs[8]
													+ "/"+ dataContent[2]	+ Categoria.getGenre(workspace, content_new,valoresDocs[4])	+ valoresDocs[4]
													+ " - "+ Componente.getHTMLComponentValue("HTML_MensagemCancelamento", workspace)	+ "." + "</div>"
													+ "</div></div>"+ "<div style='clear: both;'></div>");
								}
							}
						}
					}
				} catch (DocumentRetrievalException e) {
					e.printStackTrace();
				} catch (AuthorizationException e) {
					e.printStackTrace();
				}
			}

			retorno[0] = allDocs.toString();
			retorno[1] = allSede.toString();

			// Sorting the ###-separated entries orders them by NumeroBONOEspecial compared as
			// text.
			String[] allEsp_arr = allEsp.toString().split("###");
			String newallEsp = "";

			Arrays.sort(allEsp_arr);

			for(int j=0;j<allEsp_arr.length; j++){
				newallEsp += allEsp_arr[j];
			}
			
			retorno[3] = newallEsp;

		}
		
		// Slot 2 stays empty when nothing was found, so callers must handle an empty bulletin
		// number.
		return retorno;
	}
	
}
