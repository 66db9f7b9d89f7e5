/*
 * Error payload made of an HTTP-style code, a message and a list of detail entries, with
 * validating setters; Log.setErro reads its first detail to fill a log entry.
 */
package br.com.miletix.winecommerce.domain.log;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class Erro {
	private int codigo;
	private String mensagem;
	private List<DetalheErro> erros;

	public int getCodigo() {
		return codigo;
	}

	public List<DetalheErro> getErros() {
		return erros;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setCodigo(int codigo) {
		// Validate.isTrue throws IllegalArgumentException for zero or negative codes, so 0 only
		// remains when the setter is never called.
		Validate.isTrue(codigo > 0, "Código HTTP inválido");
		this.codigo = codigo;
	}

	public void setErros(List<DetalheErro> erros) {
		this.erros = erros;
	}

	public void setMensagem(String mensagem) {
		// Validate.notBlank throws NullPointerException for null and IllegalArgumentException for
		// empty or whitespace-only text.
		Validate.notBlank(mensagem, "Mensagem HTTP é obrigatório");
		this.mensagem = mensagem;
	}

	/**
	 * Only codigo and mensagem feed the hash, matching equals, so two errors with different detail
	 * lists count as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + codigo;
		result = prime * result + ((mensagem == null) ? 0 : mensagem.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Erro other = (Erro) obj;
		if (codigo != other.codigo)
			return false;
		if (mensagem == null) {
			if (other.mensagem != null)
				return false;
		} else if (!mensagem.equals(other.mensagem))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("Erro [codigo=%s, mensagem=%s, erros=%s]", codigo, mensagem, erros);
	}

}
