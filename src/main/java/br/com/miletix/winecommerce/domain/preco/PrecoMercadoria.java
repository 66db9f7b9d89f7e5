/*
 * Single no-argument entry point that starts a price synchronization.
 */
package br.com.miletix.winecommerce.domain.preco;

public interface PrecoMercadoria {
	
	void inicializarSincronizacao();
}
