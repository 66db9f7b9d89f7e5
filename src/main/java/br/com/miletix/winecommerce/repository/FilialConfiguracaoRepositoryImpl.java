/*
 * Looks up the value of one configuration for one e-commerce store in FILIAL_CONFIGURACAO. obter
 * queries by the two ids and wraps VALOR in a FilialConfiguracao through novo, which links both
 * given objects in a FilialConfiguracaoMapping.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.configuracao.Configuracao;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracao;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracaoMapping;
import br.com.miletix.winecommerce.domain.configuracao.FilialConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Valor de uma configuração para uma filial e-commerce.
 */
@org.springframework.stereotype.Repository
public class FilialConfiguracaoRepositoryImpl implements FilialConfiguracaoRepository {

	private final JdbcTemplate jdbcTemplate;

	public FilialConfiguracaoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<FilialConfiguracao> obter(FilialEcommerce filialEcommerce, Configuracao configuracao) {
		// No row for the pair gives an empty Optional; several rows give the first one returned.
		return jdbcTemplate.query(
				"SELECT VALOR FROM FILIAL_CONFIGURACAO WHERE ID_CONFIGURACAO = ? AND ID_FILIAL_ECOMMERCE = ?",
				(rs, linha) -> novo(configuracao, filialEcommerce, rs.getString("VALOR")), configuracao.getId(),
				filialEcommerce.getId()).stream().findFirst();
	}

	/**
	 * Static and package-private, so code in this package can build the same object without an
	 * instance. The objects passed in are stored as they are, not reloaded.
	 */
	static FilialConfiguracao novo(Configuracao configuracao, FilialEcommerce filialEcommerce, String valor) {
		FilialConfiguracaoMapping mapping = new FilialConfiguracaoMapping();
		mapping.setConfiguracao(configuracao);
		mapping.setFilialEcommerce(filialEcommerce);
		FilialConfiguracao filialConfiguracao = new FilialConfiguracao();
		filialConfiguracao.setConfiguracaoFilial(mapping);
		filialConfiguracao.setValor(valor);
		return filialConfiguracao;
	}
}
