/*
 * Declares persistence for Configuracao: save, alter, list all, look one up by TipoConfiguracao,
 * and list the entries attached to one FilialEcommerce.
 */
package br.com.miletix.winecommerce.domain.configuracao;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.List;
import java.util.Optional;

public interface ConfiguracaoRepository {

    Optional<Configuracao> salvar(Configuracao configuracao);

    /**
     * Lookup by type alone, with no filial, yields at most one entry.
     */
    Optional<Configuracao> obter(TipoConfiguracao tipoConfiguracao);

    Optional<Configuracao> alterar(Configuracao configuracao);

    List<Configuracao> listar();

    List<Configuracao> obterPorFilial(FilialEcommerce filialEcommerce);

}
