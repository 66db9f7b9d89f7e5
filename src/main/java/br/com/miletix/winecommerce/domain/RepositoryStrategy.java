/*
 * Picks, from every Repository bean Spring injects, the first one whose getTipoIntegracao equals
 * the requested type. It returns an empty Optional when none match.
 */
package br.com.miletix.winecommerce.domain;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RepositoryStrategy {

	private final List<Repository> repositorios;

	@Autowired
	public RepositoryStrategy(List<Repository> repositorios) {
		this.repositorios = repositorios;
	}

	/**
	 * If several repositories report the same type, list order decides which one is returned.
	 */
	public Optional<Repository> get(TipoIntegracao tipo) {
		return this.repositorios.stream().filter(repositorio -> this.filter(repositorio, tipo)).findFirst();
	}

	private boolean filter(Repository repository, TipoIntegracao tipoIntegracao) {
		return repository.getTipoIntegracao().equals(tipoIntegracao);
	}

}
