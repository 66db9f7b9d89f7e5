/*
 * Saves, changes and deletes a LIMPAR_LOG schedule through AgendamentoService, checking the stored
 * row each time. It also checks the effect on LOGS, whose row count drops to zero once the running
 * job has fired. It relies on base/dados.sql starting with two log rows.
 */
package br.com.miletix.winecommerce.domain.agendamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Gravar, alterar e excluir um agendamento muda o registro e a agenda em execução (a limpeza dos
 * logs).
 */
class AgendamentoServiceTest {

	private static AnnotationConfigApplicationContext contexto;
	private static AgendamentoService servico;
	private static AgendamentoRepository repositorio;
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void iniciar() {
		contexto = ContextoTeste.iniciar("base/dados.sql");
		servico = contexto.getBean(AgendamentoService.class);
		repositorio = contexto.getBean(AgendamentoRepository.class);
		jdbc = contexto.getBean(JdbcTemplate.class);
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void agendamentoGravadoAlteradoEExcluidoComandaAAgenda() throws InterruptedException {
		Agendamento agendamento = servico.salvar(new Agendamento(1, TipoIntervalo.DIAS, TipoAgenda.LIMPAR_LOG)).get();
		assertEquals(TipoIntervalo.DIAS, repositorio.obter(agendamento.getId()).get().getTipoIntervalo());
		// Both rows are still there, because a one-day interval does not fire during the test.
		assertEquals(2, logs());

		agendamento.setTipoIntervalo(TipoIntervalo.SEGUNDOS);
		servico.alterar(agendamento);
		assertEquals(TipoIntervalo.SEGUNDOS, repositorio.obter(agendamento.getId()).get().getTipoIntervalo());
		// Polls up to 50 times at 100 ms, about five seconds in all, stopping early as soon as the
		// schedule, now set to seconds, has emptied the logs.
		for (int espera = 0; espera < 50 && logs() > 0; espera++) {
			Thread.sleep(100);
		}
		assertEquals(0, logs());

		servico.excluir(agendamento.getId());
		assertTrue(repositorio.obter(agendamento.getId()).isEmpty());
		// After the deletion a new row is inserted and the test waits 2.5 s, which is more than
		// two ticks of the former one-second cron. The row surviving shows that deleting the
		// schedule stopped the running job.
		jdbc.update("INSERT INTO LOGS (MENSAGEM, DATA) VALUES ('Depois da exclusão', CURRENT_TIMESTAMP)");
		Thread.sleep(2500);
		assertEquals(1, logs());
	}

	private static int logs() {
		return jdbc.queryForObject("SELECT COUNT(*) FROM LOGS", Integer.class);
	}
}
