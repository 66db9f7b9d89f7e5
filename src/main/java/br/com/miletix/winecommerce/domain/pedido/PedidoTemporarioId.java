/*
 * Composite key of a temporary order, made of the e-commerce order number, the branch and the
 * sequence number. The generic PedidoId accessors getNumeroPedido and setNumeroPedido are aliases
 * for numeroPedidoEcommerce, so the key can be filled through either name. It is Serializable,
 * which PedidoTemporario relies on when it deep-copies the key into each item.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.io.Serializable;

public class PedidoTemporarioId implements Serializable, PedidoId {

	private static final long serialVersionUID = 1L;

	private Long numeroPedidoEcommerce;

	private Filial filial;

	private Long numeroSequencia;

	public PedidoTemporarioId() {
	}

	/**
	 * Leaves numeroSequencia null, so this key differs from one with the same order and branch but
	 * a set sequence.
	 */
	public PedidoTemporarioId(Long numeroPedidoEcommerce, Filial filial) {
		this.numeroPedidoEcommerce = numeroPedidoEcommerce;
		this.filial = filial;
	}

	public Long getNumeroPedidoEcommerce() {
		return numeroPedidoEcommerce;
	}

	public void setNumeroPedidoEcommerce(Long numeroPedidoEcommerce) {
		this.numeroPedidoEcommerce = numeroPedidoEcommerce;
	}

	@Override
	public Filial getFilial() {
		return filial;
	}

	@Override
	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	@Override
	public Long getNumeroSequencia() {
		return numeroSequencia;
	}

	@Override
	public void setNumeroSequencia(Long numeroSequencia) {
		this.numeroSequencia = numeroSequencia;
	}

	@Override
	public Long getNumeroPedido() {
		return getNumeroPedidoEcommerce();
	}

	@Override
	public void setNumeroPedido(Long numeroPedido) {
		setNumeroPedidoEcommerce(numeroPedido);
	}

	/**
	 * Uses the same three parts as equals, with a null part contributing 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filial == null) ? 0 : filial.hashCode());
		result = prime * result + ((numeroPedidoEcommerce == null) ? 0 : numeroPedidoEcommerce.hashCode());
		result = prime * result + ((numeroSequencia == null) ? 0 : numeroSequencia.hashCode());
		return result;
	}

	/**
	 * Two keys are equal only when branch, order number and sequence number all match, and null
	 * matches only null; for example (100, branch A, 1) and (100, branch A, 2) differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof PedidoTemporarioId)) {
			return false;
		}

		PedidoTemporarioId other = (PedidoTemporarioId) obj;

		if (filial == null) {
			if (other.filial != null) {
				return false;
			}
		} else if (!filial.equals(other.filial)) {
			return false;
		}

		if (numeroPedidoEcommerce == null) {
			if (other.numeroPedidoEcommerce != null) {
				return false;
			}
		} else if (!numeroPedidoEcommerce.equals(other.numeroPedidoEcommerce)) {
			return false;
		}

		if (numeroSequencia == null) {
			if (other.numeroSequencia != null) {
				return false;
			}
		} else if (!numeroSequencia.equals(other.numeroSequencia)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return String.format("PedidoIdImpl [numeroPedidoEcommerce=%s, filial=%s, numeroSequencia=%s]",
				numeroPedidoEcommerce, filial, numeroSequencia);
	}
}
