/*
 * Copies the parameters of one administration record into named library HTML components, one
 * component per parameter, through Componente.setHTMLComponentValue. A few component names carry
 * the current year, or the month and year, so those values are kept separately for each period.
 */
package br.com.solvalin;

import br.com.elnozo.modelo.DocumentoObjetoAdmin;

import com.ibm.workplace.wcm.api.Workspace;

public class Administracao {
	/**
	 * Salva os parametros da administracao nos componentes HTML da biblioteca.
	 * 
	 * @param wksp
	 *            Workspace da aplicacao
	 * @param documento_mar
	 *            Registro da Administracao
	 **/
	public static void saveDataAdmin(Workspace wksp, DocumentoObjetoAdmin documento_mar) {
		// The date string is split on "/". Index 2 is taken as the year and index 1 as the month.
		// A string with fewer than three parts throws here, outside every try, so nothing is
		// written.
		String data_atual = Data.getToday();
		String[] dataSplit = data_atual.split("/");
		String ano = dataSplit[2];
		String mes = dataSplit[1];

		// Each write has its own try with an empty catch. A failure, such as no component with
		// that name, skips only that value, and the remaining writes still run.
		try {
			// Parameter 18 is written first. Parameters 1 to 17 then follow in order.
			Componente.setHTMLComponentValue("HTML_TAMANHO_IMAGEM", wksp, documento_mar.getParametro18());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_PublishHour", wksp, documento_mar.getParametro1());
		} catch (Exception e) {
		}

		try {
			// The year suffix makes each year's value go to its own component, for example
			// "HTML_NumeroDocumentoBONO_" followed by the year.
			Componente.setHTMLComponentValue("HTML_NumeroDocumentoBONO_" + ano, wksp, documento_mar.getParametro2());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_NumeroBONO_" + ano, wksp, documento_mar.getParametro3());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_NumeroBONOEspecial_" + ano, wksp, documento_mar.getParametro4());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_NumeroBONOEspecial_Sede_" + ano, wksp, documento_mar.getParametro5());
		} catch (Exception e) {
		}

		try {
			// The name ends with month then year, joined by "_". The month keeps whatever padding
			// the date string has.
			Componente.setHTMLComponentValue("HTML_NumeroMAR_" + mes + "_" + ano, wksp, documento_mar.getParametro6());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_MensagemCancelamento", wksp, documento_mar.getParametro7());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_MensagemCopiaRichText", wksp, documento_mar.getParametro8());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_OM_Especiais", wksp, documento_mar.getParametro9());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_OM_Especiais_Sede", wksp, documento_mar.getParametro10());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_OM_Editores", wksp, documento_mar.getParametro11());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_TIPO_SEM_IMAGEM", wksp, documento_mar.getParametro12());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_GrupoAprovador", wksp, documento_mar.getParametro13());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_GrupoEditor", wksp, documento_mar.getParametro14());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_RodapeBONODia", wksp, documento_mar.getParametro15());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_RodapeVisualizacao", wksp, documento_mar.getParametro16());
		} catch (Exception e) {
		}

		try {
			Componente.setHTMLComponentValue("HTML_ASSOCIACAO", wksp, documento_mar.getParametro17());
		} catch (Exception e) {
		}
	}

}
