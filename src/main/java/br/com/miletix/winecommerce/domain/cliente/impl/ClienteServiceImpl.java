package br.com.miletix.winecommerce.domain.cliente.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.cliente.Cidade;
import br.com.miletix.winecommerce.domain.cliente.CidadeService;
import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cliente.ClienteApiService;
import br.com.miletix.winecommerce.domain.cliente.ClienteEcommerce;
import br.com.miletix.winecommerce.domain.cliente.ClienteEcommerceRepository;
import br.com.miletix.winecommerce.domain.cliente.ClienteRepository;
import br.com.miletix.winecommerce.domain.cliente.ClienteService;
import br.com.miletix.winecommerce.domain.cliente.EnderecoEntrega;
import br.com.miletix.winecommerce.domain.cliente.EnderecoEntregaRepository;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.monitoramento.Monitoramento;
import br.com.miletix.winecommerce.domain.monitoramento.MonitoramentoRepository;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Classe de Serviço para efetuar as integrações pertinente ao cliente
 *
 */
@Service
final class ClienteServiceImpl implements ClienteService {

    private static final Logger LOG = LoggerFactory.getLogger(ClienteServiceImpl.class);

    private final ClienteApiService clienteApiService;
    private final ClienteRepository clienteRepository;
    private final ClienteEcommerceRepository clienteEcommerceRepository;
    private final ParametroFilialService parametroFilialService;
    private final FilialRepository filialRepository;
    private final EnderecoEntregaRepository enderecoEntregaRepository;
    private final MonitoramentoRepository monitoramentoRepository;
    private final CidadeService cidadeService;

    /**
     * Contrutor padrao da classe
     * 
     * @param clienteApiService         Servico de integração do cliente
     * @param clienteRepository         Repositorio de cliente do winthor
     * @param clienteEcommerceRepository Repositorio de cliente do e-commerce
     * @param parametroFilialService   Serviço de parametrizacao da filial
     */
    @Autowired
    public ClienteServiceImpl(ClienteApiService clienteApiService, ClienteRepository clienteRepository,
            ClienteEcommerceRepository clienteEcommerceRepository, ParametroFilialService parametroFilialService,
            FilialRepository filialRepository, EnderecoEntregaRepository enderecoEntregaRepository,
            MonitoramentoRepository monitoramentoRepository, CidadeService cidadeService) {
        this.clienteApiService = clienteApiService;
        this.clienteRepository = clienteRepository;
        this.clienteEcommerceRepository = clienteEcommerceRepository;
        this.parametroFilialService = parametroFilialService;
        this.filialRepository = filialRepository;
        this.enderecoEntregaRepository = enderecoEntregaRepository;
        this.monitoramentoRepository = monitoramentoRepository;
        this.cidadeService = cidadeService;
    }

    /**
     * Inicializa a sincronizacao dos clientes para todas as filiais ativas
     */
    @Override
    public void inicializarSincronizacao() {
        // Active branches are synced one after another, in the order the repository returns them.
        filialRepository.listarAtivas().forEach(this::sincronizar);
    }

    /**
     * Importa um cliente pelo seu codigo
     */
    @Override
    @Transactional
    public ClienteEcommerce sincronizar(long codigoEcommerce, Filial filial) {
        // The branch is set before saving because a new client reads its default parameters and
        // its duplicate check from it.
        ClienteEcommerce clienteEcommerce = clienteApiService.obter(codigoEcommerce, filial);
        clienteEcommerce.setFilial(filial);
        salvarCliente(clienteEcommerce);
        return clienteEcommerce;
    }

    /**
     * Grava no winthor um cliente vindo do marketplace
     */
    @Override
    @Transactional
    public ClienteEcommerce sincronizarClienteMarketPlace(ClienteEcommerce clienteEcommerce) {
        // The caller must have set the branch on the client; a new client takes its default
        // parameters from it.
        salvarCliente(clienteEcommerce);
        return clienteEcommerce;
    }

