/*
 * Holds a temporary order, adding import details, delivery and fiscal-branch data, discounts and
 * its own item set to AbstractPedido. Its composite PedidoTemporarioId is created on demand, and
 * setId(PedidoId) and setFilial keep codigoFilialNotaFiscal equal to the branch code. setItens
 * ties the items to the order: each item gets a cloned id, header data copied from the order and a
 * sequence number counted from 1. The order's header fields must therefore be filled before the
 * items are set. getItens hands out a fresh copy sorted by item sequence.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.cliente.EnderecoEntrega;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationUtils;

public class PedidoTemporario extends AbstractPedido {

	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first getId call, so setId(PedidoId) can fill its parts without a null check.
	 */
	private PedidoTemporarioId id;

	private String detalhamentoImportacao;

	private String codigoFilial;

	private LocalDateTime dataImportacao;

	private Set<ItemPedidoTemporario> itens;

	/**
	 * Doubles as the running counter while setItens numbers items; after a set of n items it holds
	 * n + 1.
	 */
	private Long numeroSequencia = 1L;

	private String codigoFilialNotaFiscal;

	private EnderecoEntrega enderecoEntrega;

	private PedidoEcommerce pedidoEcommerce;

	private StatusPedido statusPedido;

	private String observacao;

	private String tipoFrete;

	private BigDecimal desconto;

	private BigDecimal acrescimo;

	private int codigoDoUsuario;

	@Override
	public PedidoTemporarioId getId() {
		if (Objects.isNull(id)) {
			id = new PedidoTemporarioId();
		}

		return id;
	}

	/**
	 * Copies branch and order number into the existing id instead of replacing it, so an already
	 * set numeroSequencia survives; the argument's filial must be non-null because its code is
	 * read.
	 */
	@Override
	protected void setId(PedidoId id) {
		getId().setFilial(id.getFilial());
		getId().setNumeroPedido(id.getNumeroPedido());
		setCodigoFilialNotaFiscal(id.getFilial().getCodigo());
	}

	@Override
	public void setFilial(Filial filial) {
		setCodigoFilialNotaFiscal(filial.getCodigo());

		super.setFilial(filial);
	}

	/**
	 * Replaces the id object as given and, unlike setId(PedidoId), leaves codigoFilialNotaFiscal
	 * unchanged.
	 */
	public void setId(PedidoTemporarioId id) {
		this.id = id;
	}

	/**
	 * Builds a new LinkedHashSet ordered by each item's numeroSequencia, so adding to or removing
	 * from the result does not touch the stored set; a null set or a null item sequence throws.
	 */
	public Set<ItemPedidoTemporario> getItens() {
		Comparator<ItemPedidoTemporario> comp = (i1, i2) -> i1.getNumeroSequencia()
				.compareTo(i2.getNumeroSequencia());

		return itens.stream().sorted(comp).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public void setItens(Set<ItemPedidoTemporario> itens) {
		this.itens = itens;

		// Restarting at 1 makes every call renumber from scratch: three items get 1, 2 and 3 in
		// the set's iteration order, and the counter ends at 4.
		numeroSequencia = 1L;

		this.itens.forEach(this::replicarDados);
	}

	public String getDetalhamentoImportacao() {
		return detalhamentoImportacao;
	}

	public void setDetalhamentoImportacao(String detalhamentoImportacao) {
		this.detalhamentoImportacao = detalhamentoImportacao;
	}

	public LocalDateTime getDataImportacao() {
		return dataImportacao;
	}

	public void setDataImportacao(LocalDateTime dataImportacao) {
		this.dataImportacao = dataImportacao;
	}

	/**
	 * Runs once per item from setItens and copies the order's current header values, so later
	 * changes on the order are not pushed to items already set.
	 */
	private void replicarDados(ItemPedidoTemporario item) {
		// Each item gets its own serialized copy of the id, so changing one item's id cannot alter
		// the order's id or another item's.
		item.setId(SerializationUtils.clone(id));
		item.setPlanoPagamento(getPlanoPagamento());
		// Every item is stamped with the time setItens runs, not with the order's own data field.
		item.setData(LocalDateTime.now());
		item.setCliente(getCliente());
		item.setVendedor(getVendedor());
		item.setCodigoIntegradora(getCodigoIntegradora());
		item.setTipoIntegradora(getTipoIntegradora());
		item.setNumeroSequencia(numeroSequencia);

		numeroSequencia++;
	}

	public String getCodigoFilialNotaFiscal() {
		return codigoFilialNotaFiscal;
	}

	public void setCodigoFilialNotaFiscal(String codigoFilialNotaFiscal) {
		this.codigoFilialNotaFiscal = codigoFilialNotaFiscal;
	}

	public EnderecoEntrega getEnderecoEntrega() {
		return enderecoEntrega;
	}

	public void setEnderecoEntrega(EnderecoEntrega enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}

	public PedidoEcommerce getPedidoEcommerce() {
		return pedidoEcommerce;
	}

	public void setPedidoEcommerce(PedidoEcommerce pedidoEcommerce) {
		this.pedidoEcommerce = pedidoEcommerce;
	}

	public StatusPedido getStatusPedido() {
		return statusPedido;
	}

	public void setStatusPedido(StatusPedido statusPedido) {
		this.statusPedido = statusPedido;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(String tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	@Override
	public Long getNumeroSequencia() {
		return numeroSequencia;
	}

	@Override
	public void setNumeroSequencia(Long numeroSequencia) {
		this.numeroSequencia = numeroSequencia;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}

	public BigDecimal getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(BigDecimal acrescimo) {
		this.acrescimo = acrescimo;
	}

	/**
	 * Hashes the same five fields equals compares; because they are mutable, changing one while
	 * the order sits in a hash-based collection makes it unfindable.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cliente == null) ? 0 : cliente.hashCode());
		result = prime * result + ((codigoIntegradora == null) ? 0 : codigoIntegradora.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((itens == null) ? 0 : itens.hashCode());
		result = prime * result + ((tipoIntegradora == null) ? 0 : tipoIntegradora.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// The instanceof test lets subclasses compare equal; fields such as observacao, desconto
		// or dataImportacao play no part in equality.
		if (!(obj instanceof PedidoTemporario)) {
			return false;
		}

		PedidoTemporario other = (PedidoTemporario) obj;

		if (cliente == null) {
			if (other.cliente != null) {
				return false;
			}
		} else if (!cliente.equals(other.cliente)) {
			return false;
		}

		if (codigoIntegradora == null) {
			if (other.codigoIntegradora != null) {
				return false;
			}
		} else if (!codigoIntegradora.equals(other.codigoIntegradora)) {
			return false;
		}

		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}

		if (itens == null) {
			if (other.itens != null) {
				return false;
			}
		} else if (!itens.equals(other.itens)) {
			return false;
		}

		if (tipoIntegradora != other.tipoIntegradora) {
			return false;
		}

		return true;
	}

	/**
	 * Prints both this class's fields and the inherited ones, including the full item set.
	 */
	@Override
	public String toString() {
		return String.format(
				"PedidoTemporario [id=%s, detalhamentoImportacao=%s, codigoFilial=%s, dataImportacao=%s, itens=%s, numeroSequencia=%s, codigoFilialNotaFiscal=%s, enderecoEntrega=%s, pedidoEcommerce=%s, statusPedido=%s, observacao=%s, tipoFrete=%s, desconto=%s, acrescimo=%s, numeroPedidoErp=%s, cliente=%s, importado=%s, condicaoVenda=%s, valorFrete=%s, cobranca=%s, planoPagamento=%s, data=%s, vendedor=%s, praca=%s, transportadora=%s, tipoVenda=%s, pedidoPago=%s, codigoIntegradora=%s, tipoIntegradora=%s, numeroCarregamento=%s]",
				id, detalhamentoImportacao, codigoFilial, dataImportacao, itens, numeroSequencia,
				codigoFilialNotaFiscal, enderecoEntrega, pedidoEcommerce, statusPedido, observacao, tipoFrete,
				desconto, acrescimo, numeroPedidoErp, cliente, importado, condicaoVenda, valorFrete, cobranca,
				planoPagamento, data, vendedor, praca, transportadora, tipoVenda, pedidoPago, codigoIntegradora,
				tipoIntegradora, numeroCarregamento);
	}

	public int getCodigoDoUsuario() {
		return codigoDoUsuario;
	}

	public void setCodigoDoUsuario(int codigoDoUsuario) {
		this.codigoDoUsuario = codigoDoUsuario;
	}
}
