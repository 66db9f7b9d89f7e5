/*
 * Serializable query object for listing pending issues: a page number, a PendenciaIntegracao used
 * as a filter template, a start and end date-time and a branch code.
 */
package br.com.miletix.winecommerce.domain.pendencia;

import java.io.Serializable;
import java.time.LocalDateTime;

public final class ConsultaPendencia implements Serializable {

	private int paginaAtual;
	private PendenciaIntegracao filtrosConsulta;
	private LocalDateTime dtFim;
	private LocalDateTime dtInicio;
	private String codFilial;

	private static final long serialVersionUID = 3441734761643985778L;

	public int getPaginaAtual() {
		return paginaAtual;
	}
	/**
	 * The page and filter setters return this so they chain; the date and branch setters return
	 * void and need separate calls.
	 */
	public ConsultaPendencia setPaginaAtual(int paginaAtual) {
		this.paginaAtual = paginaAtual;
		return this;
	}
	public PendenciaIntegracao getFiltrosConsulta() {
		return filtrosConsulta;
	}
	public ConsultaPendencia setFiltrosConsulta(PendenciaIntegracao filtrosConsulta) {
		this.filtrosConsulta = filtrosConsulta;
		return this;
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
	public String getCodFilial() {
		return codFilial;
	}
	public void setCodFilial(String codFilial) {
		this.codFilial = codFilial;
	}

}
