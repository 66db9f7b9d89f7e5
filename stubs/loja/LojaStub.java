/*
 * Loja substituta: stand-in da plataforma de e-commerce, que é um serviço web fora do alcance
 * deste projeto. Não é a loja real. Um servidor HTTP pequeno em 127.0.0.1, com o estado em
 * memória, que atende às requisições do cliente do integrador (pacote api) fazendo o trabalho de
 * verdade: guarda o que recebe, dá os seus próprios códigos e serve clientes e pedidos de um
 * arquivo JSON que uma execução edita.
 *
 * Uso: java -cp <jackson> stubs/loja/LojaStub.java <porta> <token> <arquivo.json>
 *
 * Recursos: o primeiro segmento do caminho é uma coleção (categorias, produtos, clientes,
 * pedidos...), o segundo o código de um item, e daí em diante um campo ou uma subcoleção do item.
 *   GET    /                     todo o estado
 *   GET    /colecao?campo=v&desde=d  itens da coleção com campo = v e "data" >= d (ISO)
 *   GET    /colecao/cod[/campo...]   o item ou o campo
 *   POST   /colecao, /colecao/cod/sub  inclui um item com um código novo (campo "id") e o devolve
 *   PUT    /colecao/cod[/sub/cod]    junta os campos enviados ao item
 *   PUT    /colecao/cod/campo        grava o corpo enviado no campo
 *   DELETE /colecao/cod[/...]        remove o item ou o campo
 * Toda requisição, exceto GET /, leva o token no cabeçalho X-Token. Um erro volta como
 * {"codigo", "mensagem", "erros": [{"mensagem", "detalhes"}]}.
 * O arquivo JSON tem listas de itens por coleção, p. ex. {"clientes": [...], "pedidos": [...]}
 * (o que não é lista é ignorado); é lido de novo quando muda, e os seus itens substituem os da
 * memória.
 */
