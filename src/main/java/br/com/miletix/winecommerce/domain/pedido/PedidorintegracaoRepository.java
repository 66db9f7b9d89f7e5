/*
 * Declares listing and updating of PedidoIntegracao records.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.util.List;

public interface PedidorintegracaoRepository {

	void atualizar(PedidoIntegracao pedido);

	List<PedidoIntegracao> listar();
}
