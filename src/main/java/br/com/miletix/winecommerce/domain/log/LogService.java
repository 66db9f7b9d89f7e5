/*
 * Read-only log queries, by a string key map or by ConsultaLog criteria.
 */
package br.com.miletix.winecommerce.domain.log;

import java.util.List;
import java.util.Map;

public interface LogService {
    List<Log> filtrar(Map<String, String> filtro);
    List<Log> listar(ConsultaLog consulta);
}
