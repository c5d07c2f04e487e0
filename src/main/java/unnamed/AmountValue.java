/*
 * Wraps a double as a payload tagged with the AMOUNT record type.
 */
package unnamed;

public final class AmountValue extends DoublePayload {

    public AmountValue(final double value) {
        super(RecordType.AMOUNT, value);
    }
}
