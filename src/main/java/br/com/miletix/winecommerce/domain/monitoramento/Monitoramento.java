/*
 * Pairs an integration type and a branch with the timestamp of its last update, a LocalDateTime
 * with no time zone attached.
 */
package br.com.miletix.winecommerce.domain.monitoramento;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.time.LocalDateTime;

/**
 * Data da última busca de uma integração na loja de uma filial.
 */
public class Monitoramento {

	private TipoIntegracao tipoIntegracao;
	private Filial filial;
	private LocalDateTime dataUltimaAtualizacao;

	public TipoIntegracao getTipoIntegracao() {
		return tipoIntegracao;
	}

	public void setTipoIntegracao(TipoIntegracao tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public LocalDateTime getDataUltimaAtualizacao() {
		return dataUltimaAtualizacao;
	}

	public void setDataUltimaAtualizacao(LocalDateTime dataUltimaAtualizacao) {
		this.dataUltimaAtualizacao = dataUltimaAtualizacao;
	}

	@Override
	public String toString() {
		// Prints only the branch code, and null when no branch is set, instead of the full Filial
		// with its store data.
		return String.format("Monitoramento [tipoIntegracao=%s, filial=%s, dataUltimaAtualizacao=%s]", tipoIntegracao,
				filial == null ? null : filial.getCodigo(), dataUltimaAtualizacao);
	}
}
