/*
 * Checks how an Agendamento turns an interval and unit into a Spring cron expression, which inputs
 * its constructor rejects, and that an AbstractAgendador actually fires on the resulting trigger.
 */
package br.com.miletix.winecommerce.domain.agendamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * O agendamento gravado vira o cron que o agendador executa.
 */
class AgendamentoCronTest {

	/**
	 * Each row gives a unit, an interval and the expected six-field cron. For example, MINUTOS 15
	 * gives 0 0/15 * * * ?, which fires at second 0 of minutes 0, 15, 30 and 45. The DIAS and
	 * MESES rows start at 1 because day-of-month and month have no zero.
	 */
	@ParameterizedTest
	@CsvSource({ "SEGUNDOS, 30, 0/30 * * * * ?", "MINUTOS, 15, 0 0/15 * * * ?", "HORAS, 2, 0 0 0/2 * * ?",
			"DIAS, 10, 0 0 0 1/10 * ?", "MESES, 2, 0 0 0 1 1/2 ?" })
	void intervaloViraCron(TipoIntervalo tipo, int intervalo, String cron) {
		Agendamento agendamento = new Agendamento(intervalo, tipo, TipoAgenda.CATEGORIA);

		assertEquals(cron, agendamento.getCronTrigger().getExpression());
	}

	@Test
	void agendamentoRejeitaIntervaloInvalidoETipoAusente() {
		assertThrows(IllegalArgumentException.class, () -> new Agendamento(0, TipoIntervalo.MINUTOS, TipoAgenda.CATEGORIA));
		// A zero interval and a missing unit fail with different exception types, so each is
		// asserted on its own.
		assertThrows(NullPointerException.class, () -> new Agendamento(5, null, TipoAgenda.CATEGORIA));
	}

	@Test
	void agendadorExecutaNoCronDoAgendamento() throws InterruptedException {
		// Waiting for two runs rather than one shows that the job repeats on the one-second cron
		// instead of firing once.
		CountDownLatch execucoes = new CountDownLatch(2);
		AbstractAgendador agenda = new AbstractAgendador() {
			@Override
			public void run() {
				execucoes.countDown();
			}

			@Override
			public TipoAgenda getTipo() {
				return TipoAgenda.LIMPAR_LOG;
			}
		};
		Agendamento agendamento = new Agendamento(1, TipoIntervalo.SEGUNDOS, TipoAgenda.LIMPAR_LOG);

		agenda.iniciar(agendamento.getCronTrigger());
		try {
			assertTrue(execucoes.await(5, TimeUnit.SECONDS));
		} finally {
			// Stopping the schedule in finally keeps the job from outliving the test even when the
			// five-second wait runs out.
			agenda.pararAgendamento(agendamento.getCronTrigger());
		}
	}
}
