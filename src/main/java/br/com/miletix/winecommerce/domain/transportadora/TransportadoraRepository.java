/*
 * Read-only lookup of Transportadora records: list all, or fetch one by int code as an Optional.
 */
package br.com.miletix.winecommerce.domain.transportadora;

import java.util.List;
import java.util.Optional;

public interface TransportadoraRepository {

	public List<Transportadora> listar();
	public Optional<Transportadora> obter(int codigoWt);
}
