/*
 * Maps each raw ORMLite result row to the string in its first column and ignores the column names.
 * A row with no columns throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;

public final class FirstColumnRowMapper implements RawRowMapper {

	public FirstColumnRowMapper() {
		/* empty */
	}

	@Override
	public final Object mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
		return resultColumns[0];
	}

}
