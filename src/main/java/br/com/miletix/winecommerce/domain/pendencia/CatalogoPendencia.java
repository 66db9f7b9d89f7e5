package br.com.miletix.winecommerce.domain.pendencia;

import java.io.Serializable;

/**
 * Entrada do catálogo de pendências gravada no banco: o código de um {@link Catalogo} e a sua
 * descrição.
 */
public class CatalogoPendencia implements Serializable {

	private static final long serialVersionUID = 1L;

	private int codigo;
	private String descricao;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		return String.format("CatalogoPendencia [codigo=%s, descricao=%s]", codigo, descricao);
	}
}
