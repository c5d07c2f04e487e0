package unnamed;

import java.util.TimeZone;

/**
 * Holds the text, positions, leniency and time zone of a parse.
 */
public final class ParseState implements Cloneable
{
    public int offset;

    public char[] text;

    public int length;

    public int width = 8;

    public int startIndex = -1;

    public int endIndex = -1;

    public boolean lenient = false;

    /**
     * The time zone, the default one until changed.
     */
    public TimeZone timeZone;

    public ParseState()
    {
        timeZone = TimeZone.getDefault();
    }

    /**
     * Sets the text as a char array.
     */
    public final void setText(final String text)
    {
        // A null text throws NullPointerException; length is not updated here.
        this.text = text.toCharArray();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // Shallow copy: the clone shares the same text array and TimeZone object with this state.
        return super.clone();
    }
}
