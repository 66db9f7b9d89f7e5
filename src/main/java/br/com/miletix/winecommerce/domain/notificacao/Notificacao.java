/*
 * Carries one outgoing message: the Email settings that supply server, sender, credentials and
 * recipients, plus the subject and body text that NotificacaoServiceImpl sends as UTF-8.
 */
package br.com.miletix.winecommerce.domain.notificacao;

import br.com.miletix.winecommerce.domain.email.Email;

/**
 * Uma mensagem a enviar pelas configurações de e-mail de uma filial.
 */
public class Notificacao {

	private Email email;
	private String assunto;
	private String mensagem;

	public Email getEmail() {
		return email;
	}

	public void setEmail(Email email) {
		this.email = email;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
