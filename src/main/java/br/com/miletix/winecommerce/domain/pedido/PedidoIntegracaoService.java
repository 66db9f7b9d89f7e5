/*
 * Declares listing PedidoIntegracao records and updating one at a time.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.util.List;

public interface PedidoIntegracaoService {

    public List<PedidoIntegracao> listar();

    public void atualizar(PedidoIntegracao pedidoIntegracao);	
}
