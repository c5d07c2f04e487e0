/*
 * Record whose four-byte payload is the stored value written as a short, followed by the constant
 * 100 written as a short.
 */
package unnamed;

public final class PayloadCommand extends Record
{
    public int value;

    public PayloadCommand(final int value) {
        super(RecordType.PAYLOAD);
        this.value = value;
    }

    public final byte[] encodePayload() {
        final byte[] array = new byte[4];
        ZipUtil.writeShort(this.value, array, 0);
        ZipUtil.writeShort(100, array, 2);
        return array;
    }
}
