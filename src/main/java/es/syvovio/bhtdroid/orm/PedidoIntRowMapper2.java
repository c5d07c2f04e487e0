/*
 * Raw-query row mapper that reads only the first result column and returns it converted through
 * CodecJ.tratarInt.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.RawRowMapper;

import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.sql.SQLException;

class PedidoIntRowMapper2 implements RawRowMapper<Object> {
	@Override
	public final Object mapRow(String[] columnNames, String[] resultColumns)
			throws SQLException {
		return CodecJ.tratarInt(resultColumns[0]);
	}
}
