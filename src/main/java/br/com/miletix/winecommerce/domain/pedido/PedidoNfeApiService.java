/*
 * Declares sending a PedidoNfe and a boolean check of whether it was sent.
 */
package br.com.miletix.winecommerce.domain.pedido;

public interface PedidoNfeApiService {
 
    public void enviarNotaFiscal(PedidoNfe pedidoNfe);

    public boolean notaFiscalEnviada(PedidoNfe pedidoNfe);

}
