/*
 * A FLAG record whose payload is the two bytes 1 and 0. The same array is returned on every
 * encode, so any change to it alters later payloads.
 */
package unnamed;

public final class FlagPayload extends Record
{
    public byte[] data = new byte[] {1,0};

    public FlagPayload()
    {
        super(RecordType.FLAG);
    }

    @Override
    public final byte[] encodePayload() {
        return this.data;
    }
}
