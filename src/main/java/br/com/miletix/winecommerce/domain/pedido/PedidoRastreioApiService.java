/*
 * Declares one call that takes a PedidoRastreio and returns a boolean.
 */
package br.com.miletix.winecommerce.domain.pedido;

public interface PedidoRastreioApiService {

    public boolean enviarUrlRastreio(PedidoRastreio rastreio);
}