    @Override
    @Transactional
    public ClienteEcommerce sincronizarClientePedido(ClienteEcommerce clienteEcommerce) {
        salvarCliente(clienteEcommerce);
        return clienteEcommerce;
    }

    private void sincronizar(Filial filial) {
        Optional<Monitoramento> optMonitoramento = monitoramentoRepository.obter(TipoIntegracao.CLIENTE, filial);
        // A branch without a monitoring record has no date to fetch from: it is skipped, and the
        // branches after it are still synced.
        if (!optMonitoramento.isPresent()) {
            return;
        }
        LocalDateTime dataUltimaAtualizacao = optMonitoramento.get().getDataUltimaAtualizacao();
        clienteApiService.listar(filial, dataUltimaAtualizacao).forEach(this::salvarCliente);
        // The last-update date moves forward only after every listed client was saved; if a save
        // throws, the date stays and the same period is fetched again on the next run.
        monitoramentoRepository.alterarUltimaData(TipoIntegracao.CLIENTE, filial);
    }

    @Transactional
    private void salvarCliente(ClienteEcommerce clienteEcommerce) {
        Optional<Cliente> optCliente;

        // Cities are stored first and replace the client's city objects, so the lookup and the
        // address save below work with stored cities. The delivery city is later copied onto every
        // address.
        salvarCidade(Optional.ofNullable(clienteEcommerce.getCliente()));

        LOG.debug("cidade salva {}", clienteEcommerce);
        Cliente cliente = clienteEcommerce.getCliente();
        LOG.debug("cliente ecommerce para validar{}", cliente);

        // An existing WinThor client is matched by CNPJ/CPF only.
        optCliente = obterClienteCadastrado(cliente);

        LOG.debug("Cliente Obtido para validar{}", optCliente);

        if (optCliente.isPresent()) {
            LOG.debug("ALTERAR CLIENTE");
            Cliente clienteWinthor = optCliente.get();

            // Only delivery fields and cities are copied onto the existing client before it is
            // written; its other registration data stays as it is.
            alterarCliente(cliente, clienteWinthor);

            Optional<Cliente> optClienteWinthor = Optional.ofNullable(clienteWinthor);

            // The saved addresses replace the client's delivery address set; an address whose save
            // returns empty is left out.
            clienteWinthor.setEnderecoEntregaPedido(salvarEnderecos(clienteEcommerce.getCliente(), optClienteWinthor));
            // From here on the caller holds the WinThor record, not the incoming one.
            clienteEcommerce.setCliente(clienteWinthor);

            LOG.debug("ALTERARCLIENTE {}", clienteEcommerce);
        } else {
            LOG.debug("INSERIR CLIENTE");
            Filial filial = clienteEcommerce.getFilial();
            // A new client gets commercial defaults from the branch parameters and is marked as
            // non-taxpayer ("N") and final consumer ("S").
            clienteEcommerce.getCliente().setCodigoRamoAtividade(parametroFilialService.getRamoAtividade(filial));
            clienteEcommerce.getCliente().setCodigoUsuario(parametroFilialService.getUsuarioRca(filial));
            clienteEcommerce.getCliente().setCodigoCobranca(parametroFilialService.getCobranca(filial));
            clienteEcommerce.getCliente().setCodigoPagamento(parametroFilialService.getPlanoPagamento(filial));
            clienteEcommerce.getCliente().setLimiteCredito(parametroFilialService.getLimiteCredito(filial));
            clienteEcommerce.getCliente().setCodigoPraca(parametroFilialService.getCodigoPraca(filial));
            clienteEcommerce.getCliente().setContribuinte("N");
            clienteEcommerce.getCliente().setConsumidorFinal("S");
            LOG.debug("INSERIR CLIENTE {}", clienteEcommerce);
            // This path stores through clienteEcommerceRepository only; salvarEnderecos is not
            // called for new clients.
            salvar(clienteEcommerce);
        }
    }

