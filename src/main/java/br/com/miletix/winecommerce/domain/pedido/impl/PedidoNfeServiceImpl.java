/*
 * Sends the NF-e data of queued e-commerce orders for each active filial. inciarEnvio creates one
 * task per filial; each task reads that filial's TipoPedido.NFE queue and creates one task per
 * entry. processarFila loads the entry's PedidoNfe and validates its key and its per-filial URL
 * configuration. It then sends the note unless the API already has it, saves a PedidoRastreio
 * marked envioCompleto, logs, and deletes the entry. The field filaAtual carries the entry from
 * processarFila to removerFila, and any failure before the deletion leaves the entry queued.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.configuracao.Configuracao;
import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracao;
import br.com.miletix.winecommerce.domain.configuracao.TipoConfiguracao;
import br.com.miletix.winecommerce.domain.exception.ExceptionHandlerDomain;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.fila.FilaPedidoEcommerce;
import br.com.miletix.winecommerce.domain.fila.FilaPedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.fila.TipoPedido;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.pedido.PedidoIdImpl;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfe;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeService;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreio;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioRepository;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PedidoNfeServiceImpl implements PedidoNfeService {

	private static final Logger LOG = LoggerFactory.getLogger(PedidoNfeServiceImpl.class);

	/**
	 * One builder per service; each exception call fills it again with filial, catalogo, both
	 * codes and TipoIntegracao.NFE.
	 */
	private final PendenciaExceptionBuilder exceptionBuilder = PendenciaExceptionBuilder.get();

	@Autowired
    private PedidoNfeApiService pedidoNfeApiService;

    @Autowired
    private PedidoNfeRepository pedidoNfeRepository;

    @Autowired
    private FilialRepository filialRepository;

    @Autowired
    private ConfiguracaoRepository configuracaoRepository;

    @Autowired
    private FilaPedidoEcommerceRepository filaPedidoEcommerceRepository;

    @Autowired
    private LogRepository logRepository;

    @Autowired
    private PedidoRastreioRepository pedidoRastreioRepository;

    @Autowired
    private ExceptionHandlerDomain exceptionHandlerDomain;

    /**
     * Written by processarFila and read by removerFila, so removerFila deletes whichever entry
     * processarFila stored last.
     */
    private FilaPedidoEcommerce filaAtual;

    PedidoNfeServiceImpl() {
    }

    @Override
    public void inciarEnvio() {
        List<Filial> filiaisAtivas = filialRepository.listarAtivas();

        LOG.debug("Iniciando Sync NF-E. Nr Filiais ativas: " + filiaisAtivas.size());

        // The guard is needed because newWorkStealingPool rejects a parallelism of zero with
        // IllegalArgumentException, so with no active filiais nothing runs.
        if (filiaisAtivas.size() > 0) {
        	ExecutorService threadPool = Executors.newWorkStealingPool(filiaisAtivas.size());
        	// The sequential stream maps and joins one element at a time, so each filial's future
        	// is joined before the next one is submitted. An exception from listarFila makes join
        	// throw CompletionException and stops the remaining filiais.
        	filiaisAtivas.stream()
        		.map(funcAsync(threadPool))
                .forEach(CompletableFuture::join);
        }
    }

    private Function<Filial, CompletableFuture<Void>> funcAsync(ExecutorService threadPool) {
        return filial -> CompletableFuture.runAsync(() -> iniciarEnvio(filial), threadPool);
    }

    private void iniciarEnvio(Filial filial) {

        List<FilaPedidoEcommerce> filaPedidoEcommerce = listarFila(filial);

        LOG.debug("Existem " + filaPedidoEcommerce.size() + " itens na fila de NFE para filial: " + filial.getCodigo());

        // The same zero guard applies to an empty queue; the per-entry pool is sized to the queue
        // length, and each entry is likewise submitted and joined before the next.
        if (filaPedidoEcommerce.size() > 0) {
        	 ExecutorService threadPool = Executors.newWorkStealingPool(filaPedidoEcommerce.size());

        	 filaPedidoEcommerce.stream()
        		.map(processarFilaAsync(threadPool, filial))
        		.forEach(CompletableFuture::join);
        }
       
    }

    private Function<FilaPedidoEcommerce, CompletableFuture<Void>> processarFilaAsync(ExecutorService threadPool, Filial filial) {
        return itemFila -> CompletableFuture.runAsync(() -> processarFila(itemFila, filial), threadPool);
    }

    private List<FilaPedidoEcommerce> listarFila(Filial filial) {
        return filaPedidoEcommerceRepository.buscar(filial.getCodigo(), TipoPedido.NFE);
    }

    /**
     * A pendency is handed to the exception handler, which records it: the scheduler runs the
     * agenda itself, not its proxy, and this service lies outside the aspect's pointcut. Other
     * exceptions from the lookup or the send are logged. Neither fails the join in iniciarEnvio.
     */
    private void processarFila(FilaPedidoEcommerce filaPedido, Filial filial) {
    	
    	try {
        	
            LOG.debug("Iniciando Sync NF-e Filial: " + filial.getCodigo() + " pedido " + filaPedido.getNumeroPedido());
            filaAtual = filaPedido;

            // An entry without an order number, or whose PedidoNfe is not found, is neither sent
            // nor deleted.
            if (Objects.nonNull(filaPedido.getNumeroPedido())) {
                // The key pairs the entry's order number with the filial whose queue is being
                // processed.
                PedidoIdImpl id = new PedidoIdImpl(filaPedido.getNumeroPedido(), filial);
                Optional<PedidoNfe> pedidoNfe = pedidoNfeRepository.obter(id);

                pedidoNfe.ifPresent(this::enviar);
            }
        	
        } catch (PendenciaException e) {
            exceptionHandlerDomain.pendecia(e);
        } catch (Exception e) {
            LOG.error("Erro ao processar fila " + e.getMessage());
        }
    }

	/**
	 * The steps run in order, and an exception at any step stops the rest. A missing key raises
	 * before the configuration is read, and a bad URL configuration raises before the API is
	 * called. removerFila runs only after one of the two log branches, so a failed entry stays
	 * queued.
	 */
	private void enviar(PedidoNfe nfe) {
		
		validarChaveNfe(nfe);

		// Without a URL_NFE configuration obterUrl is skipped, no CODIGO_201 is raised, and the
		// note is sent with whatever URL the loaded PedidoNfe already holds.
		Optional<Configuracao> optConfiguracao = configuracaoRepository.obter(TipoConfiguracao.URL_NFE);

		optConfiguracao.ifPresent(configuracao -> obterUrl(nfe, configuracao));

		LOG.debug("Verificando se nota fiscal do pedido e-commerce:" + nfe.getNumeroPedidoEcommerce() + " foi enviada...");

		// Both branches end in removerFila, so a note the API already has is logged as ALERTA and
		// is not retried.
		if (!pedidoNfeApiService.notaFiscalEnviada(nfe)) {
			LOG.debug("NF-e não enviada. Iniciando processo de envio...");
			pedidoNfeApiService.enviarNotaFiscal(nfe);
			// Runs only after enviarNotaFiscal returns; if that call throws, there is no rastreio
			// row, no success log and no deletion.
			salvarPedidoSemRatreio(nfe);
			String msg = "Nota fiscal numero " + nfe.getNumeroNota() + " Enviada com sucesso para o Pedido " + nfe.getNumeroPedidoErp();
			logRepository.salvarLog(TipoIntegracao.NFE, msg, Acao.INCLUIR, TipoLog.SUCESSO, retornaCodFilial(nfe));
			
		} else {
			String msg = "Nota fiscal numero " + nfe.getNumeroNota() + " Não enviada pois já existe uma nota com este numero para o Pedido " + nfe.getNumeroPedidoErp();
			logRepository.salvarLog(TipoIntegracao.NFE, msg, Acao.INCLUIR, TipoLog.ALERTA, retornaCodFilial(nfe));
		}
		
		removerFila();
	}
	
	private Integer retornaCodFilial(PedidoNfe nfe) {
		if(Objects.nonNull(nfe) && Objects.nonNull(nfe.getFilial())) {
			return nfe.getFilial().getFilialEcommerce().getId();
		}
		
		return null;
	}
	
	/**
	 * Sets only envioCompleto, the filial and the two order numbers; no tracking URL, code or
	 * status is set here.
	 */
	private void salvarPedidoSemRatreio(PedidoNfe nfe) {
		PedidoRastreio pedidoRastreio = new PedidoRastreio();
		pedidoRastreio.setEnvioCompleto(true);
		pedidoRastreio.setFilial(nfe.getFilial());
		pedidoRastreio.setNumeroPedidoeEcommerce(nfe.getNumeroPedidoEcommerce());
		pedidoRastreio.setNumeroPedidoErp(nfe.getNumeroPedidoErp());
		pedidoRastreioRepository.salvar(pedidoRastreio);
	}

	private void removerFila() {
		filaPedidoEcommerceRepository.excluir(filaAtual.getId());
	}

	private void validarChaveNfe(PedidoNfe nfe) {
		LOG.debug("Validando Chafe NF-e.");
		
		// A key made only of spaces is not empty and passes; a null or empty key raises
		// CODIGO_202.
		if (Objects.isNull(nfe.getChaveNfe()) || nfe.getChaveNfe().isEmpty()) {
			exception(Catalogo.CODIGO_202, nfe.getNumeroPedidoErp(), nfe.getFilial(), nfe.getNumeroPedidoEcommerce()).runThrow();
		}
	}

	/**
	 * Example: with FilialConfiguracao entries for e-commerce filiais A and B and a note whose
	 * filial maps to B, B's valor becomes the note's URL. No match, or a match with a null valor,
	 * raises CODIGO_201. If several entries match, findFirst takes whichever the Set yields first.
	 */
	private void obterUrl(PedidoNfe pedidoNfe, Configuracao config) {
		LOG.debug("Validando URL");

		Set<FilialConfiguracao> filialConfiguracoes = config.getFilialConfiguracoes();

		Optional<FilialConfiguracao> optFilialConfig = filialConfiguracoes.stream()
				.filter(filter(pedidoNfe))
				.findFirst();

		validarConfiguracao(optFilialConfig, pedidoNfe.getNumeroPedidoErp(), pedidoNfe.getFilial(), pedidoNfe.getNumeroPedidoEcommerce());

		optFilialConfig.ifPresent(configFilial -> pedidoNfe.setUrl(configFilial.getValor()));
	}

	private Predicate<FilialConfiguracao> filter(PedidoNfe pedidoNfe) {
		return (filialConfig) -> filialIgual(pedidoNfe, filialConfig);
	}

	private boolean filialIgual(PedidoNfe pedidoNfe, FilialConfiguracao filialConfig) {
		// Compares with FilialEcommerce.equals from the configuration side, so a configuration
		// entry without configuracaoFilial throws NullPointerException.
		FilialEcommerce filialEcommerce = filialConfig.getConfiguracaoFilial().getFilialEcommerce();
		return filialEcommerce.equals(pedidoNfe.getFilial().getFilialEcommerce());
	}

	private void validarConfiguracao(Optional<FilialConfiguracao> optConfiguracao, long codigoErp, Filial filial, Long codigoPedidoWeb) {
		if (!optConfiguracao.isPresent() || Objects.isNull(optConfiguracao.get().getValor())) {
			exception(Catalogo.CODIGO_201, codigoErp, filial, codigoPedidoWeb).runThrow();
		}
	}
	
	private PendenciaExceptionBuilder exception(Catalogo pendenciaEnum, long codigoErp, Filial filial, Long codigoPedidoWeb) {
		return exceptionBuilder.filial(filial.getFilialEcommerce()).catalogo(pendenciaEnum).codigoErp(codigoErp).codigoPedidoWeb(codigoPedidoWeb).tipo(TipoIntegracao.NFE);
	}
	
}
