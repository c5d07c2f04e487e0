/*
 * Describes the configured header of a supplier's custom-field section. It is keyed by a
 * caller-given string id together with the supplier id, and it carries a title and a name. The
 * static obtenerTitulo looks up the header referenced by a PedidoCamposPersonalizados row and
 * fetches its title.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.sql.SQLException;

@DatabaseTable
public class PedidoCfgCamposPersonalizadosCabecera extends
		BaseDaoEnabled<PedidoCfgCamposPersonalizadosCabecera, Integer> implements
		Serializable {

	private static final long serialVersionUID = -2792659715144909752L;
	/**
	 * Primary key set by the caller rather than generated; it also forms a unique combination with
	 * idproveedor.
	 */
	@DatabaseField(id=true, canBeNull = false, uniqueCombo = true, index = true)
	private String id;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String idproveedor;
	@DatabaseField(canBeNull = false)
	private String titulo;
	@DatabaseField(canBeNull = false)
	private String nombre;

	public PedidoCfgCamposPersonalizadosCabecera() {
	}
	
	/**
	 * Sets only the key pair; titulo and nombre remain null until set.
	 */
	public PedidoCfgCamposPersonalizadosCabecera(String id, String idproveedor) {
		this.id=id;
		this.idproveedor=idproveedor;
	}

	public PedidoCfgCamposPersonalizadosCabecera(String id, String titulo,
			String nombre, String idproveedor) {
		this.id=id;
		this.titulo=titulo;
		this.nombre=nombre;
		this.idproveedor=idproveedor;
	}
	
	/**
	 * Devuelve el título del apartado para los datos personalizados
	 * @return el título o una cadena en blanco.
	 */
	public static String obtenerTitulo(PedidoCamposPersonalizados campo) {
		// Returned unchanged, as an empty string, when no header matches or the lookup throws.
		String titulocabecera = "";
		try {
			OrmLiteSqliteOpenHelper databaseHelper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<PedidoCfgCamposPersonalizadosCabecera, Integer> camposPersonalizadosDAO = databaseHelper
					.getDao(PedidoCfgCamposPersonalizadosCabecera.class);
			QueryBuilder<PedidoCfgCamposPersonalizadosCabecera, Integer> camposPersonalizadosQuery = camposPersonalizadosDAO
					.queryBuilder();					
			Where<PedidoCfgCamposPersonalizadosCabecera, Integer> where = camposPersonalizadosQuery
					.where();

			where.eq("id", campo.getIdcabeceracfg()).and().eq("idproveedor", campo.getProveedor());

			// Matches both the field's header id and its supplier, so the same header id under
			// another supplier is not picked. queryForFirst yields null when nothing matches,
			// which leaves the empty title.
			PedidoCfgCamposPersonalizadosCabecera cabecera = camposPersonalizadosQuery.queryForFirst();
			
			if (cabecera!=null) {
				titulocabecera = cabecera.getTitulo();								
			}
		} catch (SQLException msgError) {
			msgError.printStackTrace();
		} catch (Exception msgError) {
			msgError.printStackTrace();
		}
		
		return titulocabecera;
	}

	public String getId() {
		return this.id;
	}

	public String getIdproveedor() {
		return this.idproveedor;
	}

	public String getNombre() {
		return this.nombre;
	}

	public String getTitulo() {
		return this.titulo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdproveedor(String idproveedor) {
		this.idproveedor = idproveedor;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
