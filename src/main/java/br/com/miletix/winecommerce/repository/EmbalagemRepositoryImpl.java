/*
 * Reads WinThor packagings from EMBALAGEM, each identified by its auxiliary code, which mapear
 * also copies into the EAN field. listar returns every row ordered by product and then auxiliary
 * code, without loading products. obter narrows the search to one branch and attaches the product
 * looked up through ProdutoRepository.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.embalagem.Embalagem;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemRepository;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.produto.ProdutoRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Embalagens do WinThor por filial, achadas pelo código auxiliar (o código de barras, que serve
 * de EAN).
 */
@Repository
public class EmbalagemRepositoryImpl implements EmbalagemRepository {

	private static final String SELECT = "SELECT CODIGO_AUXILIAR, CODIGO_PRODUTO, FATOR_CONVERSAO, PRECO, ALTURA, LARGURA,"
			+ " COMPRIMENTO, PESO_BRUTO FROM EMBALAGEM";

	private final JdbcTemplate jdbcTemplate;
	private final ProdutoRepository produtoRepository;

	public EmbalagemRepositoryImpl(JdbcTemplate jdbcTemplate, ProdutoRepository produtoRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.produtoRepository = produtoRepository;
	}

	@Override
	public List<Embalagem> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY CODIGO_PRODUTO, CODIGO_AUXILIAR", this::mapear);
	}

	@Override
	public Optional<Embalagem> obter(long codigoEmbalagem, Filial filial) {
		// The filter pairs the auxiliary code with the branch code. If several rows match,
		// findFirst keeps the first one the database returns, and an unknown product leaves
		// produto null.
		Optional<Embalagem> embalagem = jdbcTemplate.query(SELECT + " WHERE CODIGO_AUXILIAR = ? AND CODIGO_FILIAL = ?",
				this::mapear, codigoEmbalagem, filial.getCodigo()).stream().findFirst();
		embalagem.ifPresent(e -> e.setProduto(produtoRepository.obter(e.getCodigo()).orElse(null)));
		return embalagem;
	}

	private Embalagem mapear(ResultSet rs, int linha) throws SQLException {
		Embalagem embalagem = new Embalagem();
		embalagem.setCodigo(rs.getInt("CODIGO_PRODUTO"));
		embalagem.setCodigoAuxiliar(rs.getLong("CODIGO_AUXILIAR"));
		embalagem.setCodigoEan(embalagem.getCodigoAuxiliar());
		embalagem.setFatorConversao(rs.getInt("FATOR_CONVERSAO"));
		embalagem.setPreco(Colunas.real(rs, "PRECO"));
		// ALTURA, LARGURA, COMPRIMENTO and PESO_BRUTO are in SELECT only for this helper, since
		// mapear reads none of them itself.
		ProdutoRepositoryImpl.dimensoes(embalagem, rs);
		return embalagem;
	}
}
