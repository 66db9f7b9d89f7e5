package br.com.miletix.winecommerce.domain.cliente.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.cliente.ClienteService;
import br.com.miletix.winecommerce.domain.configuracao.Configuracao;
import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracao;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracaoMapping;
import br.com.miletix.winecommerce.domain.configuracao.TipoConfiguracao;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerceRepository;
import br.com.miletix.winecommerce.utils.WinThorUtil;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sincronizador automático da agenda de clientes
 * 
 */
@Service
final class AgendaCliente extends AbstractAgendador {

    private final ClienteService clienteService;

    private final ConfiguracaoRepository configuracaoRepository;

    private final FilialEcommerceRepository filialEcommerceRepository;

    /**
     * Construtor da classe
     * 
     * @param clienteService            Serviço de cliente
     * @param configuracaoRepository    Repositorio de Configuração
     * @param filialEcommerceRepository Repositorio de filial ecommerce
     */
    @Autowired
    public AgendaCliente(ClienteService clienteService, ConfiguracaoRepository configuracaoRepository,
            FilialEcommerceRepository filialEcommerceRepository) {
        this.clienteService = clienteService;
        this.configuracaoRepository = configuracaoRepository;
        this.filialEcommerceRepository = filialEcommerceRepository;
    }

    @Override
    public void run() {
        // Each e-commerce branch is checked on its own; a branch without the setting is skipped
        // and the loop goes on to the next one.
        filialEcommerceRepository.listar().forEach(this::inicializarSincronizacao);
    }

    /**
     * Determina se a integração de cliente deve ser inicializada para uma
     * filial
     * 
     * @param filialEcommerce filial
     */
    public void inicializarSincronizacao(FilialEcommerce filialEcommerce) {

        // Only the first configuration of type SINCRONIZAR_CLIENTE_AUTOMATICO for the branch is
        // used; if the branch has none, nothing is started for it.
        TipoConfiguracao tipo = TipoConfiguracao.SINCRONIZAR_CLIENTE_AUTOMATICO;
        Predicate<Configuracao> filter = configuracao -> configuracao.getTipo().equals(tipo);

        Stream<Configuracao> stream = configuracaoRepository.obterPorFilial(filialEcommerce).stream();
        Optional<Configuracao> optConfiguracao = stream.filter(filter).findFirst();

        optConfiguracao.ifPresent(configuracao -> inicializarSincronizacao(filialEcommerce, configuracao));
    }

    /**
     * Inside that configuration, picks the value that belongs to this same branch; only the first
     * match counts, and with no match nothing runs.
     */
    private void inicializarSincronizacao(FilialEcommerce filialEcommerce, Configuracao configuracao) {

        Stream<FilialConfiguracao> stream = configuracao.getFilialConfiguracoes().stream();
        Optional<FilialConfiguracao> optFilialConfiguracao = stream.filter(filter(filialEcommerce)).findFirst();

        optFilialConfiguracao.ifPresent(this::inicializarSincronizacao);

    }

    private void inicializarSincronizacao(FilialConfiguracao filialConfiguracao) {

        // The stored value is text and is turned into a boolean by WinThorUtil.toBoolena; only a
        // true result starts the sync. The service call then syncs every active branch, so it runs
        // once per branch that has the setting enabled.
        if (WinThorUtil.toBoolena(filialConfiguracao.getValor())) {
            clienteService.inicializarSincronizacao();
        }

    }

    /**
     * A per-branch value matches the branch when the ids of their e-commerce branches are equal.
     */
    private Predicate<FilialConfiguracao> filter(FilialEcommerce filialEcommerce) {
        return filialConfiguracao -> {
            FilialConfiguracaoMapping configuracaoFilial = filialConfiguracao.getConfiguracaoFilial();
            return Objects.equals(configuracaoFilial.getFilialEcommerce().getId(), filialEcommerce.getId());
        };
    }

    @Override
    public TipoAgenda getTipo() {
        // Identifies this scheduler as the client agenda.
        return TipoAgenda.CLIENTE;
    }
}
