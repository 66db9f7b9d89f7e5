/*
 * Declares a single operation that starts order-status synchronization for the given TipoAgenda.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.TipoAgenda;

public interface PedidoStatusService {

	void iniciarSincronizacao(TipoAgenda tipoAgenda);
}
