/*
 * Holds one line of an ERP order: the product, its quantity and two BigDecimal prices, the current
 * one and the adjusted one. It defines no equality of its own, so items compare by identity.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.produto.Produto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Item de um pedido do ERP, com o preço atual e o preço ajustado.
 */
public class ItemPedido implements Serializable {

	private static final long serialVersionUID = 1L;

	private Produto produto;

	private BigDecimal preco;

	private BigDecimal precoJustado;

	/**
	 * Quantity is a BigDecimal, so fractional amounts are allowed.
	 */
	private BigDecimal quantidade;

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public BigDecimal getPrecoJustado() {
		return precoJustado;
	}

	public void setPrecoJustado(BigDecimal precoJustado) {
		this.precoJustado = precoJustado;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}
}
