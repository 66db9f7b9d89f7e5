package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cobranca.Cobranca;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRest;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;
import br.com.miletix.winecommerce.domain.pedido.DadosFiltragemPedido;
import br.com.miletix.winecommerce.domain.pedido.ItemPedido;
import br.com.miletix.winecommerce.domain.pedido.ItemPedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.Pedido;
import br.com.miletix.winecommerce.domain.pedido.PedidoApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerce;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioRaw;
import br.com.miletix.winecommerce.domain.pedido.StatusEcommerce;
import br.com.miletix.winecommerce.domain.pedido.TransacaoPagamento;
import br.com.miletix.winecommerce.domain.planopagamento.PlanoPagamento;
import br.com.miletix.winecommerce.domain.produto.Produto;
import br.com.miletix.winecommerce.domain.vendedor.Vendedor;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.springframework.stereotype.Service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Pedidos da loja da filial: GET /pedidos?status=s&desde=data, GET /pedidos/{numero} e PUT
 * /pedidos/{numero} (itens alterados, fim da alteração). Um pedido é:
 * <ul>
 * <li>id: número do pedido na loja</li>
 * <li>data: última alteração na loja (yyyy-MM-ddTHH:mm:ss), que o filtro desde compara</li>
 * <li>dataPedido: quando o pedido foi feito</li>
 * <li>status: valor de StatusPedido (reserved, confirmed, sentToAnalysis, paymentApproved,
 * packaged, shipped, delivered, cancelled)</li>
 * <li>cnpjCpf: CPF ou CNPJ do cliente</li>
 * <li>itens: objeto com um item por código de produto, {produto, codigoAuxiliar, preco,
 * quantidade}; alterarItem grava também precoAjustado</li>
 * <li>emAlteracao: true enquanto o ERP altera os itens, false depois de finalizarAlteracao</li>
 * <li>notaFiscal: {chave, numero, url}, gravada por PedidoNfeApiServiceImpl</li>
 * <li>rastreio: {url, codigo}, gravado por PedidoRastreioApiServiceImpl</li>
 * </ul>
 * Vendedor, cobrança e plano de pagamento dos pedidos liberados vêm dos parâmetros e-commerce da
 * filial.
 */
@Service
public class PedidoApiServiceImpl implements PedidoApiService {

	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final Set<StatusPedido> NAO_LIBERADOS = EnumSet.of(StatusPedido.RESERVADO, StatusPedido.CANCELAMENTO);
	private static final Set<StatusPedido> NAO_PAGOS = EnumSet.of(StatusPedido.RESERVADO, StatusPedido.CONFIRMADO,
			StatusPedido.EM_ANALIZE);
	private static final Predicate<StatusPedido> TODOS = status -> true;
	private static final Consumer<PedidoTemporario> SEM_PADROES = pedido -> {
	};
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final LojaHttp http;
	private final ParametroFilialService parametroFilialService;

	public PedidoApiServiceImpl(LojaHttp http, ParametroFilialService parametroFilialService) {
		this.http = http;
		this.parametroFilialService = parametroFilialService;
	}

	@Override
	public List<PedidoTemporario> listar(LocalDateTime dataInicial, Filial filial) {
		return listar(filial, consulta(null, dataInicial), TODOS, SEM_PADROES);
	}

	@Override
	public List<PedidoTemporario> listarPedidoPagos(LocalDateTime dataInicial, Filial filial) {
		return listar(filial, consulta(StatusPedido.PAGAMENTO_APROVADO, dataInicial), TODOS, SEM_PADROES);
	}

	@Override
	public List<TransacaoPagamento> obterTransacao(int numeroTransacao, Filial filial) {
		return Collections.emptyList();
	}

	@Override
	public PedidoTemporario obter(long numeroPedido, Filial filial) {
		return pedido(http.get(filial.getFilialEcommerce(), "/pedidos/" + numeroPedido), filial, padroes(filial));
	}

	@Override
	public List<PedidoTemporarioRaw> listar(DadosFiltragemPedido dadosFiltragemPedido) {
		return Collections.emptyList();
	}

