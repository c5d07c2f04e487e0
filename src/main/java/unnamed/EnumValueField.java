/*
 * Wraps one FormatRecord chosen by name. It renders as that name in text and as two bytes: the
 * ENUM key code and the record's code cast to a byte.
 */
package unnamed;

public final class EnumValueField extends AbstractTextNode
{


    public FormatRecord format;

	@Override
    public void appendTo(StringBuffer stringbuffer)
    {
        stringbuffer.append(format.name);
    }

	@Override
    public byte[] toBytes()
    {
        byte bytes[] = new byte[2];
        bytes[0] = KeyCode.ENUM.getCode();
        bytes[1] = (byte)format.code;
        return bytes;
    }

	/** Create enum field.
	 */
    public EnumValueField(String styleName)
    {
        // Takes the first record in FormatRecord.VALUES whose name matches exactly. An empty or
        // unmatched name keeps FormatRecord.DEFAULT.
        FormatRecord r = FormatRecord.DEFAULT;
		if(styleName.length() != 0)
        {
            boolean found = false;
            for(int i = 0; i < FormatRecord.VALUES.length && !found; i++)
            {
                if(FormatRecord.VALUES[i].name.equals(styleName))
                {
                    r = FormatRecord.VALUES[i];
                    found = true;
                }
            }

        }

		format = r;
    }

    public EnumValueField()
    {
    }
}
