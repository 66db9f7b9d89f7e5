package br.com.miletix.winecommerce.domain.praca;

import java.util.Optional;

/**
 * Absence is an empty Optional.
 */
public interface PracaRepository {
	
	Optional<Praca> obter(Integer numeroPraca);
}
