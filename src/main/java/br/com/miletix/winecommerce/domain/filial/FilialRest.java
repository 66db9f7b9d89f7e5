/*
 * Supplies the store link and token that an implementing type exposes.
 */
package br.com.miletix.winecommerce.domain.filial;

public interface FilialRest {
  
  String getLinkLoja();

  String getToken();
}
