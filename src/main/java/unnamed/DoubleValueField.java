/*
 * Holds one double and serializes it as nine bytes: a DOUBLE key code followed by the eight bytes
 * ByteUtils writes from offset 1.
 */
package unnamed;

public final class DoubleValueField extends NumericTextValue
{


    public static ClassRegistry log;
    public double value;

    @Override
    public byte[] toBytes()
    {
        byte bytes[] = new byte[9];
        bytes[0] = KeyCode.DOUBLE.getCode();
        ByteUtils.writeDouble(value, bytes, 1);
        return bytes;
    }

    public DoubleValueField()
    {
    }

    public DoubleValueField(double d)
    {
        value = d;
    }

    /**
     * Text that fails to parse as a number is logged through the static logger, which the static
     * block sets up front, and stored as 0.0.
     */
    public DoubleValueField(String s)
    {
        super();
        try
        {
            value = Double.parseDouble(s);
        }
        catch(NumberFormatException numberformatexception)
        {
            log.error(numberformatexception, numberformatexception);
            value = 0.0D;
        }
    }

    @Override
    public double getValue()
    {
        return value;
    }

    static 
    {
        log = ClassRegistry.getLogger(unnamed.DoubleValueField.class);
    }
}
