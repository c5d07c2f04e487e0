/*
 * Reads a short-header frame from a RecordEntry. It keeps the raw data and decodes count from
 * bytes 2 and 3 with ZipUtil.getInt. The data must hold at least ten bytes, because indexes up to
 * 9 are read.
 */
package unnamed;

public final class ShortHeader extends BaseFrame
{
    public byte[] headerBytes;

    public ShortHeader(final RecordEntry record)
	{
        super(RecordType.SHORT_HEADER);
        // Stores whatever array getData returns, and the count below is read from it.
        this.headerBytes = record.getData();

        final byte byte0 = headerBytes[0];
        final byte byte1 = headerBytes[1];

        this.count = ZipUtil.getInt(headerBytes[2],
				headerBytes[3]);

        final byte byte4 = headerBytes[4];
        final byte byte5 = headerBytes[5];
        final byte byte6 = headerBytes[6];
        final byte byte7 = headerBytes[7];
        final byte byte8 = headerBytes[8];

        final byte byte9 = headerBytes[9];
    }

    /**
     * Set only in the constructor, from bytes 2 and 3 of the record's data.
     */
    public int count;
}
