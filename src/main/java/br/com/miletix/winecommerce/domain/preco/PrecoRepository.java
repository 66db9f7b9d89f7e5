/*
 * Looks up a price by region number and product code, returning an Optional.
 */
package br.com.miletix.winecommerce.domain.preco;

import java.util.Optional;

public interface PrecoRepository {
	
	Optional<Preco> obterPreco(int numeroRegiao, Integer codigoProduto);
}
