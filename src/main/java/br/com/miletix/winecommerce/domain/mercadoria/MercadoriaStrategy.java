/*
 * Chooses which SincronizaMercadoria implementation handles a given TipoProduto, from the list of
 * all such beans that Spring injects.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;

import java.util.List;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MercadoriaStrategy {

	private List<SincronizaMercadoria> sincronizaMercadorias;

	@Autowired
	public MercadoriaStrategy(final List<SincronizaMercadoria> sincronizaMercadorias) {
		this.sincronizaMercadorias = sincronizaMercadorias;
	}

	/**
	 * Scans in list order and returns the first implementation whose getTipoProduto equals the
	 * argument, so a duplicate type goes to the earliest bean. No match, including a null
	 * argument, throws WinThorException.
	 */
	public SincronizaMercadoria get(final TipoProduto tipoProduto) {
		return sincronizaMercadorias.stream().filter(sincronizaMercadoria -> sincronizaMercadoria.getTipoProduto()
				.equals(tipoProduto)).findFirst().orElseThrow(tipoInvalido());
	}

	private Supplier<RuntimeException> tipoInvalido() {
		return () -> new WinThorException("Tipo informado inválido");
	}
}
