/*
 * Reads and writes CIDADE rows and numbers new ones with the key the database generates. Every
 * read maps rows through mapear. Its prefixed form is also used by ClienteRepositoryImpl to read a
 * client's two joined cities. Lookups by CODIGO_IBGE or by name pick the lowest CODIGO when
 * several rows match.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.cliente.Cidade;
import br.com.miletix.winecommerce.domain.cliente.CidadeRepository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Cidades do WinThor. Uma cidade nova é numerada pela identidade da tabela.
 */
@org.springframework.stereotype.Repository
public class CidadeRepositoryImpl implements CidadeRepository {

	private static final String SELECT = "SELECT CODIGO, CODIGO_IBGE, DESCRICAO, UF FROM CIDADE";

	private final JdbcTemplate jdbcTemplate;

	public CidadeRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Cidade> salvar(Cidade cidade) {
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement(
					"INSERT INTO CIDADE (CODIGO_IBGE, DESCRICAO, UF) VALUES (?, ?, ?)", new String[] { "CODIGO" });
			// setObject binds a null CODIGO_IBGE as SQL null instead of failing on unboxing.
			ps.setObject(1, cidade.getCodigoIbge());
			ps.setString(2, cidade.getDescricao());
			ps.setString(3, cidade.getUf());
			return ps;
		}, chave);
		cidade.setCodigo(chave.getKey().intValue());
		return Optional.of(cidade);
	}

	@Override
	public Optional<Cidade> porIbge(Integer codigoIbge) {
		return porIbgeList(codigoIbge);
	}

	@Override
	public boolean cidadeJaCadastrada(Integer codigoIbge) {
		// COUNT(*) always yields one row. A null code never equals anything in SQL, so it counts
		// zero and gives false.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM CIDADE WHERE CODIGO_IBGE = ?", Integer.class,
				codigoIbge) > 0;
	}

	/**
	 * A primeira das cidades com o código IBGE, quando há mais de uma.
	 */
	@Override
	public Optional<Cidade> porIbgeList(Integer codigoIbge) {
		return jdbcTemplate.query(SELECT + " WHERE CODIGO_IBGE = ? ORDER BY CODIGO", CidadeRepositoryImpl::mapear,
				codigoIbge).stream().findFirst();
	}

	/**
	 * Pelo nome (sem distinguir maiúsculas) e, quando informada, pela UF.
	 */
	@Override
	public Optional<Cidade> obter(String... descricao) {
		// With two or more arguments, the first is the name and the second the UF; any others are
		// ignored. With no arguments, descricao[0] throws ArrayIndexOutOfBoundsException.
		if (descricao.length > 1) {
			return jdbcTemplate.query(SELECT + " WHERE UPPER(DESCRICAO) = UPPER(?) AND UF = ? ORDER BY CODIGO",
					CidadeRepositoryImpl::mapear, descricao[0], descricao[1]).stream().findFirst();
		}
		return jdbcTemplate.query(SELECT + " WHERE UPPER(DESCRICAO) = UPPER(?) ORDER BY CODIGO",
				CidadeRepositoryImpl::mapear, descricao[0]).stream().findFirst();
	}

	@Override
	public Optional<Cidade> alterar(Cidade cidade) {
		jdbcTemplate.update("UPDATE CIDADE SET CODIGO_IBGE = ?, DESCRICAO = ?, UF = ? WHERE CODIGO = ?",
				cidade.getCodigoIbge(), cidade.getDescricao(), cidade.getUf(), cidade.getCodigo());
		return Optional.of(cidade);
	}

	/**
	 * Adapter matching the RowMapper signature, reading unprefixed columns.
	 */
	private static Cidade mapear(ResultSet rs, int linha) throws SQLException {
		return mapear(rs, "");
	}

	/**
	 * Lê as colunas CODIGO, CODIGO_IBGE, DESCRICAO e UF com o prefixo dado; sem CODIGO, não há cidade.
	 */
	static Cidade mapear(ResultSet rs, String prefixo) throws SQLException {
		// Checked before any other column, so a LEFT JOIN that found no city gives null instead of
		// a Cidade with code 0, which getInt returns for SQL null.
		if (rs.getObject(prefixo + "CODIGO") == null) {
			return null;
		}
		Cidade cidade = new Cidade();
		cidade.setCodigo(rs.getInt(prefixo + "CODIGO"));
		// Typed getObject keeps a missing CODIGO_IBGE as null.
		cidade.setCodigoIbge(rs.getObject(prefixo + "CODIGO_IBGE", Integer.class));
		cidade.setDescricao(rs.getString(prefixo + "DESCRICAO"));
		cidade.setUf(rs.getString(prefixo + "UF"));
		return cidade;
	}
}
