/*
 * Queues the product codes whose stock or price must be sent, in FILA_ESTOQUE_PRECO. salvar
 * inserts a row, and listar reads one integration type in ID order. The two excluir overloads
 * delete either by product code and type or by row id. Enums are stored by name and mapped back in
 * mapear.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePreco;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePrecoRepository;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Fila de estoque e preço: um código de produto por linha, da mais antiga à mais nova.
 */
@Repository
public class FilaEstoquePrecoRepositoryImpl implements FilaEstoquePrecoRepository {

	private final JdbcTemplate jdbcTemplate;

	public FilaEstoquePrecoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<FilaEstoquePreco> listar(TipoIntegracao tipoIntegracao) {
		return jdbcTemplate.query("SELECT ID, TIPO_PRODUTO, TIPO_INTEGRACAO, CODIGO, ACAO, CODIGO_FILIAL, DATA"
				+ " FROM FILA_ESTOQUE_PRECO WHERE TIPO_INTEGRACAO = ? ORDER BY ID", this::mapear, tipoIntegracao.name());
	}

	@Override
	public void salvar(FilaEstoquePreco fila) {
		// Objects.toString with a null default stores NULL for a missing tipoProduto or acao
		// instead of the text "null". The integration type is required, since name() is called on
		// it. A null data is stored as NULL.
		jdbcTemplate.update("INSERT INTO FILA_ESTOQUE_PRECO (TIPO_PRODUTO, TIPO_INTEGRACAO, CODIGO, ACAO, CODIGO_FILIAL, DATA)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", Objects.toString(fila.getTipoProduto(), null), fila.getTipoIntegracao().name(),
				fila.getCodigo(), Objects.toString(fila.getAcao(), null), fila.getCodigoFilial(),
				fila.getData() == null ? null : Timestamp.valueOf(fila.getData()));
	}

	/**
	 * Os chamadores informam o código do produto da fila, não o id: remove as linhas desse código e
	 * tipo.
	 */
	@Override
	public void excluir(Integer codigo, TipoIntegracao tipoIntegracao) {
		// Removes every queued row for the code and type, so duplicates of one product go in a
		// single call.
		jdbcTemplate.update("DELETE FROM FILA_ESTOQUE_PRECO WHERE CODIGO = ? AND TIPO_INTEGRACAO = ?", codigo,
				tipoIntegracao.name());
	}

	@Override
	public void excluir(int id) {
		jdbcTemplate.update("DELETE FROM FILA_ESTOQUE_PRECO WHERE ID = ?", id);
	}

	private FilaEstoquePreco mapear(ResultSet rs, int linha) throws SQLException {
		FilaEstoquePreco fila = new FilaEstoquePreco();
		fila.setId(rs.getInt("ID"));
		String tipoProduto = rs.getString("TIPO_PRODUTO");
		// Only a non-null TIPO_PRODUTO is passed to valueOf, which would reject null.
		fila.setTipoProduto(tipoProduto == null ? null : TipoProduto.valueOf(tipoProduto));
		fila.setTipoIntegracao(TipoIntegracao.valueOf(rs.getString("TIPO_INTEGRACAO")));
		// A null CODIGO reads as 0.
		fila.setCodigo(rs.getInt("CODIGO"));
		fila.setAcao(Acao.of(rs.getString("ACAO")));
		// CODIGO_FILIAL is read here as an integer, through Colunas.inteiro.
		fila.setCodigoFilial(Colunas.inteiro(rs, "CODIGO_FILIAL"));
		fila.setData(Colunas.data(rs, "DATA"));
		return fila;
	}
}
