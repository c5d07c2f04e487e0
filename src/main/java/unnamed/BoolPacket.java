/*
 * Decodes a record's data into a flag that is true when its first two bytes form the short 1.
 */
package unnamed;

public final class BoolPacket extends BaseFrame {

	static {
		ClassRegistry.register(BoolPacket.class);
	}

	public BoolPacket(final RecordEntry er) {
		super(er);
		byte[] unpackedData = er.getData();

		this.flag = ZipUtil.toShort(unpackedData[0], unpackedData[1] ) == 1;

	}

	public boolean flag;
}
