package es.syvovio.bhtdroid.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.syvovio.bhtdroid.NTVTablet;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Columnas de tarifa de los articulos. Se guarda como ordinal (ENUM_INTEGER) y el servidor manda
 * el mismo numero: DEFECTO es 0 y T1..T10 son 1..10, asi que no se debe reordenar.
 */
public enum Tarifa {
	DEFECTO, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10;

	/**
	 * Numero de la tarifa como texto ("3" para T3); DEFECTO da "defecto", como las claves de
	 * configuracion de las tarifas (m_tarifa_visible_defecto).
	 */
	public String getNumero() {
		return this == DEFECTO ? "defecto" : String.valueOf(ordinal());
	}

	/**
	 * Numero que se envia al servidor: DEFECTO (o ninguna) es 0.
	 */
	public static String getNumero(Tarifa tarifa) {
		return String.valueOf(tarifa == null ? 0 : tarifa.ordinal());
	}

	/**
	 * Un numero nulo o fuera de rango es DEFECTO, como los valores desconocidos de la base de datos.
	 */
	public static Tarifa getTarifa(Integer numero) {
		if (numero == null || numero < 0 || numero >= values().length) {
			return DEFECTO;
		}
		return values()[numero];
	}

	/**
	 * Tarifas reales T1..T10, sin DEFECTO.
	 */
	public static EnumSet<Tarifa> posibles() {
		return EnumSet.range(T1, T10);
	}

	/**
	 * Ciclo T1, T2 ... T10, DEFECTO, T1.
	 */
	public static Tarifa siguienteDefecto(Tarifa t) {
		return values()[(t.ordinal() + 1) % values().length];
	}

	/**
	 * Tarifas que tienen asignadas las fichas de cliente y las relaciones cliente-proveedor.
	 */
	public static List<Tarifa> getTarifasAsignadas() {
		List<Tarifa> tarifas = new ArrayList<Tarifa>();
		SQLiteDatabase db = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT DISTINCT tarifa FROM clienteproveedor UNION SELECT DISTINCT tarifa FROM cliente", null);
		if (c.moveToFirst()) {
			do {
				Tarifa tipo = getTarifa(c.getInt(0));
				if (!tarifas.contains(tipo))
					tarifas.add(tipo);
			} while (c.moveToNext());
		}
		c.close();
		return tarifas;
	}
}
