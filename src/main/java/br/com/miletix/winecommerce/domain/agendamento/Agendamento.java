/*
 * Holds a recurring schedule as an interval amount, a TipoIntervalo unit and a TipoAgenda, and
 * turns it into a Spring CronTrigger. The constructors that take arguments set fields through the
 * validating setters, so such an object has a positive interval and non-null types. The cron field
 * is not kept in step with the other fields: getCron rebuilds it through CronUtil on each call,
 * and getCronTrigger parses that result.
 */
package br.com.miletix.winecommerce.domain.agendamento;

import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.utils.CronUtil;

import org.apache.commons.lang3.Validate;
import org.springframework.scheduling.support.CronTrigger;

public class Agendamento {

	// Variáveis da Classe.............................................................................
	private Integer id;
	/**
	 * Last expression produced by gerarCron or passed to setCron; null until one of them runs, and
	 * replaced on the next getCron call.
	 */
	private String cron;
	private Integer intervalo;
	private TipoIntervalo tipoIntervalo;
	private TipoAgenda tipoAgenda;

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Contrutor(es) da Classe........................................................................................//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public Agendamento() {
		super();
	}

	/**
	 * A non-positive interval raises IllegalArgumentException, and a null type raises
	 * NullPointerException from Validate, before construction completes.
	 */
	public Agendamento(Integer intervalo, TipoIntervalo tipoIntervalo, TipoAgenda tipoAgenda) {
		super();
		this.setIntervalo(intervalo);
		this.setTipoIntervalo(tipoIntervalo);
		this.setTipoAgenda(tipoAgenda);
	}
	
	/**
	 * Runs the validating constructor first and only then assigns the id, which is not validated
	 * and may be null.
	 */
	public Agendamento(Integer id, Integer intervalo, TipoIntervalo tipoIntervalo, TipoAgenda tipoAgenda) {
		this(intervalo, tipoIntervalo, tipoAgenda);
		this.setId(id);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Comportamento(s)...............................................................................................//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public String getCron() {
		// Regenerates from the current interval and types on each call, so a value given to
		// setCron is overwritten here.
		this.gerarCron();
		return cron;
	}

	public CronTrigger getCronTrigger() {
		// Builds a new trigger on each call; Spring parses the expression in the CronTrigger
		// constructor and rejects an invalid one with IllegalArgumentException.
		return new CronTrigger(getCron());
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Acessor(es) da Classe..........................................................................................//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public Integer getId() {
		return id;
	}
	
	public Integer getIntervalo() {
		return intervalo;
	}

	public TipoAgenda getTipoAgenda() {
		return tipoAgenda;
	}

	public TipoIntervalo getTipoIntervalo() {
		return tipoIntervalo;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Modificador(es) da Classe......................................................................................//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setCron(String cron) {
		this.cron = cron;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	public void setIntervalo(Integer intervalo) {
		// A null interval fails on unboxing with NullPointerException before the check runs; zero
		// or a negative value fails the check with IllegalArgumentException.
		Validate.isTrue(intervalo > 0, "Intervalo do agendamente de ser maior que ZERO");
		
		this.intervalo = intervalo;
	}

	public void setTipoAgenda(TipoAgenda tipoAgenda) {
		Validate.notNull(tipoAgenda, "O tipo de agendamento é obrigatório");
		
		this.tipoAgenda = tipoAgenda;
	}

	public void setTipoIntervalo(TipoIntervalo tipoIntervalo) {
		Validate.notNull(tipoIntervalo, "O tipo de Integerervalo é obrigatório");
		
		this.tipoIntervalo = tipoIntervalo;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Metodo(s) da Classe............................................................................................//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void gerarCron() {
		this.setCron(CronUtil.getCron(this));
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Equals, Hashcode, ToString....................................................................................//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality use only id, tipoAgenda and tipoIntervalo, so two schedules with the
		// same id and types but intervals of 60 and 120 MINUTOS are equal and hash alike.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((tipoAgenda == null) ? 0 : tipoAgenda.hashCode());
		result = prime * result + ((tipoIntervalo == null) ? 0 : tipoIntervalo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Agendamento other = (Agendamento) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (tipoAgenda != other.tipoAgenda)
			return false;
		if (tipoIntervalo != other.tipoIntervalo)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints the cron field as stored, which is null if neither getCron nor setCron has run on
		// this instance.
		return String.format("Agendamento [id=%s, cron=%s, intervalo=%s, tipoIntervalo=%s, tipoAgenda=%s]", id, cron,
				intervalo, tipoIntervalo, tipoAgenda);
	}


}
