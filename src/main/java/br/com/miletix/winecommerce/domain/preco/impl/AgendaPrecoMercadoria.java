/*
 * Scheduled price job: when run, it starts price synchronization through PrecoMercadoriaService,
 * which in this package walks each active branch, and it reports itself with the PRECO agenda
 * type.
 */
package br.com.miletix.winecommerce.domain.preco.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.preco.PrecoMercadoriaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaPrecoMercadoria extends AbstractAgendador {
	
	@Autowired
	private PrecoMercadoriaService precoMercadoriaService;
	
	@Override
	public void run() {
		precoMercadoriaService.inicializarSincronizacao();
	}

	@Override
	public TipoAgenda getTipo() {
		return TipoAgenda.PRECO;
	}

}
