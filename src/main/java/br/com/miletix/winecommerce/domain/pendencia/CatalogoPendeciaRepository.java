package br.com.miletix.winecommerce.domain.pendencia;

import java.util.Optional;

/**
 * Storage for the configurable catalog entries, looked up by int code. Every method answers
 * through Optional, so callers must handle the empty case.
 */
public interface CatalogoPendeciaRepository {

	/**
	 * Obtém um catálogo de pendência pelo seu código.
	 *
	 * @param codigo - código do catálogo.
	 * @return o objeto CatalogoPendencia configurado para o Código informado.
	 */
	Optional<CatalogoPendencia> obter(int codigo);

	/**
	 * Altera um catálogo de pendência no repositório.
	 *
	 * @param catalogoPendencia - o objeto catálogo de pendência a ser alterado.
	 * @return Um Optional com o CatalogoPendencia que foi alterado.
	 */
	Optional<CatalogoPendencia> alterar(CatalogoPendencia catalogoPendencia);

	/**
	 * Insere um catálogo de pendência no repositório.
	 *
	 * @param catalogoPendencia - o objeto catálogo de pendência a ser inserido.
	 * @return Um Optional com o CatalogoPendencia que foi inserido.
	 */
	Optional<CatalogoPendencia> inserir(CatalogoPendencia catalogoPendencia);
}
