package unnamed;

/**
 * Recibe el avance de una transferencia: el total esperado y los bytes que acaban de pasar.
 */
public interface TransferListener {
	void onBytesTransferred(long total, int bytes);
}
