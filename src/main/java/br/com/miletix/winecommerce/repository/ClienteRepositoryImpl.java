/*
 * Stores client rows and reads them back with their commercial and delivery cities. Every read
 * uses SELECT, which LEFT JOINs CIDADE twice under the CC_ and CE_ prefixes. mapear then rebuilds
 * both cities through CidadeRepositoryImpl.mapear, getting null where the client has no city.
 * Document lookups compare CNPJ_CPF with dots, slashes and hyphens stripped on both sides: the
 * column through the DOCUMENTO SQL expression and the argument through CnpjCpfUtil.removeMascaras.
 * When several clients share a document, the lowest CODIGO wins.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.cliente.Cidade;
import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cliente.ClienteRepository;
import br.com.miletix.winecommerce.utils.CnpjCpfUtil;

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
 * Clientes do WinThor com as suas cidades comercial e de entrega. O CNPJ/CPF é comparado sem a
 * máscara.
 */
@org.springframework.stereotype.Repository
public class ClienteRepositoryImpl implements ClienteRepository {

	/**
	 * Both joins read the same CIDADE columns, so they are aliased with a prefix to keep the names
	 * from clashing.
	 */
	private static final String SELECT = "SELECT C.CODIGO, C.CNPJ_CPF, C.ENDERECO_ENTREGA, C.NUMERO_ENTREGA,"
			+ " C.COMPLEMENTO_ENTREGA, C.BAIRRO_ENTREGA, C.CEP_ENTREGA, C.MUNICIPIO_ENTREGA, C.ESTADO_ENTREGA,"
			+ " C.CODIGO_RAMO_ATIVIDADE, C.CODIGO_USUARIO, C.CODIGO_COBRANCA, C.CODIGO_PAGAMENTO, C.LIMITE_CREDITO,"
			+ " C.CODIGO_PRACA, C.CONTRIBUINTE, C.CONSUMIDOR_FINAL,"
			+ " CC.CODIGO CC_CODIGO, CC.CODIGO_IBGE CC_CODIGO_IBGE, CC.DESCRICAO CC_DESCRICAO, CC.UF CC_UF,"
			+ " CE.CODIGO CE_CODIGO, CE.CODIGO_IBGE CE_CODIGO_IBGE, CE.DESCRICAO CE_DESCRICAO, CE.UF CE_UF"
			+ " FROM CLIENTE C LEFT JOIN CIDADE CC ON CC.CODIGO = C.CODIGO_CIDADE_COMERCIAL"
			+ " LEFT JOIN CIDADE CE ON CE.CODIGO = C.CODIGO_CIDADE_ENTREGA";

	/**
	 * Format template wrapped around a column name. It strips '.', '/' and '-', so a stored
	 * '12.3/4-5' compares equal to '12345'.
	 */
	private static final String DOCUMENTO = "REPLACE(REPLACE(REPLACE(%s, '.', ''), '/', ''), '-', '')";

	private final JdbcTemplate jdbcTemplate;