package loja;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LojaStub {

	private final ObjectMapper mapper = new ObjectMapper();
	private final ObjectNode estado = mapper.createObjectNode();
	private final AtomicLong codigos = new AtomicLong(1000);
	private final String token;
	private final Path arquivo;
	private long arquivoLido;
	private HttpServer servidor;

	public LojaStub(String token, Path arquivo) {
		this.token = token;
		this.arquivo = arquivo;
	}

	public static void main(String[] args) throws IOException {
		new LojaStub(args[1], Path.of(args[2])).iniciar(Integer.parseInt(args[0]));
		System.out.println("Loja substituta em http://127.0.0.1:" + args[0]);
	}

	/**
	 * Sobe o servidor na porta informada (0: uma porta livre) e devolve a porta.
	 */
	public int iniciar(int porta) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
		return servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	/**
	 * Cópia de todo o estado, o mesmo que GET / devolve.
	 */
	public synchronized JsonNode estado() {
		return estado.deepCopy();
	}

	private synchronized void atender(HttpExchange troca) throws IOException {
		try {
			lerArquivo();
			String[] caminho = troca.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
			String metodo = troca.getRequestMethod();
			if (caminho[0].isEmpty()) {
				responder(troca, 200, estado());
			} else if (!token.equals(troca.getRequestHeaders().getFirst("X-Token"))) {
				erro(troca, 401, "Token inválido", "O cabeçalho X-Token não confere com o token da loja");
			} else {
				JsonNode corpo = lerCorpo(troca.getRequestBody());
				JsonNode resposta = executar(metodo, caminho, corpo, consulta(troca.getRequestURI().getRawQuery()));
				if (resposta == null) {
					erro(troca, 404, "Recurso não encontrado", troca.getRequestURI().getPath());
				} else {
					responder(troca, metodo.equals("POST") ? 201 : 200, resposta);
				}
			}
		} catch (RuntimeException e) {
			erro(troca, 400, "Requisição inválida", String.valueOf(e.getMessage()));
		} finally {
			troca.close();
		}
	}

	private JsonNode executar(String metodo, String[] caminho, JsonNode corpo, Map<String, String> consulta) {
		ObjectNode pai = estado;
		for (int i = 0; i < caminho.length - 1; i++) {
			JsonNode filho = pai.get(caminho[i]);
			if (!(filho instanceof ObjectNode)) {
				return null;
			}
			pai = (ObjectNode) filho;
		}
		String ultimo = caminho[caminho.length - 1];
		JsonNode atual = pai.get(ultimo);
		switch (metodo) {
		case "GET":
			return caminho.length == 1 ? listar(atual, consulta) : atual;
		case "POST":
			ObjectNode colecao = atual instanceof ObjectNode ? (ObjectNode) atual : pai.putObject(ultimo);
			ObjectNode item = ((ObjectNode) corpo).deepCopy();
			String codigo = item.hasNonNull("id") ? item.get("id").asText() : String.valueOf(codigos.incrementAndGet());
			item.put("id", Long.parseLong(codigo));
			colecao.set(codigo, item);
			return item;
		case "PUT":
			if (caminho.length % 2 == 0) {
				if (!(atual instanceof ObjectNode)) {
					return null;
				}
				((ObjectNode) atual).setAll((ObjectNode) corpo);
				return atual;
			}
			pai.set(ultimo, corpo);
			return pai;
		case "DELETE":
			return pai.remove(ultimo);
		default:
			return null;
		}
	}

	/**
	 * Itens da coleção cujos campos conferem com a consulta; "desde" compara com o campo "data".
	 */
	private JsonNode listar(JsonNode colecao, Map<String, String> consulta) {
		ArrayNode itens = mapper.createArrayNode();
		if (colecao == null) {
			return itens;
		}
		colecao.elements().forEachRemaining(item -> {
			boolean confere = consulta.entrySet().stream().allMatch(filtro -> filtro.getKey().equals("desde")
					? item.path("data").asText().compareTo(filtro.getValue()) >= 0
					: item.path(filtro.getKey()).asText().equals(filtro.getValue()));
			if (confere) {
				itens.add(item);
			}
		});
		return itens;
	}

	private void lerArquivo() throws IOException {
		if (arquivo == null || !Files.exists(arquivo) || Files.getLastModifiedTime(arquivo).toMillis() == arquivoLido) {
			return;
		}
		arquivoLido = Files.getLastModifiedTime(arquivo).toMillis();
		Iterator<Map.Entry<String, JsonNode>> colecoes = mapper.readTree(arquivo.toFile()).fields();
		while (colecoes.hasNext()) {
			Map.Entry<String, JsonNode> colecao = colecoes.next();
			if (!colecao.getValue().isArray()) {
				continue;
			}
			ObjectNode itens = estado.has(colecao.getKey()) ? (ObjectNode) estado.get(colecao.getKey())
					: estado.putObject(colecao.getKey());
			colecao.getValue().forEach(item -> itens.set(item.get("id").asText(), item.deepCopy()));
		}
	}

	private JsonNode lerCorpo(InputStream entrada) throws IOException {
		byte[] bytes = entrada.readAllBytes();
		return bytes.length == 0 ? mapper.createObjectNode() : mapper.readTree(bytes);
	}

	private Map<String, String> consulta(String query) {
		Map<String, String> parametros = new LinkedHashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				String[] chaveValor = par.split("=", 2);
				parametros.put(URLDecoder.decode(chaveValor[0], StandardCharsets.UTF_8),
						chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], StandardCharsets.UTF_8) : "");
			}
		}
		return parametros;
	}

	private void erro(HttpExchange troca, int status, String mensagem, String detalhes) throws IOException {
		ObjectNode erro = mapper.createObjectNode().put("codigo", status).put("mensagem", mensagem);
		erro.putArray("erros").addObject().put("mensagem", mensagem).put("detalhes", detalhes);
		responder(troca, status, erro);
	}

	private void responder(HttpExchange troca, int status, JsonNode corpo) throws IOException {
		byte[] bytes = mapper.writeValueAsBytes(corpo);
		troca.getResponseHeaders().set("Content-Type", "application/json");
		troca.sendResponseHeaders(status, bytes.length);
		troca.getResponseBody().write(bytes);
	}
}
