/*
 * Reads and writes a record holding a sheet index and a list of row/column cell references.
 * Parsing takes the count from bytes 4–7 and the sheet index from bytes 8–11; the other header
 * bytes are not kept. Entries start at byte 16, at 4 bytes each: a 2-byte row, then a 2-byte
 * column. toBytes writes a 16-byte header of sheetIndex + 1024, the count, the sheet index and 1,
 * followed by the entries. For example, sheet index 2 with 3 entries gives 28 bytes, with a first
 * int of 1026.
 */
package unnamed;

import java.util.ArrayList;

public final class IndexRecord extends BasePayloadRecord {
    public int count;
    
    public int sheetIndex;
    
    public ArrayList entries;
    
    public byte[] data;
    
    static {
        ClassRegistry.register(IndexRecord.class);
    }
    
    public IndexRecord(PayloadSource source) {
        super(source);
        this.entries = new ArrayList();
        final byte[] info = this.getPayload();
        final byte byte0 = info[0];
        final byte byte1 = info[1];
        final byte byte2 = info[2];
        final byte byte3 = info[3];
        this.count = ZipUtil.getInt(info[4], info[5], info[6], info[7]);
        this.sheetIndex = ZipUtil.getInt(info[8], info[9], info[10], info[11]);
        final byte byte12 = info[12];
        final byte byte13 = info[13];
        final byte byte14 = info[14];
        final byte byte15 = info[15];
        int offset = 16;
        // The payload must hold at least 16 + 4 × count bytes, or the array reads run past its
        // end.
        for (int i = 0; i < this.count; ++i) {
            final int row = ZipUtil.getShort(info[offset], info[offset + 1]);
            final int column = ZipUtil.getShort(info[offset + 2], info[offset + 3]);
            final CellRef cellRef = new CellRef(row, column);
            this.entries.add(cellRef);
            offset += 4;
        }
    }
    
    /**
     * Builds an empty record for writing; entries are added later through addEntry.
     */
    public IndexRecord(final int sheetIndex) {
        super(StatusCode2.SENARY);
        this.sheetIndex = sheetIndex;
        this.entries = new ArrayList();
    }
    
    @Override
    public final byte[] toBytes() {
        // The count is taken from the list at write time, so entries added after construction are
        // included.
        this.count = this.entries.size();
        this.data = new byte[16 + this.count * 4];
        ZipUtil.putInt(this.sheetIndex + 1024, this.data, 0);
        ZipUtil.putInt(this.count, this.data, 4);
        ZipUtil.putInt(this.sheetIndex, this.data, 8);
        ZipUtil.putInt(1, this.data, 12);
        int offset = 16;
        for (int i = 0; i < this.count; ++i) {
            final CellRef cellRef = (CellRef) this.entries.get(i);
            ZipUtil.putShort(cellRef.row, this.data, offset);
            ZipUtil.putShort(cellRef.column, this.data, offset + 2);
            offset += 4;
        }
        return wrapData(this.data);
    }
    
    /**
     * Adds a reference to row n, column 0.
     */
    public final void addEntry(final int n) {
        this.entries.add(new CellRef(n, 0));
    }
    
    public static final class CellRef
    {
        public int row;
        public int column;
        
        public CellRef(final int row, final int column) {
            this.row = row;
            this.column = column;
        }
    }
}
