/*
 * Spring-managed scheduled task of kind TRANSACAO, built on AbstractAgendador, whose run performs
 * no work when triggered.
 */
package br.com.miletix.winecommerce.domain.financeiro.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;

import org.springframework.stereotype.Component;

@Component
final class AgendaFinanceiro extends AbstractAgendador {

	@Override
	public void run() {
	}

	@Override
	public TipoAgenda getTipo() {
		return TipoAgenda.TRANSACAO;
	}
}
