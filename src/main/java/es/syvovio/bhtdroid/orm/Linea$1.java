package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;

class Linea$1 implements RawRowMapper {
    public Linea$1() {
    }

    /**
     * A non-numeric or null first column maps to 0 instead of failing.
     */
    @Override
    public final Object mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
        try {
            return Integer.parseInt(resultColumns[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
