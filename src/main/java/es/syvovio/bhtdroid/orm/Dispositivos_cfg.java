/*
 * ORMLite entity for a device entry whose string key iddispositivo is set by the caller, not
 * generated. getDispositivos reads every row through the app-wide OpenHelperBHT and returns each
 * one formatted by toString as "id - descripcion", giving a list of labels ready for display.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public final class Dispositivos_cfg extends BaseDaoEnabled<Dispositivos_cfg, String> {

	@DatabaseField(canBeNull = false, id = true)
	private String iddispositivo = "";
	
	@DatabaseField(canBeNull = true)
	private String descripcion = "";

	public Dispositivos_cfg() {
	}

	public Dispositivos_cfg(String iddispositivo) {
		this.iddispositivo = iddispositivo;
	}
	
	/**
	 * Always returns a list, never null. On SQLException the exception is swallowed and the rows
	 * added so far are returned, so the list may be empty.
	 */
	public static List<String> getDispositivos(){
		OpenHelperBHT dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		List<String> lista = new ArrayList<String>();
		try {
			Dao<Dispositivos_cfg,String> daoDispositivos_cfg = dbHelper.getDao( Dispositivos_cfg.class );
			for(Dispositivos_cfg dispositivo:daoDispositivos_cfg.queryForAll()) {
				lista.add(dispositivo.toString());
			}
		} catch (SQLException e) {
			
		}
		return lista;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public String toString() {
		// A null descripcion gives "ID - null", because string concatenation writes null as
		// "null".
		return iddispositivo + " - " + descripcion;
	}
}
