/*
 * Holds a branch, an e-commerce packaging and a category as one value, with equality and hashing
 * built from all three so instances can act as set members or map keys.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.io.Serializable;

 public class FilialEmbalagemCategoria  implements Serializable{

	private static final long serialVersionUID = 1L;

	private Filial filial;

	private EmbalagemEcommerce embalagemEcommerce;

	private Categoria categoria;

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public EmbalagemEcommerce getEmbalagemEcommerce() {
		return embalagemEcommerce;
	}

	public void setEmbalagemEcommerce(EmbalagemEcommerce embalagemEcommerce) {
		this.embalagemEcommerce = embalagemEcommerce;
	}


	public Categoria getCategoria() {
		return categoria;
	}

	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}

	/**
	 * Combines the three fields with the usual 31-multiplier scheme, where a null field adds 0;
	 * for example, all three null gives 31*(31*(31*1+0)+0)+0 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((categoria == null) ? 0 : categoria.hashCode());
		result = prime * result + ((embalagemEcommerce == null) ? 0 : embalagemEcommerce.hashCode());
		result = prime * result + ((filial == null) ? 0 : filial.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals this one, then
	 * compares category, packaging and branch with null matching only null; keep this in step with
	 * hashCode when adding a field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FilialEmbalagemCategoria other = (FilialEmbalagemCategoria) obj;
		if (categoria == null) {
			if (other.categoria != null)
				return false;
		} else if (!categoria.equals(other.categoria))
			return false;
		if (embalagemEcommerce == null) {
			if (other.embalagemEcommerce != null)
				return false;
		} else if (!embalagemEcommerce.equals(other.embalagemEcommerce))
			return false;
		if (filial == null) {
			if (other.filial != null)
				return false;
		} else if (!filial.equals(other.filial))
			return false;
		return true;
	}

	/**
	 * Uses each field's own toString and prints null for unset fields, so it is safe on a partly
	 * filled instance.
	 */
	@Override
	public String toString() {
		return String.format("FilialEmbalagemCategoria [filial=%s, embalagemEcommerce=%s, categoria=%s]", 
				filial, embalagemEcommerce, categoria);
	}

	
}
