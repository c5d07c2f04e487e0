/*
 * Returns each raw result row's first column as the string ORMLite supplies, without any
 * conversion.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;

class PedidoStringRowMapper implements RawRowMapper<Object> {
	@Override
	public final Object mapRow(String[] columnNames, String[] resultColumns)
			throws SQLException {
		return resultColumns[0];
	}
}
