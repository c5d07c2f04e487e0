/*
 * Shared static font and cell-writer constants: a default font, a bold font, cell writers built
 * from each of them, and one cell writer built from a date pattern.
 */
package unnamed;

public abstract class BlankCellFormats {
    public static final FontFormat DEFAULT_FONT = new FontFormat();
    public static final FontFormat BOLD_FONT = new FontFormat(FontFormat.normalWeight, PacketKind.ONE, BoldWeights.DEFAULT, IndexedValue.zero);
    public static final FormattedCellWriter DEFAULT_CELL = new FormattedCellWriter(DEFAULT_FONT, TypeConstants.ZERO_VALUE);
    public static final FormattedCellWriter BOLD_CELL = new FormattedCellWriter(BOLD_FONT);
    public static final FormattedCellWriter DATE_CELL = new FormattedCellWriter(new DateFormatPattern());
}
