/*
 * Declares a lookup of the FilialConfiguracao that joins a given FilialEcommerce to a given
 * Configuracao, yielding at most one.
 */
package br.com.miletix.winecommerce.domain.configuracao;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.Optional;

public interface FilialConfiguracaoRepository {

    Optional<FilialConfiguracao> obter(FilialEcommerce filialEcommerce, Configuracao configuracao);

}
