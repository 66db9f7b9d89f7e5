/*
 * Extends SincronizaCadastro with an operation that synchronizes a given list of temporary orders.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;

import java.util.List;

public interface PedidoTemporarioService extends SincronizaCadastro {

	void sincronizar(List<PedidoTemporario> pedidos);
}
