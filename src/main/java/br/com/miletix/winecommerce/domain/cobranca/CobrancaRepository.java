/*
 * Declares read-only access to Cobranca: a full list and a lookup by code.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import java.util.List;
import java.util.Optional;

public interface CobrancaRepository {

    List<Cobranca> listar();

    Optional<Cobranca> obter(String codigoCobranca);
}
