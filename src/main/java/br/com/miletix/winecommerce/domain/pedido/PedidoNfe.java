package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.Objects;

/**
 * Nota fiscal eletrônica de um pedido do ERP. A chave é o PedidoIdImpl do pedido (número ERP e
 * filial); url é o endereço da nota enviado à loja.
 */
public class PedidoNfe {

	private PedidoIdImpl id;

	private Long numeroPedidoEcommerce;

	private String chaveNfe;

	private Long numeroNota;

	private String url;

	private Pedido pedido;

	public PedidoIdImpl getId() {
		// Cria o id vazio no primeiro acesso, como em Pedido, para que número e filial possam ser
		// gravados nele.
		if (Objects.isNull(id)) {
			id = new PedidoIdImpl();
		}
		return id;
	}

	public void setId(PedidoIdImpl id) {
		this.id = id;
	}

	public Long getNumeroPedidoErp() {
		return getId().getNumeroPedidoErp();
	}

	public void setNumeroPedidoErp(Long numeroPedidoErp) {
		getId().setNumeroPedidoErp(numeroPedidoErp);
	}

	public Filial getFilial() {
		return getId().getFilial();
	}

	public void setFilial(Filial filial) {
		getId().setFilial(filial);
	}

	public Long getNumeroPedidoEcommerce() {
		return numeroPedidoEcommerce;
	}

	public void setNumeroPedidoEcommerce(Long numeroPedidoEcommerce) {
		this.numeroPedidoEcommerce = numeroPedidoEcommerce;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public Long getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(Long numeroNota) {
		this.numeroNota = numeroNota;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}
}
