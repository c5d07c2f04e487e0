/*
 * Base record whose payload is one double, kept in a mutable field. On each encode the double is
 * written by ZipUtil.putDouble into a fresh array at offset 0.
 */
package unnamed;

public abstract class DoublePayload extends Record {

    public double value;

    public DoublePayload(RecordType attributeType, double value)
    {
        super(attributeType);
        this.value = value;
    }

    // Encodes the value into 8 bytes.
    @Override
    public final byte[] encodePayload()
    {
        byte[] data = new byte[8];
        ZipUtil.putDouble(this.value, data, 0);
        return data;
    }
}
