/*
 * Stores and reads customers' delivery addresses in ENDERECO_ENTREGA. salvar works as an upsert
 * keyed on customer, street, number and postal code: a match has its other fields overwritten, and
 * otherwise a new row is inserted and its generated CODIGO is written back into the object. Reads
 * join CIDADE with CI_-prefixed aliases, so CidadeRepositoryImpl.mapear can pick out the city
 * columns from the same row.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.cliente.EnderecoEntrega;
import br.com.miletix.winecommerce.domain.cliente.EnderecoEntregaRepository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Endereços de entrega dos clientes do WinThor, cada um com a sua cidade.
 */
@org.springframework.stereotype.Repository
public class EnderecoEntregaRepositoryImpl implements EnderecoEntregaRepository {

	/**
	 * The LEFT JOIN keeps addresses that have no CODIGO_CIDADE or that point at a missing city.
	 */
	private static final String SELECT = "SELECT E.CODIGO, E.CODIGO_CLIENTE, E.LOGRADOURO, E.NUMERO, E.COMPLEMENTO,"
			+ " E.BAIRRO, E.CEP, E.ESTADO, CI.CODIGO CI_CODIGO, CI.CODIGO_IBGE CI_CODIGO_IBGE,"
			+ " CI.DESCRICAO CI_DESCRICAO, CI.UF CI_UF FROM ENDERECO_ENTREGA E LEFT JOIN CIDADE CI ON CI.CODIGO = E.CODIGO_CIDADE";

	private final JdbcTemplate jdbcTemplate;

	public EnderecoEntregaRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * O endereço do cliente com o mesmo logradouro, número e CEP é atualizado; outro é incluído.
	 */
	@Override
	public Optional<EnderecoEntrega> salvar(EnderecoEntrega endereco) {
		// A missing city is stored as a null CODIGO_CIDADE in both the update and the insert.
		Integer codigoCidade = Objects.isNull(endereco.getCidade()) ? null : endereco.getCidade().getCodigo();
		// SQL = is never true against NULL, so an address with a null street, number or postal
		// code never matches and is always inserted. With several matches, findFirst takes the
		// first one returned.
		Optional<Integer> existente = jdbcTemplate.queryForList("SELECT CODIGO FROM ENDERECO_ENTREGA WHERE"
				+ " CODIGO_CLIENTE = ? AND LOGRADOURO = ? AND NUMERO = ? AND CEP = ?", Integer.class,
				endereco.getCodigoCliente(), endereco.getLogradouro(), endereco.getNumero(), endereco.getCep()).stream()
				.findFirst();
		if (existente.isPresent()) {
			// Only the non-key columns change; CODIGO_CLIENTE, LOGRADOURO, NUMERO and CEP already
			// equal the object's values.
			jdbcTemplate.update("UPDATE ENDERECO_ENTREGA SET COMPLEMENTO = ?, BAIRRO = ?, ESTADO = ?, CODIGO_CIDADE = ?"
					+ " WHERE CODIGO = ?", endereco.getComplemento(), endereco.getBairro(), endereco.getEstado(),
					codigoCidade, existente.get());
			endereco.setCodigo(existente.get());
			return Optional.of(endereco);
		}
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			// Naming CODIGO as the generated column makes the driver return it into chave.
			PreparedStatement ps = con.prepareStatement("INSERT INTO ENDERECO_ENTREGA (CODIGO_CLIENTE, LOGRADOURO,"
					+ " NUMERO, COMPLEMENTO, BAIRRO, CEP, ESTADO, CODIGO_CIDADE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					new String[] { "CODIGO" });
			// setObject takes the Integer as it is, where setInt would need unboxing and would
			// throw on a null customer code.
			ps.setObject(1, endereco.getCodigoCliente());
			ps.setString(2, endereco.getLogradouro());
			ps.setString(3, endereco.getNumero());
			ps.setString(4, endereco.getComplemento());
			ps.setString(5, endereco.getBairro());
			ps.setString(6, endereco.getCep());
			ps.setString(7, endereco.getEstado());
			ps.setObject(8, codigoCidade);
			return ps;
		}, chave);
		// getKey expects a single numeric key, which the one named column provides.
		endereco.setCodigo(chave.getKey().intValue());
		return Optional.of(endereco);
	}

	@Override
	public Optional<EnderecoEntrega> obter(Integer codigo) {
		return jdbcTemplate.query(SELECT + " WHERE E.CODIGO = ?", this::mapear, codigo).stream().findFirst();
	}

	@Override
	public List<EnderecoEntrega> listar(Integer idCliente) {
		return jdbcTemplate.query(SELECT + " WHERE E.CODIGO_CLIENTE = ? ORDER BY E.CODIGO", this::mapear, idCliente);
	}

	private EnderecoEntrega mapear(ResultSet rs, int linha) throws SQLException {
		EnderecoEntrega endereco = new EnderecoEntrega();
		endereco.setCodigo(rs.getInt("CODIGO"));
		// getObject with Integer keeps a null customer code as null, unlike getInt.
		endereco.setCodigoCliente(rs.getObject("CODIGO_CLIENTE", Integer.class));
		endereco.setLogradouro(rs.getString("LOGRADOURO"));
		endereco.setNumero(rs.getString("NUMERO"));
		endereco.setComplemento(rs.getString("COMPLEMENTO"));
		endereco.setBairro(rs.getString("BAIRRO"));
		endereco.setCep(rs.getString("CEP"));
		endereco.setEstado(rs.getString("ESTADO"));
		endereco.setCidade(CidadeRepositoryImpl.mapear(rs, "CI_"));
		return endereco;
	}
}
