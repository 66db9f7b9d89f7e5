package br.com.miletix.winecommerce.domain.estoque;

import java.util.List;
import java.util.Optional;

/**
 * Reads stock by product code and WinThor branch, or lists a product's stock in several branches.
 */
public interface EstoqueRepository {
	
	Optional<Estoque> obter(long codigo, String codigoFilialWinthor);

	List<Estoque> pesquisar(Integer codigoProduto, String... codigoFilialWinthor);

	List<Estoque> pesquisar(Integer codigoProduto, List<String> filiais);

}
