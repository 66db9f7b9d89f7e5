/*
 * Severity of a log entry, stored in Log.tipoLog: alert, error or success.
 */
package br.com.miletix.winecommerce.domain.log;

public enum TipoLog {
	ALERTA, ERRO, SUCESSO;
}
