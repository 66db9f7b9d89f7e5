/*
 * Holds one error entry returned by the store as a message and its details, both plain strings,
 * with a toString that prints both for logging.
 */
package br.com.miletix.winecommerce.domain.log;

/**
 * Um item da lista de erros devolvida pela loja.
 */
public class DetalheErro {

	private String mensagem;
	private String detalhes;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getDetalhes() {
		return detalhes;
	}

	public void setDetalhes(String detalhes) {
		this.detalhes = detalhes;
	}

	@Override
	public String toString() {
		return String.format("DetalheErro [mensagem=%s, detalhes=%s]", mensagem, detalhes);
	}
}
