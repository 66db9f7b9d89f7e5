/*
 * Sets the stock of a branch product and of its variants. Both paths look up the stored stock by
 * an ERP code and the product's branch code. When a row exists, they pass it through the shared
 * base operator, which may replace its quantities with sums over grouped branches and then
 * computes the available amount from the branch percentage. The product uses its own code and each
 * variant its own ERP code. When no row exists, the target's stock is left untouched.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.estoque.EstoqueProdutoService;
import br.com.miletix.winecommerce.domain.estoque.EstoqueRepository;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialRepository;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Optional;
import java.util.function.UnaryOperator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class EstoqueProdutoServiceImpl extends EstoqueServiceAbstract
		implements EstoqueProdutoService {

	private static final Logger LOG = LoggerFactory
			.getLogger(EstoqueProdutoServiceImpl.class);

	@Autowired
	EstoqueProdutoServiceImpl(EstoqueRepository repository,
			ParametroFilialRepository parametroFilialRepository,
			ConfiguracaoRepository configuracaoRepository,
			FilialConfiguracaoRepository filialConfiguracaoRepository) {
		super(repository, parametroFilialRepository, configuracaoRepository,
				filialConfiguracaoRepository);
	}

	@Override
	public void definirEstoqueProduto(FilialProduto filialProduto)
			throws PendenciaException {
		LOG.debug("Buscando estoque do produto {}", filialProduto);
		LOG.debug("Filia - {}", filialProduto.getMapping().getFilial());
		long codigoProduto = filialProduto.getCodigoProduto();
		Optional<Estoque> optEstoqueDisponivel = obterEstoqueCalculado(
				codigoProduto, filialProduto);
		// Set only when found. Unlike the package services, no empty Estoque is assigned, so any
		// stock already on the product stays.
		optEstoqueDisponivel.ifPresent(estoqueDisponivel -> filialProduto
				.setEstoque(estoqueDisponivel));
	}

	@Override
	public void definirEstoquesVariantes(FilialProduto filialProduto) {
		filialProduto.getVariantes().forEach(
				variante -> definirEstoquesVariantes(filialProduto, variante));
	}

	private void definirEstoquesVariantes(FilialProduto filialProduto,
			Variante variante) {
		long codigoProduto = variante.getCodigoErp();
		Optional<Estoque> optEstoqueDisponivel = obterEstoqueCalculado(
				codigoProduto, filialProduto);
		optEstoqueDisponivel.ifPresent(estoqueDisponivel -> variante
				.setEstoque(estoqueDisponivel));
	}

	private Optional<Estoque> obterEstoqueCalculado(Long codigoProduto,
			FilialProduto filialProduto) {
		Optional<Estoque> optEstoque = estoqueRepository.obter(codigoProduto,
				filialProduto.getCodigoFilial());
		// Logs the calculated available amount as it stood before this call's recalculation.
		optEstoque.ifPresent(estoque -> LOG.debug("Estoque do produto - {},{}",
				estoque.getCodigo(), estoque.getEstoqueDisponivelCalculado()));
		return optEstoque.map(map(codigoProduto, filialProduto));
	}

	/**
	 * Binds the lookup code and branch into the shared operator so Optional.map can apply it to
	 * the found stock.
	 */
	private UnaryOperator<Estoque> map(long codigoProduto,
			FilialProduto filialProduto) {
		return definirEstoquePrincipalDisponivel(codigoProduto,
				filialProduto.getMapping().getFilial());
	}

}