	/**
	 * Sem filtro de data: o chamador cancela os que têm mais de 6 dias sem pagamento, e a data da
	 * última sincronização os deixaria de fora.
	 */
	@Override
	public List<PedidoTemporario> listarNaoPagos(LocalDateTime dataInicial, Filial filial) {
		return listar(filial, "", NAO_PAGOS::contains, SEM_PADROES);
	}

	@Override
	public List<PedidoTemporario> listarCancelado(LocalDateTime dataInicial, Filial filial) {
		return listar(filial, consulta(StatusPedido.CANCELAMENTO, dataInicial), TODOS, SEM_PADROES);
	}

	@Override
	public Integer quantidadePedidoCancelado(Filial filial) {
		return listarCancelado(null, filial).size();
	}

	/**
	 * Pedidos alterados desde a data, exceto os reservados e os cancelados; um status desconhecido
	 * chega como null.
	 */
	@Override
	public List<PedidoTemporario> liberados(LocalDateTime dataInicial, Filial filial) {
		return listar(filial, consulta(null, dataInicial), status -> !NAO_LIBERADOS.contains(status), padroes(filial));
	}

	@Override
	public Map<String, Object> alterarItem(Pedido pedido) {
		return alterarItens(pedido, (itens, item) -> {
			ObjectNode json = itens.withObjectProperty(String.valueOf(item.getProduto().getCodigo()));
			json.put("produto", item.getProduto().getCodigo());
			json.put("preco", item.getPreco());
			json.put("precoAjustado", item.getPrecoJustado());
			json.put("quantidade", item.getQuantidade());
		});
	}

	@Override
	public Map<String, Object> removerItem(Pedido pedido) {
		return alterarItens(pedido, (itens, item) -> itens.remove(String.valueOf(item.getProduto().getCodigo())));
	}

	@Override
	public Map<String, Object> finalizarAlteracao(Pedido pedido, Filial filial) {
		ObjectNode corpo = http.objeto().put("emAlteracao", false);
		return mapa(http.put(filial.getFilialEcommerce(), "/pedidos/" + pedido.getNumeroPedidoEcommerce(), corpo));
	}

	/**
	 * Lê os itens do pedido na loja, aplica a alteração a cada item alterado e grava os itens de
	 * volta, marcando o pedido em alteração.
	 */
	private Map<String, Object> alterarItens(Pedido pedido, BiConsumer<ObjectNode, ItemPedido> alteracao) {
		FilialRest loja = pedido.getFilial().getFilialEcommerce();
		String caminho = "/pedidos/" + pedido.getNumeroPedidoEcommerce();
		JsonNode atuais = http.get(loja, caminho).path("itens");
		ObjectNode itens = atuais.isObject() ? (ObjectNode) atuais : http.objeto();
		pedido.getItensAlterados().forEach(item -> alteracao.accept(itens, item));
		ObjectNode corpo = http.objeto().put("emAlteracao", true);
		corpo.set("itens", itens);
		return mapa(http.put(loja, caminho, corpo));
	}

	private List<PedidoTemporario> listar(Filial filial, String consulta, Predicate<StatusPedido> filtro,
			Consumer<PedidoTemporario> padroes) {
		List<PedidoTemporario> pedidos = new ArrayList<>();
		http.get(filial.getFilialEcommerce(), "/pedidos" + consulta).forEach(json -> {
			if (filtro.test(status(json))) {
				pedidos.add(pedido(json, filial, padroes));
			}
		});
		return pedidos;
	}

