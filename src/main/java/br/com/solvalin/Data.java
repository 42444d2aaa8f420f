/*
 * Static helpers that turn dates into dd/MM/yyyy strings and map two-digit month codes to
 * Portuguese month names. Each method builds its own SimpleDateFormat, so calls share no formatter
 * state.
 */
package br.com.solvalin;

import com.ibm.workplace.wcm.api.Content;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Data {
	/* Método que retorna a Data de Criação */
	public static String getCreationDate(Content content) {
		String valor = "";
		DateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		// The content's creation timestamp is formatted in the JVM's default time zone, so the day
		// shown can differ from the stored instant's day in another zone.
		Date date = content.getCreationDate();
		valor = dF.format(date);
		return valor;
	}
	/* Método que retorna o nome do mês informado ("01" a "12") */
	public static String getMonth(String month) {
		// Only the exact codes "01" to "12" match. Inputs such as "1" or "13" fall through and
		// return the empty string, and a null month throws NullPointerException from equals.
		String retorno = "";
		if (month.equals("01")) {
			retorno = "Janeiro";
		} else if (month.equals("02")) {
			retorno = "Fevereiro";
		} else if (month.equals("03")) {
			retorno = "Março";
		} else if (month.equals("04")) {
			retorno = "Abril";
		} else if (month.equals("05")) {
			retorno = "Maio";
		} else if (month.equals("06")) {
			retorno = "Junho";
		} else if (month.equals("07")) {
			retorno = "Julho";
		} else if (month.equals("08")) {
			retorno = "Agosto";
		} else if (month.equals("09")) {
			retorno = "Setembro";
		} else if (month.equals("10")) {
			retorno = "Outubro";
		} else if (month.equals("11")) {
			retorno = "Novembro";
		} else if (month.equals("12")) {
			retorno = "Dezembro";
		}
		return retorno;
	}
	/* Método que retorna a Data informada (dd/MM/yyyy) já normalizada */
	public static String getPublishDate(String dataPublish) {
		String valor = "";
		// The input must split into at least three numeric parts on "/". Otherwise
		// ArrayIndexOutOfBoundsException or NumberFormatException propagates to the caller.
		String[] dateSplit = dataPublish.split("/");
		int dia = Integer.parseInt(dateSplit[0]);
		int mes = Integer.parseInt(dateSplit[1]);
		int ano = Integer.parseInt(dateSplit[2]);
		DateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time so the result depends only on the three fields set below.
		// Calendar is lenient by default, so day 31 with month 04 rolls over to 01/05, and "5/3"
		// gains leading zeros as "05/03".
		calendar.clear();
		// Month in Calendar starts counting with 0
		calendar.set(Calendar.MONTH, mes - 1);
		calendar.set(Calendar.YEAR, ano);
		calendar.set(Calendar.DAY_OF_MONTH, dia);
		Date date = calendar.getTime();
		valor = dF.format(date);
		return valor;
	}
	
	/* Método que retorna a Data atual */
	public static String getToday() {
		String valor = "";
		Date today = new Date();
		DateFormat dF = new SimpleDateFormat("dd/MM/yyyy");
		valor = dF.format(today);
		return valor;
	}

}
