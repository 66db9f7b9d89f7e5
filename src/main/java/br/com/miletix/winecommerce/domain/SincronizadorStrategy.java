/*
 * Returns the first injected Sincronizador whose type equals the requested one. When none does, it
 * throws WinThorException with "Tipo informado inválido".
 */
package br.com.miletix.winecommerce.domain;

import br.com.miletix.winecommerce.domain.exception.WinThorException;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SincronizadorStrategy {

	private final List<Sincronizador> sincronizadores;

	@Autowired
	public SincronizadorStrategy(List<Sincronizador> sincronizadores) {
		this.sincronizadores = sincronizadores;
	}

	/**
	 * The caller chooses T and nothing checks it against what the selected synchronizer handles.
	 * If two synchronizers share a type, list order picks one of them.
	 */
	public <T> Sincronizador<T> createSync(TipoIntegracao tipo) {
		final Predicate<? super Sincronizador> mesmoTipo = v -> v.getTipoIntegracao().equals(tipo);
		return this.sincronizadores.stream().filter(mesmoTipo).findFirst().orElseThrow(tipoInvalido());
	}

	private Supplier<RuntimeException> tipoInvalido() {
		return () -> new WinThorException("Tipo informado inválido");
	}

}
