/*
 * Finds the Vendedor tied to an Integer cost-centre code, as an Optional.
 */
package br.com.miletix.winecommerce.domain.vendedor;

import java.util.Optional;

public interface VendedorRepository {

	Optional<Vendedor> obter(Integer codigoCentroCusto);
}
