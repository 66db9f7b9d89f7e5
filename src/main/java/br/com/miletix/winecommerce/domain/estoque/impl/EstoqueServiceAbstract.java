/*
 * Shared base for the stock services. It keeps the stock, branch parameter and configuration
 * repositories plus its own pendency validator. It offers an operator that finalizes a main stock
 * and a lookup of the branch's available-stock percentage. The operator first fetches and
 * validates the percentage. Then, if the e-commerce branch is configured to send stock from other
 * branches, it overwrites the reserved, blocked and general quantities with their sums over the
 * listed branches. Finally, it has the stock compute its available amount from the percentage.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.configuracao.Configuracao;
import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracao;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.TipoConfiguracao;
import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.estoque.EstoqueRepository;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.parametro.ChaveParamErp;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialRepository;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.ToLongFunction;
import java.util.function.UnaryOperator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Classe abstrata que conterá os métodos comnns a todos services de estoque
 */
abstract class EstoqueServiceAbstract {

	private static final Logger LOG = LoggerFactory
			.getLogger(EstoqueServiceAbstract.class);

	protected EstoqueRepository estoqueRepository;

	/**
	 * Created here rather than injected, so each service instance has its own validator.
	 */
	private EstoqueValidaPendencias estoquePendencias;

	protected ParametroFilialRepository parametroFilialRepository;

	private ConfiguracaoRepository configuracaoRepository;

	private FilialConfiguracaoRepository filialConfiguracaoRepository;

	EstoqueServiceAbstract(EstoqueRepository estoqueRepository,
			ParametroFilialRepository parametroFilialRepository,
			ConfiguracaoRepository configuracaoRepository,
			FilialConfiguracaoRepository filialConfiguracaoRepository) {
		this.estoqueRepository = estoqueRepository;
		this.parametroFilialRepository = parametroFilialRepository;
		this.configuracaoRepository = configuracaoRepository;
		this.filialConfiguracaoRepository = filialConfiguracaoRepository;
		this.estoquePendencias = new EstoqueValidaPendencias();
	}

	protected UnaryOperator<Estoque> definirEstoquePrincipalDisponivel(
			long codigoErp, Filial filial) {
		// Mutates the given stock and returns the same instance, so it fits Optional.map and also
		// works when its result is ignored.
		return estoquePrincipal -> {
			LOG.debug("Estoque atual {}", estoquePrincipal);
			utilizarEstoqueOutrasFiliais(estoquePrincipal, filial, codigoErp);
			return estoquePrincipal;
		};
	}

	private void utilizarEstoqueOutrasFiliais(Estoque estPrinc, Filial filial,
			long codigoErp) {
		LOG.debug("Iniciar somatório dos estoque das filiais");
		// Fetched first so that a missing or out-of-range percentage raises a pendency before any
		// repository search or overwrite happens.
		double percentualEstoqueDisponivel = obterPercentualEstoqueDisponivel(
				codigoErp, filial);
		List<String> codigosFiliais = listarFiliaisGrupamentoEstoque(filial);
		if (!codigosFiliais.isEmpty()) {
			LOG.debug("Filial parametrizada para somar os estoque das filiais {}",codigosFiliais);
			// The stock code is converted to int through its decimal text for the pesquisar call.
			int codigo = Integer.parseInt(String.valueOf(estPrinc.getCodigo()));
			List<Estoque> estoques = estoqueRepository.pesquisar(codigo,
					codigosFiliais);

			ToLongFunction<Estoque> mapperEstReservado = estoque -> estoque
					.getEstoqueReservado();

			ToLongFunction<Estoque> mapperEstBloqueado = estoque -> estoque
					.getEstoqueBloqueado();

			ToLongFunction<Estoque> mapperEstGeral = estoque -> estoque
					.getEstoqueGeral();

			// The totals replace, rather than add to, the principal's own quantities. With listed
			// branches holding general stock 10 and 5, the general stock becomes 15 whatever it
			// was before; if the search finds nothing, all three become 0.
			estPrinc.setEstoqueReservado(estoques.stream()
					.mapToLong(mapperEstReservado).sum());
			estPrinc.setEstoqueBloqueado(estoques.stream()
					.mapToLong(mapperEstBloqueado).sum());
			estPrinc.setEstoqueGeral(estoques.stream()
					.mapToLong(mapperEstGeral).sum());
			LOG.debug("Somatória do estoque conforme as filiais paramentrizadas {}, finalizado.",codigosFiliais);
		}
		// Runs whether or not branches were summed, so with no grouping the stock's own quantities
		// are used.
		estPrinc.calcularEstoqueDisponivel(percentualEstoqueDisponivel);
		LOG.debug("Estoque calculado conforme a margem de segurançãoo parametrizado na 132".replace("ãoo", "ão"));
	}

	/**
	 * Returns an empty list when either the global ENVIA_ESTOQUE_DE_OUTRAS_FILIAIS configuration
	 * or the e-commerce branch's entry for it is absent. The branch entry is keyed by the
	 * e-commerce branch, not by the branch code.
	 */
	private List<String> listarFiliaisGrupamentoEstoque(Filial filial) {
		Optional<Configuracao> optConfiguracao = configuracaoRepository
				.obter(TipoConfiguracao.ENVIA_ESTOQUE_DE_OUTRAS_FILIAIS);
		List<String> codigosFiliais = new LinkedList<String>();
		optConfiguracao.ifPresent(configuracao -> {
			Optional<FilialConfiguracao> opt = filialConfiguracaoRepository
					.obter(filial.getFilialEcommerce(), configuracao);
			opt.ifPresent(filConf -> codigosFiliais.addAll(filConf.getValores()));
		});
		return codigosFiliais;
	}

	protected final double obterPercentualEstoqueDisponivel(long codigoProduto,
			Filial filial) {
		String codFilial = filial.getCodigo();
		Optional<ParametroFilial> optParam = parametroFilialRepository
				.obter(codFilial, ChaveParamErp.PERCQUANTDISPONIVELECOMMERCE);
		// validar throws when the parameter is absent, so the get below only runs on a present
		// value.
		estoquePendencias.validar(codigoProduto, optParam, filial);
		return optParam.get().getParamentroToDouble();
	}

}