	public ClienteRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Cliente> salvar(Cliente cliente) {
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			// Only this insert writes CNPJ_CPF and the commercial fields; alterar later touches
			// delivery data and cities only.
			PreparedStatement ps = con.prepareStatement("INSERT INTO CLIENTE (CNPJ_CPF, CODIGO_CIDADE_COMERCIAL,"
					+ " CODIGO_CIDADE_ENTREGA, ENDERECO_ENTREGA, NUMERO_ENTREGA, COMPLEMENTO_ENTREGA, BAIRRO_ENTREGA,"
					+ " CEP_ENTREGA, MUNICIPIO_ENTREGA, ESTADO_ENTREGA, CODIGO_RAMO_ATIVIDADE, CODIGO_USUARIO,"
					+ " CODIGO_COBRANCA, CODIGO_PAGAMENTO, LIMITE_CREDITO, CODIGO_PRACA, CONTRIBUINTE, CONSUMIDOR_FINAL)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new String[] { "CODIGO" });
			ps.setString(1, cliente.getCnpjCpf());
			// codigo() turns a missing city into a SQL null instead of a NullPointerException.
			ps.setObject(2, codigo(cliente.getCidadeComercial()));
			ps.setObject(3, codigo(cliente.getCidadeEntrega()));
			ps.setString(4, cliente.getEnderecoEntrega());
			ps.setString(5, cliente.getNumeroEntrega());
			ps.setString(6, cliente.getComplementoEntrega());
			ps.setString(7, cliente.getBairroEntrega());
			ps.setString(8, cliente.getCepEntrega());
			ps.setString(9, cliente.getMunicipioEntrega());
			ps.setString(10, cliente.getEstadoEntrega());
			// setObject keeps null numeric fields as SQL null; the text fields use setString,
			// which also accepts null.
			ps.setObject(11, cliente.getCodigoRamoAtividade());
			ps.setObject(12, cliente.getCodigoUsuario());
			ps.setString(13, cliente.getCodigoCobranca());
			ps.setObject(14, cliente.getCodigoPagamento());
			ps.setObject(15, cliente.getLimiteCredito());
			ps.setObject(16, cliente.getCodigoPraca());
			ps.setString(17, cliente.getContribuinte());
			ps.setString(18, cliente.getConsumidorFinal());
			return ps;
		}, chave);
		cliente.setCodigo(chave.getKey().intValue());
		return Optional.of(cliente);
	}

	/**
	 * Grava os dados de entrega e as cidades.
	 */
	@Override
	public Optional<Cliente> alterar(Cliente cliente) {
		// CNPJ_CPF and the commercial fields keep their stored values. The row count is ignored,
		// so the argument is returned even when no row had that code.
		jdbcTemplate.update("UPDATE CLIENTE SET ENDERECO_ENTREGA = ?, NUMERO_ENTREGA = ?, COMPLEMENTO_ENTREGA = ?,"
				+ " BAIRRO_ENTREGA = ?, CEP_ENTREGA = ?, MUNICIPIO_ENTREGA = ?, ESTADO_ENTREGA = ?,"
				+ " CODIGO_CIDADE_COMERCIAL = ?, CODIGO_CIDADE_ENTREGA = ? WHERE CODIGO = ?",
				cliente.getEnderecoEntrega(), cliente.getNumeroEntrega(), cliente.getComplementoEntrega(),
				cliente.getBairroEntrega(), cliente.getCepEntrega(), cliente.getMunicipioEntrega(),
				cliente.getEstadoEntrega(), codigo(cliente.getCidadeComercial()), codigo(cliente.getCidadeEntrega()),
				cliente.getCodigo());
		return Optional.of(cliente);
	}

	@Override
	public Optional<Cliente> comId(int id) {
		return jdbcTemplate.query(SELECT + " WHERE C.CODIGO = ?", this::mapear, id).stream().findFirst();
	}

	@Override
	public List<Cliente> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY C.CODIGO", this::mapear);
	}

	@Override
	public Optional<Cliente> porCnpjCpf(String cnpjCpf) {
		// Same query and matching rules as clienteCgc.
		return clienteCgc(cnpjCpf);
	}

	@Override
	public boolean clienteJaCastrado(String cnpjCpf) {
		// Compares the stripped column with the stripped argument. No alias is needed because
		// there is no join.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM CLIENTE WHERE "
				+ String.format(DOCUMENTO, "CNPJ_CPF") + " = ?", Integer.class,
				CnpjCpfUtil.removeMascaras(cnpjCpf)) > 0;
	}

	@Override
	public Optional<Cliente> clienteCgc(String cnpjCpf) {
		// The DOCUMENTO expression needs the C. alias because SELECT joins two CIDADE tables that
		// also have columns.
		return jdbcTemplate.query(SELECT + " WHERE " + String.format(DOCUMENTO, "C.CNPJ_CPF") + " = ? ORDER BY C.CODIGO",
				this::mapear, CnpjCpfUtil.removeMascaras(cnpjCpf)).stream().findFirst();
	}

	/**
	 * O cliente cujo CNPJ/CPF é o do pedido temporário com esse número web.
	 */
	@Override
	public Optional<Cliente> getClienteByNumPedidoWeb(Long numPedido) {
		// The temporary order's CNPJ_CPF_CLIENTE is stripped too, so masked and unmasked documents
		// on either side still join. When several clients match, the lowest CODIGO wins.
		return jdbcTemplate.query(SELECT + " JOIN PEDIDO_TEMPORARIO PT ON "
				+ String.format(DOCUMENTO, "PT.CNPJ_CPF_CLIENTE") + " = " + String.format(DOCUMENTO, "C.CNPJ_CPF")
				+ " WHERE PT.NUMERO_PEDIDO_ECOMMERCE = ? ORDER BY C.CODIGO", this::mapear, numPedido).stream()
				.findFirst();
	}

	/**
	 * Null-safe city key for the two city foreign keys.
	 */
	private static Integer codigo(Cidade cidade) {
		return Objects.isNull(cidade) ? null : cidade.getCodigo();
	}

	/**
	 * The row number is unused; the CC_ and CE_ cities come from the same row through their
	 * prefixes.
	 */
	private Cliente mapear(ResultSet rs, int linha) throws SQLException {
		Cliente cliente = new Cliente();
		cliente.setCodigo(rs.getInt("CODIGO"));
		cliente.setCnpjCpf(rs.getString("CNPJ_CPF"));
		cliente.setEnderecoEntrega(rs.getString("ENDERECO_ENTREGA"));
		cliente.setNumeroEntrega(rs.getString("NUMERO_ENTREGA"));
		cliente.setComplementoEntrega(rs.getString("COMPLEMENTO_ENTREGA"));
		cliente.setBairroEntrega(rs.getString("BAIRRO_ENTREGA"));
		cliente.setCepEntrega(rs.getString("CEP_ENTREGA"));
		cliente.setMunicipioEntrega(rs.getString("MUNICIPIO_ENTREGA"));
		cliente.setEstadoEntrega(rs.getString("ESTADO_ENTREGA"));
		// Typed getObject keeps SQL nulls as null instead of the 0 that getInt would give.
		cliente.setCodigoRamoAtividade(rs.getObject("CODIGO_RAMO_ATIVIDADE", Integer.class));
		cliente.setCodigoUsuario(rs.getObject("CODIGO_USUARIO", Integer.class));
		cliente.setCodigoCobranca(rs.getString("CODIGO_COBRANCA"));
		cliente.setCodigoPagamento(rs.getObject("CODIGO_PAGAMENTO", Integer.class));
		cliente.setLimiteCredito(rs.getObject("LIMITE_CREDITO", Double.class));
		cliente.setCodigoPraca(rs.getObject("CODIGO_PRACA", Integer.class));
		cliente.setContribuinte(rs.getString("CONTRIBUINTE"));
		cliente.setConsumidorFinal(rs.getString("CONSUMIDOR_FINAL"));
		cliente.setCidadeComercial(CidadeRepositoryImpl.mapear(rs, "CC_"));
		cliente.setCidadeEntrega(CidadeRepositoryImpl.mapear(rs, "CE_"));
		return cliente;
	}
}
