/*
 * Storage contract for log entries: saving built logs or logs derived from exceptions and API
 * errors, reading by id, filtering by a string map or a ConsultaLog, listing, and deleting
 * everything.
 */
package br.com.miletix.winecommerce.domain.log;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.WinThorException;

import java.util.List;
import java.util.Map;

public interface LogRepository {

	void salvarErroApiCiashop(Log log);

	void salvar(Log log);

	/**
	 * Unlike the void save methods, this one returns a Log.
	 */
	Log salvarErro(WinThorException error, TipoIntegracao tipoIntegracao, Integer codigoEcommerce);

	void salvarLog(TipoIntegracao tipoIntegracao, String erro, Acao acao, TipoLog tipoLog, Integer codigoEcommerce);

	Log obter(Integer id);

	List<Log> filtrar(Map<String, String> filtro);

	/**
	 * Called by the LIMPAR_LOG scheduled task.
	 */
	void excluirTodos();

	List<Log> listar();

	void salvar(NullPointerException e);

    List<Log> listar(ConsultaLog consulta);
}
