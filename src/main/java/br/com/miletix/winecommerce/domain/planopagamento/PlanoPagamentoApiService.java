/*
 * Payment-plan operations for the e-commerce side: listing and fetching plans per e-commerce
 * branch, plus an order-level operation that takes a temporary order, its payment transactions and
 * a branch.
 */
package br.com.miletix.winecommerce.domain.planopagamento;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.TransacaoPagamento;

import java.util.List;

public interface PlanoPagamentoApiService {

	List<PlanoPagamentoEcommerce> listar(FilialEcommerce filialEcommerce);

	PlanoPagamentoEcommerce obter(int codigoPlano, FilialEcommerce filial);

	/**
	 * Being void, its outcome can only show through side effects, such as changes to the objects
	 * passed in.
	 */
	void obterPlanoPagamento(PedidoTemporario pedido, List<TransacaoPagamento> pagarmePagamento, Filial filial);
}
