package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Clase que contiene el estado de un artículo
 */
@DatabaseTable
public final class EstadoArticulo extends BaseDaoEnabled<EstadoArticulo, Integer> {

	/**
	 * Column names of the foreign keys, for use in queries.
	 */
	public static final String CAMPO_ARTICULO = "articulo";
	public static final String CAMPO_CLIENTE = "cliente";

	/**
	 * Identificador único de la tabla
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer estadoArticulo = 0;
	/**
	 * Provedores a los cuales pertence el articulo
	 */
	@DatabaseField(canBeNull = true, foreign = true, index = true)
	private Proveedor proveedor;
	/**
	 * Cliente al que pertenece el artículo
	 */
	@DatabaseField(canBeNull = false, columnName = CAMPO_CLIENTE, foreign = true, index = true)
	private Cliente cliente = null;
	/**
	 * Comentario del estado del artículo
	 */
	@DatabaseField(canBeNull = false)
	private String comentario = null;
	/**
	 * Artículo a tratar en esta clase
	 */
	@DatabaseField(canBeNull = false, columnName = CAMPO_ARTICULO, foreign = true, index = true)
	private Articulo articulo = null;
	/**
	 * Campo auxiliar
	 */
	@DatabaseField(canBeNull = true)
	private String auxiliar;
	/**
	 * Campo descripcion
	 */
	@DatabaseField(canBeNull = true)
	private String descripcion;
	/**
	 * Cantidad pedida el año anterior
	 */
	@DatabaseField(canBeNull = false)
	private Integer pedidasAnt = new Integer(0);
	/**
	 * Cantidad del articulo en el pedido actual
	 */
	@DatabaseField(canBeNull = false)
	private Integer pedido = new Integer(0);
	/**
	 * Cantidad pendiente (el albaran actual)
	 */
	@DatabaseField(canBeNull = false)
	private Integer pendiente = new Integer(0);
	/**
	 * Cantidad servida este año
	 */
	@DatabaseField(canBeNull = false)
	private Integer servidas = new Integer(0);
	/**
	 * Cantidad servida el año anterior
	 */
	@DatabaseField(canBeNull = false)
	private Integer servidasAnt = new Integer(0);

	/**
	 * For ORM use. comentario stays null until loaded, and getComentario turns null into "".
	 */
	public EstadoArticulo() {
		proveedor = null;
		auxiliar = null;
		descripcion = null;
	}
	
	/**
	 * Objeto del cual se requiere estado
	 */
	public EstadoArticulo(Articulo articulo, Cliente cliente, Integer pendiente) {
		// Counters start at 0 and comentario at "" so the non-null columns can be stored.
		// proveedor is left null.
		proveedor = null;
		auxiliar = null;
		descripcion = null;
		this.articulo = articulo;
		this.cliente = cliente;
		this.pendiente = pendiente;
		servidas = 0;
		servidasAnt = 0;
		pedidasAnt = 0;
		pedido = 0;
		comentario = "";
	}

	/**
	 * Objeto del cual esta clase contiene el estado
	 */
	public EstadoArticulo(Cliente cliente, Articulo articulo,
			Proveedor proveedor) {
		// Cliente comes first here. Counters keep their 0 defaults but comentario stays null, and
		// its column is declared non-null, so set it before storing.
		auxiliar = null;
		descripcion = null;
		this.articulo = articulo;
		this.cliente = cliente;
		this.proveedor = proveedor;

	}

	public EstadoArticulo(Articulo articulo, Cliente cliente,
			Integer pendiente, Integer pedido, Integer servidas, Integer servidasAnt,
			Integer pedidasAnt, String comentario) {
		// Values are taken as given, so a null counter or comentario conflicts with the non-null
		// columns on save.
		proveedor = null;
		auxiliar = null;
		descripcion = null;
		this.articulo = articulo;
		this.cliente = cliente;
		this.pendiente = pendiente;
		this.servidas = servidas;
		this.servidasAnt = servidasAnt;
		this.pedidasAnt = pedidasAnt;
		this.pedido = pedido;
		this.comentario = comentario;
	}

	/**
	 * @return the campoArticulo
	 */
	public static String getCampoArticulo() {
		return CAMPO_ARTICULO;
	}

	/**
	 * @return the campoCliente
	 */
	public static String getCampoCliente() {
		return CAMPO_CLIENTE;
	}

	/**
	 * @return the articulo
	 */
	public Articulo getArticulo() {
		return articulo;
	}

	/**
	 * @return the auxiliar
	 */
	public String getAuxiliar() {
		return auxiliar;
	}

	/**
	 * @return the cliente
	 */
	public Cliente getCliente() {
		return cliente;
	}

	/**
	 * @return the comentario
	 */
	public String getComentario() {
		// Never returns null.
		return comentario == null ? "" : comentario;
	}

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @return the estadoArticulo
	 */
	public Integer getEstadoArticulo() {
		return estadoArticulo;
	}

	/**
	 * @return the pedidasAnt
	 */
	public Integer getPedidasAnt() {
		return pedidasAnt;
	}

	public Integer getPedido() {
		return pedido;
	}

	/**
	 * @return the pendiente
	 */
	public Integer getPendiente() {
		return pendiente;
	}

	/**
	 * @return the servida
	 */
	public Integer getServida() {
		// Returns the same value as getServidas.
		return servidas;
	}

	/**
	 * @return the servidas
	 */
	public Integer getServidas() {
		return servidas;
	}

	/**
	 * @return the servidas pasado
	 */
	public Integer getServidasAnt() {
		return servidasAnt;
	}


	public void setArticulo(Articulo articulo) {
		this.articulo = articulo;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public void setEstadoArticulo(Integer estadoArticulo) {
		this.estadoArticulo = estadoArticulo;
	}

	/**
	 * @param pedidasAnt the pedidasAnt to set
	 */
	public void setPedidasAnt(Integer pedidasAnt) {
		this.pedidasAnt = pedidasAnt;
	}

	public void setPedido(Integer pedido) {
		this.pedido = pedido;
	}

	public void setPendiente(Integer pendiente) {
		this.pendiente = pendiente;
	}

	public void setServidas(Integer servidas) {
		this.servidas = servidas;
	}

	/**
	 * @param servidasAnt the servidasAnt to set
	 */
	public void setServidasAnt(Integer servidasAnt) {
		this.servidasAnt = servidasAnt;
	}

	/**
	 * Relies on the toString of Cliente and Articulo.
	 */
	public String toString() {
		return cliente + " - " + articulo;
	}
}
