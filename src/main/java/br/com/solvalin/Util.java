/*
 * Static helpers: opening a workspace set to the BONO library and logging it out, splitting,
 * sorting and joining strings, left padding, and mapping status codes to labels.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.WCM_API;
import com.ibm.workplace.wcm.api.Workspace;
import com.ibm.workplace.wcm.api.exceptions.OperationFailedException;
import com.ibm.workplace.wcm.api.exceptions.ServiceNotAvailableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Util {
	
	/**
	 * Returns null when the repository service fails. If switching to the BONO library fails, the
	 * workspace is still returned on its current library.
	 */
	public static Workspace getWorkspace(){
		Workspace wk	= null;
		
		try {
			wk			= WCM_API.getRepository().getWorkspace();
			wk.setCurrentDocumentLibrary(wk.getDocumentLibrary("BONO"));
		} catch (ServiceNotAvailableException e) {
			e.printStackTrace();
		} catch (OperationFailedException e) {
			e.printStackTrace();
		}
		return wk;
	}
	
	public static void closeWorkspace(Workspace wk){
		if (wk != null){
		wk.logout();
		}
	}
	
	/**
	 * split is a regex; the parts are sorted in reverse and joined with no separator, e.g. "a,c,b"
	 * with "," gives "cba".
	 */
	public static String ordenaArray(String texto, String split)
	{
		String retorno = "";
		String[] resultFinal = texto.split(split);
		Arrays.sort(resultFinal, Collections.reverseOrder());
		
		for (int j =0; j < resultFinal.length;j++){
		    retorno += resultFinal[j];
		}
		return retorno;
	}

	/**
	 * Prepends c until the length reaches size, e.g. ("7", "0", 3) gives "007"; a value already at
	 * size or longer is returned unchanged.
	 */
	public static String completeToLeft(String value, String c, int size) {
		String result 		=  value;
		while (result.length() < size) {
			result = c + result;
		}
		return result;
	}
	
	public static ArrayList returnArrayList(String value, String charSplit){
		ArrayList backListArray		= new ArrayList();
		String valueList[] 			= value.split(charSplit);

		for (int i = 0; i < valueList.length; i++){
			backListArray.add(valueList[i]);
		}
		
		return backListArray;
	}

	/* 0010 = Em Rascunho
	 * 0020 = Para Aprovação
	 * 0030 = Para Publicação
	 * 0040 = Publicado
	*/
	public static String getStatus(String status){
		// An empty code counts as draft, and unknown codes return "".
		String valor	= "";
		if (status.equals("0010") || status.equals("")){
			valor	= "Em Rascunho";
		}
		else
		{
			if (status.equals("0020")){
				valor	= "Para Aprovação";
			}
			else if (status.equals("0030")){
				valor	= "Para Publicação";
			}
			else if (status.equals("0040")){
				valor	= "Publicado";
			}
		}
		
		return valor;
	}
}
