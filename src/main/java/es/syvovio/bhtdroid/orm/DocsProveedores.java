/*
 * ORMLite entity for a document entry tied to a Proveedor through a foreign column. The entry
 * holds a caller-assigned integer id, a file nombre and a tipo. actualizarNombre copies into this
 * object the nombre of a "logoInforme" row of the same provider. eliminarLogos deletes from the
 * app's private directory the files named by the table rows. Both methods get the DAO through the
 * app-wide OpenHelperBHT.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public final class DocsProveedores extends BaseDaoEnabled<DocsProveedores, Integer> {
	
	/**
	 * id = true, so the key is not generated and must be set before the row is created.
	 */
	@DatabaseField(canBeNull = false, id = true)
	private Integer id = 0; 
	
	@DatabaseField(canBeNull = true, foreign = true, index = true)
	private Proveedor proveedor = null;	
	
	@DatabaseField(canBeNull = true)
	private String nombre = "";
	
	@DatabaseField(canBeNull = true)
	private String tipo = "";

	public DocsProveedores() {
	}
	
	public DocsProveedores(int id) {
		this.id = id;
	}
	
	/**
	 * Finds rows with this provider and tipo "logoInforme" and copies the first one's nombre into
	 * this object in memory only, without saving it. If there is no match, nombre is left as it
	 * was, and any SQLException is silently ignored.
	 */
	public void actualizarNombre() {
		OpenHelperBHT dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try  {
			Dao<DocsProveedores, Integer> daoDocsProveedores = dbHelper.getDao(DocsProveedores.class);
			QueryBuilder<DocsProveedores, Integer> baseUpdate = daoDocsProveedores.queryBuilder();
			// "proveedor_id" is the column name ORMLite gives the foreign field proveedor.
			Where<DocsProveedores, Integer> where = baseUpdate.where(); 
			where.eq("proveedor_id", proveedor);
			where.and();
			where.eq("tipo", "logoInforme");
			List<DocsProveedores> docsProveedores = baseUpdate.query();
			if(docsProveedores.size()>0){
				nombre = docsProveedores.get(0).getNombre();
			}			
		}
		catch(SQLException ex) {
			
		}
	}
	
	/**
	 * Deletes one file for every row that has a nombre, whatever its tipo. The table rows
	 * themselves are kept.
	 */
	public void eliminarLogos() throws SQLException{
		OpenHelperBHT dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Dao<DocsProveedores, Integer> daoDocsProveedores = dbHelper.getDao(DocsProveedores.class);
		// The directory name is the database name without its last three characters, for example
		// "ventas.db" becomes "ventas". The name must therefore be at least three characters long.
		File listaPrecios = NTVTablet.getAppContext().getDir(dbHelper.getNombreDB().substring(0, dbHelper.getNombreDB().length()-3), Context.MODE_PRIVATE);
	    List<DocsProveedores> docs = daoDocsProveedores.queryForAll();
	    for(DocsProveedores doc: docs) {
	    	if (doc.getNombre() == null) {
	    		continue;
	    	}
	    	File file = new File(listaPrecios, doc.getNombre());
	    	// The boolean result is ignored, so a missing file is skipped without error.
	    	file.delete();
	    }
	}

	public Integer getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
