/*
 * Persistence for monitoring records, keyed by integration type and branch.
 */
package br.com.miletix.winecommerce.domain.monitoramento;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.Optional;

public interface MonitoramentoRepository {

	Optional<Monitoramento> obter(TipoIntegracao tipoIntegracao, Filial filial);

	void salvar(final Monitoramento monitoramento);

	/**
	 * Updates the stored last date for the record matching this integration type and branch.
	 */
	void alterarUltimaData(TipoIntegracao tipoIntegracao, Filial filial);
}
