/*
 * Contract for storing TransportadoraEcommerce records: list all, fetch or delete by an Integer
 * code, save with an Optional result, and look one up from an int code together with a Filial.
 */
package br.com.miletix.winecommerce.domain.transportadora;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.List;
import java.util.Optional;

public interface TransportadoraEcommerceRepository {
	
	public List<TransportadoraEcommerce> listar();
	public Optional<TransportadoraEcommerce> obter(Integer codTransportadoraWt);
	public void excluir(Integer codTransportadoraWt);
	public Optional<TransportadoraEcommerce> salvar(TransportadoraEcommerce transportadoraEcommerce);
	public Optional<TransportadoraEcommerce> obterCodigoEcommerce(int codWt, Filial filial);
}
