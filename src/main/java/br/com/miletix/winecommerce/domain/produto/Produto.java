package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;

/**
 * Produto do WinThor; o código é o CODPROD.
 */
public class Produto extends AbstractMercadoria {

	private static final long serialVersionUID = 1L;

}
