/*
 * Maps a WinThor carrier code to the carrier's code in the store of one branch. The WinThor code
 * is held as a nullable Integer rather than a Transportadora reference.
 */
package br.com.miletix.winecommerce.domain.transportadora;

import br.com.miletix.winecommerce.domain.filial.Filial;

/**
 * Código de uma transportadora do WinThor na loja de uma filial.
 */
public class TransportadoraEcommerce {

	private Integer codTransportadoraWt;
	private Integer codigoEcommerce;
	private Filial filial;

	public Integer getCodTransportadoraWt() {
		return codTransportadoraWt;
	}

	public void setCodTransportadoraWt(Integer codTransportadoraWt) {
		this.codTransportadoraWt = codTransportadoraWt;
	}

	public Integer getCodigoEcommerce() {
		return codigoEcommerce;
	}

	public void setCodigoEcommerce(Integer codigoEcommerce) {
		this.codigoEcommerce = codigoEcommerce;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}
}
