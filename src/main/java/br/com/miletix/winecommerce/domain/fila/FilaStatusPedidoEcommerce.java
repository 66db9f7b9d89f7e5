/*
 * Holds one queue record for an order's status. It pairs e-commerce and ERP order numbers with a
 * branch code, Acao, StatusPedido, processing state, sync kind, attempt count and two timestamps.
 * It is a plain mutable bean: every field is nullable and is only set through setters and read
 * through getters. Equality, hashing and toString each cover all eleven fields, so two records
 * match only when every field, id included, matches.
 */
package br.com.miletix.winecommerce.domain.fila;

import br.com.miletix.winecommerce.domain.Acao;

import java.time.LocalDateTime;

public class FilaStatusPedidoEcommerce {

  private Integer id;

  private Long numeroPedidoEcommerce;

  private Long numeroPedidoErp;

  private String codigoFilial;

  private LocalDateTime dataProcessamento;

  private Acao acao;

  private StatusPedido statusPedido;

  private StatusProcessamento statusProcessamento;

  private TipoSincronizacao tipoSincronizacao;

  private Integer tentativa;

  private LocalDateTime dataInclusao;
  
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Long getNumeroPedidoEcommerce() {
    return numeroPedidoEcommerce;
  }

  public void setNumeroPedidoEcommerce(Long numeroPedidoEcommerce) {
    this.numeroPedidoEcommerce = numeroPedidoEcommerce;
  }

  public Long getNumeroPedidoErp() {
    return numeroPedidoErp;
  }

  public void setNumeroPedidoErp(Long numeroPedidoErp) {
    this.numeroPedidoErp = numeroPedidoErp;
  }

  public String getCodigoFilial() {
    return codigoFilial;
  }

  public void setCodigoFilial(String codigoFilial) {
    this.codigoFilial = codigoFilial;
  }

  public LocalDateTime getDataProcessamento() {
    return dataProcessamento;
  }

  public void setDataProcessamento(LocalDateTime dataProcessamento) {
    this.dataProcessamento = dataProcessamento;
  }

  public Acao getAcao() {
    return acao;
  }

  public void setAcao(Acao acao) {
    this.acao = acao;
  }

  public StatusPedido getStatusPedido() {
    return statusPedido;
  }

  public void setStatusPedido(StatusPedido statusPedido) {
    this.statusPedido = statusPedido;
  }

  public StatusProcessamento getStatusProcessamento() {
    return statusProcessamento;
  }

  public void setStatusProcessamento(StatusProcessamento statusProcessamento) {
    this.statusProcessamento = statusProcessamento;
  }

  public TipoSincronizacao getTipoSincronizacao() {
    return tipoSincronizacao;
  }

  public void setTipoSincronizacao(TipoSincronizacao tipoSincronizacao) {
    this.tipoSincronizacao = tipoSincronizacao;
  }

  public Integer getTentativa() {
    return tentativa;
  }

  public void setTentativa(Integer tentativa) {
    this.tentativa = tentativa;
  }

  public LocalDateTime getDataInclusao() {
    return dataInclusao;
  }

  public void setDataInclusao(LocalDateTime dataInclusao) {
    this.dataInclusao = dataInclusao;
  }

  /**
   * Folds each field into a 31-based polynomial, in the same order as equals reads them. Null
   * fields add 0 and int arithmetic wraps on overflow; with all fields null the result is 31 to
   * the eleventh power, wrapped. Enum fields use Enum.hashCode, which is identity-based, so the
   * value can differ between JVM runs. Every field is mutable and included, so changing one after
   * the object is used as a HashSet element or HashMap key leaves it in the wrong bucket.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((acao == null) ? 0 : acao.hashCode());
    result = prime * result + ((codigoFilial == null) ? 0 : codigoFilial.hashCode());
    result = prime * result + ((dataInclusao == null) ? 0 : dataInclusao.hashCode());
    result = prime * result + ((dataProcessamento == null) ? 0 : dataProcessamento.hashCode());
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    result = prime * result + ((numeroPedidoEcommerce == null) ? 0 : numeroPedidoEcommerce.hashCode());
    result = prime * result + ((numeroPedidoErp == null) ? 0 : numeroPedidoErp.hashCode());
    result = prime * result + ((statusPedido == null) ? 0 : statusPedido.hashCode());
    result = prime * result + ((statusProcessamento == null) ? 0 : statusProcessamento.hashCode());
    result = prime * result + ((tentativa == null) ? 0 : tentativa.hashCode());
    result = prime * result + ((tipoSincronizacao == null) ? 0 : tipoSincronizacao.hashCode());
    return result;
  }

  /**
   * Requires the exact same runtime class, so a subclass instance never equals a
   * FilaStatusPedidoEcommerce. Enum fields are compared with != because each constant is a single
   * instance. The other fields use null-safe equals, so two nulls count as equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    FilaStatusPedidoEcommerce other = (FilaStatusPedidoEcommerce) obj;
    if (acao != other.acao)
      return false;
    if (codigoFilial == null) {
      if (other.codigoFilial != null)
        return false;
    } else if (!codigoFilial.equals(other.codigoFilial))
      return false;
    // LocalDateTime equality compares down to nanoseconds, so timestamps that differ only in
    // fractional seconds make otherwise equal records unequal.
    if (dataInclusao == null) {
      if (other.dataInclusao != null)
        return false;
    } else if (!dataInclusao.equals(other.dataInclusao))
      return false;
    if (dataProcessamento == null) {
      if (other.dataProcessamento != null)
        return false;
    } else if (!dataProcessamento.equals(other.dataProcessamento))
      return false;
    // Includes id, so a record with a null id differs from an otherwise identical one whose id is
    // set.
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    if (numeroPedidoEcommerce == null) {
      if (other.numeroPedidoEcommerce != null)
        return false;
    } else if (!numeroPedidoEcommerce.equals(other.numeroPedidoEcommerce))
      return false;
    if (numeroPedidoErp == null) {
      if (other.numeroPedidoErp != null)
        return false;
    } else if (!numeroPedidoErp.equals(other.numeroPedidoErp))
      return false;
    if (statusPedido != other.statusPedido)
      return false;
    if (statusProcessamento != other.statusProcessamento)
      return false;
    // Integer.equals compares values, so two counts of 3 match even when they are distinct boxed
    // objects.
    if (tentativa == null) {
      if (other.tentativa != null)
        return false;
    } else if (!tentativa.equals(other.tentativa))
      return false;
    if (tipoSincronizacao != other.tipoSincronizacao)
      return false;
    return true;
  }

  /**
   * Lists every field by name, and null fields print as the text null.
   */
  @Override
  public String toString() {
    return "FilaStatusPedidoEcommerce [id=" + id + ", numeroPedidoEcommerce=" + numeroPedidoEcommerce + ", numeroPedidoErp=" + numeroPedidoErp + ", codigoFilial=" + codigoFilial + ", dataProcessamento=" + dataProcessamento + ", acao=" + acao + ", statusPedido=" + statusPedido + ", statusProcessamento=" + statusProcessamento + ", tipoSincronizacao=" + tipoSincronizacao + ", tentativa=" + tentativa + ", dataInclusao=" + dataInclusao + "]";
  }

}
