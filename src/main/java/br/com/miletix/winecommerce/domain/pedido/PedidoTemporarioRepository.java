/*
 * Declares persistence for temporary orders: list, save, update and delete, lookup by id, and
 * queries for orders not yet imported, overall or per branch.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.List;
import java.util.Optional;

public interface PedidoTemporarioRepository {

	List<PedidoTemporario> listar();

	void salvar(PedidoTemporario pedidoTemporario);

	/**
	 * Returns an Optional, so an absent id comes back empty rather than null.
	 */
	Optional<PedidoTemporario> obter(PedidoTemporarioId id);

	List<PedidoTemporario> pedidosNaoImportados();

	/**
	 * The order created in the ERP is recorded under the given user code.
	 */
	void importar(long numeroPedidoEcommerce, int codigoUsuario, Filial filial);

	void excluir(PedidoTemporarioId id);

	Optional<PedidoTemporario> obterNaoImportado(PedidoTemporarioId id);

	List<PedidoTemporario> obterPedidoNaoImportadoPorFilial(Filial filial);

	void atualizar(PedidoTemporario pedidoTemporario);
	
	List<PedidoTemporario> obterPedidoNaoImportadoPorFilialJDBC(Filial filial);
	
}
