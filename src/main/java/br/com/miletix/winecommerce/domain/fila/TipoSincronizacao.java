/*
 * Sync kinds stored in FilaStatusPedidoEcommerce and used to filter listarPorProcessamento.
 */
package br.com.miletix.winecommerce.domain.fila;

public enum TipoSincronizacao {
  STATUS, ENVIO_RASTREIO;
}
