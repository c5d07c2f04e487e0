/*
 * Interface for a ListItem of BarEntry that also reports column, row and page counts, a scale,
 * visibility, a level and labels.
 */
package unnamed;

public interface RowSource extends ListItem<BarEntry> {
    int getColumnCount();

    int getRowCount();
    int getPageSize();

    float getScale();
    boolean isVisible();

    int getLevel();

    String[] getLabels();
}
