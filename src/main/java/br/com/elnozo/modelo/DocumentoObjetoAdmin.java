/*
 * Carries eighteen free-text settings from the administration page; each field is only stored and
 * returned, and what a value means is decided where it is written.
 */
package br.com.elnozo.modelo;

/**
 * Holds the administration page's parameters, which Administracao.saveDataAdmin writes into the
 * library's HTML components.
 */
public class DocumentoObjetoAdmin {

	/**
	 * All eighteen values are plain strings with no checks, so "17:00" or "300" stays text, and a
	 * field that is never set is null. AdministracaoTest reads parametro1 back from
	 * HTML_PublishHour.
	 */
	private String parametro1;
	/**
	 * In AdministracaoTest, parametro2 to parametro5 land in components named with the current
	 * year, such as HTML_NumeroBONO_<year> for parametro3. parametro6 lands in
	 * HTML_NumeroMAR_<month>_<year>, so each save writes the components of that period.
	 */
	private String parametro2;
	private String parametro3;
	private String parametro4;
	private String parametro5;
	private String parametro6;
	private String parametro7;
	private String parametro8;
	private String parametro9;
	private String parametro10;
	/**
	 * In the test, parametro11 and parametro13 hold ";"-separated lists such as
	 * "Geral;Sede;Especial", a form that Util.returnArrayList splits.
	 */
	private String parametro11;
	private String parametro12;
	private String parametro13;
	private String parametro14;
	private String parametro15;
	private String parametro16;
	private String parametro17;
	/**
	 * Kept as text: the test stores "300" and reads "300" back from HTML_TAMANHO_IMAGEM.
	 */
	private String parametro18;

	/**
	 * Returns whatever was last set, or null before any setter call; nothing is trimmed or
	 * defaulted here.
	 */
	public String getParametro1() {
		return parametro1;
	}

	public void setParametro1(String parametro1) {
		this.parametro1 = parametro1;
	}

	public String getParametro2() {
		return parametro2;
	}

	public void setParametro2(String parametro2) {
		this.parametro2 = parametro2;
	}

	public String getParametro3() {
		return parametro3;
	}

	public void setParametro3(String parametro3) {
		this.parametro3 = parametro3;
	}

	public String getParametro4() {
		return parametro4;
	}

	public void setParametro4(String parametro4) {
		this.parametro4 = parametro4;
	}

	public String getParametro5() {
		return parametro5;
	}

	public void setParametro5(String parametro5) {
		this.parametro5 = parametro5;
	}

	public String getParametro6() {
		return parametro6;
	}

	public void setParametro6(String parametro6) {
		this.parametro6 = parametro6;
	}

	public String getParametro7() {
		return parametro7;
	}

	public void setParametro7(String parametro7) {
		this.parametro7 = parametro7;
	}

	public String getParametro8() {
		return parametro8;
	}

	public void setParametro8(String parametro8) {
		this.parametro8 = parametro8;
	}

	public String getParametro9() {
		return parametro9;
	}

	public void setParametro9(String parametro9) {
		this.parametro9 = parametro9;
	}

	public String getParametro10() {
		return parametro10;
	}

	public void setParametro10(String parametro10) {
		this.parametro10 = parametro10;
	}

	public String getParametro11() {
		return parametro11;
	}

	public void setParametro11(String parametro11) {
		this.parametro11 = parametro11;
	}

	public String getParametro12() {
		return parametro12;
	}

	public void setParametro12(String parametro12) {
		this.parametro12 = parametro12;
	}

	public String getParametro13() {
		return parametro13;
	}

	public void setParametro13(String parametro13) {
		this.parametro13 = parametro13;
	}

	public String getParametro14() {
		return parametro14;
	}

	public void setParametro14(String parametro14) {
		this.parametro14 = parametro14;
	}

	public String getParametro15() {
		return parametro15;
	}

	public void setParametro15(String parametro15) {
		this.parametro15 = parametro15;
	}

	public String getParametro16() {
		return parametro16;
	}

	public void setParametro16(String parametro16) {
		this.parametro16 = parametro16;
	}

	public String getParametro17() {
		return parametro17;
	}

	public void setParametro17(String parametro17) {
		this.parametro17 = parametro17;
	}

	public String getParametro18() {
		return parametro18;
	}

	public void setParametro18(String parametro18) {
		this.parametro18 = parametro18;
	}
}
