/*
 * Builds HTML fragments from the child categories of the category named "OM" in a WCM workspace,
 * and copies a category's data into a content item. Each child's description holds '#'-separated
 * fields: code, naval indicator, post code and sequence. Only children the user can edit are
 * shown. One path returns option tags for the logged-in user's own unit, matched by the naval
 * indicator taken from the user's distinguished name. Another path returns every editable unit as
 * div blocks sorted by sequence. Caught WCM exceptions are printed, and the method returns
 * whatever it has built so far.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Category;
import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.Document;
import com.ibm.workplace.wcm.api.DocumentId;
import com.ibm.workplace.wcm.api.DocumentIdIterator;
import com.ibm.workplace.wcm.api.DocumentTypes;
import com.ibm.workplace.wcm.api.UserProfile;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.AuthorizationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentIdCreationException;
import com.ibm.workplace.wcm.api.exceptions.DocumentRetrievalException;
import com.ibm.workplace.wcm.api.exceptions.IllegalDocumentTypeException;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;

import java.util.Arrays;

public class OM {
	
	/**
	 * Returns true when at least one readable content item is tagged with the category named
	 * nomeCategoria. It returns false when none is, or when IllegalDocumentTypeException is caught
	 * and printed.
	 */
	public static boolean getPermissionAccessDeleteOM (Workspace workspace, String nomeCategoria){
		//nomeCategoria = o que esta antes do - na OM na janela de Edit Category
		boolean retorno = false;
		
		DocumentIdIterator it_categ = workspace.findByName(DocumentTypes.Category, nomeCategoria); //categoria que vai verificar as Categorys filhas
		// Only the first category found with this name is used; any other category with the same
		// name is ignored.
		DocumentId id_categ = it_categ.next();
		
		try {
			//filtro
			final int READ_ACCESS_NEEDED =1;
			
			DocumentIdIterator it_cat = workspace.findContentByCategory(id_categ, READ_ACCESS_NEEDED);
			// The iterator's count decides the result; the items themselves are never read.
			if(it_cat.getCount() > 0){
				retorno = true;
			}
		} catch (IllegalDocumentTypeException e) {
			System.out.println(e.getMessage());
		}
		
		
		return retorno;
	}

	//função usada para retornar a OM do usuário logado como <option>
	public static String returnOMByUser (Workspace workspace){
		// Stays empty when no editable child matches, so the caller then receives "".
		String retorno = "";
		//captura os dados do usuário(login), busca o indicativo naval dele, compara com os das categorias e retorna somente a OM dele
		
		UserProfile nome = workspace.getUserProfile();
        // Takes the value of the second component of the distinguished name, uppercased. For
        // example, "uid=x,ou=abc,o=y" gives "ou=abc", then "ABC". A name with fewer than two
        // components, or a component without '=', throws an uncaught
        // ArrayIndexOutOfBoundsException.
        String[] userlist = nome.getDistinguishedName().split(",");
        String[] user_value = userlist[1].split("=");
        String user_ind_naval = user_value[1].toUpperCase();
        
        
        DocumentIdIterator it_categ = workspace.findByName(DocumentTypes.Category, "OM"); //categoria que vai verificar as Categorys filhas
		DocumentId id_categ = it_categ.next();
		DocumentId id_categ_new;
		String ind_naval = "";
		try {
			Category categoria = (Category) workspace.getById(id_categ, true);
			DocumentIdIterator categI = categoria.getChildren();
			id_categ_new = null;
			
			while (categI.hasNext()) {
				id_categ_new = categI.next();
				Category categoria_new = (Category) workspace.getById(id_categ_new, true);
					
				try {
						// Errors from the access check or the description read are printed, and
						// the loop moves on to the next child.
						if (categoria_new.hasEditAccess()){
							// Field 1 is the naval indicator. It is uppercased so it compares with
							// the user's value regardless of case. A description without a '#'
							// throws an uncaught ArrayIndexOutOfBoundsException.
							String valores[] = categoria_new.getDescription().split("#"); //campos da MultiValueProperty dentro da Category
							ind_naval = valores[1].toUpperCase();
							
							// A user whose indicator is GABMAR also gets the CM unit's option.
							// There is no break here, so the user's own option can still be
							// appended after it, and both options are marked selected.
							if(user_ind_naval.equals("GABMAR") && ind_naval.equals("CM")){
								retorno += "<option selected value='"+escapeHtml(String.valueOf(categoria_new.getId()))+"#"+escapeHtml(categoria_new.getName())+"'>"+escapeHtml(categoria_new.getName())+" - "+escapeHtml(categoria_new.getTitle())+"</option>";
							}
							if (ind_naval.equals(user_ind_naval)){
								retorno += "<option selected value='"+escapeHtml(String.valueOf(categoria_new.getId()))+"#"+escapeHtml(categoria_new.getName())+"'>"+escapeHtml(categoria_new.getName())+" - "+escapeHtml(categoria_new.getTitle())+"</option>";
								// Stops at the first matching unit, so at most one option comes
								// from this test.
								break;
							}
							
						}
				} catch (OperationFailedException e) {
						System.out.println(e.getMessage());
				}					
			
				}
		} catch (DocumentRetrievalException e) {
			System.out.println(e.getMessage());
		} catch (AuthorizationException e) {
			System.out.println(e.getMessage());
		}		
		
		return retorno;
	}
	
	
	public static String getOM (Workspace workspace){
		String resultado = "";
		String resultadoWithOut = "";
	
		DocumentIdIterator it_categ = workspace.findByName(DocumentTypes.Category, "OM"); //categoria que vai verificar as Categorys filhas
		DocumentId id_categ = it_categ.next();
		DocumentId id_categ_new;
		
		try {
			Category categoria = (Category) workspace.getById(id_categ, true);
			DocumentIdIterator categI = categoria.getChildren();
			// Increases only for editable children, so each emitted block gets a distinct suffix
			// for blocoGeral_ and blocoContent_.
			int countID = 1; //utilizado só para o ID das DIV's
			int count = 0;
			id_categ_new = null;
			
			while (categI.hasNext()) {
				//alimentar todas as DIV's da tabela
	
				id_categ_new = categI.next();
				try {
					Category categoria_new = (Category) workspace.getById(id_categ_new, true);
					try {
							if (categoria_new.hasEditAccess()){
								// The description needs at least four fields. A shorter one throws
								// ArrayIndexOutOfBoundsException, which none of these catch
								// clauses handles.
								String valores[] = categoria_new.getDescription().split("#"); //campos da MultiValueProperty dentro da Category
								String codigo = valores[0]; 
								String ind_naval = valores[1];
								String sigla = categoria_new.getName();
								String posto = valores[2]; //esta linha traz o codigoPP
								String sequencia = valores[3]; //esta linha traz a ordem de sequencia (10.01, 10.02, 10.03, 10.04...)
								
								String descricao = categoria_new.getTitle();
								String desc = "";
								// Titles longer than 28 characters keep their first 28 and gain
								// "...". A 40-character title becomes 31 characters, while a
								// 28-character title is left unchanged.
								if(descricao.length() > 28){
									desc = descricao.substring(0, 28)+"...";
								}else{
									desc = descricao;
								}
	
								
								// Blocks with sequence "000.00" go to a second buffer, which is
								// appended after all the others.
								if(!sequencia.equals("000.00")){
								// Each block starts with the "##@##" separator and then a hidden
								// div holding the sequence. Every block shares that prefix, so
								// sorting the strings orders them by the sequence text, character
								// by character; for example "10.02" comes before "10.10". sigla
								// goes through escapeJs because it sits inside a JavaScript string
								// in the href.
								resultado += "##@##"+"<div style='display: none'>"+escapeHtml(sequencia)+"</div><div id='blocoGeral_"+countID+"'class='listagemOM'><div id='blocoContent_"+countID+"'><div class='tabPosto'><form name='form1' method='post' action=''><label for='select'></label>"+escapeHtml(posto)+"</form></div><div class='tabCodigo'>"+escapeHtml(codigo)+"</div><div class='tabIndNaval'>"+escapeHtml(ind_naval)+"</div><div class='tabSigla'>"+escapeHtml(sigla)+"</div><div class='tabSequencia'><form name='form2' method='post' action=''><label for='textfield'></label>"+escapeHtml(sequencia)+"</form></div><div class='tabDesc'><form name='form3' method='post' action=''><label for='textfield'></label>"+escapeHtml(desc)+"</form></div><div class='tabEdit'><a href=javascript:editCategory('1','"+escapeJs(sigla)+"')><img src='/wps/PA_Cadastro_OM/documents/images/icone_editar_om.png' width='18' height='19'></a></div></div></div>";						
								}else{
									resultadoWithOut += "##@##"+"<div style='display: none'>"+escapeHtml(sequencia)+"</div><div id='blocoGeral_"+countID+"'class='listagemOM'><div id='blocoContent_"+countID+"'><div class='tabPosto'><form name='form1' method='post' action=''><label for='select'></label>"+escapeHtml(posto)+"</form></div><div class='tabCodigo'>"+escapeHtml(codigo)+"</div><div class='tabIndNaval'>"+escapeHtml(ind_naval)+"</div><div class='tabSigla'>"+escapeHtml(sigla)+"</div><div class='tabSequencia'><form name='form2' method='post' action=''><label for='textfield'></label>"+escapeHtml(sequencia)+"</form></div><div class='tabDesc'><form name='form3' method='post' action=''><label for='textfield'></label>"+escapeHtml(desc)+"</form></div><div class='tabEdit'><a href=javascript:editCategory('1','"+escapeJs(sigla)+"')><img src='/wps/PA_Cadastro_OM/documents/images/icone_editar_om.png' width='18' height='19'></a></div></div></div>";						
								}
								countID++;
	
								}
					} catch (OperationFailedException e) {
							System.out.println(e.getMessage());
					}					
	
				
	
				} catch (DocumentRetrievalException e) {
					System.out.println(e.getMessage());
				} catch (AuthorizationException e) {
					System.out.println(e.getMessage());
				}
			}
			//ordena os blocos pela sequência, que vem no início de cada um
			String[] resultFinal = resultado.split("##@##");
			// The leading separator makes the first element empty. It sorts first and adds nothing
			// when the parts are joined.
			Arrays.sort(resultFinal);
			String txtRetornoStatus = "";
			for (int j = 0; j < resultFinal.length; ++j) {
		    	txtRetornoStatus += resultFinal[j];
			}
			
			String[] resultFinalWithOut = resultadoWithOut.split("##@##");
			Arrays.sort(resultFinalWithOut);
			String txtRetornoStatusWithOut = "";
			for (int j = 0; j < resultFinalWithOut.length; ++j) {
		    	txtRetornoStatusWithOut += resultFinalWithOut[j];
			}
			
			// Ordered rows come first, then the "000.00" rows in their own sorted order.
			resultado = txtRetornoStatus+txtRetornoStatusWithOut;
			
		} catch (DocumentRetrievalException e) {
			System.out.println(e.getMessage());
		} catch (AuthorizationException e) {
			System.out.println(e.getMessage());
		}
	
		return resultado;
	}
	
	/**
	 * Replaces the five HTML-special characters with entities. A null input returns null, which
	 * string concatenation in the callers prints as "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			// Only ASCII letters and digits pass through unchanged.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Loads the document whose id string is IDOM and writes its whole description to the DetalheOM
	 * component. It then writes description field 3, the sequence in getOM's layout, to the
	 * Posicao component.
	 */
	public static void refreshOMData(Workspace workspace, Content content, String IDOM){
		try {
			Document OM_id = workspace.getById(workspace.createDocumentId(IDOM), true);//pegar o Document com o ID da Category
			
			String description = OM_id.getDescription();
			// Runs before the split, so DetalheOM is still written when the description has fewer
			// than four fields and the next index throws an uncaught
			// ArrayIndexOutOfBoundsException.
			Componente.setTextComponentValue(workspace, content, "DetalheOM", description);
			
			String [] details = description.split("#");
			Componente.setTextComponentValue(workspace, content, "Posicao", details[3]);
		} catch (DocumentRetrievalException e) {
			System.out.println(e.getMessage());
		} catch (AuthorizationException e) {
			System.out.println(e.getMessage());
		} catch (DocumentIdCreationException e) {
			System.out.println(e.getMessage());
		}
		
	}
}
