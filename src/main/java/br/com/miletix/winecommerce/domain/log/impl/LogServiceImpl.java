/*
 * Reads log entries through the log repository, either from a map of string filters or from a
 * ConsultaLog object. When the caller gives no filter, it sends one "dataInicial" filter set to
 * fifteen days before now instead. That date is formatted as dd/MM/yyyy HH:mm by one formatter
 * that every call shares.
 */
package br.com.miletix.winecommerce.domain.log.impl;

import br.com.miletix.winecommerce.domain.log.ConsultaLog;
import br.com.miletix.winecommerce.domain.log.Log;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.LogService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class LogServiceImpl implements LogService {

	@Autowired
	LogRepository logRepository;

	/**
	 * FastDateFormat is thread-safe, so this one instance can serve concurrent calls on the
	 * singleton service.
	 */
	private FastDateFormat format = FastDateFormat.getInstance("dd/MM/yyyy HH:mm");

	@Override
	public List<Log> filtrar(Map<String, String> parametersMap) {
		final Date data = new Date();
		if (Objects.isNull(parametersMap)) {
			parametersMap = new HashMap<>();
		}
		// A map that already has entries is passed through unchanged, so the fifteen-day default
		// applies only to a null or empty map.
		if (parametersMap.isEmpty()) {
			parametersMap.put("dataInicial", format.format(rangeDate(data, -15)));
		}
		return logRepository.filtrar(parametersMap);
	}

	/**
	 * Moves date by the given number of calendar days in the default time zone, and a negative
	 * count moves it back, as in -15 here.
	 */
	private Date rangeDate(final Date date, final int days) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	@Override
	public List<Log> listar(ConsultaLog filtro) {
		if (Objects.nonNull(filtro)) {
			return logRepository.listar(filtro);
		}
		// A null filter takes the same fifteen-day default path as an empty map in filtrar.
		final Map<String, String> parametersMap = new HashMap<>();
		parametersMap.put("dataInicial", format.format(rangeDate(new Date(), -15)));
		return logRepository.filtrar(parametersMap);
	}
}
