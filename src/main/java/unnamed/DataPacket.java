/*
 * Holds two ints, start and end, as an eight-byte payload. The parsing constructor reads them from
 * payload bytes 0–3 and 4–7, and serialize writes them back at the same offsets.
 */
package unnamed;

public final class DataPacket extends BasePayloadRecord
{
	public int start;
	public int end;
	public byte[] buffer;
	
	public DataPacket (int size)
	{
		super(HandshakeType.CLIENT_KEY_EXCHANGE);
		this.start = size + 1;
		// For example, with size 10, start is 11 and end is 11 + 1024 + 1 = 1036.
		this.end = this.start + 1024 + 1;
		header.flags = 1;
	}
		
	public DataPacket (final PayloadSource source)
	{
		super(source);	
		final int flags = header.flags;
		final byte[] b = getPayload();
		start = ZipUtil.readInt(b[0], b[1], b[2], b[3]);		
		end = ZipUtil.readInt(b[4], b[5], b[6], b[7]);		
	}

	@Override
	public final byte[] serialize ()
	{
		buffer = new byte[8];
		ZipUtil.writeInt(start, buffer, 0);		
		ZipUtil.writeInt(end, buffer, 4);		
		return encode(buffer);
	}
}
