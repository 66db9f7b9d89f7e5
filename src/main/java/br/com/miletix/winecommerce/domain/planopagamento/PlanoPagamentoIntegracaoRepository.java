/*
 * Persistence contract for payment-plan integration records: saving returns the stored record as
 * an Optional, lookups go by plan number or by e-commerce code within a branch, and deletion goes
 * by integration code.
 */
package br.com.miletix.winecommerce.domain.planopagamento;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.List;
import java.util.Optional;

public interface PlanoPagamentoIntegracaoRepository {

	Optional<PlanoPagamentoIntegracao> salvar(PlanoPagamentoIntegracao planoPagamento);
	List<PlanoPagamentoIntegracao> listar();
	Optional<PlanoPagamentoIntegracao> obter(int numeroPlanoPagamento);
	void excluir(int codigoPlanoPagamentoIntegracao);
	Optional<PlanoPagamentoIntegracao> obterPorCodigoEcommerce(int codigoEcommerce, FilialEcommerce filial);
}
