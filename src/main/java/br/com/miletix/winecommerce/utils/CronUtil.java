/*
 * Turns an Agendamento's interval type and count into a six-field cron expression with seconds
 * first and '?' for day of week.
 */
package br.com.miletix.winecommerce.utils;

import br.com.miletix.winecommerce.domain.agendamento.Agendamento;

import java.time.LocalDate;

public final class CronUtil {

	private static final String CRON_DEFAULT = "* * * * * ?";

	private CronUtil() {

	}

	public static String getCron(Agendamento agendamento) {
		return getCronBuilder(agendamento);
	}

	private static String getCronBuilder(Agendamento agendamento) {
		String cron = "";
		switch (agendamento.getTipoIntervalo()) {
		case SEGUNDOS:
			cron = "0/" + agendamento.getIntervalo() + " * * * * ?";
			break;
		case MINUTOS:
			cron = "0 0/" + agendamento.getIntervalo() + " * * * ?";
			break;
		case HORAS:
			cron = "0 0 0/" + agendamento.getIntervalo() + " * * ?";
			break;
		case DIAS:
			// e.g. interval 3 gives 0 0 0 1/3 * ?, midnight on every third day of the month from
			// the 1st.
			cron = "0 0 0 1/" + agendamento.getIntervalo() + " * ?";
			break;
		case MESES:
			cron = "0 0 0 1 1/" + agendamento.getIntervalo() + " ?";
			break;
		case ANOS:
			// Ignores the interval and fires at midnight on the current day and month, e.g. built
			// on 15 March gives 0 0 0 15 3 ?, so once a year.
			LocalDate now = LocalDate.now();
			int day = now.getDayOfMonth();
			int month = now.getMonth().getValue();
			cron = "0 0 0 " + day + " " + month + " ?";
			break;
		default:
			return CRON_DEFAULT;
		}
		return cron;
	}

}
