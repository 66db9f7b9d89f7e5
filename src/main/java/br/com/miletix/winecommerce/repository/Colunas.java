/*
 * Static helpers that read a ResultSet column into a nullable wrapper, an 'S'/'N' flag or a
 * LocalDateTime, returning null where the column is SQL null.
 */
package br.com.miletix.winecommerce.repository;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

/**
 * Leitura de colunas que podem ser nulas e das marcas 'S'/'N'.
 */
final class Colunas {

	private Colunas() {
	}

	static Integer inteiro(ResultSet rs, String coluna) throws SQLException {
		int valor = rs.getInt(coluna);
		// wasNull must be checked right after getInt, because getInt reports SQL null as 0.
		return rs.wasNull() ? null : valor;
	}

	static Long longo(ResultSet rs, String coluna) throws SQLException {
		long valor = rs.getLong(coluna);
		return rs.wasNull() ? null : valor;
	}

	static Float real(ResultSet rs, String coluna) throws SQLException {
		BigDecimal valor = rs.getBigDecimal(coluna);
		// Reads through BigDecimal so null is kept; the float may lose precision.
		return valor == null ? null : valor.floatValue();
	}

	static boolean sim(ResultSet rs, String coluna) throws SQLException {
		// Only an exact "S" is true; "N", a lowercase "s" and null all give false.
		return "S".equals(rs.getString(coluna));
	}

	static LocalDateTime data(ResultSet rs, String coluna) throws SQLException {
		Timestamp valor = rs.getTimestamp(coluna);
		return valor == null ? null : valor.toLocalDateTime();
	}
}
