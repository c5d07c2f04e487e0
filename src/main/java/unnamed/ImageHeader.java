package unnamed;

/**
 * Reads the header fields from the record data. Needs at least 16 bytes.
 */
public final class ImageHeader extends BaseFrame
{

	public boolean visible;
	public boolean flipX;
	public boolean compressed;

	public int width;
	public int bitDepth;

	static
	{
		ClassRegistry.register(ImageHeader.class);
	}

	private static final int defaultHeightIndicator = 255;

	public ImageHeader(final RecordEntry record)
	{
		super(record);

		final byte[] data = record.getData();

		final byte byte0 = data[0];
		final byte byte1 = data[1];

		// Width comes from bytes 6 and 7.
		this.width = ZipUtil.getInt(data[6],
				data[7]);

		final int flags = ZipUtil.getInt(data[12],
				data[13],
				data[14],
				data[15]);

		this.bitDepth = flags & 0x07;// lowest 3 bit define the bit depth
		this.flipX = (flags & 0x20) != 0;// 6. bit is indicator for horizontal flipping
		this.visible = (flags & 0x40) == 0;// 7. bit is visibility indicator

		// For example, flags 0xA3 give bitDepth 3, flipX true, visible true and compressed true.
		this.compressed = (flags & 0x80) != 0;

	}
}
