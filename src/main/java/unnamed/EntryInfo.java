/*
 * Read access to an entry's label, CellType, AxisDependency source, row and column.
 */
package unnamed;

public interface EntryInfo {

    String getLabel();

    CellType getType();

    AxisDependency getSource();

    int getRow();

    int getColumn();
}
