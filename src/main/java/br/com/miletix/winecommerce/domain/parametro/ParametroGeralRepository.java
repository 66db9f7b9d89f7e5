/*
 * General ERP parameters: next sequence numbers for clients, cities and delivery addresses, client
 * limit and lookups by CNPJ or CPF.
 */
package br.com.miletix.winecommerce.domain.parametro;

import java.util.OptionalDouble;
import java.util.OptionalInt;

public interface ParametroGeralRepository {

	OptionalInt getProximoNumeroCliente();

	<T> T paramentro(String chave);

	OptionalInt getProximoNumeroCidade();

	OptionalInt getProximoNumeroEnderecoEntrega();

	OptionalDouble getLimeteCliente();

	OptionalInt getpermiteItensBonificados();

	OptionalInt getclienteexiste(String cnpjCpf);

	int getCgcCliente(String cnpjCpf);
}
