/*
 * A record of type INT_ARRAY whose payload is a 2-byte count followed by a 6-byte slot for each
 * value.
 */
package unnamed;

public final class IntArrayRecord extends Record {
  public int[] values;

  public IntArrayRecord(int[] values) {
    super(RecordType.INT_ARRAY);
    this.values = values;
  }

  @Override
  public final byte[] encodePayload() {
    // For example, two values give 2 + 6 * 2 = 14 bytes.
    byte[] data = new byte[2 + 6 * values.length];

    ZipUtil.writeShort(values.length, data, 0);
    for (int i = 0; i < values.length; i++) {
      ZipUtil.writeShort(values[i], data, 2 + 6 * i);
      // In each slot the value sits at offset 0 and 0xff at offset 4, and bytes 2–3 stay zero.
      ZipUtil.writeShort(0xff, data, 2 + 6 * i + 4);
    }

    return data;
  }
}
