/*
 * Scheduled task registered under TipoAgenda.ESTOQUE. Each time the scheduler invokes run, it
 * delegates to the merchandise stock service, which starts stock synchronization for every active
 * branch; the task holds no state of its own.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.estoque.EstoqueMercadoriaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaEstoqueMercadoria extends AbstractAgendador {
	
	@Autowired
	private EstoqueMercadoriaService estoqueMercadoriaService;

	@Override
	public void run() {
		estoqueMercadoriaService.inicializarSincronizacao();
	}

	@Override
	public TipoAgenda getTipo() {
		return TipoAgenda.ESTOQUE;
	}
	
}
