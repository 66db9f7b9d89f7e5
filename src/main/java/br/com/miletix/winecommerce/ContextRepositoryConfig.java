package br.com.miletix.winecommerce;

import br.com.miletix.winecommerce.propriedade.Key;
import br.com.miletix.winecommerce.propriedade.WinthorProperties;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Esta class é responsável pela configuração 
 * do contexto do Spring no pacote repository:
 * a conexão com o banco do WinThor e os templates JDBC.
 *
 */
@Configuration
@ComponentScan("br.com.miletix.winecommerce.repository")
public class ContextRepositoryConfig {

	@Bean
	public WinthorProperties winthorProperties(Environment env) {
		return new WinthorProperties(env);
	}

	/**
	 * A URL vem das propriedades do WinThor, a não ser que a configuração dataSource.url seja
	 * informada.
	 */
	@Bean
	public DataSource dataSource(WinthorProperties properties, Environment env) {
		String url = env.getProperty(Key.DATA_SOURCE_URL.toString(), properties.getUrldDB());
		return new DriverManagerDataSource(url, properties.getUsuarioDB(), properties.getSenhaDB());
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean
	public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
		return new NamedParameterJdbcTemplate(dataSource);
	}

}
