/*
 * A header record holding three values stored as byte pairs at offsets 0, 2 and 6. It is either
 * parsed from an entry's data or built from given values, then encoded into a 12-byte payload.
 */
package unnamed;

public final class SizedHeader extends Record {
    static {
        ClassRegistry.register(SizedHeader.class);
    }
    
    public byte[] raw;
    public int valueA, valueB, valueC;
    
    /**
     * The arguments come in the order valueB, valueA, valueC, not alphabetical order.
     */
    public SizedHeader(int valueB, int valueA, int valueC) {
        super(RecordType.HEADER);
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }
    
    public SizedHeader(RecordEntry entry) {
        super(entry);
        
        raw = entry.getData();
        valueA = ByteUtils.joinBytes(raw[0], raw[1]);
        valueB = ByteUtils.joinBytes(raw[2], raw[3]);
        valueC = ByteUtils.joinBytes(raw[6], raw[7]);
    }
    
    @Override
    public byte[] encodePayload() {
        // After parsing or a first encode, this cached array is returned, so later field changes
        // are not encoded.
        if (raw != null) return raw;
        
        // Bytes that are not written below keep their zero value from allocation.
        raw = new byte[12];
        ByteUtils.writeBytes(valueA, raw, 0);
        ByteUtils.writeBytes(valueB, raw, 2);
        ByteUtils.writeBytes(valueC, raw, 6);
        ByteUtils.writeBytes(0, raw, 8);
        
        return raw;
    }
}
