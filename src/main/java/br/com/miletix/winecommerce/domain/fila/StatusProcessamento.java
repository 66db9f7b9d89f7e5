/*
 * Processing states stored in FilaStatusPedidoEcommerce and used as a listarPorProcessamento
 * filter.
 */
package br.com.miletix.winecommerce.domain.fila;

public enum StatusProcessamento {
  AGUARDANDO,
  PROCESSANDO, 
  CONCLUIDO, 
  FALHA_API, 
  CANCELADO; 
}
