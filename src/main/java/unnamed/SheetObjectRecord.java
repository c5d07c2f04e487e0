/*
 * Decodes a record's payload: the first two byte pairs become firstRow and firstColumn through
 * ByteUtils.getInt, bytes 4 and 5 give level and flags, and everything from byte 10 on is copied
 * into extraData.
 */
package unnamed;

import java.util.ArrayList;

import jxl.read.biff.f;

public final class SheetObjectRecord {
    public static Log2 log = Log2.getLogger(SheetObjectRecord.class);
    public f reader;
    public int firstRow;
    public int firstColumn;
    public int level;
    public int flags;
    public byte[] extraData;
    public ArrayList entries;
    public BaseFormatCell owner;

    public SheetObjectRecord(RecordEntry record, BaseFormatCell owner, f reader) {
        this.reader = reader;
        byte[] data = record.getData();
        this.firstRow = ByteUtils.getInt(data[0], data[1]);
        this.firstColumn = ByteUtils.getInt(data[2], data[3]);
        this.level = data[4] & 255;
        this.flags = data[5] & 255;
        this.entries = new ArrayList();
        this.owner = owner;
        // Bytes 6 to 9 are skipped; the payload must hold at least 10 bytes or the array length is
        // negative.
        int offset = 10;
        this.extraData = new byte[data.length - offset];
        System.arraycopy(data, offset, this.extraData, 0, this.extraData.length);
    }
}
