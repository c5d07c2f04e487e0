/*
 * Maps one JSON request about a bonus row onto the local database through ORMLite. The Jackson
 * creator checks the error field, looks the row up by supplier and line, and then either deletes
 * it (when peticion2 is "eliminar") or keeps the found row or a fresh one in bonificaciones,
 * recording in existe whether it was found. Jackson then fills the remaining JSON fields through
 * the private setters. A later call to setActualizar writes the row only when peticion is
 * "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

@DatabaseTable
public final class BonificacionesJ
{
	@JsonIgnore
	private static String NOMBRE_TABLA=" BONIFICACIONES ";
	@JsonIgnore
	public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
	public Bonificaciones bonificaciones;
	/**
	 * Becomes true only when the lookup found a row, and setActualizar uses it to choose update
	 * over create.
	 */
	public Boolean existe = false;
	public String peticion;

	//Constructor
	@JsonCreator
	public BonificacionesJ(@JsonProperty("peticion") String pet
			,@JsonProperty("error")  String error
			,@JsonProperty("linea") Integer linea
			,@JsonProperty("proveedor") String id_proveedor
			,@JsonProperty("peticion2") String etiqueta) throws Exception
	{
		peticion = pet;
		// The error field goes to CodecJ.comprobarError before the key check and the lookup.
		if(error!=null)CodecJ.comprobarError(error);

		// Supplier and line together form the lookup key, so a request missing either one is
		// rejected before the database is touched.
		if(id_proveedor==null||linea==null)throw new Exception(
				new StringBuilder().append(NTVTablet.getAppContext().getString(R.string.error_insertar))
				.append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(2131690437)).toString());

		Dao<Bonificaciones, ?> dao = helper.getDao(Bonificaciones.class);
		QueryBuilder<Bonificaciones, ?> queryBuilder = dao.queryBuilder();
		queryBuilder.where().eq("proveedor", id_proveedor).and().eq("linea", linea);

		// queryForFirst returns null when no row matches, and that null decides both branches
		// below.
		bonificaciones=queryBuilder.queryForFirst();
		if(etiqueta != null && etiqueta.equals("eliminar"))
		{
			if(bonificaciones!=null)
			{
				dao.delete(bonificaciones);
			}
			else bonificaciones=new Bonificaciones(linea,id_proveedor);
		}
		else
		{
			if(bonificaciones!=null)existe=true;
			else bonificaciones=new Bonificaciones(linea,id_proveedor);
		}
	}
	//Actualizar Bonificaciones
	public void setActualizar() throws Exception
	{
		try
		{
			Dao<Bonificaciones, ?> dao = helper.getDao(Bonificaciones.class);
			if(bonificaciones!=null&&peticion!=null)
			{
				// Only a peticion of "actualizar" writes anything: a found row (existe) is updated
				// and a new one is inserted; any other value leaves the database unchanged.
				if(peticion.equals("actualizar"))
				{
					if(existe)dao.update(bonificaciones);
					else dao.create(bonificaciones);
				}
			}
		}
		catch (SQLException e)
		{
			// SQL failures are rethrown with the table name, the row text and the SQL message, so
			// the text shows which bonus failed.
			throw new Exception(NTVTablet.getAppContext().getString(R.string.error1) + NOMBRE_TABLA + bonificaciones.toString() + e.getMessage());
		}
	}
	//Setters Bonificaciones
	private void setArticulo(String articulo) {
		// Jackson's default visibility lets it call these private setters for the JSON fields the
		// creator does not take, after construction, when bonificaciones is already set.
		bonificaciones.setArticulo(articulo);
	}
	private void setAutomatica(String automatica) {
		// Text values pass through CodecJ converters, here tratarBoolean, before they are stored.
		bonificaciones.setAutomatica(CodecJ.tratarBoolean(automatica));
	}
	private void setCliente(String cliente) {
		bonificaciones.setCliente(cliente);
	}
	private void setColeccion(String coleccion) {
		bonificaciones.setColeccion(coleccion);
	}
	private void setFamilia(String familia) {
		bonificaciones.setFamilia(familia);
	}
	private void setFecha_fin(String fecha_fin) {
		// Dates are stored after CodecJ.tratarFecha has converted the text.
		bonificaciones.setFecha_fin(CodecJ.tratarFecha(fecha_fin));
	}
	private void setFecha_inicio(String fecha_inicio) {
		bonificaciones.setFecha_inicio(CodecJ.tratarFecha(fecha_inicio));
	}
	private void setPrecio(String precio) {
		bonificaciones.setPrecio(CodecJ.tratarDecimal(precio));
	}
	private void setReg_incluido(String reg_incluido) {
		bonificaciones.setReg_incluido(CodecJ.tratarBoolean(reg_incluido));
	}
	private void setRegalo(String regalo) {
		bonificaciones.setRegalo(regalo);
	}
	private void setSector(String sector) {
		bonificaciones.setSector(sector);
	}
	private void setSubfamilia(String subfamilia) {
		bonificaciones.setSubfamilia(subfamilia);
	}
	private void setTarifa(String tarifa) {
		bonificaciones.setTarifa(tarifa);
	}
	private void setUnidades(String unidades) {
		// Unit counts are converted from text with CodecJ.tratarInt.
		bonificaciones.setUnidades(CodecJ.tratarInt(unidades));
	}
	private void setUnidadesreg(String unidadesreg) {
		bonificaciones.setUnidadesreg(CodecJ.tratarInt(unidadesreg));
	}
}
