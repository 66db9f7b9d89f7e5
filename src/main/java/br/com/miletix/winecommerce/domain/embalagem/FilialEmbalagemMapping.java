/*
 * Links a branch, an e-commerce packaging and an ERP packaging record as one value, with
 * field-wise equality and hashing so it can serve as a map key or set member.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.io.Serializable;

public class FilialEmbalagemMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private Filial filial;
	
	private EmbalagemEcommerce embalagemEcommerce;
	
	private Embalagem embalagem;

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

	public Embalagem getEmbalagem() {
		return embalagem;
	}

	public void setEmbalagem(Embalagem embalagem) {
		this.embalagem = embalagem;
	}

	/**
	 * Uses the same 31-multiplier combination as its category counterpart, over packaging,
	 * e-commerce packaging and branch in that order, with null fields adding 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((embalagem == null) ? 0 : embalagem.hashCode());
		result = prime * result + ((embalagemEcommerce == null) ? 0 : embalagemEcommerce.hashCode());
		result = prime * result + ((filial == null) ? 0 : filial.hashCode());
		return result;
	}

	/**
	 * Equal only for the same runtime class with all three fields equal, null matching null;
	 * hashCode reads the same fields, so the equals/hashCode contract holds.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FilialEmbalagemMapping other = (FilialEmbalagemMapping) obj;
		if (embalagem == null) {
			if (other.embalagem != null)
				return false;
		} else if (!embalagem.equals(other.embalagem))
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

	@Override
	public String toString() {
		// Prints only the branch code, the e-commerce packaging id and the packaging code rather
		// than whole objects, so all three fields must be set when this is called.
		return String.format("FilialEstoqueMapping [filial=%s, embalagemEcommerce=%s, embalagem=%s]", filial.getCodigo(), embalagemEcommerce.getId(), embalagem.getCodigo());
	}
}
