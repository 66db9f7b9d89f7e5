/*
 * Value of one configuration for one filial e-commerce, with the pair held in a
 * FilialConfiguracaoMapping. getValores splits a comma-separated valor into a list of trimmed,
 * non-empty entries.
 */
package br.com.miletix.winecommerce.domain.configuracao;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Valor de uma configuração para uma filial e-commerce. Uma lista de valores fica no mesmo texto,
 * separada por vírgulas.
 */
public class FilialConfiguracao implements Serializable {

	private static final long serialVersionUID = 1L;

	private FilialConfiguracaoMapping configuracaoFilial;
	private String valor;

	public FilialConfiguracaoMapping getConfiguracaoFilial() {
		return configuracaoFilial;
	}

	public void setConfiguracaoFilial(FilialConfiguracaoMapping configuracaoFilial) {
		this.configuracaoFilial = configuracaoFilial;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * Example: " a, ,b " splits into " a", " ", "b", trims to "a", "", "b" and drops the empty
	 * one, giving [a, b]; null or blank gives an empty immutable list. Each call builds a new
	 * list, so changing it does not touch valor.
	 */
	public Collection<String> getValores() {
		if (StringUtils.isBlank(valor))
			return Collections.emptyList();
		return Arrays.stream(valor.split(",")).map(String::trim).filter(StringUtils::isNotEmpty)
				.collect(Collectors.toList());
	}

	@Override
	public int hashCode() {
		// Uses the raw text, so "a,b" and "a, b" are different values although getValores gives
		// the same list for both.
		return Objects.hash(configuracaoFilial, valor);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		FilialConfiguracao other = (FilialConfiguracao) obj;
		return Objects.equals(configuracaoFilial, other.configuracaoFilial) && Objects.equals(valor, other.valor);
	}

	@Override
	public String toString() {
		return String.format("FilialConfiguracao [configuracaoFilial=%s, valor=%s]", configuracaoFilial, valor);
	}
}
