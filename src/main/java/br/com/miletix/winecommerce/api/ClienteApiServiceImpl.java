/*
 * Reads the customers of a branch's store and turns each JSON customer into a ClienteEcommerce
 * tied to that branch. The ClienteEcommerce wraps a new Cliente holding the document, the two
 * cities and the delivery addresses. obter fetches one customer by its store code, and listar
 * fetches all customers or those changed since a date. Both pass each JSON object through cliente,
 * which builds addresses with endereco and cities with cidade. Missing or null fields become null
 * instead of errors, because path yields a missing node and asText(null) returns the default.
 */
package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.cliente.Cidade;
import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cliente.ClienteApiService;
import br.com.miletix.winecommerce.domain.cliente.ClienteEcommerce;
import br.com.miletix.winecommerce.domain.cliente.EnderecoEntrega;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Clientes da loja da filial: GET /clientes?desde=data e GET /clientes/{codigo}. Um cliente é:
 * <ul>
 * <li>id: código do cliente na loja</li>
 * <li>data: última alteração na loja (yyyy-MM-ddTHH:mm:ss), que o filtro desde compara</li>
 * <li>cnpjCpf: CPF ou CNPJ, como a loja o guarda</li>
 * <li>cidadeComercial, cidadeEntrega: {codigoIbge, descricao, uf}</li>
 * <li>enderecos: [{logradouro, numero, complemento, bairro, cep, estado, cidade}]; sem cidade, o
 * endereço fica com a cidade de entrega</li>
 * </ul>
 */
@Service
public class ClienteApiServiceImpl implements ClienteApiService {

	/**
	 * Seconds precision with no zone, the form the desde filter is sent in.
	 */
	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	private final LojaHttp http;

	public ClienteApiServiceImpl(LojaHttp http) {
		this.http = http;
	}

	@Override
	public ClienteEcommerce obter(long code, Filial filial) {
		// The customer's store code goes straight into the path, and the branch's store supplies
		// the base link and token.
		return cliente(http.get(filial.getFilialEcommerce(), "/clientes/" + code), filial);
	}

	@Override
	public List<ClienteEcommerce> listar(Filial filial, LocalDateTime lastIntegration) {
		// A null date sends no filter, so the whole customer list is returned. With a date, the
		// text is URL-encoded, which turns the colons into %3A.
		String consulta = lastIntegration == null ? ""
				: "?desde=" + URLEncoder.encode(lastIntegration.format(DATA), StandardCharsets.UTF_8);
		List<ClienteEcommerce> clientes = new ArrayList<>();
		// An empty reply arrives as a missing node, which iterates nothing, so the list comes back
		// empty. A reply that is an object iterates its values.
		http.get(filial.getFilialEcommerce(), "/clientes" + consulta).forEach(json -> clientes.add(cliente(json, filial)));
		return clientes;
	}

	private ClienteEcommerce cliente(JsonNode json, Filial filial) {
		Cliente cliente = new Cliente();
		cliente.setCnpjCpf(json.path("cnpjCpf").asText(null));
		// The cities are set before the addresses, because endereco falls back on the customer's
		// delivery city.
		cliente.setCidadeComercial(cidade(json.path("cidadeComercial")));
		cliente.setCidadeEntrega(cidade(json.path("cidadeEntrega")));
		json.path("enderecos").forEach(endereco -> cliente.getEnderecoEntregaPedido().add(endereco(endereco, cliente)));

		ClienteEcommerce clienteEcommerce = new ClienteEcommerce();
		// A missing id reads as 0, since asLong has no null result.
		clienteEcommerce.setCodigoEcommerce(json.path("id").asLong());
		clienteEcommerce.setCliente(cliente);
		clienteEcommerce.setFilial(filial);
		return clienteEcommerce;
	}

	private EnderecoEntrega endereco(JsonNode json, Cliente cliente) {
		EnderecoEntrega endereco = new EnderecoEntrega();
		endereco.setLogradouro(json.path("logradouro").asText(null));
		endereco.setNumero(json.path("numero").asText(null));
		endereco.setComplemento(json.path("complemento").asText(null));
		endereco.setBairro(json.path("bairro").asText(null));
		endereco.setCep(json.path("cep").asText(null));
		endereco.setEstado(json.path("estado").asText(null));
		Cidade cidade = cidade(json.path("cidade"));
		// The fallback can still be null when the customer has no delivery city either.
		endereco.setCidade(cidade == null ? cliente.getCidadeEntrega() : cidade);
		return endereco;
	}

	private Cidade cidade(JsonNode json) {
		// Anything but a JSON object (missing, null, text) yields null, and that null is what
		// triggers the address fallback.
		if (!json.isObject()) {
			return null;
		}
		Cidade cidade = new Cidade();
		// Only a JSON number is taken, so a code sent as a quoted string ends up null.
		cidade.setCodigoIbge(json.path("codigoIbge").isNumber() ? json.get("codigoIbge").asInt() : null);
		cidade.setDescricao(json.path("descricao").asText(null));
		cidade.setUf(json.path("uf").asText(null));
		return cidade;
	}
}
