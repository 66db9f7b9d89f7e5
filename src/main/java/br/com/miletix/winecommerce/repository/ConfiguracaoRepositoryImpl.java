/*
 * Stores each configuration as a CONFIGURACAO row holding its type, with per-branch values as
 * FILIAL_CONFIGURACAO rows. Every read maps the configuration rows first, then carregar runs one
 * extra query per configuration to attach its values joined with their FilialEcommerce. Writes go
 * the other way. The configuration row is written first, for its ID, then gravarValores inserts
 * every value in one batch. alterar deletes the old values before inserting the current ones, so
 * the stored values are replaced by the object's set.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.configuracao.Configuracao;
import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.configuracao.TipoConfiguracao;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Configurações da integração, cada uma com os valores das filiais e-commerce.
 */
@org.springframework.stereotype.Repository
public class ConfiguracaoRepositoryImpl implements ConfiguracaoRepository {

	private static final String SELECT = "SELECT ID, TIPO FROM CONFIGURACAO";

	private final JdbcTemplate jdbcTemplate;

	public ConfiguracaoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Configuracao> salvar(Configuracao configuracao) {
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement("INSERT INTO CONFIGURACAO (TIPO) VALUES (?)",
					new String[] { "ID" });
			ps.setString(1, configuracao.getTipo().name());
			return ps;
		}, chave);
		// The ID must be set before gravarValores, which writes it into each value row.
		configuracao.setId(chave.getKey().intValue());
		gravarValores(configuracao);
		return Optional.of(configuracao);
	}

	@Override
	public Optional<Configuracao> obter(TipoConfiguracao tipoConfiguracao) {
		// Empty when no row has that type. With several rows of one type, the first row the
		// database returns is used.
		return carregar(jdbcTemplate.query(SELECT + " WHERE TIPO = ?", this::mapear, tipoConfiguracao.name())).stream()
				.findFirst();
	}

	@Override
	public Optional<Configuracao> alterar(Configuracao configuracao) {
		jdbcTemplate.update("UPDATE CONFIGURACAO SET TIPO = ? WHERE ID = ?", configuracao.getTipo().name(),
				configuracao.getId());
		// Values are replaced rather than updated, so a branch removed from the set loses its row.
		jdbcTemplate.update("DELETE FROM FILIAL_CONFIGURACAO WHERE ID_CONFIGURACAO = ?", configuracao.getId());
		gravarValores(configuracao);
		return Optional.of(configuracao);
	}

	@Override
	public List<Configuracao> listar() {
		return carregar(jdbcTemplate.query(SELECT + " ORDER BY ID", this::mapear));
	}

	/**
	 * As configurações que têm valor para a filial, cada uma com os valores de todas as filiais.
	 */
	@Override
	public List<Configuracao> obterPorFilial(FilialEcommerce filialEcommerce) {
		// The filter only chooses which configurations appear; carregar then loads every branch's
		// values for each one.
		return carregar(jdbcTemplate.query(SELECT + " WHERE ID IN (SELECT ID_CONFIGURACAO FROM FILIAL_CONFIGURACAO"
				+ " WHERE ID_FILIAL_ECOMMERCE = ?) ORDER BY ID", this::mapear, filialEcommerce.getId()));
	}

	private List<Configuracao> carregar(List<Configuracao> configuracoes) {
		// A new HashSet replaces whatever set the object had. With one query per configuration, N
		// configurations cost N+1 queries.
		configuracoes.forEach(configuracao -> configuracao.setFilialConfiguracoes(new HashSet<>(jdbcTemplate.query(
				"SELECT FC.VALOR, FE.ID, FE.LINK_LOJA, FE.TOKEN, FE.ATIVO FROM FILIAL_CONFIGURACAO FC"
						+ " JOIN FILIAL_ECOMMERCE FE ON FE.ID = FC.ID_FILIAL_ECOMMERCE WHERE FC.ID_CONFIGURACAO = ?",
				(rs, linha) -> FilialConfiguracaoRepositoryImpl.novo(configuracao,
						FilialEcommerceRepositoryImpl.mapear(rs, linha), rs.getString("VALOR")),
				configuracao.getId()))));
		return configuracoes;
	}

	private void gravarValores(Configuracao configuracao) {
		List<Object[]> valores = configuracao.getFilialConfiguracoes().stream()
				.map(valor -> new Object[] { configuracao.getId(),
						valor.getConfiguracaoFilial().getFilialEcommerce().getId(), valor.getValor() })
				.collect(Collectors.toList());
		// One parameter array per value, sent as a single batch of inserts.
		jdbcTemplate.batchUpdate("INSERT INTO FILIAL_CONFIGURACAO (ID_CONFIGURACAO, ID_FILIAL_ECOMMERCE, VALOR)"
				+ " VALUES (?, ?, ?)", valores);
	}

	private Configuracao mapear(ResultSet rs, int linha) throws SQLException {
		Configuracao configuracao = new Configuracao();
		configuracao.setId(rs.getInt("ID"));
		// valueOf throws IllegalArgumentException for a stored TIPO that matches no constant.
		configuracao.setTipo(TipoConfiguracao.valueOf(rs.getString("TIPO")));
		return configuracao;
	}
}
