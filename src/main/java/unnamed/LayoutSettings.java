/*
 * PlainPoint item source that also reports row and column counts, sizing values and an enabled
 * flag.
 */
package unnamed;

public interface LayoutSettings extends ItemSource<PlainPoint> {

    int getRowCount();
    boolean isEnabled();
    float getSpacing();
    float getScale();
    int getColumnCount();
    float getRadius();
    int getTextSize();

}
