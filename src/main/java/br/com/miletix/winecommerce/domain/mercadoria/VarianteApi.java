/*
 * Accessors for a product variant on the API side: ids, available stock, visibility, dimensions,
 * price, main-variant flag, EAN and two definition values.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

public interface VarianteApi {

	Integer getId();

	void setId(final Integer id);

	String getErpId();

	void setErpId(final String idErp);

	long getQuantidadeDisponivel();

	void setQuantidadeDisponivel(final long estoqueDisponivel);

	Boolean getVisivel();

	void setVisivel(final Boolean visivel);

	/**
	 * The dimension and price setters take Float while the getters return int or float, so the
	 * implementation decides how values are converted.
	 */
	int getPeso();

	void setPeso(final Float peso);

	int getTamanho();

	void setTamanho(final Float tamanho);

	int getLargura();

	void setLargura(final Float largura);

	int getAltura();

	void setAltura(final Float altura);

	float getPreco();

	void setPreco(final Float preco);

	Boolean getVariantePrincipal();

	void setVariantePrincipal(final Boolean variantePrincipal);

	String getEan();

	void setEan(final String ean);

	String getDefinicaoValorPrimario();

	void setDefinicaoValorPrimario(final String valor);

	String getDefinicaoValorSecundario();

	void setDefinicaoValorSecundario(final String valor);

}
