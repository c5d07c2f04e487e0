/*
 * A record whose payload is the raw bytes from its entry, returned unchanged when encoded.
 */
package unnamed;

public class BinaryResponse extends Record {

	public byte[] data;

	static{
		ClassRegistry.register(BinaryResponse.class);
	}
	
	public BinaryResponse(RecordEntry re) {
		super(re);
		data = re.getData();
	}
	
	@Override
	public byte[] encodePayload() {
		return data;
	}
}
