/*
 * Declares storage access for CobrancaEcommerce records: list them all, look one up by its string
 * code or its int id, or save one.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import java.util.List;
import java.util.Optional;

public interface CobrancaEcommerceRepository {

    List<CobrancaEcommerce> listar();

    /**
     * Overloaded with the lookup below: a String argument selects lookup by code and an int
     * selects lookup by id.
     */
    Optional<CobrancaEcommerce> obter(String codigo);

    Optional<CobrancaEcommerce> obter(int id);

    Optional<CobrancaEcommerce> salvar(CobrancaEcommerce cobrancaEcommerce);

}
