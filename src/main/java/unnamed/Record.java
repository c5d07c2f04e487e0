/*
 * The base for binary records: subclasses supply encodePayload, and getBytes frames it with a
 * 2-byte type code and a 2-byte length header. Payloads over 8224 bytes are split, with the
 * remainder carried in CONTINUE records.
 */
package unnamed;

public abstract class Record
    extends BaseFrame
    implements ByteSource {
    /**
     * Equals the 8224-byte payload limit plus the 4-byte header.
     */
    public static final int maxRecordLength = 8228;

    static {
        AppLogger.forClass(Record.class);
    }

    public Record(RecordType id) {
        super(id);
    }

    public Record(RecordEntry re) {
        super(re);
    }

    @Override
    public final byte[] getBytes() {
        byte[] data = encodePayload();
        int length = data.length;
        // payloads longer than 8224 bytes carry the rest in continuation records
        if (data.length > 8224) {
            // For example, a 20000-byte payload gives (20000 - 8224) / 8224 + 1 = 2 extra records,
            // carrying 8224 and 3552 bytes.
            int extraRecords = (data.length - 8224) / 8224 + 1;
            // Each continuation record adds its own 4-byte header inside the data.
            byte[] newData = new byte[data.length + extraRecords *4 ];

            int offset = 8224;
            System.arraycopy(data, 0, newData, 0, offset);

            int newOffset = 8224;
            for (int i = 0; i < extraRecords; i++) {
                int recordLength = Math.min(data.length - offset, 8224);
                ZipUtil.writeShort(RecordType.CONTINUE.value, newData, newOffset);
                ZipUtil.writeShort(recordLength, newData, newOffset + 2);
                System.arraycopy(data, offset, newData, newOffset + 4, recordLength);
                offset += recordLength;
                newOffset += 4 + recordLength;
            }
            // The leading header's length covers only the first chunk; the continuation headers
            // sit inside the data that follows.
            length = 8224;
            data = newData;
        }

        byte[] recordData = new byte[4 + data.length];
        System.arraycopy(data, 0, recordData, 4, data.length);
        // The type code goes at offset 0 and the length at offset 2, ahead of the copied data.
        ZipUtil.writeShort(typeCode, recordData, 0);
        ZipUtil.writeShort(length, recordData, 2);
        return recordData;
    }

    public abstract byte[] encodePayload();

}
