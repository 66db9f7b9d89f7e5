/*
 * Loads a branch's ERP parameter by branch code and key, and reads a route code.
 */
package br.com.miletix.winecommerce.domain.parametro;

import java.util.Optional;
import java.util.OptionalInt;

public interface ParametroFilialRepository {

	Optional<ParametroFilial> obter(String codigoFilial, ChaveParamErp chave);

	OptionalInt codigoRota();
}
