/*
 * Serializable search criteria for listing log entries, carrying the page to show, a Log used as
 * an example filter, and a date range.
 */
package br.com.miletix.winecommerce.domain.log;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ConsultaLog implements Serializable {

	private static final long serialVersionUID = 7275160395722745165L;

	/**
	 * Page requested by the caller; starts at 0 when never set.
	 */
	private int paginaAtual;
	/**
	 * Sample Log whose filled fields narrow the search; may be left null.
	 */
	private Log filtro;
	/**
	 * Upper bound of the log date range; null when unset.
	 */
	private LocalDateTime dtFim;
	/**
	 * Lower bound of the log date range; null when unset.
	 */
	private LocalDateTime dtInicio;

	public int getPaginaAtual() {
		return paginaAtual;
	}

	public void setPaginaAtual(int paginaAtual) {
		this.paginaAtual = paginaAtual;
	}

	public Log getFiltro() {
		return filtro;
	}

	public void setFiltro(Log filtro) {
		this.filtro = filtro;
	}

	public LocalDateTime getDtFim() {
		return dtFim;
	}

	public void setDtFim(LocalDateTime dtFim) {
		this.dtFim = dtFim;
	}

	public LocalDateTime getDtInicio() {
		return dtInicio;
	}

	public void setDtInicio(LocalDateTime dtInicio) {
		this.dtInicio = dtInicio;
	}

}
