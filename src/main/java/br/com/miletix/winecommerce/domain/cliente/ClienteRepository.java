/*
 * Persistence contract for Cliente: save, update, list, and lookups by id, CNPJ/CPF or web order
 * number, plus an existence check by CNPJ/CPF.
 */
package br.com.miletix.winecommerce.domain.cliente;

import java.util.List;
import java.util.Optional;

public interface ClienteRepository 
{

	Optional<Cliente> salvar(Cliente cliente);
	
	Optional<Cliente> alterar(Cliente cliente);
	
	Optional<Cliente> comId(int id);
	
	List<Cliente> listar();
	
	Optional<Cliente> porCnpjCpf(String cnpjCpf);
	
	boolean clienteJaCastrado(String cnpjCpf);

	Optional<Cliente> clienteCgc(String cnpjCpf);
	
	Optional<Cliente> getClienteByNumPedidoWeb(Long numPedido);
}
