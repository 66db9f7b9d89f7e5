/*
 * Save, update and delete operations for Agendamento, with stored results wrapped in Optional.
 */
package br.com.miletix.winecommerce.domain.agendamento;

import java.util.Optional;

public interface AgendamentoService {

	Optional<Agendamento> salvar(Agendamento agendamento);
	
	Optional<Agendamento> alterar(Agendamento agendamento);
	
	void excluir(Integer id);

}
