/*
 * Holds a double, 0.001 until changed, for a DELTA record; each encode writes it into one reused
 * 8-byte array.
 */
package unnamed;

public final class DoubleRecord extends Record {
    public DoubleRecord() {
        super(RecordType.DELTA);
        value = 0.001;
        buffer = new byte[8];
    }

    @Override
    public final byte[] encodePayload() {
        ZipUtil.writeDouble(value, buffer, 0);
        return buffer;
    }

    // Atributos
    public byte[] buffer;
    public double value;
}
