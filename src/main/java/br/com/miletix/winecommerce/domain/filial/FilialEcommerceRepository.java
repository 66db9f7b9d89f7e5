/*
 * Declares FilialEcommerce persistence: listing all or active ones, saving and altering with
 * Optional results, and switching active state by int codigo. It also declares lookup by codigo.
 */
package br.com.miletix.winecommerce.domain.filial;

import java.util.List;
import java.util.Optional;

public interface FilialEcommerceRepository {

  List<FilialEcommerce> listar();
  
  List<FilialEcommerce> listarAtivos();
  
  Optional<FilialEcommerce> salvar(FilialEcommerce filial);

  Optional<FilialEcommerce> alterar(FilialEcommerce filialEcommerce);
  
  void ativar(int codigo);

  void desativar(int codigo);

  Optional<FilialEcommerce> obter(int codigo);
  
}
