/*
 * Base for packets made of an 8-byte header followed by a payload. Subclasses produce the body in
 * encodeBody, and addHeader prepends the header words to it. Reading works the other way:
 * getPayload copies header.length bytes out of the header's source buffer.
 */
package unnamed;

public abstract class Packet {
	public static final int HEADER_LENGTH = 8;
	
	public PayloadSource header;
	
	public Packet(PayloadSource hdr) {
		header = hdr;
	}
	
	public Packet(StatusCode2 si) {
		header = new PayloadSource(si);
	}
	
	public final int getTotalLength() {
		return (HEADER_LENGTH + header.length);
	}
	
	public final StatusCode2 getInfo() {
		return header.getStatus();
	}
	
	public final byte[] getPayload() {
		byte[] payload = new byte[header.length];
		// The payload starts eight bytes past the header's offset in the source buffer.
		System.arraycopy(header.source.getBytes(), HEADER_LENGTH + header.offset, payload, 0, header.length);
		return payload;
	}
	
	public abstract byte[] encodeBody();
	
	public final byte[] addHeader(byte[] payload) {
		byte[] data = new byte[payload.length + HEADER_LENGTH];
		System.arraycopy(payload, 0, data, HEADER_LENGTH, payload.length);
		// A container header always has its version set to 15 before encoding, replacing any other
		// value.
		if (header.isContainer) {
			header.version = 15;
		}
		// header: instance/version word, type word, payload length
		ByteUtils.putShort(header.instance << 4 | header.version, data, 0);
		ByteUtils.putShort(header.type, data, 2);
		ByteUtils.putInt(payload.length, data, 4);
		return data;
	}
	
	static {
		ClassRegistry.register(Packet.class);
	}
}
