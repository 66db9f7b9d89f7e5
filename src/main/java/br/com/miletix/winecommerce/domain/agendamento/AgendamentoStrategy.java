/*
 * Connects stored Agendamento records to the Agenda beans that run them, matching on TipoAgenda.
 * Spring injects every Agenda bean as a list. get picks the first one whose type matches and
 * throws WinThorException when none does. inicializarTodos loads the stored schedules, first
 * saving a default SINCRONIZAR_PEDIDOS schedule if none exists. It then starts each schedule whose
 * type has an Agenda.
 */
package br.com.miletix.winecommerce.domain.agendamento;

import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.exception.WinThorException;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AgendamentoStrategy {
	
	private final List<Agenda> agendas;
	private final AgendamentoRepository agendamentoRepository;
	
	@Autowired
	public AgendamentoStrategy(List<Agenda> agendas, AgendamentoRepository agendamentoRepository) {
		this.agendas = agendas;
		this.agendamentoRepository = agendamentoRepository;
	}

	public Agenda get(Agendamento agendamento) {
		// If several Agenda beans share a type, only the first in list order is used.
		return agendas.stream().filter(filter(agendamento)).findFirst().orElseThrow(tipoInvalido());
	}

	private Predicate<Agenda> filter(Agendamento agendamento) {
		return (v) -> v.getTipo().equals(agendamento.getTipoAgenda());
	}
	
	public void inicializarTodos() {
		List<Agendamento> agendamentos = addAgendamentoPedidoDefault(agendamentoRepository.listar());
		agendamentos.forEach(this::iniciarAgenda); 
	}

	private void iniciarAgenda(Agendamento agendamento) {
		// Unlike get, a type with no Agenda is skipped silently here, so one unmatched record does
		// not stop the others from starting.
		agendas.stream().filter(filter(agendamento)).findFirst().ifPresent(agenda -> agenda.iniciar(agendamento.getCronTrigger()));
	}
	
	private Supplier<RuntimeException> tipoInvalido() {
		return () -> new WinThorException("Tipo de agendamento informado inválido");
	}

	/**
	 * The list from listar is changed in place, so it must accept add. An empty table, for
	 * example, leaves this method with a one-element list holding the saved default.
	 */
	private List<Agendamento> addAgendamentoPedidoDefault(List<Agendamento> agendamentos) {
		boolean isPresent = agendamentos.stream()
									   .filter(this::filtrar)
									   .findFirst()
									   .isPresent();
		
		if(!isPresent) {
			agendamentos.add(getAgendamentoPedido());
		}
		
		return agendamentos;
	}

	private Agendamento getAgendamentoPedido() {
		// The default runs every 120 minutes. Once it is saved, later startups find it and skip
		// this step. An empty Optional from salvar makes get throw NoSuchElementException.
		Agendamento agendamento = new Agendamento(120, TipoIntervalo.MINUTOS, TipoAgenda.SINCRONIZAR_PEDIDOS);
		return agendamentoRepository.salvar(agendamento).get();
	}

	private boolean filtrar(Agendamento a) {
		return a.getTipoAgenda().equals(TipoAgenda.SINCRONIZAR_PEDIDOS);
	}

}
