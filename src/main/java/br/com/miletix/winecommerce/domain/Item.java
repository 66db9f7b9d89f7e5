/*
 * Registro with an action and integration type, and no e-commerce code by default.
 */
package br.com.miletix.winecommerce.domain;

public interface Item extends Registro {
	
	Acao getAcao();
	
	TipoIntegracao getTipoIntegracao();
	
	@Override
	default Long getCodigoEcommerce() {
		return null;
	}

}
