/*
 * Plain holder pairing the integer codigoFilialEcommerce with the string codigoFilialWinthor under
 * one id; no setter validates, so any field may be null.
 */
package br.com.miletix.winecommerce.domain.estoque;

public class FilialEstoque {

	private Integer id;
	private Integer codigoFilialEcommerce;
	private String codigoFilialWinthor;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCodigoFilialEcommerce() {
		return this.codigoFilialEcommerce;
	}

	public void setCodigoFilialEcommerce(Integer codigoFilialEcommerce) {
		this.codigoFilialEcommerce = codigoFilialEcommerce;
	}

	public String getCodigoFilialWinthor() {
		return this.codigoFilialWinthor;
	}

	public void setCodigoFilialWinthor(String codigoFilialWinthor) {
		this.codigoFilialWinthor = codigoFilialWinthor;
	}
}
