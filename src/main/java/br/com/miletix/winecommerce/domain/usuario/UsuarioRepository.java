/*
 * Looks up a Usuario by its string identifier, giving an Optional.
 */
package br.com.miletix.winecommerce.domain.usuario;

import java.util.Optional;

public interface UsuarioRepository {

	Optional<Usuario> obter(String usuario);
}
