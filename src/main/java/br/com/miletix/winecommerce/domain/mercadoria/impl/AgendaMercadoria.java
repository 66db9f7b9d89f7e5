/*
 * Scheduled job of type PRODUTO whose run only delegates to
 * MercadoriaService.inicializarSincronizacao.
 */
package br.com.miletix.winecommerce.domain.mercadoria.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.mercadoria.MercadoriaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AgendaMercadoria extends AbstractAgendador {

	@Autowired
	private MercadoriaService mercadoriaService;

	@Override
	public void run() {
		mercadoriaService.inicializarSincronizacao();
	}

	@Override
	public TipoAgenda getTipo() {
		return TipoAgenda.PRODUTO;
	}
}
