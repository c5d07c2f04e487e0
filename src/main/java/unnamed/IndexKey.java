/*
 * Holds an owner controller plus a row and column position as immutable fields, as a detail-row
 * callback.
 */
package unnamed;

public final class IndexKey implements DetailRow.RowCallback {
    public final TemplateBarController owner;
    public final int row;
    public final int col;

    public IndexKey(TemplateBarController owner, int row, int col) {
        this.owner = owner;
        this.row = row;
        this.col = col;
    }
}
