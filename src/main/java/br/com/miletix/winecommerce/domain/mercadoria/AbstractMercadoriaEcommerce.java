/*
 * Base for goods as listed in the store. It wraps the WinThor mercadoria with storefront data
 * (name, description, url, order, flags), a main category, the names of up to two grid definitions
 * and a set of variants. Subclasses supply the category ids per store through getCategoriasIds.
 * Identity is the id alone, and the variant set is recreated on read if it was set to null.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Mercadoria como cadastrada para o e-commerce: dados de vitrine, categoria principal, definições
 * de grade e variantes. Igualdade pelo id.
 */
public abstract class AbstractMercadoriaEcommerce implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields are protected, so subclasses that read variantes directly skip the null guard in
	 * getVariantes.
	 */
	protected AbstractMercadoria mercadoria;
	protected Integer id;
	protected String nome;
	protected String descricao;
	protected String url;
	protected Integer ordem;
	protected boolean bonus;
	protected boolean ativo;
	protected boolean possuiVariantes;
	protected Categoria categoriaPrincipal;
	/**
	 * Nomes das definições da grade (ex.: "Safra"); os valores ficam nos DefinicaoItem das variantes.
	 */
	protected String definicaoPrimaria;
	/**
	 * Second grid definition name; together with the primary one it names at most two axes for the
	 * variants.
	 */
	protected String definicaoSecundaria;
	/**
	 * Starts as an empty set with initial capacity 0, but setVariantes can still store null here.
	 */
	protected Set<Variante> variantes = new HashSet<>(0);

	/**
	 * Códigos e-commerce das categorias da mercadoria na loja da filial.
	 */
	public abstract List<Long> getCategoriasIds(FilialEcommerce filialEcommerce);

	public AbstractMercadoria getMercadoria() {
		return mercadoria;
	}

	public void setMercadoria(AbstractMercadoria mercadoria) {
		this.mercadoria = mercadoria;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	public boolean isBonus() {
		return bonus;
	}

	public void setBonus(boolean bonus) {
		this.bonus = bonus;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public boolean isPossuiVariantes() {
		return possuiVariantes;
	}

	public void setPossuiVariantes(boolean possuiVariantes) {
		this.possuiVariantes = possuiVariantes;
	}

	public Categoria getCategoriaPrincipal() {
		return categoriaPrincipal;
	}

	public void setCategoriaPrincipal(Categoria categoriaPrincipal) {
		this.categoriaPrincipal = categoriaPrincipal;
	}

	public String getDefinicaoPrimaria() {
		return definicaoPrimaria;
	}

	public void setDefinicaoPrimaria(String definicaoPrimaria) {
		this.definicaoPrimaria = definicaoPrimaria;
	}

	public String getDefinicaoSecundaria() {
		return definicaoSecundaria;
	}

	public void setDefinicaoSecundaria(String definicaoSecundaria) {
		this.definicaoSecundaria = definicaoSecundaria;
	}

	/**
	 * Nunca nulo: um conjunto vazio é criado quando não há variantes.
	 */
	public Set<Variante> getVariantes() {
		// Replaces a null left by setVariantes with a new set stored in the field, so later adds
		// through the returned set are kept.
		if (Objects.isNull(variantes)) {
			variantes = new HashSet<>();
		}
		return variantes;
	}

	/**
	 * Stores the given set itself, so later changes by the caller show through getVariantes.
	 */
	public void setVariantes(Set<Variante> variantes) {
		this.variantes = variantes;
	}

	@Override
	public int hashCode() {
		// Hash and equality use only id, so instances of the same class without an id all hash
		// alike and equal one another, and a set keeps just one of them.
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(id, ((AbstractMercadoriaEcommerce) obj).id);
	}
}
