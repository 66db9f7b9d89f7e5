package br.com.miletix.winecommerce.domain.agendamento;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Interval units; NENHUM is also the result for unknown input.
 */
public enum TipoIntervalo {

	SEGUNDOS, MINUTOS, HORAS, DIAS, MESES, ANOS, NENHUM;

	/**
	 * Matches names case-insensitively, so "minutos" gives MINUTOS. Null or unmatched text gives
	 * NENHUM, never null.
	 */
	public static TipoIntervalo of(String tipoIntervalo) {
		if(Objects.nonNull(tipoIntervalo)) {
			Predicate<TipoIntervalo> predicate = tipo -> tipo.name().equalsIgnoreCase(tipoIntervalo);
			Optional<TipoIntervalo> optTipo = Arrays.asList(TipoIntervalo.values())
													.stream()
													.filter(predicate)
													.findFirst();
			if(optTipo.isPresent())
				return optTipo.get();
			
			return NENHUM;
		}
		return NENHUM;
	}
}
