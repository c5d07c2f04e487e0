/*
 * Lists packaging types and converts them to and from stored integers. getEmbalaje decodes by
 * ordinal. getTipoEmbalaje and obtenerIndice instead use a 0–4 code for DEFECTO, SUBEMBALAJE,
 * EMBALAJE, CAJA and PALE. siguiente walks the siguienteDefecto cycle, skipping types AppSettings
 * hides. The getEmbalajesAsignados methods collect the types in use.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.syvovio.bhtdroid.NTVTablet;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import unnamed.AppSettings;

public enum Embalaje  {
	DEFECTO, PALE, CAJA,EMBALAJE,SUBEMBALAJE,MEDIO_PALE,MEDIO_CAJA,MEDIO_EMBALAJE,MEDIO_SUBEMBALAJE,BORRAR, ABONO, MEDIO_DEFECTO;
	public static final String defecto="DEFECTO";
	/**
	 * With twelve constants this is 11.
	 */
	public static final int embalajes=values().length-1;
	/**
	 * Walks at most six steps until it reaches a visible type other than DEFECTO. For example,
	 * from CAJA with only SUBEMBALAJE visible, it goes PALE, DEFECTO, then SUBEMBALAJE. If nothing
	 * is visible, or the walk ends on DEFECTO, it returns this.
	 */
	public Embalaje siguiente() {
		ArrayList<Embalaje> listado= new ArrayList<>();
		for (Embalaje tipo:posibles()){
			if (AppSettings.isEmbalajeVisibleTipo(tipo)){
				listado.add(tipo);
			}
		}
		Embalaje resultado= this;
		if (listado.size()>0){
			//Mientras el tipo de embalaje no sea PALE, CAJA, SUBEMBALAJE o EMBALAJE visible.
			int pasos = 0;
			do{
				pasos++;
				resultado = siguienteDefecto(resultado);
			}while(pasos<6 && (resultado == DEFECTO || !AppSettings.isEmbalajeVisibleTipo(resultado)));
			
		}
		if (resultado.equals(DEFECTO)) resultado = this;
		return resultado;
	}
	/**
	 * Ordinal decoding: 0 gives DEFECTO and 2 gives CAJA. An index outside 0–11 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Embalaje getEmbalaje(int estado) {
		return values()[estado];
	}
	
	public static List<Embalaje> getEmbalajesAsignados() {
		List<Embalaje> embalajes = new ArrayList<Embalaje>();
		// Consultar embalajes tarifa y ficha cliente
		OpenHelperBHT helper = getHelper(NTVTablet.getAppContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		// These embalaje columns are decoded by ordinal, while tipoembalaje below uses
		// getTipoEmbalaje. DEFECTO becomes CAJA, and a type found by both queries is added twice.
		Cursor c = db.rawQuery("SELECT DISTINCT embalaje FROM clienteproveedor  UNION SELECT DISTINCT embalaje FROM proveedor", null);
	    if (c.moveToFirst()) {
	         do {
	        	 Embalaje tipo = getEmbalaje(c.getInt(0));
	        	 if (tipo.equals(DEFECTO))
	        		 tipo = CAJA;
	        	 embalajes.add(tipo);
	         } while (c.moveToNext());
	    }
	    c.close();
	    c = db.rawQuery("SELECT DISTINCT tipoembalaje FROM cliente", null);
	    
	    if (c.moveToFirst()){
	    	do {
	        	 Embalaje tipo = getTipoEmbalaje(c.getInt(0));
	        	 if (tipo.equals(DEFECTO))
	        		 tipo = CAJA;
	        	 embalajes.add(tipo);
	         } while (c.moveToNext());
	    }
	    c.close();
	    return embalajes;
	}
	/**
	 * Keeps each distinct packaging in first-seen order after clients × providers calls; DEFECTO
	 * is not replaced here.
	 */
	public static List<Embalaje> getEmbalajesAsignadosB() {
		List<Proveedor> proveedores = Proveedor.getProveedores();
		List<Cliente> clientes = Cliente.getClientes();
		ArrayList<Embalaje> embalajes = new ArrayList<Embalaje>();
		for (Cliente cliente : clientes) {
			for (Proveedor proveedor : proveedores) {
				Embalaje embalaje = cliente.getEmbalaje(proveedor);
				if (!embalajes.contains(embalaje))
					embalajes.add(embalaje);
			}
		}
		return embalajes;
	}
	private static OpenHelperBHT getHelper(Context context) {
		return OpenHelperBHT.getHelper(context);
	}
	public static Embalaje getTipoEmbalaje(int estado) {
		switch (estado) {
		case 1:
			return SUBEMBALAJE;
		case 2:	
			return EMBALAJE;
		case 3:
			return CAJA;
		case 4:
			return PALE;
	
		case 0:
		default:
			return DEFECTO;
		}
	}
	/**
	 * Inverse of getTipoEmbalaje for the four named types; any other name gives 0.
	 */
	public static Integer obtenerIndice(String tipoEmbalaje){
		Objects.requireNonNull(tipoEmbalaje);
		switch (tipoEmbalaje) {
		case "PALE":
			return 4;
		case "CAJA":
			return 3;
		case "EMBALAJE":
			return 2;
		case "SUBEMBALAJE":
			return 1;
		default: return 0;
		
		}
	}
	public static EnumSet<Embalaje> posibles() {
		return EnumSet.range(PALE, SUBEMBALAJE);
	}
	/**
	 * The result does not depend on this. Types outside the cycle, such as MEDIO_CAJA, go to
	 * DEFECTO.
	 */
	public Embalaje siguienteDefecto(Embalaje embalaje) {
		switch (embalaje) {
		case DEFECTO:
			return SUBEMBALAJE;
		case SUBEMBALAJE:
			return EMBALAJE;
		case EMBALAJE:
			return CAJA;
		case CAJA:
			return PALE;
		case PALE:
			return DEFECTO;
		default:
			return DEFECTO;
		}
	}
}
