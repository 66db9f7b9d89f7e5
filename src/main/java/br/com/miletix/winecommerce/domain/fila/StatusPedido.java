/*
 * Maps order statuses to the strings used for integration. Only CANCELAMENTO also carries a
 * description.
 */
package br.com.miletix.winecommerce.domain.fila;

import java.util.Arrays;

public enum StatusPedido {
  
  SEPARACAO("separacão"), RESERVADO("reserved"), CONFIRMADO("confirmed"),
  EM_ANALIZE("sentToAnalysis"), PAGAMENTO_APROVADO("paymentApproved"), MONTAGEM("packaged"),
  FATURAMENTO("faturamento"), ENVIADO("shipped"), ENTREGUE("delivered"),
  CANCELAMENTO("cancelled","Pedido Cancelado"), ENVIO_NFE("envio de nfe");
  
  private String valor;
  
  private String descricao;
  
  StatusPedido(String valor) {
    this.valor = valor;
  }
  
  StatusPedido(String valor, String descricao) {
    this.valor = valor;
    this.descricao = descricao;
  }

  /**
   * Returns null for every constant except CANCELAMENTO, the only one built with the two-argument
   * constructor.
   */
  public String getDescricao() {
    return descricao;
  }

  public String getvalor() {
    return this.valor;
  }

  public String getTipo() {
    return this.name();
  }
  
  /**
   * Scans the constants in declaration order and returns the first whose valor or name equals
   * value. So of("shipped") and of("ENVIADO") both give ENVIADO. When nothing matches, including a
   * null value, get throws NoSuchElementException.
   */
  public static StatusPedido of(String value) {
    return Arrays.asList(StatusPedido.values()).stream()
        .filter(status -> equalTo(value, status))
        .findFirst().get();
  }

  // Matches either the integration value or the enum constant name
  private static boolean equalTo(String value, StatusPedido status) {

    boolean equals = status.valor.equals(value);
    
    if (equals == false) {
      equals = status.name().equals(value);
    }
    
    return equals;
  }

  
}
