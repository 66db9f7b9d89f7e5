/*
 * Scheduled job of type CATEGORIA, registered as a Spring service with constructor injection. Each
 * run hands control to the category service, which starts the queue-driven category
 * synchronization.
 */
package br.com.miletix.winecommerce.domain.categoria.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.categoria.CategoriaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaCategoria extends AbstractAgendador {

	private final CategoriaService categoriaService;
	
	@Autowired
	public AgendaCategoria(CategoriaService categoriaService) {
		this.categoriaService = categoriaService;
	}

	@Override
	public TipoAgenda getTipo() {
		return TipoAgenda.CATEGORIA;
	}

	@Override
	public void run() {
		this.categoriaService.inicializarSincronizacao();		
	}
}
