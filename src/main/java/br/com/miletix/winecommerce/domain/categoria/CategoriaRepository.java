/*
 * Categoria persistence on the shared Repository contract, adding lookup by numeric id and update.
 */
package br.com.miletix.winecommerce.domain.categoria;

import br.com.miletix.winecommerce.domain.Repository;

import java.util.Optional;

public interface CategoriaRepository extends Repository {

    Optional<Categoria> obter(long id);

    Optional<Categoria> alterar(Categoria categoria);

}
