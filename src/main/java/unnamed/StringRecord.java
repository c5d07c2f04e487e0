/*
 * String-value record whose n() encodes d into c and returns it. Null or empty text gives an empty
 * array.
 */
package unnamed;

public final class StringRecord extends BaseSpec
{
	public String d;
	public byte[] c;

	public StringRecord(String string)
	{
		super(RecordType.STRING_VALUE);
		d = string;
	}

	@Override
	public final byte[] n()
	{
		if(d == null || d.length() == 0)
		{
			c = new byte[0];
			return c;
		}

		int textLength = d.length();
		int bytesLength = ViewUtils.encodedLength(d, 2, 3);
		c = new byte[bytesLength];
		// Layout: character count at offset 0, flag byte 1 at offset 2, text from offset 3.
		ZipUtil.writeShort(textLength, c,0);
		c[2] = 0x01;
		FormulaStrings.writeString(d, c, 3);
		return c;
	}
}
