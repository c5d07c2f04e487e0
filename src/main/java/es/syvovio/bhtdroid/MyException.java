package es.syvovio.bhtdroid;

/**
 * Error de la aplicacion con un mensaje para el usuario (respuestas del servidor, transferencias).
 */
public class MyException extends Exception {

	private static final long serialVersionUID = 1L;

	public MyException(String mensaje) {
		super(mensaje);
	}
}
