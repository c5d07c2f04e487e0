/*
 * Holds one cell reference (row, column and two flags) and renders it either as an A1-style
 * address through CellReference or as a 5-byte record. The record is a key code byte, then the row
 * from offset 1, then the column with 0x4000/0x8000 ORed in from offset 3.
 */
package unnamed;

public final class SheetPacket extends AbstractTextNode 
{
    public SheetPacket(EntryInfo entryInfo)
    {
        this.entryInfo = entryInfo;
    }
 
    public int column;
    public boolean flag8000;
    public boolean flag4000;
    public int row;
    public EntryInfo entryInfo;

    static {
        ClassRegistry.b(SheetPacket.class);
    }

    @Override
    public final void b(StringBuffer onto) {
        CellReference.appendAddress(column, row, onto);
    }

    @Override
    public final byte[] a()
	{
    	final byte[] data = new byte[5];
        data[0] = KeyCode.DEFAULT.getCode();
        ZipUtil.Z(row, data, 1);
        int col = column;
        if (flag4000) col |= 0x4000;
        if (flag8000) col |= 0x8000;
        ZipUtil.Z(col, data, 3);
        return data;
	}
}
