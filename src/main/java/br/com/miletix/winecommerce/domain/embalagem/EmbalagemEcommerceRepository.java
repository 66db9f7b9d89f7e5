/*
 * Declares persistence for EmbalagemEcommerce: look up by long id, list all, and fetch the
 * FilialEmbalagem records of a packaging id.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.Repository;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.List;
import java.util.Optional;

public interface EmbalagemEcommerceRepository extends Repository {

    Optional<EmbalagemEcommerce> obter(final long id);

    List<EmbalagemEcommerce> listar();

    /**
     * Overrides the Repository hook with an empty body, so removing an integration through this
     * repository does nothing.
     */
    @Override
    default void removerIntegracao(final long id, final FilialEcommerce filialEcommerce) {
    }
    
    Optional<List<FilialEmbalagem>> consultarFiliaisEmbalagemsPorIdEmbalagem(Integer idEmbalagem);
}
