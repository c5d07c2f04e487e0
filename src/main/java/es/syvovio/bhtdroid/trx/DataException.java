package es.syvovio.bhtdroid.trx;

/**
 * Error de datos: lineas de pedido no cargadas o un envio que no se ha podido completar.
 */
public class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataException(String mensaje) {
		super(mensaje);
	}

	public DataException(Throwable causa) {
		super(causa);
	}
}
