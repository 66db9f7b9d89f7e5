package br.com.miletix.winecommerce.domain.fila;

/**
 * Linha da fila de pedidos do ERP (numeroPedido) de uma filial (codigoFilial) a enviar à loja,
 * por tipo (tipoPedido).
 */
public class FilaPedidoEcommerce {

  private Long id;

  private Long numeroPedido;

  private String codigoFilial;

  private TipoPedido tipoPedido;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getNumeroPedido() {
    return numeroPedido;
  }

  public void setNumeroPedido(Long numeroPedido) {
    this.numeroPedido = numeroPedido;
  }

  public String getCodigoFilial() {
    return codigoFilial;
  }

  public void setCodigoFilial(String codigoFilial) {
    this.codigoFilial = codigoFilial;
  }

  public TipoPedido getTipoPedido() {
    return tipoPedido;
  }

  public void setTipoPedido(TipoPedido tipoPedido) {
    this.tipoPedido = tipoPedido;
  }

}
