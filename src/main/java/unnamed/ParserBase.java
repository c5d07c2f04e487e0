/*
 * Base node that reads a two-byte value into valor; its toBytes returns null.
 */
package unnamed;

public abstract class ParserBase extends AbstractTextNode {
	public int valor;
	public AbstractNode[] subcampos;

	/**
	 * posicion+1 must lie inside the array. Returns 2, the number of bytes read.
	 */
	public int parsear(final byte[] codigoComercio, final int posicion) {
		this.valor = ZipUtil.bytesToInt(codigoComercio[posicion], codigoComercio[posicion + 1]);
		return 2;
	}

	@Override
	public final byte[] toBytes() {
		return null;
	}
}
