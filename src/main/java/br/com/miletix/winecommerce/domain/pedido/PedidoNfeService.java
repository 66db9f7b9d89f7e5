/*
 * Declares one no-argument operation, inciarEnvio, that returns nothing.
 */
package br.com.miletix.winecommerce.domain.pedido;

public interface PedidoNfeService {

    public void inciarEnvio();
}
