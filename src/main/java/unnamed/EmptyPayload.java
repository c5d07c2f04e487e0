/*
 * A record of type EMPTY whose encoded payload has zero bytes.
 */
package unnamed;

public final class EmptyPayload extends Record
{
	public EmptyPayload()
	{
		super(RecordType.EMPTY);
	}

	@Override
	public byte[] encodePayload()
	{
		return new byte[] { };
	}

}
