package unnamed;

/**
 * Record whose payload is the raw bytes of its entry.
 */
public final class ByteArrayData extends Record
{
    public byte[] data;

    static
    {
        // Registered when the class is first loaded.
        ClassRegistry.register(ByteArrayData.class);
    }

    public ByteArrayData(final RecordEntry entry)
    {
        super(entry);
        data = entry.getData();
    }

    @Override
    public byte[] encodePayload()
    {
        // Returns the array held, so changing it changes the payload.
        return data;
    }
}
