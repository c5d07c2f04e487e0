package unnamed;

/**
 * <p>
 * Raw box: keeps the record payload as it was read.
 * </p>
 */
public final class RawBox extends Record {

    static {
        ClassRegistry.register(RawBox.class);
    }

    /**
     * @param box the record whose payload is kept.
     */
    public RawBox(RecordEntry box) {
        super(box);
        // The array is stored, not copied, and encodePayload returns it as is, so changes to it
        // alter the output.
        this.data = box.getData();
    }

    public byte[] data;

    @Override
    public final byte[] encodePayload() {
        return this.data;
    }
}
