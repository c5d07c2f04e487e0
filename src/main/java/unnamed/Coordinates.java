/*
 * Holds a row and column pair, both initially zero, and formats it as the row, a space, then the
 * column.
 */
package unnamed;

public final class Coordinates extends TabState
{
    public int row = 0;
    public int column = 0;

    public Coordinates(){}

    public final String formatPosition()
    {
        return (new StringBuilder(String.valueOf(Integer.toString(row)))).append(" ").append(Integer.toString(column)).toString();
    }

}
