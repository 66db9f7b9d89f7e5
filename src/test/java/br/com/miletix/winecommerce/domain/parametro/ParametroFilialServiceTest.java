/*
 * Loads the base data, fetches branch "1" and calls three parameter getters. The one with a value
 * returns 10. The one stored without a value and the one that is absent both throw
 * PendenciaException, and the record inside is then inspected.
 */
package br.com.miletix.winecommerce.domain.parametro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Um parâmetro da filial sem valor, ou ausente, levanta a pendência da sua chave.
 */
class ParametroFilialServiceTest {

	@Test
	void parametroSemValorOuAusenteLevantaPendencia() {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("base/dados.sql")) {
			ParametroFilialService servico = contexto.getBean(ParametroFilialService.class);
			// get() fails the test at once if branch "1" is not in the data.
			Filial filial = contexto.getBean(FilialRepository.class).obter("1").get();

			assertEquals(10, servico.getCodigoPraca(filial));
			// getPendecia, spelled as the code has it, returns the record; a missing value gets
			// catalog 120, keyed by the parameter's code and the branch's e-commerce branch.
			PendenciaIntegracao semValor = assertThrows(PendenciaException.class, () -> servico.getUsuarioRca(filial))
					.getPendecia();
			assertEquals(Catalogo.CODIGO_120, semValor.getCatalogoPendenciaEnum());
			assertEquals(ChaveParamErp.CODRCACIASHOP.codigo(), semValor.getCodigoErp());
			assertEquals(filial.getFilialEcommerce(), semValor.getFilialEcommerce());
			PendenciaIntegracao ausente = assertThrows(PendenciaException.class, () -> servico.getCobranca(filial))
					.getPendecia();
			// An absent parameter gets catalog 103 instead of 120.
			assertEquals(Catalogo.CODIGO_103, ausente.getCatalogoPendenciaEnum());
		}
	}
}
