/*
 * Fills a branch package with its available stock. definirEstoqueEmbalagem takes the package and
 * branch from the mapping and looks up the stored stock for the package code in that branch. When
 * a row is found, the stock recomputes its package availability from the branch's available-stock
 * percentage and the package conversion factor. Unlike the product path in the shared base, no
 * other branches' stock is summed here.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.embalagem.Embalagem;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagemMapping;
import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.estoque.EstoqueEmbalagemService;
import br.com.miletix.winecommerce.domain.estoque.EstoqueRepository;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialRepository;

import java.util.Optional;
import java.util.function.UnaryOperator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class EstoqueEmbalagemServiceImpl extends EstoqueServiceAbstract
		implements EstoqueEmbalagemService {

	@Autowired
	EstoqueEmbalagemServiceImpl(EstoqueRepository repository,
			ParametroFilialRepository parametroFilialRepository,
			ConfiguracaoRepository configuracaoRepository,
			FilialConfiguracaoRepository filialConfiguracaoRepository) {
		super(repository, parametroFilialRepository, configuracaoRepository,
				filialConfiguracaoRepository);
	}

	@Override
	public void definirEstoqueEmbalagem(FilialEmbalagem filialEmbalagem)
			throws PendenciaException {
		FilialEmbalagemMapping filialEmbalagemMapping = filialEmbalagem
				.getMapping();
		Estoque estoqueDisponivel = obterEstoque(filialEmbalagemMapping);
		filialEmbalagem.setEstoque(estoqueDisponivel);
	}

	/**
	 * Returns a fresh empty Estoque when the repository has no row, so the package never receives
	 * a null stock; in that case the percentage is neither read nor validated.
	 */
	private Estoque obterEstoque(
			FilialEmbalagemMapping filialEmbalagemMapping) {
		Embalagem embalagem = filialEmbalagemMapping.getEmbalagem();
		long codigoProduto = embalagem.getCodigo().intValue();
		Filial filial = filialEmbalagemMapping.getFilial();
		Optional<Estoque> optEstoque = estoqueRepository.obter(codigoProduto,
				filial.getCodigo());
		return optEstoque
				.map(calcularEstoqueDisponivel(embalagem, filial))
				.orElse(new Estoque());
	}

	private UnaryOperator<Estoque> calcularEstoqueDisponivel(
			Embalagem embalagem, Filial filial) {
		// Mutates and returns the queried stock itself. The auxiliary code only identifies the
		// product in a pendency raised when the branch percentage is missing or outside (0, 100].
		// Such a pendency propagates out of definirEstoqueEmbalagem before setEstoque is reached.
		return estoqueConsultado -> {
			int fatorConversao = embalagem.getFatorConversao();
			int codigoProduto = embalagem.getCodigoAuxiliar().intValue();
			double percentualEstoqueDisponivel = obterPercentualEstoqueDisponivel(
					codigoProduto, filial);
			estoqueConsultado.calcularEstoqueDisponivelEmbalagem(
					percentualEstoqueDisponivel, fatorConversao);
			return estoqueConsultado;
		};
	}

}
