/*
 * Reads general ERP parameters from PARAMETRO_GERAL by name and answers customer lookups by
 * CNPJ/CPF in CLIENTE. Each parameter getter goes through valor, which returns the first non-blank
 * VALOR for the name. inteiro and getLimeteCliente then parse that value, so an absent or blank
 * value gives an empty optional and a non-numeric one throws NumberFormatException.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.parametro.ChaveParamErp;
import br.com.miletix.winecommerce.domain.parametro.ParametroGeralRepository;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Parâmetros gerais do WinThor (tabela PARAMETRO_GERAL, por nome) e consultas de cliente por
 * CNPJ/CPF.
 */
@org.springframework.stereotype.Repository
public class ParametroGeralRepositoryImpl implements ParametroGeralRepository {

	private final JdbcTemplate jdbcTemplate;

	public ParametroGeralRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public OptionalInt getProximoNumeroCliente() {
		return inteiro("PROXNUMCLI");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T paramentro(String chave) {
		// The cast is unchecked. The value is a String or null, so the caller's T must accept a
		// String, or the caller gets a ClassCastException.
		return (T) valor(chave).orElse(null);
	}

	@Override
	public OptionalInt getProximoNumeroCidade() {
		return inteiro("PROXNUMCIDADE");
	}

	@Override
	public OptionalInt getProximoNumeroEnderecoEntrega() {
		return inteiro("PROXNUMENDENT");
	}

	@Override
	public OptionalDouble getLimeteCliente() {
		// The value is parsed with Double.parseDouble.
		return valor(ChaveParamErp.CON_LIMCREDINICIALPF.name()).stream().mapToDouble(Double::parseDouble).findFirst();
	}

	@Override
	public OptionalInt getpermiteItensBonificados() {
		return inteiro("PERMITEITENSBONIFICADOS");
	}

	@Override
	public OptionalInt getclienteexiste(String cnpjCpf) {
		// Returns the first matching code, or empty when no customer has this document.
		return jdbcTemplate.queryForList("SELECT CODIGO FROM CLIENTE WHERE CNPJ_CPF = ?", Integer.class, cnpjCpf)
				.stream().mapToInt(Integer::intValue).findFirst();
	}

	@Override
	public int getCgcCliente(String cnpjCpf) {
		// COUNT(*) always returns one row, so the result is 0 when no customer matches.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM CLIENTE WHERE CNPJ_CPF = ?", Integer.class, cnpjCpf);
	}

	private OptionalInt inteiro(String nome) {
		return valor(nome).stream().mapToInt(Integer::parseInt).findFirst();
	}

	private Optional<String> valor(String nome) {
		return jdbcTemplate.queryForList("SELECT VALOR FROM PARAMETRO_GERAL WHERE NOME = ?", String.class, nome)
				.stream().filter(StringUtils::isNotBlank).findFirst();
	}
}
