/*
 * Parses a string from a record's bytes. Text is read only when the first two bytes read as 0,
 * taking the length from byte 6, an encoding flag from byte 7 and the characters from offset 8.
 * Otherwise hasContent stays false and text stays null.
 */
package unnamed;

public final class ShortStringRecord extends BaseFrame {
    public boolean hasContent = false;
    public String text;

    static {
        ClassRegistry.register(ShortStringRecord.class);
    }

    public ShortStringRecord(RecordEntry recordEntry, CodePage codePage) {
        super(recordEntry);
        boolean unicode = false;
        byte[] data = recordEntry.getData();
        if (ZipUtil.readTwoBytes(data[0], data[1]) == 0) {
            this.hasContent = true;
        }
        if (!this.hasContent) {
            return;
        }
        // The mask reads the length as 0 to 255 instead of a negative byte value.
        int i = data[6] & 0xFF;
        if (data[7] != 0) {
            unicode = true;
        }
        if (unicode) {
            this.text = FormulaStrings.readUnicode(data, i, 8);
        } else {
            this.text = FormulaStrings.readString(data, i, 8, codePage);
        }
    }
}
