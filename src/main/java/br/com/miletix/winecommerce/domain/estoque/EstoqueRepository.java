package br.com.miletix.winecommerce.domain.estoque;

import java.util.List;
import java.util.Optional;

/**
 * Reads stock by product code and WinThor branch, or lists it by e-commerce branch.
 */
public interface EstoqueRepository {
	
	Optional<Estoque> obter(long codigo, String codigoFilialWinthor);

	List<Estoque> pesquisar(Integer codigoFilialEcommerce, String... codigoFilialWinthor);

	List<Estoque> pesquisar(Integer codigoFilialEcommerce, List<String> filiais);

}
