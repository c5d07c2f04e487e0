package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.Objects;

/**
 * Clase que representa existencias en virtud de su ELEMENTO (color/talla).
 * 
 * @see BaseDaoEnabled
 * @see ElementosStock
 * @see Serializable
 * 
 */
@DatabaseTable
public class ElementosStock extends BaseDaoEnabled<ElementosStock, Integer> implements
		Serializable {
	/**
	 * Versión de la clase
	 */
	private static final long serialVersionUID = -4809336262768888506L;

	/**
	 * Identificador unico para cada objeto
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;
	/**
	 * Código Proveedor del artículo padre.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoProveedor = null;
	/**
	 * Código Articulo
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoArticulo;
	/**
	 * Código Caracteristica
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoCaracteristica;
	/**
	 * Código Elemento 1
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento1 = "";
	/**
	 * Código Elemento 2
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento2 = "";

	/**
	 * Unidades totales de stock.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal stock;
	/**
	 * Campo para informar de cuando va a tener disponible el stock
	 */
	@DatabaseField(canBeNull = true)
	private String fechadisponible;
	/**
	 * Campo virtual para lecturas o escrituras, que permite establecer la
	 * cantidad disponible
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal stockvirtual;
	/**
	 * Unidades compradas de este artículo
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal unicompradas;
	/**
	 * Acumulado de uds reservadas
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal unireservadas;
	/**
	 * Nota 1
	 */
	@DatabaseField(canBeNull = true)
	private String nota1;
	/**
	 * Campo auxiliar 1
	 */
	@DatabaseField(canBeNull = true)
	private String auxiliar1;
	/**
	 * Campo auxiliar 2
	 */
	@DatabaseField(canBeNull = true)
	private String auxiliar2;
	/**
	 * Campo auxiliar 3
	 */
	@DatabaseField(canBeNull = true)
	private String auxiliar3;
	/**
	 * Fecha de entrada
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, canBeNull = true)
	private transient Date fechaentrada;
	

	/**
	 * Constructor por defecto para la clase, inicializa siempre el Acceso a la base
	 * OrmLite
	 */
	public ElementosStock() {
		/**
		 * Constructor por defecto inicializa valores
		 */
		this.stock = BigDecimal.ZERO;
		// Non-null columns get defaults so that an object built with new can be inserted without
		// setting every amount. stock, stockvirtual, unicompradas and unireservadas start at zero.
		this.fechadisponible = "";
		this.stockvirtual = BigDecimal.ZERO;
		this.unicompradas = BigDecimal.ZERO;
		this.unireservadas = BigDecimal.ZERO;
		this.nota1 = "";
		this.auxiliar1 = "";
		this.auxiliar2 = "";
		this.auxiliar3 = "";
		try {
			// Attaches the DAO so that BaseDaoEnabled operations work on objects created with new,
			// not only on rows loaded through the DAO. A failure is only printed and leaves the
			// object without a DAO.
			this.dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(
					ElementosStock.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor base para la clase
	 * 
	 * @param codigoProveedor
	 *            Código Proveedor del artículo padre de este elemento de Stock
	 *            para el que se almacenan cantidades.
	 * @param codigoArticulo
	 *            Código Articulo
	 * @param codigoCaracteristica
	 *            Código Caracteristica, es decir nombre de la caracteristica
	 *            que compone al artículo y el color, talla, etc..
	 * @param codigoElemento1
	 *            Código Elemento 1. El elemento de la caracteristica. Por
	 *            ejemplo si la caracteristica es colores, el elemento puede ser
	 *            AZUL
	 * @param codigoElemento2
	 *            Código Elemento 2
	 */
	public ElementosStock(String codigoProveedor, String codigoArticulo,
			String codigoCaracteristica, String codigoElemento1, String codigoElemento2) {
		// Runs the default constructor first so the defaults and the DAO are in place before the
		// key fields are set.
		this();
		// The proveedor, caracteristica and articulo checks run before any field is assigned. The
		// element codes may be null and then replace their empty-string defaults.
		Objects.requireNonNull(codigoProveedor, "ORM CaracteristicaElemento no tiene Proveedor asignado");
		Objects.requireNonNull(codigoCaracteristica, "ORM CaracteristicaElemento no tiene Caracteristica asignada");
		Objects.requireNonNull(codigoArticulo, "ORM CaracteristicaElemento no tiene Articulo asignado");
		this.codigoProveedor = codigoProveedor;
		this.codigoArticulo = codigoArticulo;
		this.codigoCaracteristica = codigoCaracteristica;
		this.codigoElemento1 = codigoElemento1;
		this.codigoElemento2 = codigoElemento2;
	}

	/**
	 * Devuelve la variable serialVersionUID
	 *
	 * @return serialVersionUID
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	//###################### Inicio serialización #################################
	/**
	 * Método que se invoca al leer un objeto serializable en un Stream
	 * 
	 * @param in
	 *            objeto Stream de entrada
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// After the default read, refresh reloads every column from the database by ID. The object
		// therefore ends up with the current stored values, not the serialized ones, and
		// fechaentrada, which is transient, is restored only this way.
		in.defaultReadObject();
        OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
			helper.getDao(ElementosStock.class).refresh(this);
			} catch (SQLException e) {
				// A database failure makes deserialization fail, wrapped as an IOException.
				throw new IOException(e);
			}
	}

	/**
	 * Método que se invoca al escribir un objeto serializable en un Stream
	 * 
	 * @param out
	 *            objeto Stream de salida
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes only the non-transient fields, so fechaentrada is never included in the stream.
		out.defaultWriteObject();
	}
	//###################### Fin serialización #################################
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ElementosStock) {
			ElementosStock otro = (ElementosStock) o;
			// Equality rests on the ID alone, which is 0 until the row is stored.
			if (ID.equals(otro.ID)) {
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	public String getAuxiliar1() {
		return auxiliar1;
	}

	public String getAuxiliar2() {
		return auxiliar2;
	}

	public String getAuxiliar3() {
		return auxiliar3;
	}

	public String getCodigoArticulo() {
		return codigoArticulo;
	}

	public String getCodigoCaracteristica() {
		return codigoCaracteristica;
	}

	public String getCodigoElemento1() {
		return codigoElemento1;
	}

	public String getCodigoElemento2() {
		return codigoElemento2;
	}

	public String getCodigoProveedor() {
		return codigoProveedor;
	}

	public String getFechadisponible() {
		return fechadisponible;
	}

	public Date getFechaentrada() {
		return fechaentrada;
	}

	public Integer getID() {
		return ID;
	}

	public String getNota1() {
		return nota1;
	}

	public BigDecimal getStock() {
		return this.stock;
	}

	public BigDecimal getStockvirtual() {
		return this.stockvirtual;
	}

	public BigDecimal getUnicompradas() {
		return unicompradas;
	}

	public BigDecimal getUnireservadas() {
		return unireservadas;
	}

	@Override
	public int hashCode() {
		return ID;
	}

	public void setAuxiliar1(String auxiliar1) {
		this.auxiliar1 = auxiliar1;
	}

	public void setAuxiliar2(String auxiliar2) {
		this.auxiliar2 = auxiliar2;
	}

	public void setAuxiliar3(String auxiliar3) {
		this.auxiliar3 = auxiliar3;
	}

	public void setCodigoArticulo(String codigoArticulo) {
		this.codigoArticulo = codigoArticulo;
	}

	public void setCodigoCaracteristica(String codigoCaracteristica) {
		this.codigoCaracteristica = codigoCaracteristica;
	}

	public void setCodigoElemento1(String codigoElemento1) {
		this.codigoElemento1 = codigoElemento1;
	}

	public void setCodigoElemento2(String codigoElemento2) {
		this.codigoElemento2 = codigoElemento2;
	}

	public void setCodigoProveedor(String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}

	public void setFechadisponible(String fechadisponible) {
		this.fechadisponible = fechadisponible;
	}

	public void setFechaentrada(Date fechaentrada) {
		this.fechaentrada = fechaentrada;
	}

	public void setNota1(String nota1) {
		this.nota1 = nota1;
	}

	public void setStock(BigDecimal stock) {
		this.stock = stock;
	}

	public void setStockvirtual(BigDecimal stockvirtual) {
		this.stockvirtual = stockvirtual;
	}

	public void setUnicompradas(BigDecimal unicompradas) {
		this.unicompradas = unicompradas;
	}

	public void setUnireservadas(BigDecimal unireservadas) {
		this.unireservadas = unireservadas;
	}

	@Override
	public String toString() {
		return this.codigoProveedor + " - " + this.codigoArticulo + " - "
				+ this.codigoCaracteristica + " - " + this.codigoElemento1 + " - "
				+ this.codigoElemento2;
	}
}
