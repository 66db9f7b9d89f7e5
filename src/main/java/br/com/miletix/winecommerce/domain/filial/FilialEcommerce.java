/*
 * Describes a branch's e-commerce store by its id, store link, access token and active flag. The
 * link and token are served through FilialRest.
 */
package br.com.miletix.winecommerce.domain.filial;

import java.io.Serializable;
import java.util.Objects;

/**
 * Loja de uma filial no e-commerce: o endereço da loja e o token de acesso.
 */
public class FilialEcommerce implements FilialRest, Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String linkLoja;
	private String token;
	/**
	 * Primitive boolean, so a new instance starts inactive.
	 */
	private boolean ativo;

	public FilialEcommerce() {
		super();
	}

	public FilialEcommerce(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getLinkLoja() {
		return linkLoja;
	}

	public void setLinkLoja(String linkLoja) {
		this.linkLoja = linkLoja;
	}

	@Override
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	@Override
	public int hashCode() {
		// Identity is the id alone; two instances with null ids are equal.
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(id, ((FilialEcommerce) obj).id);
	}

	@Override
	public String toString() {
		// Leaves the token out of the printed form, so logging an instance does not show it.
		return String.format("FilialEcommerce [id=%s, linkLoja=%s, ativo=%s]", id, linkLoja, ativo);
	}
}
