/*
 * Decodes a record's byte array into a header and a table of key/value pairs: a two-byte
 * firstValue, a two-byte baseIndex, then six-byte entries, each a two-byte key followed by a
 * four-byte value.
 */
package unnamed;

public final class FrameParser extends BaseFrame {

    static {
        ClassRegistry.register(FrameParser.class);
    }

    public FrameParser(RecordEntry record) {
        super(record);

        byte[] datos = record.getData();
        int dataLength = datos.length;
        int pos = 0;

        this.firstValue = ZipUtil.combineTwoBytes(datos[pos], datos[pos + 1]);
        pos += 2;
        this.baseIndex = ZipUtil.combineTwoBytes(datos[pos], datos[pos + 1]);
        pos += 2;

        // The entry count comes from the final two bytes, read as the last index; for example,
        // baseIndex 3 and last index 7 give five entries spanning bytes 4 to 33.
        int lastIndex = ZipUtil.combineTwoBytes(datos[dataLength - 2], datos[dataLength - 1]);
        this.count = lastIndex - baseIndex + 1;
        this.values = new int[this.count];
        this.keys = new int[this.count];

        final int valRegLength = 6;
        int valPos;
        for (int i = 0; i < this.count; i++) {
            // keys
            valPos = pos + valRegLength * i;
            this.keys[i] = ZipUtil.combineTwoBytes(datos[valPos],
                    datos[valPos + 1]);

            // values
            this.values[i] = ZipUtil.combineFourBytes(datos[valPos + 2],
                    datos[valPos + 3], datos[valPos + 4],
                    datos[valPos + 5]);
        }
    }

    public int baseIndex, count;
    public int[] keys, values;
    public int firstValue;
}
