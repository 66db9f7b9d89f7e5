/*
 * Links one category to one filial through a single FilialCategoriaMapping, which holds both
 * sides; equality, hash and text all delegate to that mapping.
 */
package br.com.miletix.winecommerce.domain.categoria;

import java.io.Serializable;
import java.util.Objects;

/**
 * Vínculo de uma categoria com uma filial; filial e categoria são lidas pelo mapping.
 */
public class FilialCategoria implements Serializable {

	private static final long serialVersionUID = 1L;

	private FilialCategoriaMapping mapping;

	public FilialCategoriaMapping getMapping() {
		return mapping;
	}

	public void setMapping(FilialCategoriaMapping mapping) {
		this.mapping = mapping;
	}

	/**
	 * Two links with equal mappings (same filial and same category id) count as one entry in
	 * Categoria's filialCategorias set.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(mapping);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(mapping, ((FilialCategoria) obj).mapping);
	}

	@Override
	public String toString() {
		return String.format("FilialCategoria [mapping=%s]", mapping);
	}
}
