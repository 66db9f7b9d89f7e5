/*
 * Persistence contract for ProdutoEcommerce: lookup by id, by product code, and listing all.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.Repository;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.List;
import java.util.Optional;

public interface ProdutoEcommerceRepository extends Repository {

    public Optional<ProdutoEcommerce> obter(Integer id);

    public List<ProdutoEcommerce> listar();

    /**
     * Overrides the Repository method with an empty body, so implementations need not provide one.
     */
    @Override
    default void removerIntegracao(long codigo, FilialEcommerce filialEcommerce) {

    }

    Optional<ProdutoEcommerce> porCodigoProduto(int codigoProduto);

}
