/*
 * Maps a collected payment on an effect, with its amount, date, type code and send state, and
 * links it to its source EfectosCobro through codigo and numserie. The static queries treat
 * PENDIENTE and DEFECTO together as not yet sent. One returns those rows and the other only says
 * whether any exist. getCliente walks from this payment to the matching EfectosCobro and then to
 * its customer. All database access goes through the helper obtained from the application context.
 */
package es.syvovio.bhtdroid.orm;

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
public final class CobroDeEfectos extends
		BaseDaoEnabled<CobroDeEfectos, Integer> {
	/**
	 * The database stores these as integers by position, so reordering or inserting constants
	 * changes the meaning of rows already saved.
	 */
	public enum Estado {
		DEFECTO, PENDIENTE, ENVIADO;

		/**
		 * An annotation attribute needs a compile-time constant, which the constant's name() is
		 * not, so this text must stay equal to the DEFECTO constant's name. Stored values that
		 * match no constant are read back as DEFECTO.
		 */
		public static final String defecto = "DEFECTO";
	}

	public static final String TIPO_EFECTIVO = "EF";
	public static final String TIPO_PAGARE = "PA";
	@DatabaseField(canBeNull = false)
	private int codigoefectocobro;
	@DatabaseField(canBeNull = false)
	private String idproveedor;
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer cobrodeefecto = 0;
	@DatabaseField(canBeNull = false)
	private String numserieefectocobro = "";
	@DatabaseField(canBeNull = false, index = true)
	private String efectoscobroorigen = "";
	@DatabaseField(canBeNull = true)
	private String tipo = "";
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal importe = BigDecimal.ZERO;
	/**
	 * Saved as text in day/month/year form, so the time of day is lost when the row is saved and
	 * read back.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private Date fecha = new Date();
	@DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, unknownEnumName = Estado.defecto)
	private transient Estado estado = Estado.DEFECTO;
	@DatabaseField(canBeNull = true)
	private String notas = "";

	/**
	 * @return CobroDeEfectos de Estado Pendiente o Defecto
	 */
	public static List<CobroDeEfectos> getCobrosDeEfectos() {
		// Returned unchanged when the query throws SQLException, which gives an empty list.
		List<CobroDeEfectos> listado = new ArrayList<CobroDeEfectos>();
		try {
			QueryBuilder<CobroDeEfectos, ?> builder = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext())
					.getDao(CobroDeEfectos.class).queryBuilder();
			builder.where().eq("estado", Estado.PENDIENTE).or()
					.eq("estado", Estado.DEFECTO);
			listado = builder.query();
		} catch (SQLException e) {

		}
		return listado;
	}

	public static boolean isCobroDeEfectosPendientes() {
		try {
			Dao<CobroDeEfectos, Integer> dao = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext()).getDao(
							CobroDeEfectos.class);
			QueryBuilder<CobroDeEfectos, Integer> query = dao.queryBuilder();
			query.where().eq("estado", Estado.PENDIENTE).or()
					.eq("estado", Estado.DEFECTO);
			// Dao.countOf with a prepared query requires a count statement, so this turns the
			// select into a COUNT over the same where clause.
			query.setCountOf(true);
			// The cast narrows the long count; an SQLException also ends at the final false, the
			// same result as zero rows.
			if ((int) dao.countOf(query.prepare()) > 0) {
				return true;
			}
		} catch (SQLException e) {

		}
		return false;
	}

	public Cliente getCliente() {
		try {
			// Looks for the EfectosCobro whose codigo and numserie equal this payment's
			// codigoefectocobro and numserieefectocobro; only the first match is used.
			QueryBuilder<EfectosCobro, ?> builder = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext())
					.getDao(EfectosCobro.class).queryBuilder();
			builder.where().eq("codigo", codigoefectocobro).and()
					.eq("numserie", numserieefectocobro);
			EfectosCobro cobro = builder.queryForFirst();
			if (cobro != null) {
				Cliente cli = cobro.getCliente();
				// The customer reached through EfectosCobro may hold only its id, so refresh loads
				// its other columns before it is returned.
				cli.refresh();
				return cli;
			}
		} catch (SQLException e) {
			// Unlike the static queries, this method rethrows failures unchecked, while a missing
			// EfectosCobro makes it return null.
			throw new RuntimeException(e);
		}
		return null;
	}

	public Integer getCobrodeefecto() {
		return cobrodeefecto;
	}

	public int getCodigoefectocobro() {
		return codigoefectocobro;
	}

	public String getEfectoscobroorigen() {
		return efectoscobroorigen;
	}

	public Estado getEstado() {
		return estado;
	}

	public Date getFecha() {
		return fecha;
	}

	public String getIdproveedor() {
		return idproveedor;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public String getNotas() {
		return notas;
	}

	public String getNumserieefectocobro() {
		return numserieefectocobro;
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * True only for the "EF" code; a null or any other tipo, such as "PA", gives false.
	 */
	public boolean isTipoEfectivo() {
		return tipo != null && tipo.equals(TIPO_EFECTIVO);
	}

	public void setCodigoefectocobro(int codigoefectocobro) {
		this.codigoefectocobro = codigoefectocobro;
	}

	public void setEfectoscobroorigen(String codigoMovimentoErp) {
		efectoscobroorigen = codigoMovimentoErp;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public void setIdproveedor(String idproveedor) {
		this.idproveedor = idproveedor;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	public void setNumserieefectocobro(String numserieefectocobro) {
		this.numserieefectocobro = numserieefectocobro;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