	/**
	 * Vendedor, cobrança e plano vêm antes dos itens: setItens os copia para cada item.
	 */
	private PedidoTemporario pedido(JsonNode json, Filial filial, Consumer<PedidoTemporario> padroes) {
		PedidoTemporario pedido = new PedidoTemporario();
		pedido.setNumeroPedidoEcommerce(json.path("id").asLong());
		pedido.setFilial(filial);
		pedido.setCodigoFilial(filial.getCodigo());
		pedido.setStatusPedido(status(json));
		pedido.setData(data(json.path("dataPedido")));
		Cliente cliente = new Cliente();
		cliente.setCnpjCpf(json.path("cnpjCpf").asText(null));
		pedido.setCliente(cliente);
		padroes.accept(pedido);

		PedidoEcommerce pedidoEcommerce = new PedidoEcommerce();
		pedidoEcommerce.setNumeroPedidoEcommerce(pedido.getNumeroPedidoEcommerce());
		pedidoEcommerce.setFilial(filial);
		pedidoEcommerce.setStatus(statusEcommerce(pedido.getStatusPedido()));
		pedidoEcommerce.setUltimaAtualizacao(data(json.path("data")));
		pedidoEcommerce.setPedidoJson(json.toString());
		pedido.setPedidoEcommerce(pedidoEcommerce);

		Set<ItemPedidoTemporario> itens = new LinkedHashSet<>();
		json.path("itens").forEach(item -> itens.add(item(item)));
		pedido.setItens(itens);
		return pedido;
	}

	private ItemPedidoTemporario item(JsonNode json) {
		Produto produto = new Produto();
		produto.setCodigo(json.path("produto").isNumber() ? json.get("produto").asInt() : null);
		ItemPedidoTemporario item = new ItemPedidoTemporario();
		item.setProduto(produto);
		item.setCodigoAuxiliar(json.path("codigoAuxiliar").isNumber() ? json.get("codigoAuxiliar").asLong() : null);
		item.setPreco(json.path("preco").isNumber() ? json.get("preco").decimalValue() : null);
		item.setQuantidade(json.path("quantidade").decimalValue());
		return item;
	}

	private Consumer<PedidoTemporario> padroes(Filial filial) {
		Integer usuarioRca = parametroFilialService.getUsuarioRca(filial);
		Vendedor vendedor = new Vendedor();
		vendedor.setCodigoCentroCusto(usuarioRca);
		Cobranca cobranca = new Cobranca();
		cobranca.setCodigo(parametroFilialService.getCobranca(filial));
		PlanoPagamento plano = new PlanoPagamento();
		plano.setNumero(parametroFilialService.getPlanoPagamento(filial));
		return pedido -> {
			pedido.setVendedor(vendedor);
			pedido.setCodigoDoUsuario(usuarioRca);
			pedido.setCobranca(cobranca);
			pedido.setPlanoPagamento(plano);
		};
	}

	private static StatusPedido status(JsonNode json) {
		try {
			return StatusPedido.of(json.path("status").asText());
		} catch (NoSuchElementException e) {
			return null;
		}
	}

	/**
	 * Os status internos do ERP (separação, faturamento, envio de NF-e) contam como pagamento
	 * aprovado.
	 */
	private static StatusEcommerce statusEcommerce(StatusPedido status) {
		if (status == null) {
			return null;
		}
		switch (status) {
		case RESERVADO:
			return StatusEcommerce.RESERVADO;
		case CONFIRMADO:
			return StatusEcommerce.CONFIRMADO;
		case EM_ANALIZE:
			return StatusEcommerce.EM_ANALISE;
		case MONTAGEM:
			return StatusEcommerce.EMBALADO;
		case ENVIADO:
			return StatusEcommerce.ENVIADO;
		case ENTREGUE:
			return StatusEcommerce.ENTREGUE;
		case CANCELAMENTO:
			return StatusEcommerce.CANCELADO;
		default:
			return StatusEcommerce.PAGAMENTO_APROVADO;
		}
	}

	private static LocalDateTime data(JsonNode json) {
		String texto = json.asText(null);
		return texto == null ? null : LocalDateTime.parse(texto);
	}

	private static String consulta(StatusPedido status, LocalDateTime desde) {
		StringJoiner consulta = new StringJoiner("&", "?", "").setEmptyValue("");
		if (status != null) {
			consulta.add("status=" + URLEncoder.encode(status.getvalor(), StandardCharsets.UTF_8));
		}
		if (desde != null) {
			consulta.add("desde=" + URLEncoder.encode(desde.format(DATA), StandardCharsets.UTF_8));
		}
		return consulta.toString();
	}

	private static Map<String, Object> mapa(JsonNode json) {
		return MAPPER.convertValue(json, new TypeReference<Map<String, Object>>() {
		});
	}
}
