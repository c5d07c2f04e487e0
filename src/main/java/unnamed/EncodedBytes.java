/*
 * Payload record type that registers itself with ClassRegistry when the class loads. Its data
 * comes from encode applied to an empty array.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class EncodedBytes extends BasePayloadRecord
{

	static
	{
		ClassRegistry.register(EncodedBytes.class);
	}

	public EncodedBytes()
	{
		super(StatusCode2.TREDENARY);
	}

	public EncodedBytes(@NonNull final PayloadSource sortHeader)
	{
		super(sortHeader);
	}

	@Override
	public byte[] getData()
	{
		return this.encode(new byte[0]);
	}
}
