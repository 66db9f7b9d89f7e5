/*
 * Lists the configuration property names the application reads, each tagged with whether it goes
 * into the Properties set built from the Spring Environment. toString returns the raw property
 * name, so callers use key.toString() as the lookup string. loadPropFile walks every constant and
 * copies only those whose flag is true. Entries built with false, such as the data-source
 * credentials and the winthor.* keys, are left out; WinthorProperties reads the winthor.* keys
 * itself.
 */
package br.com.miletix.winecommerce.propriedade;

import java.util.Properties;

import org.springframework.core.env.Environment;

public enum Key {
	DATA_SOURCE_CLASS_NAME("dataSourceClassName"),
	DATA_SOURCE_URL("dataSource.url", false),
	DATA_SOURCE_USER("dataSource.user", false),
	DATA_SOURCE_PASSWORD("dataSource.password", false),
	
	HBN_CONNECTION_PROVIDER_CLASS("hibernate.connection.provider_class"),
	HBN_DIALECT("hibernate.dialect"),
	HBN_ENABLE_LAZY_LOAD_NO_TRANS("hibernate.enable_lazy_load_no_trans"),
	HBN_FORMAT_SQL("hibernate.format_sql"),
	HBN_SHOW_SQL("hibernate.show_sql"),
	HBN_HKR_CONNECTIONTIMEOUT("hibernate.hikari.connectionTimeout"),
	HBN_HKR_IDLETIMEOUT("hibernate.hikari.idleTimeout"),
	HBN_HKR_MAXIMUMPOOLSIZE("hibernate.hikari.maximumPoolSize"),
	HBN_HKR_MAXLIFETIME("hibernate.hikari.maxLifetime"),
	HBN_HKR_MINIMUMIDLE("hibernate.hikari.minimumIdle"),
	HBN_HKR_VALIDATIONTIMEOUT("hibernate.hikari.validationTimeout"),
	HBN_CLASS_NAME("hibernate.hikari.dataSourceClassName", false),
	HBN_HKR_DATA_SOURCE_URL("hibernate.hikari.dataSource.url", false),
	HBN_HKR_DATA_SOURCE_USER("hibernate.hikari.dataSource.user", false),
	HBN_HIKARI_PASSWORD("hibernate.hikari.dataSource.password", false),
	
	WT_IP("winthor.db.ip", false),
	WT_PORTA("winthor.db.porta", false),
	WT_SID("winthor.db.sid", false),
	WT_USUARIO("winthor.db.usuario", false),
	WT_SENHA("winthor.db.senha", false),
	WT_API_CIASHOP_LOG_LEVEL("winthor.apicishop.log.level", false),
	WT_LAYOUT("winthor.dir.layout", false),
	WT_LAYOUT_NOME("winthor.layout.email.nome", false)
	;
	private String key;
	/**
	 * True for keys copied by loadPropFile; the one-argument constructor sets it to true.
	 */
	private boolean isPropFile;

	Key(String key) {
		this.key = key;
		this.isPropFile = true;
	}
	Key(String key, boolean isPropFile) {
		this.key = key;
		this.isPropFile = isPropFile;
	}
	public boolean isPropFile() {
		return isPropFile;
	}
	@Override
	public String toString() {
		return key;
	}
	
	public static Properties loadPropFile(Environment env) {
		Properties prop = new Properties();
		for (Key key : Key.values()) {
			if (key.isPropFile()) {
				// Properties.setProperty rejects a null value with a NullPointerException, so
				// every flagged key must be defined in the Environment or this loop fails.
				prop.setProperty(key.toString(), env.getProperty(key.toString()));
			}
		}
		return prop;
	}
}
