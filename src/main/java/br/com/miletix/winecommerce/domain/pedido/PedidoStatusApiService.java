/*
 * Declares the two status operations for an order, which is identified by its number and
 * FilialEcommerce: changing its StatusPedido and reading it back.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

public interface PedidoStatusApiService {

	void alterarStatusPedido(long numeroPedido, FilialEcommerce filial, StatusPedido status);

	StatusPedido obterStatus(long numeroPedido, FilialEcommerce filial);
}
