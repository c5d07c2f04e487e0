/*
 * Frame built from a record entry whose first two data bytes are read by ZipUtil.readShort into
 * value.
 */
package unnamed;

public final class PairValueRecord extends BaseFrame {

    public int value;

    static {
        ClassRegistry.forClass(PairValueRecord.class);
    }

    public PairValueRecord(RecordEntry entry) {
        super(entry);
        byte[] data = entry.getData();
        this.value = ZipUtil.readShort(data[0], data[1]);
    }
}
