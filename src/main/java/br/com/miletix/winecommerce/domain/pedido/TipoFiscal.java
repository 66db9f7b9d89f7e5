package br.com.miletix.winecommerce.domain.pedido;

/**
 * Tipos de documentos fiscais possíveis de serem emitidos
 */
public enum TipoFiscal {

	/**
	 * This is the only constant, so values() holds exactly one element.
	 */
	NFE
}
