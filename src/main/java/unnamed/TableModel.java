/*
 * Gives access to a named table's header, counts, header and footer cells, and cells by row and
 * column.
 */
package unnamed;

public interface TableModel {
    
    String getName();
    
    SheetSettings getHeader();
    
    int getColumnCount();

    int getRowCount();
    
    SizeState getHeaderCell(int column);
    
    SizeState getFooterCell(int column);

    EntryInfo getCell(int row, int column);
    
    EntryInfo[] getRowCells(int row);
}
