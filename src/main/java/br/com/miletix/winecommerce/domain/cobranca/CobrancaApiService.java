/*
 * Declares one lookup that returns an optional CobrancaIntegracao for a numeric code, scoped to
 * one FilialEcommerce.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.Optional;

public interface CobrancaApiService {

    Optional<CobrancaIntegracao> obter(Integer codigo, FilialEcommerce filialEcommerce);

}
