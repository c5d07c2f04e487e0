/*
 * Wraps a double as a payload tagged with the DOUBLE_VALUE record type.
 */
package unnamed;

public final class DoubleCell extends DoublePayload {
  public DoubleCell(final double value) {
    super(RecordType.DOUBLE_VALUE, value);
  }
}
