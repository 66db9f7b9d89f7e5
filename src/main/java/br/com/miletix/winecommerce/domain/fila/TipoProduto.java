/*
 * Splits items into PRODUTO or EMBALAGEM. of unboxes its argument, so null throws
 * NullPointerException.
 */
package br.com.miletix.winecommerce.domain.fila;

public enum TipoProduto {
  PRODUTO,
  EMBALAGEM;
  
  public static TipoProduto of(Boolean embalagem) {
    return embalagem ? EMBALAGEM : PRODUTO;
  }
}
