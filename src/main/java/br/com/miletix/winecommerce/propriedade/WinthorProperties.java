/*
 * Holds the winthor.* settings used to reach the Oracle database and the e-mail layout, loaded
 * once from the constructor. Under the TESTE profile the values are copied from the Spring
 * Environment; otherwise they are read from a fixed properties file on disk. When that read fails,
 * a bundled default file from the classpath is copied to the disk path and read again, and a
 * second failure becomes a PropertiesWinthorException. Getters fall back to built-in defaults for
 * port, layout directory and layout file name.
 */
package br.com.miletix.winecommerce.propriedade;

import br.com.miletix.winecommerce.domain.Profile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;

public class WinthorProperties {

	private static final String CONFIG_DIR_DEFAULT = "/miletix/produtos/winthorecommerce/configuracao/winthorecommerceconfig.properties";
	private static final String CONFIG_DEFAULT = "configuracao/app/winthorecommerceconfigdefault.properties";
	
	private static final Logger LOG = LoggerFactory.getLogger(WinthorProperties.class);
	
	private Properties properties;
	
	private Environment env;
	
	public WinthorProperties(Environment env) {
		this.env = env;
		init();
	}
	
	public String getUrldDB() {		
		// Builds a thin-driver URL from host, port and SID, e.g. host db1, no port set and SID
		// ORCL give jdbc:oracle:thin:@db1:1521:ORCL; a missing host or SID appears as the text
		// null.
		return String.format("jdbc:oracle:thin:@%s:%s:%s",configuracaoBD());
	}
	
	private Object [] configuracaoBD() {
		String [] values = new String[3];
		values[0] = properties.getProperty(Key.WT_IP.toString());
		values[1] = properties.getProperty(Key.WT_PORTA.toString(),"1521");
		values[2] = properties.getProperty(Key.WT_SID.toString());
		return values;		
	}

	/**
	 * A file written before under the misspelled key "withor.db.usuario" still gives the user.
	 */
	public String getUsuarioDB() {
		return properties.getProperty(Key.WT_USUARIO.toString(), properties.getProperty("withor.db.usuario"));
	}
	
	public String getSenhaDB() {
		return properties.getProperty(Key.WT_SENHA.toString());
	}
	
	public String getLogLevel() {
		return properties.getProperty(Key.WT_API_CIASHOP_LOG_LEVEL.toString());
	}
	
	public String getDiretorioLayout() {
		return properties.getProperty(Key.WT_LAYOUT.toString(),"\\pcsist\\produtos\\winthorecommerce\\layout");
	}
	
	public String getDiretorioLayoutNome() {
		return properties.getProperty(Key.WT_LAYOUT_NOME.toString(),"layout-email.ftl");
	}

	private void init() {
		properties = new Properties();
		load();
	}
	
	/**
	 * Properties.load adds to the existing entries without clearing them, so on a repeat call keys
	 * absent from the file keep their earlier values.
	 */
	public void load() {
		try {
			initLoadProperties();
		} catch (IOException e) {
			LOG.debug("Arquivo \""+CONFIG_DIR_DEFAULT+"\" não foi encontrado:",e);
			criarArquivoPropriedadeDefault();
		}
	}

	private void initLoadProperties() throws IOException, FileNotFoundException {
		if (env.acceptsProfiles(Profile.TESTE)) {
			addProperties();
		} else {
			try (InputStream arquivo = new FileInputStream(new File(CONFIG_DIR_DEFAULT))) {
				properties.load(arquivo);
			}
		}		
	}

	private void criarArquivoPropriedadeDefault() {
		LOG.info("Criando arquivo propertiess default, \""+CONFIG_DIR_DEFAULT+"\"");
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(new ClassPathResource(CONFIG_DEFAULT).getFile());
			FileUtils.copyInputStreamToFile(inputStream, new File(CONFIG_DIR_DEFAULT));
			initLoadProperties();
		} catch (IOException e) {
			IOUtils.closeQuietly(inputStream);
			String msnError = "Erro ao carregar arquivo default properties, \""+CONFIG_DEFAULT+"\"";
			throw new PropertiesWinthorException(WinthorProperties.class, msnError, e);
		}
		
	}
		
	private void addProperties() {		
		addProps(Key.WT_IP);
		addProps(Key.WT_PORTA);
		addProps(Key.WT_SID);		
		addProps(Key.WT_USUARIO);		
		addProps(Key.WT_SENHA);		
		addProps(Key.WT_API_CIASHOP_LOG_LEVEL);
		addProps(Key.WT_LAYOUT);
		addProps(Key.WT_LAYOUT_NOME);
	}
	
	private void addProps(Key key) {
		// A key not defined in the Environment makes setProperty throw NullPointerException, which
		// load does not catch because it is not an IOException.
		properties.setProperty(key.toString(), env.getProperty(key.toString()));
	}
}
