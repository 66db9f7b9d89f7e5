/*
 * Declares read access to Embalagem: list all, or look one up by code within a given Filial.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.List;
import java.util.Optional;

public interface EmbalagemRepository {

    List<Embalagem> listar();

    Optional<Embalagem> obter(long codigoEmbalagem, Filial filial);
}
