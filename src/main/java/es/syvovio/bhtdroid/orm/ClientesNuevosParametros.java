/*
 * Maps one configurable field of the new-customer form, holding its name, type, mandatory flag,
 * display order, length and title, and optionally ties it to a provider. camposObligatorios reads
 * these rows through the helper's DAO and falls back to the provider-less rows when the provider
 * has no rows of its own. getLongitud and getTitulo fill in defaults when the stored values are
 * empty.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

public class ClientesNuevosParametros extends
		BaseDaoEnabled<ClientesNuevosParametros, Integer> implements Serializable {

	private static final long serialVersionUID = -7310493138835446596L;
	/**
	 * The database assigns this when the row is created; the 0 here is only the value before that.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer clientesnuevos_parametros = 0;

	/**
	 * Forms a unique pair with proveedor, so a field name can appear only once for each provider.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String nombrecampo = "";

	@DatabaseField(canBeNull = false)
	private String tipocampo = "";

	@DatabaseField(canBeNull = false)
	private boolean obligatorio = false;

	@DatabaseField(canBeNull = false)
	private Integer orden = 0;

	@DatabaseField(canBeNull = false)
	private Integer longitud = 0;

	@DatabaseField(canBeNull = false)
	private String titulo = "";

	/**
	 * Null marks a general parameter that camposObligatorios uses for providers with no rows of
	 * their own; the queries read it through the proveedor_id column.
	 */
	@DatabaseField(canBeNull = true, foreign = true, index = true, uniqueCombo = true)
	private Proveedor proveedor = null;

	public ClientesNuevosParametros() {
		super();
	}

	/**
	 * Every argument except proveedor must be non-null; a null one throws NullPointerException
	 * with the matching message, so no half-filled object is built.
	 */
	public ClientesNuevosParametros(String nombrecampo, String tipocampo,
			boolean obligatorio, Integer orden, Integer longitud,
			String titulo, Proveedor proveedor) {
		this.nombrecampo = Objects.requireNonNull(nombrecampo,
				"ORM ClientesNuevosParametros no tiene Nombre de campo asignado");
		this.tipocampo = Objects.requireNonNull(tipocampo,
				"ORM ClientesNuevosParametros no tiene Tipo de campo asignado");
		this.obligatorio = obligatorio;
		this.orden = Objects.requireNonNull(orden,
				"ORM ClientesNuevosParametros no tiene Orden asignado");
		this.longitud = Objects.requireNonNull(longitud,
				"ORM ClientesNuevosParametros no tiene Longitud asignada");
		this.titulo = Objects.requireNonNull(titulo,
				"ORM ClientesNuevosParametros no tiene Titulo asignado");
		this.proveedor = proveedor;
	}

	/**
	 * The provider must be non-null, because its codigo is read before any query runs. A provider
	 * that has any rows at all, even if none are mandatory, gets only its own mandatory rows, so
	 * the result can be empty without falling back to the general rows.
	 */
	public List<ClientesNuevosParametros> camposObligatorios(
			Proveedor proveedor, OpenHelperBHT helperBHT) {
		try {
			Dao<ClientesNuevosParametros, Integer> dao = helperBHT
					.getDao(ClientesNuevosParametros.class);
			// Counts every row of the provider, mandatory or not, and this count alone decides
			// between provider rows and general rows.
			long qty = dao.queryBuilder().where().eq("proveedor_id", proveedor.getCodigo()).countOf();
			if (qty == 0) {
				// Sin parametros propios del proveedor: se usan los generales
				return dao.queryBuilder().where().isNull("proveedor_id")
						.and().eq("obligatorio", Boolean.TRUE)
						.query();
			}
			return dao
					.queryBuilder().where().eq("proveedor_id", proveedor.getCodigo()).and()
					.eq("obligatorio", Boolean.TRUE).query();
		} catch (SQLException e) {
			// Wraps the checked SQLException so callers need not declare it.
			throw new IllegalStateException(
					"ORM ClientesNuevosParametros error al consultar los campos obligatorios", e);
		}
	}

	public Integer getClientesnuevos_parametros() {
		return clientesnuevos_parametros;
	}

	/**
	 * Null or zero counts as unset and yields 200, so a stored 0 returns 200 and a stored 50
	 * returns 50; negative values are returned unchanged.
	 */
	public Integer getLongitud() {
		if(longitud==null || longitud==0){
			return 200;
		}else{
			return longitud;
		}
	}

	public String getNombrecampo() {
		return nombrecampo;
	}

	public boolean getObligatorio() {
		return obligatorio;
	}

	public Integer getOrden() {
		return orden;
	}

	public String getTipocampo() {
		return tipocampo;
	}

	public String getTitulo() {
		// An empty or null title falls back to the field name, so a field named "telefono" with no
		// title is shown as "telefono".
		if(titulo==null || titulo.equals("")){
			return nombrecampo;
		}else{
			return titulo;			
		}
	}

	public void setClientesnuevos_parametros(Integer clientesnuevos_parametros) {
		this.clientesnuevos_parametros = clientesnuevos_parametros;
	}


	public void setLongitud(Integer longitud) {
		this.longitud = longitud;
	}

	public void setNombrecampo(String nombrecampo) {
		this.nombrecampo = nombrecampo;
	}

	public void setObligatorio(boolean obligatorio) {
		this.obligatorio = obligatorio;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public void setTipocampo(String tipocampo) {
		this.tipocampo = tipocampo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

}
