/*
 * Holds a named image as Base64 text with an optional numeric code. The constructors and setters
 * reject a blank name or image and a null code through Validate. A null value throws
 * NullPointerException, and a blank value throws IllegalArgumentException.
 */
package br.com.miletix.winecommerce.domain;

import org.apache.commons.lang3.Validate;

public class Imagem {
	
	private String imagemBase64;
	private String nome;
	private Integer codigo;
	
	/**
	 * Leaves every field null, so a getter can return null until its setter runs.
	 */
	public Imagem() {}
	
	/**
	 * Name and image are checked first through the two-argument constructor, and the code is
	 * checked after them.
	 */
	public Imagem(final Integer codigo, final String nome, final String imagemBase64) {
		this(nome, imagemBase64);
		Validate.notNull(codigo, "Código é obrigatório");
		this.codigo = codigo;
	}
	
	public Imagem(final String nome, final String imagemBase64) {
		this();
		Validate.notBlank(nome, "Nome da imagem é obrigatório");
		Validate.notBlank(imagemBase64, "A imagem em binário é obrigatório");
		this.imagemBase64 = imagemBase64;
		this.nome = nome;
	}
	
	public String getImagemBase64() {
		return imagemBase64;
	}
	public void setImagemBase64(String imagemBase64) {
		Validate.notBlank(imagemBase64, "A imagem em binário é obrigatório");
		this.imagemBase64 = imagemBase64;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		Validate.notBlank(nome, "Nome da imagem é obrigatório");
		this.nome = nome;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigoProduto) {
		Validate.notNull(codigoProduto, "Código é obrigatório");
		this.codigo = codigoProduto;
	}

	/**
	 * Only the image and the name count in equality and hashing. Two images that differ only in
	 * codigo are therefore equal, and a set keeps just one of them.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((imagemBase64 == null) ? 0 : imagemBase64.hashCode());
		result = prime * result + ((nome == null) ? 0 : nome.hashCode());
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
		Imagem other = (Imagem) obj;
		if (imagemBase64 == null) {
			if (other.imagemBase64 != null)
				return false;
		} else if (!imagemBase64.equals(other.imagemBase64))
			return false;
		if (nome == null) {
			if (other.nome != null)
				return false;
		} else if (!nome.equals(other.nome))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The full Base64 text is printed, so the output grows with the size of the image.
		return "Imagem [imagemBase64=" + imagemBase64 + ", nome=" + nome + "]";
	}
	
}
