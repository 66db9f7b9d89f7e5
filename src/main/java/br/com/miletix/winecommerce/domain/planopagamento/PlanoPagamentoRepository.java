/*
 * Read-only access to payment plans: a full listing and a lookup by number that returns an
 * Optional.
 */
package br.com.miletix.winecommerce.domain.planopagamento;

import java.util.List;
import java.util.Optional;

public interface PlanoPagamentoRepository {
	
	List<PlanoPagamento> listar(); 
	
	Optional<PlanoPagamento> obter(Integer numero);
}
