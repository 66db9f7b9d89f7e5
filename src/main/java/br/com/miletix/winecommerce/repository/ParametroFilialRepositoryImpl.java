/*
 * Reads per-branch ERP parameters from PARAMETRO_FILIAL by branch code and key name, plus the
 * general CODROTA value. Rows are mapped by mapear, which leaves the parameter unset when its
 * value is blank.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.parametro.ChaveParamErp;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.OptionalInt;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Parâmetros do WinThor por filial. Um parâmetro sem valor volta sem o campo parametro, para que a
 * validação do serviço aponte a pendência.
 */
@org.springframework.stereotype.Repository
public class ParametroFilialRepositoryImpl implements ParametroFilialRepository {

	private final JdbcTemplate jdbcTemplate;

	public ParametroFilialRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<ParametroFilial> obter(String codigoFilial, ChaveParamErp chave) {
		// The key is matched by its enum name(). The result is empty when the branch has no row
		// for it.
		return jdbcTemplate.query(
				"SELECT NOME, CODIGO_FILIAL, PARAMETRO FROM PARAMETRO_FILIAL WHERE CODIGO_FILIAL = ? AND NOME = ?",
				this::mapear, codigoFilial, chave.name()).stream().findFirst();
	}

	/**
	 * O parâmetro geral CODROTA.
	 */
	@Override
	public OptionalInt codigoRota() {
		// Blank values are skipped and the first one left is parsed. The result is empty when no
		// value is left, and a non-numeric value throws NumberFormatException.
		return jdbcTemplate.queryForList("SELECT VALOR FROM PARAMETRO_GERAL WHERE NOME = 'CODROTA'", String.class)
				.stream().filter(StringUtils::isNotBlank).mapToInt(Integer::parseInt).findFirst();
	}

	private ParametroFilial mapear(ResultSet rs, int linha) throws SQLException {
		ParametroFilial parametro = new ParametroFilial();
		parametro.setNome(rs.getString("NOME"));
		parametro.setCodigoFilial(rs.getString("CODIGO_FILIAL"));
		// isNotBlank is false for null, empty and whitespace-only text; all three leave parametro
		// unset.
		if (StringUtils.isNotBlank(rs.getString("PARAMETRO"))) {
			parametro.setParametro(rs.getString("PARAMETRO"));
		}
		return parametro;
	}
}
