/*
 * Holds the filial and category pair behind FilialCategoria. Equality and hash combine both sides,
 * so the pair works as a composite key.
 */
package br.com.miletix.winecommerce.domain.categoria;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.io.Serializable;
import java.util.Objects;

/**
 * O par filial e categoria pelo qual FilialCategoria lê seus dados.
 */
public class FilialCategoriaMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private Filial filial;
	private Categoria categoria;

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public Categoria getCategoria() {
		return categoria;
	}

	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}

	/**
	 * The category's share of the hash comes from Categoria.hashCode, which uses only its id.
	 * Changing the filial or the category id after the mapping is in a hash set leaves the entry
	 * unreachable.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(filial, categoria);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		FilialCategoriaMapping other = (FilialCategoriaMapping) obj;
		// Both sides must match; the same category in two filiais gives two distinct mappings.
		return Objects.equals(filial, other.filial) && Objects.equals(categoria, other.categoria);
	}

	/**
	 * Mostra só o id da categoria, porque a categoria guarda este vínculo.
	 */
	@Override
	public String toString() {
		return String.format("FilialCategoriaMapping [filial=%s, categoria=%s]", filial,
				Objects.isNull(categoria) ? null : categoria.getId());
	}
}
