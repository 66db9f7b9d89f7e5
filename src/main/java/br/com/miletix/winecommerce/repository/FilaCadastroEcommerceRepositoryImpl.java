/*
 * Reads and deletes entries of the e-commerce registration queue in FILA_CADASTRO_ECOMMERCE.
 * Listing filters by integration type, optionally also by branch, and orders by ID. Deletion works
 * either by row id or by the ERP code, type and action of an item. mapear turns the stored enum
 * names back into TipoIntegracao and Acao and resolves the branch through FilialRepository.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.Item;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.fila.FilaCadastroEcommerceRepository;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Fila de cadastro do e-commerce (categorias, produtos, embalagens), da mais antiga à mais nova.
 */
@Repository
public class FilaCadastroEcommerceRepositoryImpl implements FilaCadastroEcommerceRepository {

	private static final String SELECT = "SELECT ID, TIPO_INTEGRACAO, ACAO, CODIGO_ERP, CODIGO_FILIAL FROM FILA_CADASTRO_ECOMMERCE";

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;

	public FilaCadastroEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
	}

	@Override
	public List<Fila> listar(TipoIntegracao tipoIntegracao) {
		// The type is stored by enum name, so renaming a TipoIntegracao constant stops existing
		// rows from matching.
		return jdbcTemplate.query(SELECT + " WHERE TIPO_INTEGRACAO = ? ORDER BY ID", this::mapear, tipoIntegracao.name());
	}

	@Override
	public void excluir(Integer id) {
		jdbcTemplate.update("DELETE FROM FILA_CADASTRO_ECOMMERCE WHERE ID = ?", id);
	}

	@Override
	public void excluir(Integer id, TipoIntegracao tipoIntegracao) {
		// Deletes nothing if the row exists under another type.
		jdbcTemplate.update("DELETE FROM FILA_CADASTRO_ECOMMERCE WHERE ID = ? AND TIPO_INTEGRACAO = ?", id,
				tipoIntegracao.name());
	}

	@Override
	public void excluirRegistroIvalido(Item item) {
		excluirRegistroIvalido(item.getCodigoErp(), item.getTipoIntegracao(), item.getAcao());
	}

	@Override
	public void excluirRegistroIvalido(long codigoErp, TipoIntegracao tipoIntegracao, Acao acao) {
		// Removes every queued row with this ERP code, type and action, in any branch, not just
		// one entry.
		jdbcTemplate.update("DELETE FROM FILA_CADASTRO_ECOMMERCE WHERE CODIGO_ERP = ? AND TIPO_INTEGRACAO = ? AND ACAO = ?",
				codigoErp, tipoIntegracao.name(), acao.name());
	}

	@Override
	public void limparFila(TipoIntegracao tipoIntegracao, long codigoErp, Acao acao) {
		// Runs the same delete, with the arguments reordered to match the other signature.
		excluirRegistroIvalido(codigoErp, tipoIntegracao, acao);
	}

	@Override
	public List<Fila> listarComFilial(Filial filial, TipoIntegracao tipoIntegracao) {
		return jdbcTemplate.query(SELECT + " WHERE CODIGO_FILIAL = ? AND TIPO_INTEGRACAO = ? ORDER BY ID", this::mapear,
				filial.getCodigo(), tipoIntegracao.name());
	}

	@Override
	public Iterable<Fila> listar(Filial filial, TipoIntegracao tipoIntegracao) {
		// Returns the same list as listarComFilial, typed as Iterable.
		return listarComFilial(filial, tipoIntegracao);
	}

	private Fila mapear(ResultSet rs, int linha) throws SQLException {
		Fila fila = new Fila();
		fila.setId(rs.getInt("ID"));
		// Enum valueOf throws IllegalArgumentException for a stored name with no matching
		// constant, which aborts the whole query.
		fila.setTipoIntegracao(TipoIntegracao.valueOf(rs.getString("TIPO_INTEGRACAO")));
		fila.setAcao(Acao.valueOf(rs.getString("ACAO")));
		fila.setCodigoErp(rs.getLong("CODIGO_ERP"));
		String codigoFilial = rs.getString("CODIGO_FILIAL");
		if (codigoFilial != null) {
			// A branch code with no FILIAL row still yields a Filial carrying just that code; a
			// null code leaves filial unset.
			fila.setFilial(filialRepository.obter(codigoFilial).orElse(new Filial(codigoFilial)));
		}
		return fila;
	}
}
