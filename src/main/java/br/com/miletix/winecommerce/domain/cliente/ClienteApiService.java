/*
 * Reads e-commerce customers of a Filial, either one by code or all since a last-integration time.
 */
package br.com.miletix.winecommerce.domain.cliente;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.time.LocalDateTime;
import java.util.List;

public interface ClienteApiService
{

	ClienteEcommerce obter(long code, Filial filial);
	
	List<ClienteEcommerce> listar(Filial filial, LocalDateTime lastIntegration);
}
