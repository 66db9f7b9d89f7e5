/*
 * SMTP settings of one filial e-commerce (server, port, user, password, TLS flag) plus the
 * addresses that receive notifications.
 */
package br.com.miletix.winecommerce.domain.email;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

/**
 * Configuração de envio de e-mail (SMTP) de uma filial e-commerce e os destinatários das
 * notificações. O usuário é também o remetente.
 */
public class Email {

	private Integer id;
	private FilialEcommerce filialEcommerce;
	private String servidor;
	/**
	 * Primitive int, so an unset port reads 0.
	 */
	private int porta;
	private String usuario;
	private String senha;
	private boolean tls;
	/**
	 * Raw text; this class neither splits nor checks the addresses.
	 */
	private String destinatarios;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public FilialEcommerce getFilialEcommerce() {
		return filialEcommerce;
	}

	public void setFilialEcommerce(FilialEcommerce filialEcommerce) {
		this.filialEcommerce = filialEcommerce;
	}

	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public int getPorta() {
		return porta;
	}

	public void setPorta(int porta) {
		this.porta = porta;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public boolean isTls() {
		return tls;
	}

	public void setTls(boolean tls) {
		this.tls = tls;
	}

	/**
	 * Endereços separados por vírgula.
	 */
	public String getDestinatarios() {
		return destinatarios;
	}

	public void setDestinatarios(String destinatarios) {
		this.destinatarios = destinatarios;
	}

	@Override
	public String toString() {
		// Leaves out senha and filialEcommerce, so logging an Email does not print the password.
		return String.format("Email [id=%s, servidor=%s, porta=%s, usuario=%s, tls=%s, destinatarios=%s]", id, servidor,
				porta, usuario, tls, destinatarios);
	}
}
