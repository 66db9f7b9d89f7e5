/*
 * Pairs a record's required ERP code with an e-commerce code that may be null.
 */
package br.com.miletix.winecommerce.domain;

public interface Registro {
	
	long getCodigoErp();
	
	Long getCodigoEcommerce();

}
