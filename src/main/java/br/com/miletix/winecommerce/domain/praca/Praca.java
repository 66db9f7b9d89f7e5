/*
 * Mutable holder for a praca's code, description, region and route data. Each setter checks its
 * input with Commons Lang Validate and throws an exception instead of storing a non-positive
 * number or a blank description. equals and hashCode depend only on code and description.
 */
package br.com.miletix.winecommerce.domain.praca;

import org.apache.commons.lang3.Validate;

public class Praca {

	private int codigo;
	private String descricao;
	/**
	 * These boxed fields start as null and their int getters unbox them, so each must be set
	 * before its getter is called, or a NullPointerException follows.
	 */
	private Integer regiao;
	private Integer rota;
	private Integer sequenciaRota;

	public int getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getRegiao() {
		return regiao;
	}

	public int getRota() {
		return rota;
	}

	public int getSequenciaRota() {
		return sequenciaRota;
	}

	public void setCodigo(int codigo) {
		Validate.isTrue(codigo > 0, "Código deve ser maior que zero");
		this.codigo = codigo;
	}

	public void setDescricao(String descricao) {
		Validate.notBlank(descricao, "Descrição é obrigatório");
		this.descricao = descricao;
	}

	public void setRegiao(int regiao) {
		Validate.isTrue(regiao > 0, "Código da região deve ser maior que zero");
		this.regiao = regiao;
	}

	public void setRota(int rota) {
		Validate.isTrue(rota > 0, "Código da rota deve ser maior que zero");
		this.rota = rota;
	}

	public void setSequenciaRota(int sequenciaRota) {
		Validate.isTrue(sequenciaRota > 0, "Sequência da rota deve ser maior que zero");
		this.sequenciaRota = sequenciaRota;
	}

	/**
	 * Uses only codigo and descricao, matching equals, so two pracas that differ only in region or
	 * route compare equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + codigo;
		result = prime * result + ((descricao == null) ? 0 : descricao.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// plain Praca.
		if (getClass() != obj.getClass())
			return false;
		Praca other = (Praca) obj;
		if (codigo != other.codigo)
			return false;
		if (descricao == null) {
			if (other.descricao != null)
				return false;
		} else if (!descricao.equals(other.descricao))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format(
				"Praca [codigo=%s, descricao=%s, regiao=%s, rota=%s, sequenciaRota=%s]", codigo, descricao, regiao, rota, sequenciaRota);
	}
}
