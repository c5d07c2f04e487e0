/*
 * Numeric cell value: it reports CellType.NUMBER and serialises as the first 6 bytes of the base
 * encoding, followed by the value as an 8-byte double at offset 6, 14 bytes in all. It formats
 * with the cell's number format, or #.### when none is set.
 */
package unnamed;

import java.text.DecimalFormat;

public abstract class DecimalField extends BinaryValue {
    public static DecimalFormat defaultFormat = new DecimalFormat("#.###");

    protected DecimalField() {
        super(null, 0, 0, null);
    }

    @Override
    public final CellType getType() {
        return CellType.NUMBER;
    }

    @Override
    public final byte[] toBytes() {
        byte[] b = super.toBytes();
        byte[] n2 = new byte[14];
        System.arraycopy(b, 0, n2, 0, 6);
        ByteUtils.writeDouble(getValue(), n2, 6);
        return n2;
    }

    @Override
    public final String formatValue() {
        // The chosen format is cached on first call, so later changes to cellFormat are not picked
        // up.
        if (format == null)
            format = cellFormat.numberFormat != null ? cellFormat.numberFormat : defaultFormat;
        return format.format(getValue());
    }

    public final double getValue() {
        return 0.0;
    }

    public DecimalFormat format;
}