    private Optional<Cliente> obterClienteCadastrado(Cliente cliente) {
        LOG.debug("Obter cliente para validar {}", cliente);

        Optional<Cliente> optCliente;

        // The result of the CNPJ/CPF lookup is returned as is, present or empty.
        optCliente = clienteRepository.clienteCgc(cliente.getCnpjCpf());

        LOG.debug("Cliente Retorno {}", optCliente);
        if (optCliente.isPresent()) {
            return optCliente;
        }

        return Optional.empty();
    }

    private void alterarCliente(Cliente cliente, Cliente clienteWinthor) {
        LOG.debug("ALTERAR CLIENTE {}", cliente);
        LOG.debug("ALTERAR CLIENTE {}", clienteWinthor);

        // Only the first delivery address is copied, and which one is first depends on the
        // collection returned. With no address no field changes, but the client is still written.
        // The address city must not be null.
        Optional<EnderecoEntrega> optEndereco = cliente.getEnderecoEntregaPedido().stream().findFirst();
        LOG.debug("ALTERAR CLIENTE {}", optEndereco);

        optEndereco.ifPresent(endereco -> {

            clienteWinthor.setBairroEntrega(endereco.getBairro());
            clienteWinthor.setCepEntrega(endereco.getCep());
            clienteWinthor.setComplementoEntrega(endereco.getComplemento());
            clienteWinthor.setEnderecoEntrega(endereco.getLogradouro());
            clienteWinthor.setMunicipioEntrega(endereco.getCidade().getDescricao());
            clienteWinthor.setNumeroEntrega(endereco.getNumero());
            clienteWinthor.setEstadoEntrega(endereco.getEstado());

            clienteWinthor.setCidadeComercial(cliente.getCidadeComercial());
            clienteWinthor.setCidadeEntrega(cliente.getCidadeEntrega());

        });

        clienteRepository.alterar(clienteWinthor);

    }

    private Set<EnderecoEntrega> salvarEnderecos(Cliente cliente, Optional<Cliente> optCliente) {

        Set<EnderecoEntrega> novosEnderecos = new HashSet<>();

        cliente.getEnderecoEntregaPedido().forEach(endereco -> {

            // Each address takes the WinThor client code, so it is stored under that client. It
            // also takes the client's delivery city, replacing any city it had.
            optCliente.ifPresent(clienteErp -> endereco.setCodigoCliente(clienteErp.getCodigo()));
            endereco.setCidade(cliente.getCidadeEntrega());

            enderecoEntregaRepository.salvar(endereco).ifPresent(e -> novosEnderecos.add(e));

        });

        return novosEnderecos;
    }

    private void salvar(ClienteEcommerce clienteEcommerce) {
        long codigo = clienteEcommerce.getCodigoEcommerce();
        Filial filial = clienteEcommerce.getFilial();

        // The link is inserted only when none exists for this code and branch, so repeated syncs
        // do not duplicate it.
        if (!clienteEcommerceRepository.comCodigoEcommerceFilial(codigo, filial).isPresent()) {
            clienteEcommerceRepository.salvar(clienteEcommerce);
        }
    }

    private void salvarCidade(Optional<Cliente> optCliente) {
        optCliente.ifPresent(cliente -> {

            Cidade cidadeEntrega = cliente.getCidadeEntrega();
            Cidade cidadeComercial = cliente.getCidadeComercial();

            // An empty result from the city service keeps the client's original city object.
            cidadeService.salvar(cidadeComercial).ifPresent(cliente::setCidadeComercial);
            cidadeService.salvar(cidadeEntrega).ifPresent(cliente::setCidadeEntrega);

            LOG.debug("Cidade comercial do cliente {}", cliente.getCidadeComercial());
            LOG.debug("Cidade entrega do cliente {}", cliente.getCidadeEntrega());

        });
    }

    public Optional<Cliente> getClienteByNumPedidoWeb(Long numPedido) {
        return clienteRepository.getClienteByNumPedidoWeb(numPedido);
    }

}
