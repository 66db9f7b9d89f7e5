/*
 * Contract for a job started or stopped by a cron trigger and identified by its TipoAgenda.
 */
package br.com.miletix.winecommerce.domain.agendamento;

import br.com.miletix.winecommerce.domain.TipoAgenda;

import org.springframework.scheduling.support.CronTrigger;

public interface Agenda {
	
	void iniciar(CronTrigger cronTrigger);
	
	void pararAgendamento(CronTrigger cronTrigger);
	
	TipoAgenda getTipo();
	
}
