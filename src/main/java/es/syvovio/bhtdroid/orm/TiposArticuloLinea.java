/*
 * Stores article line types, unique per code, line number and supplier, each carrying a non-null
 * BigDecimal discount dto1. getCodigo turns the stored header code back into a
 * TiposArticuloCabecera through CodecJ, and equality rests on the generated id.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.math.BigDecimal;

@DatabaseTable
public final class TiposArticuloLinea extends BaseDaoEnabled<TiposArticuloLinea, Integer> {

    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String codigo = null;

	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id = 0;

	@DatabaseField(canBeNull = true)
	private String nombre = "";

	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String numlinea = "";

	/**
	 * Initialised from id, which is already 0 here, so a new object has grimpo_marca 0 and matches
	 * the filter in TiposArticuloCabecera.getTiposLinea until setGrimpo_marca changes it.
	 */
	@DatabaseField
	private transient Integer grimpo_marca = id;

	@DatabaseField(canBeNull = true, index = true, uniqueCombo = true, foreign = true)
	private Proveedor proveedor = null;

	@DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull = false)
	private BigDecimal dto1 = BigDecimal.ZERO;

	public TiposArticuloLinea() {}

	public TiposArticuloLinea(final String codigo) {
		this.codigo = codigo;
	}

	/**
	 * A null line number becomes an empty string; code and supplier are stored as given.
	 */
	public TiposArticuloLinea(final String linea, final String codigo, final Proveedor prv) {
		if (linea == null)
			this.numlinea = "";
		else
			this.numlinea = linea;
		this.codigo = codigo;
		this.proveedor = prv;
	}

	public TiposArticuloLinea(final String linea, final String nombre, final String codigo) {
		this.numlinea = linea;
		this.nombre = nombre;
		this.codigo = codigo;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares generated ids only, so two unsaved objects, both with id 0, are equal.
		return obj instanceof TiposArticuloLinea && this.id.equals(((TiposArticuloLinea) obj).id);
	}

	/**
	 * Returns the header object rather than the code string, looked up from this row's code and
	 * supplier.
	 */
	public TiposArticuloCabecera getCodigo() {
		OpenHelperBHT ohb = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		return CodecJ.tratarTiposArticuloCabecera(codigo, proveedor, ohb);
	}

	public BigDecimal getDto1() {
		return dto1;
	}

	public String getLinea() {
		return numlinea;
	}

	public String getNombre() {
		// Returns an empty string for a null name and otherwise the name upper-cased.
		if (nombre == null) return "";
		return nombre.toUpperCase();
	}

	public void setCodigo(final String codigo) {
		this.codigo = codigo;
	}

	public void setDto1(BigDecimal dto1) {
		this.dto1 = dto1;
	}

	public void setGrimpo_marca(int grimpo_marca) {
		this.grimpo_marca = grimpo_marca;
	}

	public void setLinea(final String numlinea) {
		this.numlinea = numlinea;
	}

	public void setNombre(final String nombre) {
		this.nombre = nombre;
	}

    @Override
    public String toString() {
        return codigo + " - " + nombre;
    }
}
