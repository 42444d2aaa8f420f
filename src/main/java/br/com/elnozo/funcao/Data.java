/*
 * Static helpers that format dates as dd/MM/yyyy text and turn a two-digit month code into its
 * Portuguese month name.
 */
package br.com.elnozo.funcao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Data {
    /**
     * Day and month are zero-padded to two digits and the year has four; a new formatter is built
     * on each call and is not shared.
     */
    public static String formatDate(Date date) {
        DateFormat ft = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = ft.format(date);
        return formattedDate;
    }
    
    /**
     * Only the exact codes "01" through "12" match, so "1" or "13" gives the empty string; option
     * must not be null because equals is called on it.
     */
    public static String getDescriptionMonth(String option){
    	String month = "";
    	if (option.equals("01")) {
    		month = "Janeiro";
    	} else if (option.equals("02")) {
    		month = "Fevereiro";
    	} else if (option.equals("03")) {
    		month = "Março";
    	} else if (option.equals("04")) {
    		month = "Abril";
    	} else if (option.equals("05")) {
    		month = "Maio";
    	} else if (option.equals("06")) {
    		month = "Junho";
    	} else if (option.equals("07")) {
    		month = "Julho";
    	} else if (option.equals("08")) {
    		month = "Agosto";
    	} else if (option.equals("09")) {
    		month = "Setembro";
    	} else if (option.equals("10")) {
    		month = "Outubro";
    	} else if (option.equals("11")) {
    		month = "Novembro";
    	} else if (option.equals("12")) {
    		month = "Dezembro";
    	}
    	return month;
    }
    
    public static String getDateToday(){
    	Date today = new Date();
		DateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
    	String valor = dF.format(today);    	
    	return valor;
    }
}
