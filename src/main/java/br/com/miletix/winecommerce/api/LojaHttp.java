/*
 * Single gateway for this package's store requests. get, post, put and delete all go through
 * enviar, which joins the branch's base link with the path, sends the token and a JSON content
 * type, and parses the reply. objeto hands callers an empty node from the same mapper to build
 * bodies. One HttpClient and one ObjectMapper are shared by every call of the component. Error
 * replies become a WinThorException whose Log carries an Erro with its message and list filled in.
 */
package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.filial.FilialRest;
import br.com.miletix.winecommerce.domain.log.Erro;
import br.com.miletix.winecommerce.domain.log.Log;
import br.com.miletix.winecommerce.domain.log.TipoLog;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Requisições JSON à loja de uma filial: {@link FilialRest#getLinkLoja()} é o endereço base e
 * {@link FilialRest#getToken()} vai no cabeçalho {@value #TOKEN}. Uma resposta de erro da loja
 * chega ao chamador como WinThorException com o log do erro.
 */
@Component
public class LojaHttp {

	public static final String TOKEN = "X-Token";

	private final HttpClient http = HttpClient.newHttpClient();
	private final ObjectMapper mapper = new ObjectMapper();

	public ObjectNode objeto() {
		return mapper.createObjectNode();
	}

	public JsonNode get(FilialRest loja, String caminho) {
		return enviar(loja, "GET", caminho, null);
	}

	public JsonNode post(FilialRest loja, String caminho, JsonNode corpo) {
		return enviar(loja, "POST", caminho, corpo);
	}

	public JsonNode put(FilialRest loja, String caminho, JsonNode corpo) {
		return enviar(loja, "PUT", caminho, corpo);
	}

	public JsonNode delete(FilialRest loja, String caminho) {
		return enviar(loja, "DELETE", caminho, null);
	}

	private JsonNode enviar(FilialRest loja, String metodo, String caminho, JsonNode corpo) {
		// Base link and path are concatenated as they are, with no slash added or removed.
		// Content-Type is sent even on GET and DELETE, which have no body.
		HttpRequest requisicao = HttpRequest.newBuilder(URI.create(loja.getLinkLoja() + caminho))
				.header(TOKEN, loja.getToken()).header("Content-Type", "application/json")
				.method(metodo, corpo == null ? BodyPublishers.noBody() : BodyPublishers.ofString(corpo.toString()))
				.build();
		try {
			HttpResponse<String> resposta = http.send(requisicao, BodyHandlers.ofString());
			// An empty body becomes a missing node, so callers can chain path() without null
			// checks. A body that is not JSON throws JsonProcessingException, an IOException,
			// which is reported as a communication failure.
			JsonNode json = resposta.body().isEmpty() ? MissingNode.getInstance() : mapper.readTree(resposta.body());
			// 3xx replies also count as errors, since a client built with newHttpClient does not
			// follow redirects.
			if (resposta.statusCode() >= 300) {
				// If the error body does not map onto Erro, treeToValue throws an IOException and
				// the caller sees the communication failure message instead.
				throw new WinThorException(logErro(resposta.statusCode(), json));
			}
			return json;
		} catch (IOException e) {
			throw new WinThorException("Falha na comunicação com a loja " + loja.getLinkLoja(), e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before turning the interruption into a WinThorException,
			// so code further up can still see it.
			Thread.currentThread().interrupt();
			throw new WinThorException("Comunicação com a loja interrompida", e);
		}
	}

	private Log logErro(int status, JsonNode json) throws JsonProcessingException {
		// A body that is not an object, such as a missing node or an array, gives an empty Erro
		// that the defaults below fill in.
		Erro erro = json.isObject() ? mapper.treeToValue(json, Erro.class) : new Erro();
		if (erro.getMensagem() == null) {
			// A 404 with no message in the body becomes "Erro HTTP 404 da loja".
			erro.setMensagem("Erro HTTP " + status + " da loja");
		}
		if (erro.getErros() == null) {
			// Guarantees a non-null list, so readers of the Erro need no null check.
			erro.setErros(new ArrayList<>());
		}
		Log log = new Log();
		log.setTipoLog(TipoLog.ERRO);
		log.setData(LocalDateTime.now());
		log.setMensagem(erro.getMensagem());
		log.setErro(erro);
		return log;
	}
}
