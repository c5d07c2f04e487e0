/*
 * Maps a rate from the Tarifa enum, stored as its ordinal, to a supplier in the tarifas table,
 * with one row per rate and supplier pair. The constructors fill the generated ID by looking that
 * pair up with raw SQL, so building an object with a supplier queries the database. Static helpers
 * read rows through the OpenHelperBHT DAO and turn SQLException into an empty list or null.
 * siguiente steps to the next usable rate, checks AppSettings, and relies on equals comparing the
 * rate alone.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;

@DatabaseTable
public class Tarifas extends BaseDaoEnabled<Tarifas, String> implements Serializable {
 
    private static final long serialVersionUID = -4817470308845124115L;
    
    @DatabaseField(canBeNull = false, generatedId = true)
    private Integer ID = 0;
	@DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO", uniqueCombo = true)
	private Tarifa idtarifa = Tarifa.DEFECTO;		
	/**
	 * Transient only drops it from Java serialization; ORMLite still keeps it as a column. A
	 * deserialized copy starts with this and proveedor_id null, so siguiente takes the enum path.
	 */
	@DatabaseField(canBeNull=true)
	private transient String descripcion = null;
	@DatabaseField(canBeNull = false, uniqueCombo = true, foreign = true, columnName = "proveedor_id")
	private transient Proveedor proveedor_id;
	
	/**
	 * Returns the next rate that is not DEFECTO, is available and is visible, wrapping around; if
	 * none qualifies it returns this. Multi-rate suppliers walk their stored rows, others walk the
	 * enum order from Tarifa.siguienteDefecto.
	 */
	public Tarifas siguiente() {
		List<Tarifas> lista;
		int index;
		Tarifas ret;
		if (proveedor_id != null && proveedor_id.isMultiTarifa()) {
			lista = listaTarifas(proveedor_id);
			if (lista != null && lista.size() > 1) {
				index = lista.indexOf(this);
				// The stop index marks one full lap: if this rate is missing (indexOf gives -1)
				// the stop is the last index, so three rows are tried as 0, 1, 2; if found at 1
				// they are tried as 2, 0, then 1 itself.
				int inicio = index < 0 ? lista.size() - 1 : index;
				// Avanza en circulo hasta una tarifa disponible y visible, o hasta volver a la actual
				do {
					index++;
					if (index >= lista.size()) {
						index = 0;
					}
					ret = lista.get(index);
				} while ((ret.esTarifaDefecto() || !AppSettings.isTarifaDisponible(ret) || !AppSettings.isTarifaVisible(ret)) && index != inicio);
				// The loop can also end by returning to the start, so the last candidate is
				// checked again before use.
				if (ret.esTarifaDefecto() || !AppSettings.isTarifaDisponible(ret) || !AppSettings.isTarifaVisible(ret)) {
					ret = this;
				}
			} else {
				ret = this;
			}
		} else {
			Tarifas t;
			// Rates are tested with a null supplier; stepping happens only when at least two are
			// visible.
			List<Tarifa> tarifas = new ArrayList<Tarifa>();
			for (Tarifa tarifa : Tarifa.posibles()) {
				t = new Tarifas(tarifa, null);
				if (AppSettings.isTarifaVisible(t)) {
					tarifas.add(tarifa);
				}
			}
			if (tarifas.size() > 1) {
				t = this;
				int pasos = 0;
				do {
					t = new Tarifas(Tarifa.siguienteDefecto(t.getIdtarifa()), null);
					pasos++;
				} while ((t.esTarifaDefecto() || !AppSettings.isTarifaDisponible(t) || !AppSettings.isTarifaVisible(t)) && pasos < Tarifa.values().length);
				ret = (t.esTarifaDefecto() || !AppSettings.isTarifaDisponible(t) || !AppSettings.isTarifaVisible(t)) ? this : t;
			} else {
				ret = this;
			}
		}
		return ret.esTarifaDefecto() ? this : ret;
	}

	public Tarifas() {}
	
	/**
	 * ObtenerID runs last because it queries by the rate and supplier just set.
	 */
	public Tarifas(Tarifa idtarifa, Proveedor proveedor_id) {
		this.idtarifa = idtarifa;
		this.proveedor_id = proveedor_id;
		this.ID = ObtenerID();
	}
	
	public Tarifas(Tarifa idtarifa, Proveedor proveedor_id, String descripcion) {
		if (idtarifa != null) {
			this.idtarifa = idtarifa;
		}
		this.proveedor_id = proveedor_id;
		this.descripcion = descripcion;
		this.ID = ObtenerID();
	}

	public static List<Tarifas> convertirAMultitarifa(List<Tarifa> tarifasActivas, Proveedor proveedor) {
		List<Tarifas> ret = new ArrayList<>();
		for (Tarifa t : tarifasActivas) {
			ret.add(new Tarifas(t, proveedor));
		}
		return ret;
	}
	
    public static List<Tarifas> listaTarifas() {
    	List<Tarifas> lista;
		try {
			lista = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Tarifas.class).queryBuilder().query();
			return lista;
		} catch (SQLException e) {
			return new ArrayList<Tarifas>();
		}
    }

	public static List<Tarifas> listaTarifas(Proveedor proveedor) {
		List<Tarifas> lista;
		try {
			lista = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Tarifas.class).queryBuilder().where().eq("proveedor_id", proveedor).query();
			return lista;
		} catch (SQLException e) {
			return new ArrayList<Tarifas>();
		}
	}

	/**
	 * DEFECTO is excluded by its ordinal, matching the ENUM_INTEGER column; yields null on
	 * SQLException or when no other rate exists.
	 */
	public static Tarifas primera(Proveedor proveedor) {
		try {
			return OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Tarifas.class).queryBuilder().where()
                    .eq("proveedor_id", proveedor).and().not().eq("idtarifa", Tarifa.DEFECTO.ordinal()).queryForFirst();
		} catch (SQLException e) {
			return null;
		}
	}

	public static Tarifas tarifaPorDefecto(Proveedor proveedor) {
		return new Tarifas(Tarifa.DEFECTO, proveedor);
	}

	/**
	 * Gives 0 with no supplier or when the lookup throws, which includes no matching row, because
	 * getFirstResult then returns null.
	 */
	public Integer ObtenerID() {
    	Integer ret = 0;
    	Dao<Tarifas, String> tDao;
    	GenericRawResults<String[]> resultados;
    	if (proveedor_id != null) {
			try {
				tDao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Tarifas.class);
				resultados = tDao.queryRaw("SELECT id FROM tarifas WHERE idtarifa=? AND proveedor_id = ?", idtarifa.getNumero(), proveedor_id.getCodigo());
				ret = Integer.valueOf(resultados.getFirstResult()[0]);
			} catch (Exception e) {
				return 0;
			}
		}
    	return ret;
    }

	public String codigoTarifa() {
		return idtarifa.name();
	}

	@Override
	public boolean equals (final Object other) {
		// Supplier and ID are ignored, so equal rates of different suppliers compare equal;
		// siguiente's indexOf depends on this.
		return other != null && other instanceof Tarifas && idtarifa.equals(((Tarifas) other).idtarifa);
	}

	public boolean esTarifaDefecto() {
		return idtarifa.equals(Tarifa.DEFECTO);
	}

	/**
	 * Loads and caches the description; a missing row returns null, while any failure, such as a
	 * null supplier, returns an empty string and retries next call.
	 */
	public String getDescripcion() {
		String ret = "";
		if (descripcion == null) {
			try {
                Dao<Tarifas, String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Tarifas.class);
                GenericRawResults<String[]> res = dao.queryRaw("SELECT descripcion FROM tarifas WHERE idtarifa = ? AND proveedor_id = ?", idtarifa.getNumero(), proveedor_id.getCodigo());
                String[] primero = res.getFirstResult();
                if (primero != null && primero.length > 0) {
                    descripcion = primero[0];
                }
                return descripcion;
			} catch (Exception e) {
				return ret;
			}
		} else {
			return descripcion;
		}
	}

	public Integer getID() {
		return ID;
	}	
	
    public Tarifa getIdtarifa() {
		return idtarifa;
	}

	public Proveedor getProveedor_id() {
		return proveedor_id;
	}

	public String numeroTarifa() {
		return idtarifa.getNumero();
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setIdtarifa(Tarifa idtarifa) {
		this.idtarifa = idtarifa;
	}

	public void setProveedor_id(Proveedor proveedor_id) {
		this.proveedor_id = proveedor_id;
	}
}
