/*
 * Links a store-side client, identified by CODIGO_ECOMMERCE within a branch, to a client row, and
 * saves the whole aggregate on insert. salvar writes the client, then its delivery addresses, then
 * the link row, in that order, because each step needs the key produced by the step before. Reads
 * map each link row through the branch and client repositories, so one lookup issues further
 * queries for both.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cliente.ClienteEcommerce;
import br.com.miletix.winecommerce.domain.cliente.ClienteEcommerceRepository;
import br.com.miletix.winecommerce.domain.cliente.ClienteRepository;
import br.com.miletix.winecommerce.domain.cliente.EnderecoEntrega;
import br.com.miletix.winecommerce.domain.cliente.EnderecoEntregaRepository;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Vínculo do cliente da loja (código e-commerce e filial) com o cliente do WinThor.
 */
@org.springframework.stereotype.Repository
public class ClienteEcommerceRepositoryImpl implements ClienteEcommerceRepository {

	private static final String SELECT = "SELECT CODIGO, CODIGO_ECOMMERCE, CODIGO_FILIAL, CODIGO_CLIENTE FROM CLIENTE_ECOMMERCE";

	private final JdbcTemplate jdbcTemplate;
	private final ClienteRepository clienteRepository;
	private final EnderecoEntregaRepository enderecoEntregaRepository;
	private final FilialRepository filialRepository;

	public ClienteEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate, ClienteRepository clienteRepository,
			EnderecoEntregaRepository enderecoEntregaRepository, FilialRepository filialRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.clienteRepository = clienteRepository;
		this.enderecoEntregaRepository = enderecoEntregaRepository;
		this.filialRepository = filialRepository;
	}

	/**
	 * Cliente novo: grava o cliente do WinThor, os seus endereços de entrega (na cidade de entrega do
	 * cliente, como na alteração) e o vínculo com a loja.
	 */
	@Override
	public Optional<ClienteEcommerce> salvar(ClienteEcommerce clienteEcommerce) {
		Cliente cliente = clienteEcommerce.getCliente();
		clienteRepository.salvar(cliente);

		// A new set replaces the client's addresses with those the address repository reports as
		// saved; an address whose salvar returns empty is dropped from the client.
		Set<EnderecoEntrega> enderecos = new HashSet<>();
		cliente.getEnderecoEntregaPedido().forEach(endereco -> {
			// Uses the client code set on cliente by the save above; moving this before that save
			// would attach addresses to no client.
			endereco.setCodigoCliente(cliente.getCodigo());
			// Every address is given the client's delivery city, replacing any city it already
			// had.
			endereco.setCidade(cliente.getCidadeEntrega());
			enderecoEntregaRepository.salvar(endereco).ifPresent(enderecos::add);
		});
		cliente.setEnderecoEntregaPedido(enderecos);

		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement(
					"INSERT INTO CLIENTE_ECOMMERCE (CODIGO_ECOMMERCE, CODIGO_FILIAL, CODIGO_CLIENTE) VALUES (?, ?, ?)",
					new String[] { "CODIGO" });
			ps.setLong(1, clienteEcommerce.getCodigoEcommerce());
			// The branch must be set, since its code is read here; the link stores the branch by
			// code, not by object.
			ps.setString(2, clienteEcommerce.getFilial().getCodigo());
			ps.setInt(3, cliente.getCodigo());
			return ps;
		}, chave);
		clienteEcommerce.setCodigo(chave.getKey().intValue());
		return Optional.of(clienteEcommerce);
	}

	@Override
	public Optional<ClienteEcommerce> obter(Integer codigo) {
		return jdbcTemplate.query(SELECT + " WHERE CODIGO = ?", this::mapear, codigo).stream().findFirst();
	}

	@Override
	public Optional<ClienteEcommerce> comCodigoEcommerceFilial(long codigoEcommerce, Filial filial) {
		// Empty when the pair is not linked. filial must be non-null, as its code is read.
		return jdbcTemplate.query(SELECT + " WHERE CODIGO_ECOMMERCE = ? AND CODIGO_FILIAL = ?", this::mapear,
				codigoEcommerce, filial.getCodigo()).stream().findFirst();
	}

	private ClienteEcommerce mapear(ResultSet rs, int linha) throws SQLException {
		ClienteEcommerce clienteEcommerce = new ClienteEcommerce();
		clienteEcommerce.setCodigo(rs.getInt("CODIGO"));
		clienteEcommerce.setCodigoEcommerce(rs.getLong("CODIGO_ECOMMERCE"));
		// A branch or client code with no match leaves that field null instead of dropping the
		// link.
		clienteEcommerce.setFilial(filialRepository.obter(rs.getString("CODIGO_FILIAL")).orElse(null));
		clienteEcommerce.setCliente(clienteRepository.comId(rs.getInt("CODIGO_CLIENTE")).orElse(null));
		return clienteEcommerce;
	}
}
