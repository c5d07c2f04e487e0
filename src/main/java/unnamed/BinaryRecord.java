/*
 * Record that carries its payload as raw bytes: either given directly with type BINARY or taken
 * from a RecordEntry. The modified flag starts false and changes only through markModified.
 */
package unnamed;

public final class BinaryRecord extends Record {
  public byte[] data;
  public boolean modified;

  static {
    ClassLogger.get(BinaryRecord.class);
  }

  public BinaryRecord(final byte[] data) {
    super(RecordType.BINARY);
    this.data = data;
    this.modified = false;
  }

  public BinaryRecord(final RecordEntry entry) {
    super(entry);
    this.data = entry.getData();
    this.modified = false;
  }

  public final void markModified() {
    this.modified = true;
  }

  @Override
  public final RecordEntry getRecordData() {
    return this.entry;
  }

  @Override
  public final byte[] encodePayload() {
    // Returns the stored array itself, so later changes to data show up in what is encoded.
    return this.data;
  }
}
