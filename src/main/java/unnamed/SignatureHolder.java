/*
 * A SIGNATURE record whose payload is the two-byte data array, returned without copying.
 */
package unnamed;

public final class SignatureHolder extends Record {

	public byte[] data = {(byte) 0xE4, 0x04};

	public SignatureHolder() {
		super(RecordType.SIGNATURE);
	}

	@Override
	public final byte[] encodePayload() {
		return data;
	}

}
