/*
 * Keeps persisted schedules and running jobs in step. Save and update write to the repository
 * first and then start the returned record through AgendamentoStrategy. Delete stops the job
 * before removing the record.
 */
package br.com.miletix.winecommerce.domain.agendamento.impl;

import br.com.miletix.winecommerce.domain.agendamento.Agendamento;
import br.com.miletix.winecommerce.domain.agendamento.AgendamentoRepository;
import br.com.miletix.winecommerce.domain.agendamento.AgendamentoService;
import br.com.miletix.winecommerce.domain.agendamento.AgendamentoStrategy;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendamentoServiceImpl implements AgendamentoService {

	private final AgendamentoStrategy agendamentoStrategy;
	private final AgendamentoRepository agendamentoRepository;
	
	@Autowired
	public AgendamentoServiceImpl(AgendamentoStrategy agendamentoStrategy, AgendamentoRepository agendamentoRepository) {
		this.agendamentoStrategy = agendamentoStrategy;
		// Every stored schedule starts as soon as this bean is constructed. The strategy uses its
		// own injected repository, not this class's field, which is assigned afterwards.
		this.agendamentoStrategy.inicializarTodos();
		this.agendamentoRepository = agendamentoRepository;
	}

	@Override
	public Optional<Agendamento> salvar(Agendamento agendamento) {
		Optional<Agendamento> opt = this.agendamentoRepository.salvar(agendamento);
		// Starts the record as the repository returned it; an empty result starts nothing. A type
		// without an Agenda throws WinThorException after the record has already been stored.
		opt.ifPresent(this::reiniciar);
		return opt;
	}

	@Override
	public Optional<Agendamento> alterar(Agendamento agendamento) {
		Optional<Agendamento> opt = this.agendamentoRepository.alterar(agendamento);
		opt.ifPresent(this::reiniciar);
		return opt;
	}

	@Override
	public void excluir(Integer id) {
		Optional<Agendamento> opt = this.agendamentoRepository.obter(id);
		// An unknown id does nothing. The job is stopped first, with a trigger rebuilt from the
		// stored record. If no Agenda matches its type, get throws and the record is not deleted.
		opt.ifPresent(agenda -> {
			this.parar(agenda);
			this.agendamentoRepository.excluir(id);
		});
	}

	private void reiniciar(Agendamento agendamento) {
		agendamentoStrategy.get(agendamento).iniciar(agendamento.getCronTrigger());
	}
	
	private void parar(Agendamento agendamento) {
		agendamentoStrategy.get(agendamento).pararAgendamento(agendamento.getCronTrigger());
	}

}
