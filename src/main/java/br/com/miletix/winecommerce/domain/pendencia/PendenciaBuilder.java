/*
 * Holds one PendenciaIntegracao, created with the builder, and writes single fields into it.
 */
package br.com.miletix.winecommerce.domain.pendencia;

import br.com.miletix.winecommerce.domain.TipoIntegracao;

import java.time.LocalDateTime;

public class PendenciaBuilder {

	private PendenciaIntegracao pendenciaIntegracao = new PendenciaIntegracao();

	/**
	 * Each setter returns the wrapped entity rather than the builder, so builder calls cannot be
	 * chained, and repeated calls keep changing that same instance.
	 */
	public PendenciaIntegracao setId(Integer id) {
		pendenciaIntegracao.setId(id);
		return pendenciaIntegracao;
	}

	public PendenciaIntegracao setTipoIntegracao(TipoIntegracao tipoIntegracao) {
		pendenciaIntegracao.setTipoIntegracao(tipoIntegracao);
		return pendenciaIntegracao;
	}

	public PendenciaIntegracao setDtHoraRegistro(LocalDateTime dtHoraRegistro) {
		pendenciaIntegracao.setDtHoraRegistro(dtHoraRegistro);
		return pendenciaIntegracao;
	}

	public PendenciaIntegracao setDescricao(String descricao) {
		pendenciaIntegracao.setDescricao(descricao);
		return pendenciaIntegracao;
	}

	public PendenciaIntegracao setExcluido(boolean excluido) {
		pendenciaIntegracao.setExcluido(excluido);
		return pendenciaIntegracao;
	}

}
