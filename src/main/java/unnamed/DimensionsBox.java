/*
 * Decodes a width and height from a record's payload, picking byte positions by payload size, and
 * registers the class when it is first loaded.
 */
package unnamed;

public final class DimensionsBox extends BaseFrame {

    public static BoxFactory factory;

    static {
        ClassRegistry.register(DimensionsBox.class);

        factory = new BoxFactory();
    }

    public int width;

    public int height;

    public DimensionsBox(RecordEntry entry) {
        super(entry);

        byte[] data = entry.getData();
        if (data.length == 10) {
            parse(data);
        } else {
            // other payload sizes keep a four-byte width and a two-byte height further in
            this.width = ZipUtil.bytesToInt(data[4], data[5], data[6], data[7]);
            // Requires at least 12 payload bytes, since indexes 10 and 11 are read.
            this.height = ZipUtil.bytesToShort(data[10], data[11]);
        }
    }

    public DimensionsBox(RecordEntry entry, BoxFactory factory) {
        super(entry);

        byte[] data = entry.getData();
        parse(data);
    }

    public final void parse(byte[] data) {
        // Reads two-byte values at bytes 2–3 and 6–7, so a 10-byte payload covers both.
        this.width = ZipUtil.bytesToShort(data[2], data[3]);
        this.height = ZipUtil.bytesToShort(data[6], data[7]);
    }

    public static final class BoxFactory {
    }
}
