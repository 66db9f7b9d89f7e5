/*
 * Runs the subclass's run() on a cron schedule using a private ThreadPoolTaskScheduler. iniciar
 * shuts down any earlier executor, then initializes the scheduler again and schedules this task.
 * pararAgendamento only shuts the executor down. getTipo() names the schedule in every log
 * message.
 */
package br.com.miletix.winecommerce.domain;

import br.com.miletix.winecommerce.domain.agendamento.Agenda;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;

/**
 * Disponibiliza os mecanismo para inicar e parar o thread 
 * dos aplicativos
 * 
 */
public abstract class AbstractAgendador implements Runnable, Agenda {

	private final ThreadPoolTaskScheduler pool = new ThreadPoolTaskScheduler();
	private static final Logger LOG = LoggerFactory.getLogger(AbstractAgendador.class);

	/**
	 * Inicia o agendamento de uma tarefa
	 */
	public void iniciar(final CronTrigger cronTrigger) {
		// On the first call the scheduler is not yet initialized, so getScheduledExecutor throws
		// IllegalStateException and only a warning is logged.
		try {
            pool.getScheduledExecutor().shutdownNow();
        } catch (IllegalStateException exception) {
            LOG.warn("Agendamento "+cronTrigger.getExpression()+" tipo: "+getTipo().name()+" será iniciado em instantes.");
        }
        // initialize builds a new executor, so calling iniciar again replaces the old schedule
        // instead of running two side by side.
        pool.initialize();
        pool.schedule(this, cronTrigger);
	}

	/**
	 * Encerra um agendamento
	 */
	public void pararAgendamento(final CronTrigger cronTrigger) {
		try {
            pool.getScheduledExecutor().shutdownNow();
            LOG.warn("Agendamento "+cronTrigger.getExpression()+" tipo: "+getTipo().name()+" foi removido.");
        } catch (IllegalStateException exception) {
            // Reached when iniciar was never called, because the executor does not exist yet.
            LOG.warn("Agendamento "+cronTrigger.getExpression()+" tipo: "+getTipo().name()+" não esta iniciado.");
        }
	}
	
}
