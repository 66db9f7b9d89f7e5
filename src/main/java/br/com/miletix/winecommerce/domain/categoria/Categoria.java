package br.com.miletix.winecommerce.domain.categoria;

import br.com.miletix.winecommerce.domain.exception.WinThorException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Categoria (departamento) do e-commerce, com as filiais em que é publicada e, quando houver, a
 * categoria pai. Igualdade e ordem pelo id.
 */
public class Categoria implements Serializable, Comparable<Categoria> {

	private static final long serialVersionUID = 1L;

	private static final Comparator<Categoria> COMPARADOR = Comparator.comparing(Categoria::getId,
			Comparator.nullsLast(Comparator.naturalOrder()));

	private Long id;
	private String nome;
	private String descricao;
	private String url;
	private Integer ordem;
	private Long codigoEcommerce;
	private Categoria categoriaPai;
	private Set<FilialCategoria> filialCategorias = new HashSet<>(0);

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	/**
	 * Código da categoria na loja; nulo enquanto não integrada.
	 */
	public Long getCodigoEcommerce() {
		return codigoEcommerce;
	}

	public void setCodigoEcommerce(Long codigoEcommerce) {
		this.codigoEcommerce = codigoEcommerce;
	}

	public Categoria getCategoriaPai() {
		return categoriaPai;
	}

	public void setCategoriaPai(Categoria categoriaPai) {
		this.categoriaPai = categoriaPai;
	}

	public Set<FilialCategoria> getFilialCategorias() {
		return filialCategorias;
	}

	public void setFilialCategorias(Set<FilialCategoria> filialCategorias) {
		this.filialCategorias = filialCategorias;
	}

	/**
	 * Lança WinThorException quando a categoria ainda não tem código no e-commerce.
	 */
	public void validarCategoriaIntegrada() {
		if (Objects.isNull(codigoEcommerce)) {
			throw new WinThorException("Categoria " + id + " - " + nome + " não está integrada com o e-commerce.");
		}
	}

	/**
	 * Nova lista, mutável, com o código e-commerce desta categoria seguido dos das categorias pai,
	 * da mais próxima à raiz; códigos nulos ficam de fora. Ex.: 3 com pai 1 dá [3, 1].
	 */
	public List<Long> getCategoriasIds() {
		List<Long> ids = new ArrayList<>();
		for (Categoria categoria = this; Objects.nonNull(categoria); categoria = categoria.getCategoriaPai()) {
			if (Objects.nonNull(categoria.getCodigoEcommerce())) {
				ids.add(categoria.getCodigoEcommerce());
			}
		}
		return ids;
	}

	@Override
	public int compareTo(Categoria outra) {
		return COMPARADOR.compare(this, outra);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(id, ((Categoria) obj).id);
	}

	/**
	 * Deixa de fora as filiais e mostra só o id da categoria pai, para não recursar.
	 */
	@Override
	public String toString() {
		return String.format("Categoria [id=%s, nome=%s, descricao=%s, url=%s, ordem=%s, codigoEcommerce=%s, categoriaPai=%s]",
				id, nome, descricao, url, ordem, codigoEcommerce, Objects.isNull(categoriaPai) ? null : categoriaPai.getId());
	}
}
