/*
 * Persistence contract for Agendamento: lookup by TipoAgenda or id, save, update, list and delete,
 * with single results returned as Optional.
 */
package br.com.miletix.winecommerce.domain.agendamento;

import br.com.miletix.winecommerce.domain.TipoAgenda;

import java.util.List;
import java.util.Optional;

public interface AgendamentoRepository {

	Optional<Agendamento> obter(TipoAgenda tipoAgenda);

	Optional<Agendamento> obter(Integer id);
	
	Optional<Agendamento> salvar(Agendamento agendamento);

	Optional<Agendamento> alterar(Agendamento agendamento);

	List<Agendamento> listar();
	
	void excluir(int id);

}
