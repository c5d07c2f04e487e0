/*
 * A record of type PAIR whose payload is two CountryCode values, written as 2-byte fields at
 * offsets 0 and 2, giving a 4-byte payload.
 */
package unnamed;

public final class PairRecord
    extends Record {
    public int first;
    public int second;

    public PairRecord(CountryCode first, CountryCode second) {
        super(RecordType.PAIR);
        // Only each code's value field is kept.
        this.first = first.value;
        this.second = second.value;
    }

    @Override
    public final byte[] encodePayload() {
        byte[] data = new byte[4];
        ZipUtil.writeShort(this.first, data, 0);
        ZipUtil.writeShort(this.second, data, 2);
        return data;
    }
}
