/*
 * Decodes a RAW_HEADER record from fixed offsets of its byte array: 16-bit fields in bytes 0-15
 * and 32-33, and two doubles in bytes 16-31. At least 34 bytes are needed or an index is out of
 * bounds.
 */
package unnamed;

public final class RawHeaderRecord
extends BaseFrame {
    public byte[] data;
    public int widthField;
    public int heightField;
    public int depthField;
    public int formatField;
    public int levelField;
    public double startTime;
    public double durationValue;
    public int rowCount;
    public int columnCount;
    public boolean hiddenFlag;
    public boolean enabledFlag;
    public boolean lockedFlag;
    public int tagField;

    static {
        // Runs once when the class is initialized, registering it with ClassRegistry before any
        // instance exists.
        ClassRegistry.register(RawHeaderRecord.class);
    }

    public RawHeaderRecord(RecordEntry recordEntry) {
        super(RecordType.RAW_HEADER);
        this.data = recordEntry.getData();
        this.widthField = ByteUtils.readShort(this.data[0], this.data[1]);
        this.heightField = ByteUtils.readShort(this.data[2], this.data[3]);
        this.depthField = ByteUtils.readShort(this.data[4], this.data[5]);
        this.formatField = ByteUtils.readShort(this.data[6], this.data[7]);
        this.levelField = ByteUtils.readShort(this.data[8], this.data[9]);
        this.rowCount = ByteUtils.readShort(this.data[12], this.data[13]);
        this.columnCount = ByteUtils.readShort(this.data[14], this.data[15]);
        this.tagField = ByteUtils.readShort(this.data[32], this.data[33]);
        // Each double takes 8 bytes, filling the gap between the short at 14-15 and the tag at 32.
        this.startTime = ByteUtils.readDouble(this.data, 16);
        this.durationValue = ByteUtils.readDouble(this.data, 24);
        // Flag bits are stored at offsets 10-11.
        int n = ByteUtils.readShort(this.data[10], this.data[11]);
        this.enabledFlag = (n & 1) != 0;
        this.hiddenFlag = (n & 2) != 0;
        // The locked bit is inverted: locked is true when bit 4 is clear, so n = 3 gives enabled,
        // hidden and locked all true.
        this.lockedFlag = (n & 4) == 0;
    }
}
