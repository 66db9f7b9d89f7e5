/*
 * Checks that LogService's filtrar and listar, each given null, return exactly one log, whose
 * message is "Log recente", from the base data set.
 */
package br.com.miletix.winecommerce.domain.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.miletix.winecommerce.ContextoTeste;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Sem filtro, a consulta de logs traz só os últimos 15 dias.
 */
class LogServiceTest {

	@Test
	void semFiltroTrazOsLogsDosUltimos15Dias() {
		// The context is built from the base SQL script and closed when the block ends.
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("base/dados.sql")) {
			LogService servico = contexto.getBean(LogService.class);

			// Comparing with List.of checks both the count and the text, so an extra log in the
			// result fails the test just as a missing one does.
			assertEquals(List.of("Log recente"), mensagens(servico.filtrar(null)));
			assertEquals(List.of("Log recente"), mensagens(servico.listar(null)));
		}
	}

	/**
	 * Reducing the logs to their messages makes a failure show the texts that came back.
	 */
	private static List<String> mensagens(List<Log> logs) {
		return logs.stream().map(Log::getMensagem).collect(Collectors.toList());
	}
}
