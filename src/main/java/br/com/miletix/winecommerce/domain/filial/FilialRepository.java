/*
 * Declares Filial access: lookup by String codigo or from a FilialEcommerce, listing all or only
 * active ones, and linking an Optional Filial.
 */
package br.com.miletix.winecommerce.domain.filial;

import java.util.List;
import java.util.Optional;

public interface FilialRepository {

  List<Filial> listar();

  Optional<Filial> obter(String codigo);

  Optional<Filial> obterPorFilialEcommerce(FilialEcommerce filialEcommerce);

  void vincularFilialEcommerce(Optional<Filial> optFilial);
  
  List<Filial> listarAtivas();
  
}
