/*
 * Holds the header data shared by order types: Cliente, Cobranca, PlanoPagamento, Vendedor, Praca
 * and Transportadora references, freight, date and ERP status flags. Identity lives in a PedidoId
 * that each subclass supplies through getId. The branch, e-commerce order number and sequence
 * accessors read and write through that id, so getId must return a non-null id before they are
 * used. Equality and hashing ignore the id and compare only customer, integrator code and type,
 * date, ERP order number and seller.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cobranca.Cobranca;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.planopagamento.PlanoPagamento;
import br.com.miletix.winecommerce.domain.praca.Praca;
import br.com.miletix.winecommerce.domain.transportadora.Transportadora;
import br.com.miletix.winecommerce.domain.vendedor.Vendedor;
import br.com.miletix.winecommerce.utils.WinThorUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public abstract class AbstractPedido implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long numeroPedidoErp;
	protected Cliente cliente;
	/**
	 * A flag stored as a string that starts at "N". isImportado converts it to a boolean through
	 * WinThorUtil.toBoolena, while getImportado returns the raw string.
	 */
	protected String importado = "N";
	/**
	 * New orders start with sale condition 1 and, below, sale type W and payment flag "N".
	 */
	protected Integer condicaoVenda = 1;
	protected BigDecimal valorFrete;
	protected Cobranca cobranca;
	protected PlanoPagamento planoPagamento;
	protected LocalDateTime data;
	protected Vendedor vendedor;
	protected Praca praca;
	protected Transportadora transportadora;
	protected TipoVenda tipoVenda = TipoVenda.W;
	protected String pedidoPago = "N";
	/**
	 * Set from TipoIntegradora.W so it matches the default tipoIntegradora below. After that the
	 * two fields are independent, and changing one through its setter leaves the other unchanged.
	 */
	protected Integer codigoIntegradora = TipoIntegradora.W.codigo();
	protected TipoIntegradora tipoIntegradora = TipoIntegradora.W;
	protected Long numeroCarregamento;

	/**
	 * Subclasses own the identifier. Every identity accessor in this class dereferences the
	 * result, so returning null makes those accessors throw NullPointerException.
	 */
	public abstract PedidoId getId();

	protected abstract void setId(PedidoId id);

	public Filial getFilial() {
		return getId().getFilial();
	}

	public void setFilial(Filial filial) {
		getId().setFilial(filial);
	}

	public Long getNumeroPedidoEcommerce() {
		return getId().getNumeroPedido();
	}

	public void setNumeroPedidoEcommerce(Long numeroPedidoEcommerce) {
		getId().setNumeroPedido(numeroPedidoEcommerce);
	}
	
	public Long getNumeroSequencia() {
		return getId().getNumeroSequencia();
	}

	public void setNumeroSequencia(Long numeroSequencia) {
		getId().setNumeroSequencia(numeroSequencia);
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Long getNumeroPedidoErp() {
		return numeroPedidoErp;
	}

	public void setNumeroPedidoErp(Long numeroPedidoErp) {
		this.numeroPedidoErp = numeroPedidoErp;
	}

	public String getImportado() {
		return importado;
	}

	public boolean isImportado() {
		return WinThorUtil.toBoolena(this.importado);
	}

	public void setImportado(String importado) {
		this.importado = importado;
	}

	public Integer getCondicaoVenda() {
		return condicaoVenda;
	}

	public void setCondicaoVenda(Integer condicaoVenda) {
		this.condicaoVenda = condicaoVenda;
	}

	public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public Cobranca getCobranca() {
		return cobranca;
	}

	public void setCobranca(Cobranca cobranca) {
		this.cobranca = cobranca;
	}

	public PlanoPagamento getPlanoPagamento() {
		return planoPagamento;
	}

	public void setPlanoPagamento(PlanoPagamento planoPagamento) {
		this.planoPagamento = planoPagamento;
	}

	public LocalDateTime getData() {
		return data;
	}

	public void setData(LocalDateTime data) {
		this.data = data;
	}

	public Vendedor getVendedor() {
		return vendedor;
	}

	public void setVendedor(Vendedor vendedor) {
		this.vendedor = vendedor;
	}

	public Praca getPraca() {
		return praca;
	}

	public void setPraca(Praca praca) {
		this.praca = praca;
	}

	public Transportadora getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(Transportadora transportadora) {
		this.transportadora = transportadora;
	}

	public TipoVenda getTipoVenda() {
		return tipoVenda;
	}

	public void setTipoVenda(TipoVenda tipoVenda) {
		this.tipoVenda = tipoVenda;
	}

	public String getPedidoPago() {
		return pedidoPago;
	}

	public void setPedidoPago(String pedidoPago) {
		this.pedidoPago = pedidoPago;
	}

	public Integer getCodigoIntegradora() {
		return codigoIntegradora;
	}

	public void setCodigoIntegradora(Integer codigoIntegradora) {
		this.codigoIntegradora = codigoIntegradora;
	}

	public TipoIntegradora getTipoIntegradora() {
		return tipoIntegradora;
	}

	public void setTipoIntegradora(TipoIntegradora tipoIntegradora) {
		this.tipoIntegradora = tipoIntegradora;
	}

	/**
	 * Boolean view of the pedidoPago flag, which starts as "N"; as in isImportado, the conversion
	 * is delegated to WinThorUtil.toBoolena.
	 */
	public boolean getPedidoPagoBool() {
		return WinThorUtil.toBoolena(this.pedidoPago);
	}

	public Long getNumeroCarregamento() {
		return numeroCarregamento;
	}

	public void setNumeroCarregamento(Long numeroCarregamento) {
		this.numeroCarregamento = numeroCarregamento;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same six fields that equals compares, with each null field contributing 0, so
		// two orders that equals accepts always share a hash code.
		result = prime * result + ((cliente == null) ? 0 : cliente.hashCode());
		result = prime * result + ((codigoIntegradora == null) ? 0 : codigoIntegradora.hashCode());
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		result = prime * result + ((numeroPedidoErp == null) ? 0 : numeroPedidoErp.hashCode());
		result = prime * result + ((tipoIntegradora == null) ? 0 : tipoIntegradora.hashCode());
		result = prime * result + ((vendedor == null) ? 0 : vendedor.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because this uses instanceof instead of a class check, this method treats instances of
		// different AbstractPedido subclasses as equal when the six fields match.
		if (!(obj instanceof AbstractPedido))
			return false;
		AbstractPedido other = (AbstractPedido) obj;
		if (cliente == null) {
			if (other.cliente != null)
				return false;
		} else if (!cliente.equals(other.cliente))
			return false;
		if (codigoIntegradora == null) {
			if (other.codigoIntegradora != null)
				return false;
		} else if (!codigoIntegradora.equals(other.codigoIntegradora))
			return false;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		if (numeroPedidoErp == null) {
			if (other.numeroPedidoErp != null)
				return false;
		} else if (!numeroPedidoErp.equals(other.numeroPedidoErp))
			return false;
		// Enum constants are singletons, so comparing references is enough and also treats two
		// nulls as equal.
		if (tipoIntegradora != other.tipoIntegradora)
			return false;
		if (vendedor == null) {
			if (other.vendedor != null)
				return false;
		} else if (!vendedor.equals(other.vendedor))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints the header fields but leaves out the PedidoId values and numeroCarregamento.
		return String.format(
				"AbstractPedido [cliente=%s, numeroPedidoErp=%s, importado=%s, condicaoVenda=%s, valorFrete=%s, cobranca=%s, planoPagamento=%s, data=%s, vendedor=%s, praca=%s, transportadora=%s, tipoVenda=%s, pedidoPago=%s, codigoIntegradora=%s, tipoIntegradora=%s]",
				cliente, numeroPedidoErp, importado, condicaoVenda, valorFrete, cobranca, planoPagamento, data,
				vendedor, praca, transportadora, tipoVenda, pedidoPago, codigoIntegradora, tipoIntegradora);
	}

}
