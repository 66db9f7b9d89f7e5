/*
 * Saves temporary order items in batches and lists them by company number and e-commerce code,
 * each wrapped in Optional.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.util.List;
import java.util.Optional;

public interface ItemPedidoRepository {

	void salvar(List<ItemPedidoTemporario> itens);
	
	List<Optional<ItemPedidoTemporario>> listar(int numeroEmpresa, int codigoEcommerce);
	
}
