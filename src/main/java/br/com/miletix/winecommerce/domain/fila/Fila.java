/*
 * Holds one queued change read from the ERP side: which integration and action it concerns, the
 * ERP record code and, optionally, the branch. Type, action and code are exposed through the Item
 * interface.
 */
package br.com.miletix.winecommerce.domain.fila;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.Item;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;

/**
 * Item da fila de cadastro do e-commerce: o registro do ERP, a ação a executar e, quando houver, a
 * filial.
 */
public class Fila implements Item {

	private Integer id;
	private TipoIntegracao tipoIntegracao;
	private Acao acao;
	/**
	 * Primitive long, so an unset code reads as 0 rather than null.
	 */
	private long codigoErp;
	private Filial filial;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public TipoIntegracao getTipoIntegracao() {
		return tipoIntegracao;
	}

	public void setTipoIntegracao(TipoIntegracao tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
	}

	@Override
	public Acao getAcao() {
		return acao;
	}

	public void setAcao(Acao acao) {
		this.acao = acao;
	}

	@Override
	public long getCodigoErp() {
		return codigoErp;
	}

	public void setCodigoErp(long codigoErp) {
		this.codigoErp = codigoErp;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	@Override
	public String toString() {
		// Prints only the branch code, not the whole Filial, and prints null when no branch is
		// attached.
		return String.format("Fila [id=%s, tipoIntegracao=%s, acao=%s, codigoErp=%s, filial=%s]", id, tipoIntegracao,
				acao, codigoErp, filial == null ? null : filial.getCodigo());
	}
}
