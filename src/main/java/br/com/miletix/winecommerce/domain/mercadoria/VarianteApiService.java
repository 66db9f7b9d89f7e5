/*
 * Contract for changing the API-side variants of a branch's merchandise and for looking one up.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

public interface VarianteApiService {

	/**
	 * For each affected variant, obterAlteracao receives the VarianteApi and returns the Consumer
	 * to apply to the Variante.
	 */
	void alterarVariantesApiGrade(final FilialMercadoria filialMercadoria, final TipoIntegracao tipoIntegracao,
			Function<VarianteApi, Consumer<Variante>> obterAlteracao);

	/**
	 * The change is given as a BiConsumer that receives the VarianteApi together with the
	 * FilialMercadoria.
	 */
	void alterarVarianteApi(final FilialMercadoria filialMercadoria, final TipoIntegracao tipoIntegracao,
			final BiConsumer<VarianteApi, FilialMercadoria> alteracao);

	void alterarVariantesApiGrade(FilialMercadoria filialMercadoria, TipoIntegracao tipoIntegracao);

	/**
	 * Finds the variant by product code and grade for the given branch, returning empty when none
	 * exists.
	 */
	Optional<VarianteApi> obterVariante(final int codigo, final int grade, final Filial filial);

}
