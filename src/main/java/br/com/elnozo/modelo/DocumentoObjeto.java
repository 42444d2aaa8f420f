/*
 * Mutable bean that holds the fields of one document and also serves as its own Comparator,
 * sorting documents newest first. Each setter only stores its value, except setStatus, which also
 * fills statusDescricao from Funcao.getStatus so the two fields agree. compare reads only
 * dataPublicacao and nome.
 */
package br.com.elnozo.modelo;

import br.com.elnozo.funcao.Funcao;

import java.util.Comparator;
import java.util.Date;

/**
 * Because Comparator is implemented on the bean itself, any instance, even an empty one, can be
 * passed as the comparator; compare never reads the fields of the instance it is called on.
 */
public class DocumentoObjeto implements Comparator<DocumentoObjeto> {

	private String nome;
	private String sinopse;
	private String descricao;
	private String tipoNome;
	private String tipoTitulo;
	private String tipoId;
	private String omNome;
	private String omTitulo;
	private String omId;
	private String texto;
	private String omDescricao;
	/**
	 * Kept as dd/MM/yyyy text; compare depends on that layout to order by date.
	 */
	private String dataPublicacao;
	/**
	 * Unlike dataPublicacao, this is a Date and plays no part in ordering.
	 */
	private Date dataCriacao;
	private String numero;
	private String historico;
	private String status;
	/**
	 * Derived value, normally written by setStatus, though its own public setter can overwrite it.
	 */
	private String statusDescricao;
	private String autor;
	private String mar;
	private String obsHistorico;
	
	private String imagem01;
	private String imagem02;
	private String imagem03;	

	private String pathImage001;
	private String pathImage002;
	private String pathImage003;

	private String removeImage001;
	private String removeImage002;
	private String removeImage003;
	
	private String formEnter;	

	public String getFormEnter() {
		return formEnter;
	}

	public void setFormEnter(String formEnter) {
		this.formEnter = formEnter;
	}

	public String getRemoveImage001() {
		return removeImage001;
	}

	public void setRemoveImage001(String removeImage001) {
		this.removeImage001 = removeImage001;
	}

	public String getRemoveImage002() {
		return removeImage002;
	}

	public void setRemoveImage002(String removeImage002) {
		this.removeImage002 = removeImage002;
	}

	public String getRemoveImage003() {
		return removeImage003;
	}

	public void setRemoveImage003(String removeImage003) {
		this.removeImage003 = removeImage003;
	}

	public String getPathImage001() {
		return pathImage001;
	}

	public void setPathImage001(String pathImage001) {
		this.pathImage001 = pathImage001;
	}

	public String getPathImage002() {
		return pathImage002;
	}

	public void setPathImage002(String pathImage002) {
		this.pathImage002 = pathImage002;
	}

	public String getPathImage003() {
		return pathImage003;
	}

	public void setPathImage003(String pathImage003) {
		this.pathImage003 = pathImage003;
	}

	public String getImagem01() {
		return imagem01;
	}

	public void setImagem01(String imagem01) {
		this.imagem01 = imagem01;
	}

	public String getImagem02() {
		return imagem02;
	}

	public void setImagem02(String imagem02) {
		this.imagem02 = imagem02;
	}

	public String getImagem03() {
		return imagem03;
	}

	public void setImagem03(String imagem03) {
		this.imagem03 = imagem03;
	}

	public String getObsHistorico() {
		return obsHistorico;
	}

	public void setObsHistorico(String obsHistorico) {
		this.obsHistorico = obsHistorico;
	}

	public String getMar() {
		return mar;
	}

	public void setMar(String mar) {
		this.mar = mar;
	}

	public String getStatusDescricao() {
		return statusDescricao;
	}

	public void setStatusDescricao(String statusDescricao) {
		this.statusDescricao = statusDescricao;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public String getTipoNome() {
		return tipoNome;
	}

	public void setTipoNome(String tipoNome) {
		this.tipoNome = tipoNome;
	}

	public String getTipoTitulo() {
		return tipoTitulo;
	}

	public void setTipoTitulo(String tipoTitulo) {
		this.tipoTitulo = tipoTitulo;
	}

	public String getTipoId() {
		return tipoId;
	}

	public void setTipoId(String tipoId) {
		this.tipoId = tipoId;
	}

	public String getOmId() {
		return omId;
	}

	public void setOmId(String omId) {
		this.omId = omId;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		// The label is computed first, so a null status throws from equals in Funcao.getStatus
		// before either field changes; an unknown code stores an empty label.
		setStatusDescricao(Funcao.getStatus(status));
		this.status = status;
	}

	public String getHistorico() {
		return historico;
	}

	public void setHistorico(String historico) {
		this.historico = historico;
	}

	public String getOmNome() {
		return omNome;
	}

	public void setOmNome(String omNome) {
		this.omNome = omNome;
	}

	public String getOmTitulo() {
		return omTitulo;
	}

	public void setOmTitulo(String omTitulo) {
		this.omTitulo = omTitulo;
	}	

	public String getOmDescricao() {
		return omDescricao;
	}

	public void setOmDescricao(String omDescricao) {
		this.omDescricao = omDescricao;
	}

	public String getDataPublicacao() {
		return dataPublicacao;
	}

	public void setDataPublicacao(String dataPublicacao) {
		this.dataPublicacao = dataPublicacao;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSinopse() {
		return sinopse;
	}

	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public int compare(DocumentoObjeto doc1, DocumentoObjeto doc2) {
		try {
			String[] data1 = doc1.getDataPublicacao().split("/");
			String[] data2 = doc2.getDataPublicacao().split("/");

			// Turning dd/MM/yyyy into yyyyMMdd makes plain string order match date order, as long
			// as every part keeps its zero padding.
			String compara1 = data1[2] + data1[1] + data1[0] + doc1.getNome();
			String compara2 = data2[2] + data2[1] + data2[0] + doc2.getNome();

			int retorno = compara1.compareTo(compara2); 

			// A positive result means doc1 is later, so it sorts first (-1); equal keys give 0;
			// otherwise 1 puts doc1 after doc2.
			if (retorno > 0) {
				return -1;
			} else if (retorno >= 0) {
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e){
			// A null date, a date with fewer than three parts or a null document makes the pair
			// count as equal instead of stopping the sort.
			return 0;
		}
	}


}
