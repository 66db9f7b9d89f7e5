/*
 * Customer synchronization contract: a full run, a single customer by code and Filial, and
 * marketplace or order customers.
 */
package br.com.miletix.winecommerce.domain.cliente;

import br.com.miletix.winecommerce.domain.filial.Filial;

public interface ClienteService {
	
	ClienteEcommerce sincronizar(long code, Filial filial);
	
	void inicializarSincronizacao();
	
	ClienteEcommerce sincronizarClienteMarketPlace(ClienteEcommerce clienteEcommerce);
	
	ClienteEcommerce sincronizarClientePedido(ClienteEcommerce clienteEcommerce);

}
