/*
 * Contract for one kind of merchandise sync, which reports its TipoProduto so MercadoriaStrategy
 * can select it.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.fila.FilaCadastroEcommerceRepository;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;

import org.springframework.transaction.annotation.Transactional;

public interface SincronizaMercadoria extends SincronizaCadastro {

	TipoProduto getTipoProduto();

	/**
	 * Removes a processed queue entry through the given repository using only its id, so fila must
	 * be non-null.
	 */
	@Transactional
	default void limparFila(final Fila fila, final FilaCadastroEcommerceRepository filaCadastroEcommerceRepository) {
		filaCadastroEcommerceRepository.excluir(fila.getId());
	}

}
