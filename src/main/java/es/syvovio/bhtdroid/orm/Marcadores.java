package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * Clase Marcadores hereda de BaseDaoEnabled. Tabla dedicada a guardar la relacion entre articulos
 * marcados y los clientes de estos
 */

@SuppressWarnings("serial")
@DatabaseTable
public final class Marcadores extends BaseDaoEnabled<Marcadores, Integer> {

	/**
	 * All three foreign keys are NOT NULL. The no-arg constructor leaves them null for ORMLite to
	 * fill.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	private Pedido pedido = null;

	@DatabaseField(foreign = true, canBeNull = false)
	private transient Articulo articulo = null;

	@DatabaseField(foreign = true, canBeNull = false)
	private transient Cliente cliente = null;

	@DatabaseField(generatedId = true, canBeNull = false)
	private Integer marcador = 0;

	public Marcadores() {
		super();
	}

	/**
	 * Creacion en condiciones
	 *
	 * @param pedido
	 *           {@link Pedido} - Pedido con el que se asocia. NUNCA USAR NULL
	 * @param articulo
	 *           {@link Articulo} - Articulo con el que se asocia. NUNCA USAR NULL
	 * @param cliente
	 *           {@link Cliente} - Cliente con el que se asocia. NUNCA USAR NULL
	 */
	public Marcadores(Pedido pedido, Articulo articulo, Cliente cliente) {
		this.pedido = Objects.requireNonNull(pedido, "No existe ningun pedido para a\u00f1adir a marcadores");
		this.articulo = Objects.requireNonNull(articulo, "No existe ningun articulo para a\u00f1adir a marcadores");
		// The cliente must share its codigo with the pedido's cliente. A mismatch is also thrown
		// as NullPointerException, so callers cannot tell it apart from a missing argument.
		// pedido.getCliente() must not be null.
		if (cliente == null || !cliente.getCodigo().equals(pedido.getCliente().getCodigo())) {
			throw new NullPointerException("El cliente del pedido y el de marcadores no coinciden");
		}
		this.cliente = cliente;
	}
}
