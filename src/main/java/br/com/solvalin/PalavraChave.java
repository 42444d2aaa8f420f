package br.com.solvalin;

import com.ibm.workplace.wcm.api.Content;
import com.ibm.workplace.wcm.api.UserProfile;
import com.ibm.workplace.wcm.api.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keyword helpers for a Content item. Every match ignores case.
 */
public class PalavraChave {

	
	/**
	 * Returns true if any keyword equals nomeKeyword ignoring case, e.g. "Om" matches "OM".
	 */
	public static boolean getKeywordByName(Workspace workspace, Content content, String nomeKeyword){
		boolean retorno = false;
		
		String[] keys = content.getKeywords();
		for (int j = 0; j < keys.length; ++j) {
	    	if(keys[j].toUpperCase().equals(nomeKeyword.toUpperCase())){
	    		retorno = true;
	    		break;
	    	}
		}
		return retorno;
	}

	
	
	/**
	 * Puts valueNew in place of every keyword equal to valueOld ignoring case. Exceptions are
	 * printed, not thrown.
	 */
	public static void updateKeyword(Workspace workspace, Content content, String valueOld, String valueNew){
		
		try {
			//pegar a lista de keywords da Content
			String[] listK = content.getKeywords();
			List<String> listKeywords = new ArrayList<String>();
			Collections.addAll(listKeywords, listK);
			
			//verificar a posição da palavra-chave que se quer trocar e trocá-la
			for (int j = 0; j < listKeywords.size(); ++j) {
				if(listKeywords.get(j).toUpperCase().equals(valueOld.toUpperCase())){
					listKeywords.set(j, valueNew);
				}
			}
			
			//setar a lista nas palavras-chave da Content
			content.setKeywords(listKeywords.toArray(new String[listKeywords.size()]));
		} catch (Exception e) {
			System.out.println("ERRO (Exception): Class -> functions Method -> updateKeyword");
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Removes every keyword equal to value ignoring case. Any exception is printed, not thrown.
	 */
	public static void removeKeyword(Workspace workspace, Content content, String value){
		//TESTAR TODAS AS FUNÇÕES
		try {
			//checar se o valor está na lista de palavras-chave
			String[] listaKeywords = content.getKeywords();
			boolean existe = false;
			for (int j = 0; j < listaKeywords.length; ++j) {
		    	if(listaKeywords[j].toUpperCase().equals(value.toUpperCase())){
		    		existe = true;
		    		break;
		    	}
			}
			
			// Building the shorter array only after a match is found keeps an empty keyword list
			// from producing a size of -1.
			if(existe == true){
				//retira a palavra-chave da listaKeywords e seta na lista novamente
				String [] newListaKeywords = new String[listaKeywords.length-1];
				int j=0;
				for (int i = 0; i < listaKeywords.length; ++i) {
					if(!listaKeywords[i].toUpperCase().equals(value.toUpperCase())){
						newListaKeywords[j] = listaKeywords[i];
						j++;
					}
				}
				
				// A keyword listed more than once in another case leaves no empty place behind
				content.setKeywords(Arrays.copyOf(newListaKeywords, j));
			}
		} catch (Exception e) {
			System.out.println("ERRO (Exception): Class -> functions Method -> removeKeyword");
			e.printStackTrace();
			System.out.println(String.valueOf(e.getCause()));
		}
		
		
		
	}
	
	/**
	 * Appends the current user's common name as a keyword unless it is already present ignoring
	 * case. Exceptions are printed, not thrown.
	 */
	public static void refreshKeywords(Workspace workspace, Content content){

		//TESTAR TODAS AS FUNÇÕES
		
		try {
			//lista de palavras-chave da Content
			String[] listaKeywords = content.getKeywords();
			
			//pegar o nome do usuário para inserir como palavra-chave
			UserProfile nome = workspace.getUserProfile();
	        String user = nome.getCommonName();
			
		    boolean foundName = false;
	        for (int i = 0; i < listaKeywords.length; ++i) { //procura o nome na lista de palavras-chave
	        	if(listaKeywords[i].toUpperCase().equals(user.toUpperCase())){
	        		foundName = true;
	        		break;
	        	}
	        }

	        if(foundName == false){
	        	//setar no array de palavras-chave
				String [] newListaKeywords = new String[listaKeywords.length+1];
	            for (int i = 0; i < listaKeywords.length; ++i) { //populando o array com os mesmos valores da lista
	            	newListaKeywords[i] = listaKeywords[i];
	            }
	            //populando o array  
					newListaKeywords[listaKeywords.length] = user;
					
					//setar o array nas palavras-chave da Content
					content.setKeywords(newListaKeywords);
	        }
	        
	        
		} catch (Exception e) {
			System.out.println("ERRO (Exception): Class -> functions Method -> refreshKeywords");
			e.printStackTrace();
			System.out.println(String.valueOf(e.getCause()));
		}
	}
	
	
	
	
	
	/**
	 * Appends nomeKeyword at the end unless an equal keyword already exists ignoring case. Unlike
	 * the other setters, it lets exceptions propagate.
	 */
	public static void setKeyword(Workspace workspace, Content content, String nomeKeyword){
		
		String[] keys = content.getKeywords();
		boolean pass = false;
		for (int j = 0; j < keys.length; ++j) {
	    	if(keys[j].toUpperCase().equals(nomeKeyword.toUpperCase())){
	    		pass = true;
	    		break;
	    	}
		}
		
		if(pass == false){
			String [] newKeys = new String[keys.length+1];
            for (int j = 0; j < keys.length; ++j) { //populando o array com os mesmos valores da lista
            	newKeys[j] = keys[j];
            }
            //populando o array  
				newKeys[keys.length] = nomeKeyword;
				content.setKeywords(newKeys);
		}
		
		
	}
	
}
