/*
 * Kinds of entry that FilaPedidoEcommerceRepository.buscar filters on: PEDIDO or NFE.
 */
package br.com.miletix.winecommerce.domain.fila;

public enum TipoPedido {
  PEDIDO, 
  NFE;
}
