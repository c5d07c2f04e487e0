/*
 * ORMLite entity for one EfectosCobro row, identified for the business by the codigo and numserie
 * pair, holding amounts, invoice and due dates and optional links to a Cliente and a Proveedor.
 * Besides plain accessors, two methods look up CobroDeEfectos rows whose codigoefectocobro and
 * numserieefectocobro columns equal this row's codigo and numserie, through the helper that
 * OpenHelperBHT returns for the app context. One lists those rows; the other subtracts their
 * summed importe from pendiente. Both read codigo and numserie at call time, so those must be set
 * before either is called.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public final class EfectosCobro extends BaseDaoEnabled<EfectosCobro, Integer> {

	/**
	 * Filled in by the database on insert; the 0 is only the value an unsaved instance holds.
	 */
	@DatabaseField(canBeNull = false, generatedId = true, index = true)
	private Integer efectoscobro = 0;
	@DatabaseField(canBeNull = true, foreign = true, index = true)
	private Cliente cliente = null;
	/**
	 * Field initializers run in declaration order, so codigo starts as the 0 just given to
	 * efectoscobro; codigo and numserie together must be unique in the table.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private Integer codigo = efectoscobro;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String numserie = "";
	@DatabaseField(canBeNull = true)
	private String factura = "";
	/**
	 * Stored as text in dd/MM/yyyy form, so only the day survives a save and reload and any time
	 * of day is dropped; the due date below is stored the same way.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private transient Date fechafactura = null;
	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private transient Date fechavencimiento = null;
	/**
	 * Outstanding amount as loaded, which getPendienteSegunTableta reduces by the cobros recorded
	 * on the tablet; the column is NOT NULL.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal pendiente = BigDecimal.ZERO;
	@DatabaseField(canBeNull = true, foreign = true, index = true)
	private Proveedor proveedor = null;
	@DatabaseField(canBeNull = true)
	private String tipo = "";
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal total = BigDecimal.ZERO;
	@DatabaseField(canBeNull = true, index = true)
	private String efectoscobroorigen = "";

	public EfectosCobro() {

	}

	public EfectosCobro(Integer codigo, String numserie) {
		this.codigo = codigo;
		this.numserie = numserie;
	}

	public Cliente getCliente() {
		return cliente;
	}

	/**
	 *
	 * @return todos los cobros de efectos que se han realizado a este efecto
	 */
	public List<CobroDeEfectos> getCobrosDeEfectos(){
		// Starts as an empty list so the caller gets an empty result, not null, when the DAO or
		// query throws.
		List<CobroDeEfectos> cobros = new ArrayList<CobroDeEfectos>();
		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

		try {
			QueryBuilder<CobroDeEfectos, ?> builder = helper.getDao(CobroDeEfectos.class).queryBuilder();
			// Cobros are matched by value on this effect's codigo and numserie, not by a foreign
			// key to its generated id.
			builder.where().eq("codigoefectocobro", codigo).and().eq("numserieefectocobro", numserie);
			// Lower estado values come first, and within each estado the newest fecha comes first.
			builder.orderByRaw("estado ASC, fecha DESC");
			cobros = builder.query();
		} catch (SQLException e) {
		}

		return cobros;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getEfectoscobroorigen() {
		return efectoscobroorigen;
	}

	public String getFactura() {
		return factura;
	}

	public Date getFechafactura() {
		return fechafactura;
	}

	public Date getFechavencimiento() {
		return fechavencimiento;
	}

	public String getNumserie() {
		return numserie;
	}

	/**
	 *
	 * @return valor pendiente original, sin descontar los cobros de la tableta
	 */
	public BigDecimal getPendiente() {
		return pendiente;
	}

	/**
	 * Calcula el valor pendiente de cobro basandose en los cobros de efectos realizados en la tableta
	 * @return valor pendiente de cobro segun el ORM
	 */
	public BigDecimal getPendienteSegunTableta(){
		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		// Stays ZERO when the DAO or query throws, so a failure returns zero rather than
		// pendiente.
		BigDecimal valorCalculado = BigDecimal.ZERO;

		try {
			Dao<CobroDeEfectos,Integer> cobros = helper.getDao(CobroDeEfectos.class);
			QueryBuilder<CobroDeEfectos, Integer> builder = cobros.queryBuilder();
			builder.where().eq("codigoefectocobro", codigo).and().eq("numserieefectocobro", numserie);
			BigDecimal importeEnCobros = BigDecimal.ZERO;
			// Example: pendiente 100.00 with cobros of 30.00 and 20.50 gives 100.00 - 50.50 =
			// 49.50; with no cobros the result equals pendiente, and it turns negative when the
			// cobros add up to more than pendiente.
			for (CobroDeEfectos cobro : builder.query())
				importeEnCobros = importeEnCobros.add(cobro.getImporte());
			// valor segun tableta = valor original - importe acumulado de cobros
			valorCalculado = getPendiente().subtract(importeEnCobros);
		} catch (SQLException e) {
		}

		return valorCalculado;

	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public String getTipo() {
		return tipo;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public void setEfectoscobroorigen(String efectoscobroorigen) {
		this.efectoscobroorigen = efectoscobroorigen;
	}

	public void setFactura(String factura) {
		this.factura = factura;
	}

	public void setFechafactura(Date fechafactura) {
		this.fechafactura = fechafactura;
	}

	public void setFechavencimiento(Date fechavencimiento) {
		this.fechavencimiento = fechavencimiento;
	}

	public void setPendiente(BigDecimal pendiente) {
		this.pendiente = pendiente;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	@Override
	public String toString() {
		// Relies on Cliente's toString; with no cliente linked the text reads "null - " followed
		// by codigo.
		return cliente + " - " + codigo;
	}

}
