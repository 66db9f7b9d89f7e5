/*
 * Represents a WinThor branch whose identity is its string code alone. The numeric constructors
 * let callers build one from Integer or Long codes. The linked e-commerce store travels with it
 * but does not affect equality.
 */
package br.com.miletix.winecommerce.domain.filial;

import java.io.Serializable;
import java.util.Objects;

/**
 * Filial do WinThor, identificada pelo código, ligada à sua loja no e-commerce.
 */
public class Filial implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo;
	private String razaosocial;
	private FilialEcommerce filialEcommerce;

	public Filial() {
		super();
	}

	public Filial(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * Objects.toString with a null default keeps a null code as null instead of the text "null"; 5
	 * becomes "5". The Long constructor below works the same way.
	 */
	public Filial(Integer codigo) {
		this(Objects.toString(codigo, null));
	}

	public Filial(Long codigo) {
		this(Objects.toString(codigo, null));
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getRazaosocial() {
		return razaosocial;
	}

	public void setRazaosocial(String razaosocial) {
		this.razaosocial = razaosocial;
	}

	public FilialEcommerce getFilialEcommerce() {
		return filialEcommerce;
	}

	public void setFilialEcommerce(FilialEcommerce filialEcommerce) {
		this.filialEcommerce = filialEcommerce;
	}

	@Override
	public int hashCode() {
		// Hashes and compares by codigo only, so razaosocial and filialEcommerce may differ
		// between equal instances.
		return Objects.hash(codigo);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(codigo, ((Filial) obj).codigo);
	}

	@Override
	public String toString() {
		return String.format("Filial [codigo=%s, razaosocial=%s, filialEcommerce=%s]", codigo, razaosocial, filialEcommerce);
	}
}
