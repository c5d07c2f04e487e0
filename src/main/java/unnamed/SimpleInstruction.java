/*
 * Text node that prints the default format record's text and encodes as five bytes: its token code
 * followed by four zero bytes left at their default value.
 */
package unnamed;

public final class SimpleInstruction extends AbstractTextNode
{
    public final void print(final StringBuffer sb) {
        sb.append(FormatRecord.DEFAULT.text);
    }

    @Override
    public final byte[] encode() {
        final byte[] array = new byte[5];
        array[0] = KeyCode.SIMPLE_INSTRUCTION.getCode();
        return array;
    }

    static {
        ClassRegistry.register(SimpleInstruction.class);
    }
}
