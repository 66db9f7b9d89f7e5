/*
 * Category Sincronizador registered for TipoIntegracao.CATEGORIA. It unwraps the category and
 * calls the category API operation that matches the queue entry's action.
 */
package br.com.miletix.winecommerce.domain.categoria.impl;

import br.com.miletix.winecommerce.domain.Sincronizador;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.categoria.CategoriaApiService;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.Fila;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CategoriaSync implements Sincronizador<Categoria> {

	private final CategoriaApiService categoriaApiService;

	@Autowired
	public CategoriaSync(CategoriaApiService categoriaApiService) {
		this.categoriaApiService = categoriaApiService;
	}

	@Override
	public TipoIntegracao getTipoIntegracao() {
		return TipoIntegracao.CATEGORIA;
	}

	@Override
	public void sincronizar(Optional<Categoria> optCategoria, Fila fila) {
		// An empty Optional makes no API call.
		optCategoria.ifPresent(cadastro -> sincronizar(cadastro, fila));
	}

	public void sincronizar(Categoria cadastro, Fila fila) {
		// A null action makes the switch throw NullPointerException.
		switch (fila.getAcao()) {
		// Inclusion calls the API directly, without the e-commerce code check that ALTERAR and
		// EXCLUIR run first.
		case INCLUIR:
			this.categoriaApiService.incluir(cadastro, fila);
			break;
		case ALTERAR:
			// The check runs before the API call, so the call happens only if
			// validarCodigoEcommerce returns normally.
			validarCodigoEcommerce(cadastro.getCodigoEcommerce(), cadastro.getId(), fila.getAcao(), TipoIntegracao.CATEGORIA);
			this.categoriaApiService.alterar(cadastro, fila);
			break;
		case EXCLUIR:
			validarCodigoEcommerce(cadastro.getCodigoEcommerce(), cadastro.getId(), fila.getAcao(), TipoIntegracao.CATEGORIA);
			this.categoriaApiService.excluir(cadastro, fila);
			break;
		default:
			// Any other action value throws WinThorException with the action's name in the
			// message.
			throw new WinThorException("Tipo de ação " + fila.getAcao().name() + " inválida.");
		}
	}
}
