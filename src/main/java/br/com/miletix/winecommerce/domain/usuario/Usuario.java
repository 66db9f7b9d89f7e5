package br.com.miletix.winecommerce.domain.usuario;

/**
 * Usuário do WinThor, identificado pelo seu login.
 */
public class Usuario {

	private String usuario;

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
