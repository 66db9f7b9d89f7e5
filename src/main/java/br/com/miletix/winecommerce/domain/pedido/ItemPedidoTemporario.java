package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.produto.Produto;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Item de um pedido temporário. A chave é um PedidoTemporarioId (número e-commerce, filial e
 * sequência do item); PedidoTemporario.setItens copia nela os dados do pedido.
 */
public class ItemPedidoTemporario extends AbstractPedido {

	private static final long serialVersionUID = 1L;

	private PedidoTemporarioId id;

	private Long codigoAuxiliar;

	private Produto produto;

	private BigDecimal preco;
	private BigDecimal quantidade;

	private String detalhamentoImportacao;

	@Override
	public PedidoTemporarioId getId() {
		if (Objects.isNull(id)) {
			id = new PedidoTemporarioId();
		}

		return id;
	}

	@Override
	protected void setId(PedidoId id) {
		// Copia filial, número e sequência para o id atual em vez de guardar o objeto recebido.
		getId().setFilial(id.getFilial());
		getId().setNumeroPedido(id.getNumeroPedido());
		getId().setNumeroSequencia(id.getNumeroSequencia());
	}

	public Long getCodigoAuxiliar() {
		return codigoAuxiliar;
	}

	public void setCodigoAuxiliar(Long codigoAuxiliar) {
		this.codigoAuxiliar = codigoAuxiliar;
	}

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

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getDetalhamentoImportacao() {
		return detalhamentoImportacao;
	}

	public void setDetalhamentoImportacao(String detalhamentoImportacao) {
		this.detalhamentoImportacao = detalhamentoImportacao;
	}

	/**
	 * Usa id, codigoAuxiliar, produto e preco. O id (com a sequência) muda em setItens, então um
	 * item não deve ser alterado enquanto está num conjunto com hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((codigoAuxiliar == null) ? 0 : codigoAuxiliar.hashCode());
		result = prime * result + ((produto == null) ? 0 : produto.hashCode());
		result = prime * result + ((preco == null) ? 0 : preco.hashCode());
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

		if (!(obj instanceof ItemPedidoTemporario)) {
			return false;
		}

		ItemPedidoTemporario other = (ItemPedidoTemporario) obj;

		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}

		if (codigoAuxiliar == null) {
			if (other.codigoAuxiliar != null) {
				return false;
			}
		} else if (!codigoAuxiliar.equals(other.codigoAuxiliar)) {
			return false;
		}

		if (produto == null) {
			if (other.produto != null) {
				return false;
			}
		} else if (!produto.equals(other.produto)) {
			return false;
		}

		if (preco == null) {
			if (other.preco != null) {
				return false;
			}
		} else if (!preco.equals(other.preco)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return String.format(
				"ItemPedidoTemporario [id=%s, codigoAuxiliar=%s, produto=%s, preco=%s, detalhamentoImportacao=%s]",
				id, codigoAuxiliar, produto, preco, detalhamentoImportacao);
	}
}
