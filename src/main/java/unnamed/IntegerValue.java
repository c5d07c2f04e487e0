/*
 * Numeric value parsed from decimal text and stored as a double, encoded as three bytes: the
 * INTEGER key code followed by a short written from offset 1.
 */
package unnamed;

public final class IntegerValue extends unnamed.NumericTextValue {

    public static ClassRegistry log = ClassRegistry.forClass(IntegerValue.class);
    public double value;
    public boolean outsideShortRange;

    public IntegerValue(String value) {
        try {
            this.value = Integer.parseInt(value);
        } catch (NumberFormatException formatException) {
            log.error(formatException, formatException);
            this.value = 0;
        }
        // True when the parsed value lies outside the short range. For example, 40000 casts to
        // -25536, so the flag is set.
        outsideShortRange = (this.value != (short) (int) this.value);
    }

    public IntegerValue() {
        outsideShortRange = false;
    }

    @Override
    public final double getValue() {
        return value;
    }

    @Override
    public final byte[] toBytes()  {
        byte[] data = new byte[3];
        data[0] = KeyCode.INTEGER.getCode();
        int value = (int)this.value;
        ZipUtil.writeShort(value, data, 1);
        return data;
    }
}
