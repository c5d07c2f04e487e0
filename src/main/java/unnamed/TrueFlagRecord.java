/*
 * A TRUE_FLAG record whose two-byte payload is 1 then 0.
 */
package unnamed;

public final class TrueFlagRecord extends Record {
	public TrueFlagRecord() {
		super(RecordType.TRUE_FLAG);
	}

	@Override
	public final byte[] encodePayload() {
		byte[] dd = new byte[2];
		dd[0] = 1;
		return dd;
	}
}
