/*
 * WinThor packaging in a filial, built on AbstractMercadoria, with its product, price and
 * conversion factor. Equality and hash use the inherited code and auxiliary code, so packagings of
 * the same product with different auxiliary codes are distinct.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.produto.Produto;

import java.util.Objects;

/**
 * Embalagem do WinThor numa filial: o código é o do produto, o código auxiliar é o código de barras
 * da embalagem. Igualdade pelo código e pelo código auxiliar.
 */
public class Embalagem extends AbstractMercadoria {

	private static final long serialVersionUID = 1L;

	private Produto produto;
	/**
	 * Boxed Float, so null means no price, which is different from 0.
	 */
	private Float preco;
	/**
	 * Primitive int, so an unset factor reads 0.
	 */
	private int fatorConversao;

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public Float getPreco() {
		return preco;
	}

	public void setPreco(Float preco) {
		this.preco = preco;
	}

	public int getFatorConversao() {
		return fatorConversao;
	}

	public void setFatorConversao(int fatorConversao) {
		this.fatorConversao = fatorConversao;
	}

	@Override
	public int hashCode() {
		// Built from the inherited getters, so it matches equals; price, factor and product are
		// left out.
		return Objects.hash(getCodigo(), getCodigoAuxiliar());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Embalagem other = (Embalagem) obj;
		return Objects.equals(getCodigo(), other.getCodigo()) && Objects.equals(getCodigoAuxiliar(), other.getCodigoAuxiliar());
	}

	@Override
	public String toString() {
		// Prints only the product's code instead of the whole Produto, keeping the output to one
		// level.
		return String.format("Embalagem [codigo=%s, codigoAuxiliar=%s, codigoEan=%s, altura=%s, largura=%s, comprimento=%s, pesoBruto=%s, produto=%s, preco=%s, fatorConversao=%s]",
				getCodigo(), getCodigoAuxiliar(), getCodigoEan(), getAltura(), getLargura(), getComprimento(), getPesoBruto(),
				Objects.isNull(produto) ? null : produto.getCodigo(), preco, fatorConversao);
	}
}
