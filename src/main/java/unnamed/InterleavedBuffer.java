/*
 * Builds a payload of count two-byte slots that hold the values 1 through count in order. For
 * example, count 3 gives six bytes holding 1, 2 and 3.
 */
package unnamed;

public final class InterleavedBuffer extends Record
{

	public byte[] buffer;

	public InterleavedBuffer(final int count)
	{
		super(RecordType.INTERLEAVED_BUFFER);
		this.buffer = new byte[count * 2];

		for (int i = 0; i < count; i++)
		{
			ZipUtil.getTwoBytes(i + 1,
					this.buffer,
					i * 2);
		}
	}

	@Override
	public byte[] encodePayload()
	{
		// Returns the field itself, so changes made through either reference are shared.
		return this.buffer;
	}
}
