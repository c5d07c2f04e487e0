/*
 * Reads a record header of two 16-bit values, type and payload length, from a byte buffer. It
 * moves the shared reader past the payload and fetches the payload lazily through the reader.
 * getData caches its first result, so children must be added before that first call; children
 * added later are left out.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A record read from the underlying data; the data of its child records is appended to its own.
 */
public final class RecordEntry {
	public int recordType;
	public int length;
    public int dataOffset;
    public ArrayList children;
    public jxl.read.biff.d reader;
    public byte[] rawData;

	/**
	 * The type of this record
	 */
	public RecordType type;

    public RecordEntry(final byte[] data, final int dataPosition, final jxl.read.biff.d reader) {
        this.recordType = ZipUtil.bytesToInt(data[dataPosition], data[dataPosition + 1]);
        this.length = ZipUtil.bytesToInt(data[dataPosition + 2], data[dataPosition + 3]);
        this.reader = reader;
        // The data starts after the 4-byte header; the reader is moved past it
        this.reader.b = (this.dataOffset = (this.reader.b + 4)) + this.length;
        this.type = RecordType.fromCode(this.recordType);
    }
    
    public final void addChild(final RecordEntry child) {
        if (this.children == null)
            this.children = new ArrayList();
        this.children.add(child);
    }
    
    public final int getRecordType() {
        return this.recordType;
    }
    
    public final byte[] getData() {
        final boolean fresh = this.rawData == null;
        if (fresh)
            this.rawData = this.reader.e(this.dataOffset, this.length);
        // Child data is joined only on the first call, and each child's getData recurses, so
        // grandchildren's data is included too. Example: an own payload of 6 bytes with children
        // of 3 and 2 bytes gives 11 bytes: own data at 0-5, then 6-8, then 9-10.
        if (this.children != null && fresh) {
            final int n = this.children.size();
            final byte[][] array = new byte[n][];
            int n2 = 0;
            for (int i = 0; i < this.children.size(); ++i) {
                array[i] = ((RecordEntry) this.children.get(i)).getData();
                n2 += array[i].length;
            }
            final byte[] rawData = new byte[this.rawData.length + n2];
            System.arraycopy(this.rawData, 0, rawData, 0, this.rawData.length);
            n2 = this.rawData.length;
            for (int j = 0; j < n; ++j) {
                System.arraycopy(array[j], 0, rawData, n2, array[j].length);
                n2 += array[j].length;
            }
            this.rawData = rawData;
        }
        return this.rawData;
    }
    
    /**
     * Returns the length from the header only, not counting appended child data.
     */
    public final int getLength() {
        return this.length;
    }

    static {
        ClassRegistry.register(RecordEntry.class);
    }
}
