/*
 * Holds a two-byte payload for a binary-flag record, with the first byte set to 1 when active, and
 * returns that same array as its encoding.
 */
package unnamed;

public final class BinaryFlagValue extends Record {
	public byte[] data = new byte[2];
	
	public BinaryFlagValue(final boolean active) {
		super(RecordType.BINARY_FLAG);
		if (active)
			this.data[0] = (byte) 1;
	}
	
	@Override
	public final byte[] encodePayload() {
		return this.data;
	}
}
