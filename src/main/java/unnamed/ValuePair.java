/*
 * Represents a cell range that covers whole columns, parsed from and written back as letter pairs
 * such as "A:C". The constructor splits the text at the colon and asks CellReference for each
 * column's index and relative flag. Rows are always fixed at 0 through 65535 and marked as
 * absolute. appendTo writes only the two columns.
 */
package unnamed;

public final class ValuePair extends CellArea {

    static {
        ClassRegistry.forClass(ValuePair.class);
    }

    // Parses a column range such as "A:C", covering every row
    public ValuePair(final String str) {
        final int separator = str.indexOf(":");
        // The text must contain a colon; otherwise verify receives false.
        ZipUtil.verify(separator != -1);
        // The text splits at the first colon. Everything after it becomes the last column's text,
        // so "A:B:C" yields "B:C" for the last part.
        final String firstText = str.substring(0, separator);
        final String lastText = str.substring(separator + 1);
        final int firstIndex = CellReference.parseColumnIndex(firstText);
        final int lastIndex = CellReference.parseColumnIndex(lastText);
        final boolean firstRelative = CellReference.isColumnRelative(firstText);
        final boolean lastRelative = CellReference.isColumnRelative(lastText);
        firstColumn = firstIndex;
        lastColumn = lastIndex;
        // Covers all 65,536 rows, indexed 0 to 65535. Both row flags are set to absolute.
        this.firstRow = 0;
        this.lastRow = 65535;
        this.firstColumnRelative = firstRelative;
        this.lastColumnRelative = lastRelative;
        this.firstRowRelative = false;
        this.lastRowRelative = false;
    }

    @Override
    public final void appendTo(final StringBuffer sb) {
        CellReference.appendColumnLetters(this.firstColumn, sb);
        sb.append(':');
        CellReference.appendColumnLetters(this.lastColumn, sb);
    }

    /**
     * Leaves every field at its default value. Nothing here parses input or sets the row span.
     */
    public ValuePair() {}
}
