/*
 * Declares one operation, iniciarEnvio, taking no input and returning nothing.
 */
package br.com.miletix.winecommerce.domain.pedido;

public interface PedidoCodigoRastreioService {

    public void iniciarEnvio();
}
