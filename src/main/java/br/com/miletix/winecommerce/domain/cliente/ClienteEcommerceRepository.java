/*
 * Persistence contract for e-commerce customers: save, lookup by code, and lookup by e-commerce
 * code within a Filial.
 */
package br.com.miletix.winecommerce.domain.cliente;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.Optional;

public interface ClienteEcommerceRepository
{

	Optional<ClienteEcommerce> salvar(ClienteEcommerce clienteEcommerce);

	Optional<ClienteEcommerce> obter(Integer codigo);
	
	Optional<ClienteEcommerce> comCodigoEcommerceFilial(long codigoEcommerce, Filial filial);
	
}
