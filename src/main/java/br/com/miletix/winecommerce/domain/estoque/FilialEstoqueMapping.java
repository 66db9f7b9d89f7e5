/*
 * Acts as a composite key whose identity is the pair of codes read through its single
 * FilialEstoque reference. hashCode, equals and toString all go through the two private getters.
 * When no FilialEstoque is set, both getters return null, so two keys without one are equal and
 * hash alike.
 */
package br.com.miletix.winecommerce.domain.estoque;

import java.io.Serializable;
import java.util.Objects;

/**
 * Chave de um Estoque: o par filial e-commerce e filial WinThor de onde vem o estoque, guardado
 * num FilialEstoque. Igualdade pelos dois códigos desse par.
 */
public class FilialEstoqueMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private FilialEstoque filialEstoque;

	public FilialEstoque getFilialEstoque() {
		return filialEstoque;
	}

	public void setFilialEstoque(FilialEstoque filialEstoque) {
		this.filialEstoque = filialEstoque;
	}

	/**
	 * Null-safe read shared by equality, hashing and toString; the e-commerce code itself may also
	 * be null, since it is an Integer.
	 */
	private Integer getCodigoFilialEcommerce() {
		return Objects.isNull(filialEstoque) ? null : filialEstoque.getCodigoFilialEcommerce();
	}

	private String getCodigoFilialWinthor() {
		return Objects.isNull(filialEstoque) ? null : filialEstoque.getCodigoFilialWinthor();
	}

	@Override
	public int hashCode() {
		return Objects.hash(getCodigoFilialEcommerce(), getCodigoFilialWinthor());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Requires an exact class match, not instanceof, so a subclass instance never equals a
		// FilialEstoqueMapping.
		if (obj == null || getClass() != obj.getClass())
			return false;
		FilialEstoqueMapping other = (FilialEstoqueMapping) obj;
		return Objects.equals(getCodigoFilialEcommerce(), other.getCodigoFilialEcommerce())
				&& Objects.equals(getCodigoFilialWinthor(), other.getCodigoFilialWinthor());
	}

	@Override
	public String toString() {
		return String.format("FilialEstoqueMapping [codigoFilialEcommerce=%s, codigoFilialWinthor=%s]", getCodigoFilialEcommerce(),
				getCodigoFilialWinthor());
	}
}
