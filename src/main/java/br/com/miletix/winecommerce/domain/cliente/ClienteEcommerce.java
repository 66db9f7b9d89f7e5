/*
 * Ties a store customer code to a WinThor Cliente in one Filial. codigo is the link's own nullable
 * id, while codigoEcommerce is a primitive long that reads 0 until set.
 */
package br.com.miletix.winecommerce.domain.cliente;

import br.com.miletix.winecommerce.domain.filial.Filial;

/**
 * Vínculo de um cliente da loja, pelo seu código no e-commerce, com o cliente do WinThor de uma
 * filial.
 */
public class ClienteEcommerce {

	private Integer codigo;
	private long codigoEcommerce;
	private Cliente cliente;
	private Filial filial;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public long getCodigoEcommerce() {
		return codigoEcommerce;
	}

	public void setCodigoEcommerce(long codigoEcommerce) {
		this.codigoEcommerce = codigoEcommerce;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	/**
	 * No equals or hashCode, so two links compare only by identity.
	 */
	@Override
	public String toString() {
		return String.format("ClienteEcommerce [codigo=%s, codigoEcommerce=%s, cliente=%s, filial=%s]", codigo,
				codigoEcommerce, cliente, filial);
	}
}
