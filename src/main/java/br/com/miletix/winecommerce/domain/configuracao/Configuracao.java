/*
 * Groups one TipoConfiguracao with its value for each filial, held as FilialConfiguracao entries.
 * Identity for equals and hash is id plus tipo only.
 */
package br.com.miletix.winecommerce.domain.configuracao;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Configuração da integração de um tipo, com o valor de cada filial e-commerce.
 */
public class Configuracao implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private TipoConfiguracao tipo;
	/**
	 * Starts empty, but the setter can store null, and the getter, unlike Cliente's, does not
	 * replace it.
	 */
	private Set<FilialConfiguracao> filialConfiguracoes = new HashSet<>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TipoConfiguracao getTipo() {
		return tipo;
	}

	public void setTipo(TipoConfiguracao tipo) {
		this.tipo = tipo;
	}

	public Set<FilialConfiguracao> getFilialConfiguracoes() {
		return filialConfiguracoes;
	}

	public void setFilialConfiguracoes(Set<FilialConfiguracao> filialConfiguracoes) {
		this.filialConfiguracoes = filialConfiguracoes;
	}

	/**
	 * Deixa de fora filialConfiguracoes, cujos itens apontam de volta para esta configuração.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id, tipo);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Configuracao other = (Configuracao) obj;
		// A configuration not yet saved has a null id, so two of them with the same tipo count as
		// equal.
		return Objects.equals(id, other.id) && tipo == other.tipo;
	}

	@Override
	public String toString() {
		// Leaves out filialConfiguracoes, matching the hash and keeping the output short.
		return String.format("Configuracao [id=%s, tipo=%s]", id, tipo);
	}
}
