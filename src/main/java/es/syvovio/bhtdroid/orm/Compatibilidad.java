/*
 * Maps one compatibility row to an ORMLite table: an indexed code, an optional Proveedor, ten
 * optional FormasPago links and ten usartarifa flags. The static getCompatibilidad loads every
 * stored row through the DAO obtained from OpenHelperBHT. getTarifasDisponibles picks the
 * applicable Tarifa values from one of two sources: for a multi-rate provider it reads
 * CompatibilidadTarifas rows matching this code and provider, and otherwise it reads the ten
 * flags. getTarifasDisponiblesToString filters that list through AppSettings and turns it into
 * strings. Equality and hashing rest on codigo alone.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;

@DatabaseTable
public final class Compatibilidad extends BaseDaoEnabled<Compatibilidad, Integer> implements Serializable {

	private static final long serialVersionUID = 83422644131926057L;

	/**
	 * Returns every stored row as queried by the DAO. If any exception is thrown, its trace is
	 * printed and the empty list built up front is returned instead, so callers see "no rows"
	 * rather than an error.
	 */
	public static List<Compatibilidad> getCompatibilidad() {
		final List<Compatibilidad> result = new ArrayList<Compatibilidad>();
		try {
			final Dao<Compatibilidad, Integer> daoCompatibilidad = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Compatibilidad.class);
			
			return daoCompatibilidad.queryBuilder().query();
		} catch (SQLException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id = 0;
	@DatabaseField(canBeNull = false, index = true)
	private String codigo = "";
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago1 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago10 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago2 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago3 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago4 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago5 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago6 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago7 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago8 = null;
	@DatabaseField(canBeNull = true, foreign = true)
	private transient FormasPago formapago9 = null;
	@DatabaseField(canBeNull = true)
	private String nombre = "";
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa1 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa10 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa2 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa3 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa4 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa5 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa6 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa7 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa8 = false;
	@DatabaseField(canBeNull = true)
	private Boolean usartarifa9 = false;
	
    @DatabaseField(canBeNull = true)
    private transient Boolean json=true;
    
	@DatabaseField(canBeNull = true, foreign = true, index = true, uniqueCombo = true)
	private Proveedor proveedor = null;

	/**
	 * No-argument constructor that ORMLite uses to instantiate rows when reading them.
	 */
	public Compatibilidad() {

	}

	public Compatibilidad(String codigo, Proveedor proveedor, boolean mostrarenjson) {
		if (codigo==null) {
			this.codigo = "";
		}else {
			this.codigo = codigo;
		}
		this.proveedor = proveedor;
		this.json=mostrarenjson;
	}



	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (object.getClass() != this.getClass())
			return false;
		// Only codigo is compared, so two objects with the same code but different providers are
		// equal. A null code on either side gives false, even if both are null, unless both
		// references are the same instance.
		if (codigo == null || ((Compatibilidad) object).getCodigo() == null) {
			return false;
		}
		return codigo.equals(((Compatibilidad) object).getCodigo());
	}

	@Override
	public int hashCode() {
		// Hashes the same field that equals compares; a null code hashes to 0.
		return codigo == null ? 0 : codigo.hashCode();
	}

	public String getCodigo() {
		return codigo;
	}

	public FormasPago getFormapago1() {
		return formapago1;
	}

	public FormasPago getFormapago10() {
		return formapago10;
	}

	public FormasPago getFormapago2() {
		return formapago2;
	}

	public FormasPago getFormapago3() {
		return formapago3;
	}

	public FormasPago getFormapago4() {
		return formapago4;
	}

	public FormasPago getFormapago5() {
		return formapago5;
	}

	public FormasPago getFormapago6() {
		return formapago6;
	}

	public FormasPago getFormapago7() {
		return formapago7;
	}

	public FormasPago getFormapago8() {
		return formapago8;
	}

	public FormasPago getFormapago9() {
		return formapago9;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * Builds a new list on every call, with no caching, so changes to the flags or to the
	 * CompatibilidadTarifas table show up at once.
	 */
	public List<Tarifa> getTarifasDisponibles(){
		final List<Tarifa> tarifasdisponibles = new ArrayList<Tarifa>();
		// With no provider, the code falls to the flag branch, which avoids calling isMultiTarifa
		// on null.
		if (proveedor!=null && proveedor.isMultiTarifa()) {
			//Tenemos que buscar en una tabla todos los tarifas que pueda tener este catalogo
			//Es un multitarifa
			try {
				Dao<CompatibilidadTarifas, Integer> dao = (Dao<CompatibilidadTarifas, Integer>) OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(CompatibilidadTarifas.class);
				final QueryBuilder<CompatibilidadTarifas, Integer> qb = dao.queryBuilder();
				// The filter strings are column names: compatibilidad_codigo is the default column
				// name of that field in CompatibilidadTarifas, and proveedor_id is set there
				// explicitly. A SQLException ends the loop without a trace and returns whatever
				// was collected so far.
				Where<CompatibilidadTarifas, Integer> where=qb.where();
				where.eq("compatibilidad_codigo", codigo);
				where.and();
				where.eq("proveedor_id",proveedor.getCodigo());
				// Each row's idtarifa is a foreign object holding only its id; refresh loads the
				// full Tarifas row so that getIdtarifa returns its Tarifa.
				for (CompatibilidadTarifas compatibilidadTarifa : qb.query()) {
					Tarifas tarifas=compatibilidadTarifa.getIdTarifa();
					tarifas.refresh();
					tarifasdisponibles.add(tarifas.getIdtarifa());
				}
			} catch (SQLException e) {
			}
		}else {
			// Example: with only usartarifa1 and usartarifa3 set to true, the result is [T1, T3].
			// The order is always T1 to T10 whatever order the flags were set in.
			if (usartarifa1) {
				tarifasdisponibles.add(Tarifa.T1);
			}
			if (usartarifa2) {
				tarifasdisponibles.add(Tarifa.T2);
				}
			if (usartarifa3) {
				tarifasdisponibles.add(Tarifa.T3);
				}
			if (usartarifa4) {
				tarifasdisponibles.add(Tarifa.T4);
				}
			if (usartarifa5) {
				tarifasdisponibles.add(Tarifa.T5);
				}
			if (usartarifa6) {
				tarifasdisponibles.add(Tarifa.T6);
				}
			if (usartarifa7) {
				tarifasdisponibles.add(Tarifa.T7);
				}
			if (usartarifa8) {
				tarifasdisponibles.add(Tarifa.T8);
				}
			if (usartarifa9) {
				tarifasdisponibles.add(Tarifa.T9);
				}
			if (usartarifa10) {
				tarifasdisponibles.add(Tarifa.T10);
				}

		}

		return tarifasdisponibles;
	}

	/**
	 * Example: if getTarifasDisponibles gives [T1, T3] and AppSettings marks T3 as not visible,
	 * the result is [T1's toString]. A rate must be both available and visible to be kept.
	 */
	public List<String> getTarifasDisponiblesToString(){
		final List<String> tarifasdisponibles = new ArrayList<String>();
		for (Tarifa tarifa : getTarifasDisponibles()) {
			// Two separate Tarifas objects are built for each rate, one for each settings check,
			// both pairing the rate with this object's provider.
			if (AppSettings.isTarifaDisponible(new Tarifas(tarifa,proveedor)) && AppSettings.isTarifaVisible(new Tarifas(tarifa,proveedor)) ) {
				tarifasdisponibles.add(tarifa.toString());
			}
		}
		return tarifasdisponibles;
	}
	public Boolean getUsartarifa1() {
		return usartarifa1;
	}

	public Boolean getUsartarifa10() {
		return usartarifa10;
	}

	public Boolean getUsartarifa2() {
		return usartarifa2;
	}

	public Boolean getUsartarifa3() {
		return usartarifa3;
	}

	public Boolean getUsartarifa4() {
		return usartarifa4;
	}

	public Boolean getUsartarifa5() {
		return usartarifa5;
	}

	public Boolean getUsartarifa6() {
		return usartarifa6;
	}

	public Boolean getUsartarifa7() {
		return usartarifa7;
	}

	public Boolean getUsartarifa8() {
		return usartarifa8;
	}
	public Boolean getUsartarifa9() {
		return usartarifa9;
	}

	public void setFormapago1(FormasPago formapago1) {
		this.formapago1 = formapago1;
	}

	public void setFormapago10(FormasPago formapago10) {
		this.formapago10 = formapago10;
	}

	public void setFormapago2(FormasPago formapago2) {
		this.formapago2 = formapago2;
	}

	public void setFormapago3(FormasPago formapago3) {
		this.formapago3 = formapago3;
	}

	public void setFormapago4(FormasPago formapago4) {
		this.formapago4 = formapago4;
	}

	public void setFormapago5(FormasPago formapago5) {
		this.formapago5 = formapago5;
	}

	public void setFormapago6(FormasPago formapago6) {
		this.formapago6 = formapago6;
	}

	public void setFormapago7(FormasPago formapago7) {
		this.formapago7 = formapago7;
	}

	public void setFormapago8(FormasPago formapago8) {
		this.formapago8 = formapago8;
	}

	public void setFormapago9(FormasPago formapago9) {
		this.formapago9 = formapago9;
	}


	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public void setUsartarifa1(Boolean usartarifa1) {

		this.usartarifa1 = usartarifa1;
	}
	public void setUsartarifa10(Boolean usartarifa10) {
		this.usartarifa10 = usartarifa10;

	}
	public void setUsartarifa2(Boolean usartarifa2) {
		this.usartarifa2 = usartarifa2;
	}
	public void setUsartarifa3(Boolean usartarifa3) {
		this.usartarifa3 = usartarifa3;
	}
	public void setUsartarifa4(Boolean usartarifa4) {
		this.usartarifa4 = usartarifa4;
	}
	public void setUsartarifa5(Boolean usartarifa5) {
		this.usartarifa5 = usartarifa5;
	}
	public void setUsartarifa6(Boolean usartarifa6) {
		this.usartarifa6 = usartarifa6;
	}
	public void setUsartarifa7(Boolean usartarifa7) {
		this.usartarifa7 = usartarifa7;
	}
	public void setUsartarifa8(Boolean usartarifa8) {
		this.usartarifa8 = usartarifa8;
	}
	public void setUsartarifa9(Boolean usartarifa9) {
		this.usartarifa9 = usartarifa9;
	}

	@Override
	public String toString() {
		// Shows "codigo - nombre"; if nombre is null the text "null" appears.
		return codigo + " - " + nombre;
	}
}
