/*
 * Searches content built from the "at_bono" authoring template for one keyword chosen by type:
 * "Preview" (1), "Publish" (2) or "BONO_" plus a number (3). Cancelled items are skipped. Each
 * other editable item with a non-empty value becomes a "valor;name;tipo;OM" record, and the
 * records are joined with '#' and sorted. Each record typed "ESPECIAL TRANSFERENCIA DE MATERIAL"
 * is reloaded by name, and its OM title and "TEXTO" rich text are added to the result. A read
 * error on one item is printed and that item is dropped.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.ArrayList;
import java.util.Arrays;

public class DocumentosTMat {
	
	@SuppressWarnings({ "rawtypes", "unused" })
	static public ArrayList getDocuments(Workspace workspace, int type, String numero_bono) {
		
		Content content = null;
		
		// The first id found under this name filters whichever search runs below.
		DocumentIdIterator it_aut = workspace.findByName(DocumentTypes.AuthoringTemplate,"at_bono");
		DocumentId id_aut = it_aut.next();       
		
		String valores = "";
		Integer ii = 0;
		
		ArrayList allDocsTM = new ArrayList();
		
		String[] keys = new String[1];
		// Only types 1, 2 and 3 assign this iterator, so callers must pass one of them before the
		// count check below.
		DocumentIdIterator contentI = null;
		// 1 = preview ; 2 = publicado ; 3 = busca externa pelo numero do BONO
		if(type == 1) {
			//Busca Preview
			keys[0] = "Preview";
			contentI = workspace.contentSearch(id_aut,
					null,
					null,
					keys,
					true,
					1);
		} else if(type == 2) {
			//Busca Publicado
			keys[0] = "Publish";
			contentI = workspace.contentSearch(id_aut,
					null,
					null,
					keys,
					true,
					2);
		} else if(type == 3) {
			//Busca externa
			keys[0] = "BONO_" + numero_bono;
			contentI = workspace.contentSearch(id_aut,
					null,
					null,
					keys,
					true,
					2);
		}
		
		if(contentI.getCount() > 0) {
			while(contentI.hasNext()) {
				DocumentId id_area = (DocumentId) contentI.next();
				try {
					content = (Content) workspace.getById(id_area, true);
					
					String cancelado = Componente.getTextComponentValue(workspace, content, "Cancelamento_BONO");
					if(cancelado.equals("true")) {
						
					} else {
						String[] details = null;
						String om = "";
						String tipo = Categoria.getNameCategoryById(workspace,Componente.getTextComponentValue(workspace, content,"ID_TIPO"));
						details = Categoria.getCategoryDetails(workspace, content);
					
						om =  Categoria.getTitleCategoryById(workspace,Componente.getTextComponentValue(workspace, content,"ID_OM"));
					
						// details[3] becomes the record's first field, so it also leads the sort
						// order below; an empty value leaves the item out.
						String valor = details[3];
						try {
							if(content.hasEditAccess()) 
								if(!valor.equals("")) {
									// The first record gets no leading '#', so two items give
									// "v1;n1;t1;OM1#v2;n2;t2;OM2" and the later split yields no
									// empty record.
									if(valores.equals("")) {
										valores = valor + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase();
									} else {
										valores += "#" + valor + ";" + content.getName() + ";" + tipo + ";" + om.toUpperCase();
									}
							}//end if edit
						} catch (OperationFailedException e) {
							System.out.println(e.getMessage());
						}
					}
				} catch (DocumentRetrievalException e) {
					System.out.println(e.getMessage());
				} catch (AuthorizationException e) {
					System.out.println(e.getMessage());
				}
			}
			
			// With no records valores is "", and the split gives one empty string, which the
			// length check below skips.
			String[] iArr = valores.split("#"); 
		    Arrays.sort(iArr);
		    String valoresDocs[];
		    String valorTituloOM_All = "";
		    String retornoHTML_All = "";
		    
		    /*
			 *  Montar documentos Especial de Transferencia de Material 
			*/ 
			for(int i = 0; i < iArr.length; i++) { 
				valoresDocs = iArr[i].split(";"); 
				if(valoresDocs.length < 4) {
					continue;
				}
				if(valoresDocs[2].toUpperCase().equals("ESPECIAL TRANSFERENCIA DE MATERIAL")) {
				
					DocumentIdIterator it_aut_new = workspace.findByName(DocumentTypes.Content,valoresDocs[1]);
					DocumentId id_aut_new = it_aut_new.next(); 
					try {
						Content content_new = (Content) workspace.getById(id_aut_new, true);
						// Each matching record adds two entries in a row, the upper-cased OM title
						// and then the TEXTO value, so the list is read in pairs.
						allDocsTM.add(valoresDocs[3].toUpperCase());
						allDocsTM.add(Componente.getRichTextComponentValue(workspace, content_new, "TEXTO"));
						
					} catch (DocumentRetrievalException e) {
						System.out.println(e.getMessage());
					} catch (AuthorizationException e) {
						System.out.println(e.getMessage());
					}
				}				
			}
		
		}
		
		return allDocsTM;
	}
}
