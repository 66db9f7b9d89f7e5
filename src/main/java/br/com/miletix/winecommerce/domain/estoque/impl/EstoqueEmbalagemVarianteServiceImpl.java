/*
 * Derives each variant's stock from its main product's stock in one branch.
 * definirEstoquesVariantes fetches the main product's stock and runs the shared base operator on
 * it, which may replace its quantities with sums over grouped branches and then computes its
 * available amount. It then builds a new Estoque for every variant from three inputs: that
 * available amount, the variant's own stock percentage, and the conversion factor of the package
 * registered under the variant's ERP code. The main stock object is mutated along the way, while
 * each variant gets a fresh object.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.embalagem.Embalagem;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemRepository;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagemMapping;
import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.estoque.EstoqueEmbalagemVarianteService;
import br.com.miletix.winecommerce.domain.estoque.EstoqueRepository;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialRepository;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class EstoqueEmbalagemVarianteServiceImpl extends EstoqueServiceAbstract
		implements EstoqueEmbalagemVarianteService {

	/**
	 * Used only to find each variant's package and read its conversion factor.
	 */
	private EmbalagemRepository embalagemRepository;

	@Autowired
	EstoqueEmbalagemVarianteServiceImpl(EstoqueRepository repository,
			ParametroFilialRepository parametroFilialRepository,
			EmbalagemRepository embalagemRepository,
			ConfiguracaoRepository configuracaoRepository,
			FilialConfiguracaoRepository filialConfiguracaoRepository) {
		super(repository, parametroFilialRepository, configuracaoRepository,
				filialConfiguracaoRepository);
		this.embalagemRepository = embalagemRepository;
	}

	@Override
	public void definirEstoquesVariantes(FilialEmbalagem filialEmbalagem)
			throws PendenciaException {
		FilialEmbalagemMapping mapping = filialEmbalagem.getMapping();
		Filial filial = mapping.getFilial();
		Set<Variante> variantes = filialEmbalagem.getVariantes();
		Long codigoProduto = filialEmbalagem.getCodigoProduto();
		String codigoFilial = filial.getCodigo();
		Optional<Estoque> estoquePrincipalConsultado = estoqueRepository.obter(
				codigoProduto, codigoFilial);
		if (estoquePrincipalConsultado.isPresent()) {
			Estoque estoquePrincipal = estoquePrincipalConsultado.get();
			definirEstoquesVariantes(codigoProduto, variantes, filial,
					estoquePrincipal);
		} else {
			// Without a main stock, every variant still receives an empty Estoque, so each
			// variant's stock is replaced even when nothing is stored.
			variantes.forEach(variante -> variante.setEstoque(new Estoque()));
		}
	}

	private void definirEstoquesVariantes(long codigoProduto,
			Set<Variante> variantes, Filial filial, Estoque estoquePrincipal) {
		// apply mutates estoquePrincipal in place and its return value is discarded. The available
		// amount must be read only after this call; otherwise the variants would use whatever
		// getEstoqueDisponivelCalculado held before the recalculation.
		definirEstoquePrincipalDisponivel(codigoProduto, filial).apply(
				estoquePrincipal);
		long estoquePrincipalDisponivel = estoquePrincipal
				.getEstoqueDisponivelCalculado();
		variantes.forEach(calcularEstoqueVariante(estoquePrincipalDisponivel,
				filial));
	}

	private Consumer<Variante> calcularEstoqueVariante(
			long estoquePrincipalDisponivel, Filial filial) {
		// The principal available amount is captured once and is the same for all variants. Each
		// variant's percentage and factor decide its share, and each gets its own new Estoque.
		return varianteEmbalagem -> {
			long codigoErp = varianteEmbalagem.getCodigoErp();
			Optional<Embalagem> optEmbalagem = embalagemRepository.obter(codigoErp,
					filial);
			int fatorConversao = optEmbalagem.get().getFatorConversao();
			Estoque estoque = new Estoque();
			double percentualEstoqueVariante = varianteEmbalagem
					.getPercentualEstoque();
			estoque.calcularEstoqueDisponivelVarianteEmbalagem(
					estoquePrincipalDisponivel, percentualEstoqueVariante,
					fatorConversao);
			varianteEmbalagem.setEstoque(estoque);
		};
	}

}
