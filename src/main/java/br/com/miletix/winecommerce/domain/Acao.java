/*
 * Lists the actions recorded by integrations. of returns an Acao unchanged and matches a String to
 * a constant name ignoring case; anything else gives NENHUMA.
 */
package br.com.miletix.winecommerce.domain;

import java.util.Arrays;
import java.util.function.Predicate;

public enum Acao {
	
	CONFIGURAR, 
	EXCLUIR, 
	ALTERAR, 
	INCLUIR, 
	VALIDAR,
	SINCRONIZAR,
	INTEGRAR,
	LISTAR,
	CONSULTAR,
	NOTIFICACAO,
	APLICACAO,
	CANCELAMENTO,
	IMPORTAR,
	NENHUMA;
	
	/**
	 * Null or an unknown name also gives NENHUMA, so of("excluir") gives EXCLUIR and of(5) gives
	 * NENHUMA.
	 */
	public static <T> Acao of(T value) {
		if (value instanceof Acao) {
			return (Acao) value;
		}
		if (value instanceof String) {
			Predicate<Acao> predicate = acao -> acao.name().toLowerCase().equals(String.valueOf(value).toLowerCase());
			return Arrays.asList(Acao.values()).stream().filter(predicate).findFirst().orElse(Acao.NENHUMA);
		}
		return Acao.NENHUMA;
	}
}
