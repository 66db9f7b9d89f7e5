/*
 * Spring-managed scheduled task of kind LIMPAR_LOG which, each time the scheduler runs it, deletes
 * every stored log entry through the injected LogRepository.
 */
package br.com.miletix.winecommerce.domain.log;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
final class AgendaBackup extends AbstractAgendador {

	@Autowired
	private LogRepository logRepository;

	@Override
	public void run() {
		// Everything goes; no age or type filter is applied here.
		logRepository.excluirTodos();
	}

	@Override
	public TipoAgenda getTipo() {
		return TipoAgenda.LIMPAR_LOG;
	}
}
