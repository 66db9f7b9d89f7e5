/*
 * Translates raw error text from external services, the database and mail clients into Portuguese
 * messages for users. The constructor fills an ordered list of one-entry maps, each pairing an
 * English fragment with its translation. traduzir scans that list with the predicate built by
 * filter, which calls validar for a case-insensitive substring test. The first entry whose
 * fragment occurs in the message wins, so list order settles overlaps. With no match the original
 * text comes back unchanged, and null or empty input gives "Nenhum mensagem".
 */
package br.com.miletix.winecommerce.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public class TradutorUtil {
 
    private static final String ERP_ID_UTILIZADO = "ErpId já está cadastrado, deverá ser único";
    private static final String RESOURCE_NOT_FOUND = "Cadastro não foi encontrado na loja";	
    private static final String TOKEN_VINCULADO = "Token já está vinculado á uma loja";
    private static final String SORT_ORDER = "A ordem que o departamento será visualizado deve ser informada";
    private static final String REGISTRO_VIOLADO = "Registrições violadas, verifique se o registro já está cadastrado ou contém dados que devem ser únicos";
    private static final String USARIO_SENHA_IVALIDO_EMAIL = "Usuário ou senha do e-mail estão inválidos";
    private static final String PERMISSAO_DE_ACESSO = "Verifique se o e-mail informado tem permissão para ser utilizado por outros aplicativos";
    private static final String CONEXAO_SERVIDOR_FALHOU = "Conexão com o servidor falhou. Verifique se os dados de configuração esta corretos.";
    private static final String NAO_ENCONTRADO = "Arquivo ou diretório não foi encontrado";
    private static final String INFORMACOES_TLS = "Configuração TLS/SSL inválida";
    private static final String DATA_INVALIDA = "Data informada é inválida";
    private static final String BAD_REQUEST = "Os dados não respeita as regras de negócio do e-commerce";
    private static final String DEFINITION2 = "A segunda definição na rotina 5005 não está estabelecida.";
    private static final String VARIATE_DEFINICAO_JA_EXISTE = "Já existe uma variante com esses valores de definição.";
    private static final String ERPID_JA_EXISTE = "ErpId da variante deve ser único.";
    private static final String EAN_JA_EXISTE = "Ean da variante deve ser único.";
    private static final String CADASTRO_NAO_ENCONTRADO = "Cadastro não foi encontrado";
	private static final String KIT_NAO_PERMITIDO = "Os produtos do kit podem não ter seus preços e/ou estoque alterado(s) pela API";
	private static final String VALOR_ALTERACAO_NAO_PERMITIDO = "O valor das mudanças excede o valor original permitido do pedido";

    /**
     * Ordered lookup table: each element is a singleton map from fragment to translation, and
     * traduzir reads it in insertion order.
     */
    private List<Map<String, String>> mensagens;

    public TradutorUtil() {
        // The table must be filled here, before any call to traduzir, because traduzir streams
        // over the list directly.
        carregarMensagens();
    }

    private void carregarMensagens() {

        // Only the constructor calls this, so the field is still null here and a new list is
        // created.
        if (ValidadorUtil.isNull(mensagens)) {
            mensagens = new ArrayList<>();
        }

        // Entries are tested in the order they are added, so a specific fragment must come before
        // any broader fragment it contains.
        mensagens.add(Collections.singletonMap("event already registered", TOKEN_VINCULADO));     
        // The fragment uses typographic quotes, so a message with plain ASCII quotes around
        // sortOrder does not match it.
        mensagens.add(Collections.singletonMap("Field “sortOrder” is required", SORT_ORDER));
        // "The resource was not found." matches here first and yields RESOURCE_NOT_FOUND; the same
        // text without the final period skips this entry and reaches the later one that maps to
        // CADASTRO_NAO_ENCONTRADO.
        mensagens.add(Collections.singletonMap("The resource was not found.", RESOURCE_NOT_FOUND));
        mensagens.add(Collections.singletonMap("ErpId must be unique", ERP_ID_UTILIZADO));
        mensagens.add(Collections.singletonMap("ORA-00001: restrição exclusiva", REGISTRO_VIOLADO));
        mensagens.add(Collections.singletonMap("class must be manually assigned before calling save()", REGISTRO_VIOLADO));
        mensagens.add(Collections.singletonMap("Username and Password not accepted", USARIO_SENHA_IVALIDO_EMAIL));
        mensagens.add(Collections.singletonMap("Please log in via your web browser and", PERMISSAO_DE_ACESSO));
        mensagens.add(Collections.singletonMap("Mail server connection failed; nested exception is", CONEXAO_SERVIDOR_FALHOU));
        // Placed before the generic "does not exist" entry: "Definition2 does not exist" contains
        // both fragments, and the first match returns the routine-5005 message.
        mensagens.add(Collections.singletonMap("Definition2 does not", DEFINITION2));
        mensagens.add(Collections.singletonMap("does not exist", NAO_ENCONTRADO));
        mensagens.add(Collections.singletonMap("Must issue a STARTTLS command first", INFORMACOES_TLS));
        mensagens.add(Collections.singletonMap("Incorrect username or password", USARIO_SENHA_IVALIDO_EMAIL));
        mensagens.add(Collections.singletonMap("Can not parse date", DATA_INVALIDA));
        mensagens.add(Collections.singletonMap("not compatible with any of standard forms", DATA_INVALIDA));
        // This entry comes before the variant entries, so a message that contains both "Bad
        // Request" and "Ean of variant" translates to the generic business-rule text.
        mensagens.add(Collections.singletonMap("Bad Request", BAD_REQUEST));
        mensagens.add(Collections.singletonMap("There is already a variant with this definition", VARIATE_DEFINICAO_JA_EXISTE));
        mensagens.add(Collections.singletonMap("ErpId of variant", ERPID_JA_EXISTE));
        mensagens.add(Collections.singletonMap("Ean of variant", EAN_JA_EXISTE));
        mensagens.add(Collections.singletonMap("The resource was not found", CADASTRO_NAO_ENCONTRADO));
        mensagens.add(Collections.singletonMap("Kit products may not have their prices changed by API", KIT_NAO_PERMITIDO));
        mensagens.add(Collections.singletonMap("The value of the changes exceeds the original value of the order", VALOR_ALTERACAO_NAO_PERMITIDO));

    }

    /**
     * Builds the test for one incoming message. It reads only the first entry of each map, which
     * is the only entry in the singleton maps loaded above, and an empty map never matches.
     */
    private Predicate<Map<String, String>> filter(String mensagem) {

        return m -> {

            Set<Entry<String, String>> entrySet = m.entrySet();

            Iterator<Entry<String, String>> iterator = entrySet.iterator();

            if (iterator.hasNext()) {

                Entry<String, String> entry = iterator.next();

                return validar(mensagem, entry);
            }

            return false;
        };
    }

    private boolean validar(String mensagem, Entry<String, String> entry) {
        // Both sides are upper-cased so case is ignored: "erpid must be unique" contains the key
        // "ErpId must be unique".
        return mensagem.toUpperCase().contains(entry.getKey().toUpperCase());
    }

    public String traduzir(String mensagem) {

        try {

            // Checked first because validar would otherwise call toUpperCase on null.
            if (mensagem == null) {
                return "Nenhum mensagem";
            }

            // Stops at the first matching entry. With no match the Optional is empty and get
            // throws NoSuchElementException, which the catch below turns into the fallback.
            Optional<Map<String, String>> findFirst = mensagens.stream().filter(filter(mensagem)).findFirst();

            Map<String, String> map = findFirst.get();

            Set<Entry<String, String>> entrySet = map.entrySet();

            return entrySet.stream().findFirst().get().getValue();

        } catch (Exception e) {

            // Falls back to the untranslated text. An empty string matches no fragment and ends
            // here with the default text.
            if (!Objects.isNull(mensagem) && !mensagem.isEmpty()) {
                return mensagem;
            }

            return "Nenhum mensagem";
        }
    }
}
