/*
 * Fills the font list with the next font from the table's font source, followed by three new
 * default FontFormat entries.
 */
package unnamed;

public final class ItemListBuilder extends FontList {

    public ItemListBuilder(XrefTable table) {
        addFont(table.fontSource.nextFont());
        Object marker = FontFormat.placeholder;
        FontFormat.FontMarker marker2 = FontFormat.placeholder;
        addFont(new FontFormat());
        addFont(new FontFormat());
        addFont(new FontFormat());
    }
}
