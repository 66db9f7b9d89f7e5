/*
 * Plain WinThor city record with internal code, optional IBGE code, name and state abbreviation,
 * referenced by Cliente and EnderecoEntrega.
 */
package br.com.miletix.winecommerce.domain.cliente;

import java.io.Serializable;

/**
 * Cidade do WinThor, identificada pelo código e, quando houver, pelo código IBGE.
 */
public class Cidade implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private Integer codigoIbge;
	private String descricao;
	private String uf;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCodigoIbge() {
		return codigoIbge;
	}

	public void setCodigoIbge(Integer codigoIbge) {
		this.codigoIbge = codigoIbge;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	/**
	 * No equals or hashCode is overridden, so two Cidade objects with the same codigo are still
	 * distinct.
	 */
	@Override
	public String toString() {
		return String.format("Cidade [codigo=%s, codigoIbge=%s, descricao=%s, uf=%s]", codigo, codigoIbge, descricao, uf);
	}
}
