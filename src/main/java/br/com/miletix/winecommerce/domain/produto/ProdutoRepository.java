/*
 * Lookup contract for Produto: list all, or find one by int id wrapped in an Optional.
 */
package br.com.miletix.winecommerce.domain.produto;

import java.util.List;
import java.util.Optional;

public interface ProdutoRepository {

    public List<Produto> listar();

    public Optional<Produto> obter(int id);

}
