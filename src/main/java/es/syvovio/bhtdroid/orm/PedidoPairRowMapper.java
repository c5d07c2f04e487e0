/*
 * Builds an IntegerPair from the first two columns of each raw result row, each converted by
 * CodecJ.tratarInt; every row needs at least two columns.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.RawRowMapper;

import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.sql.SQLException;

import unnamed.IntegerPair;

class PedidoPairRowMapper implements RawRowMapper<Object> {
	@Override
	public final Object mapRow(String[] columnNames, String[] resultColumns)
			throws SQLException {
		return new IntegerPair(CodecJ.tratarInt(resultColumns[0]),
				CodecJ.tratarInt(resultColumns[1]));
	}
}
