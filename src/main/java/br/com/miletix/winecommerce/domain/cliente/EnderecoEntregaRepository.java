/*
 * Persistence contract for delivery addresses: save, lookup by code, and listing by customer id.
 */
package br.com.miletix.winecommerce.domain.cliente;

import java.util.List;
import java.util.Optional;

public interface EnderecoEntregaRepository {

	Optional<EnderecoEntrega> salvar(EnderecoEntrega enderecoEntrega);

	Optional<EnderecoEntrega> obter(Integer codigo);
	
	List<EnderecoEntrega> listar(Integer idCliente);
}
