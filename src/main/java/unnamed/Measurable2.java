/*
 * Chart data series of point entries that also exposes a width, an alpha and a visibility flag.
 */
package unnamed;

public interface Measurable2 extends ChartDataSeries<PointEntry> {
	float getWidth();
	float getAlpha();
	boolean isVisible();
}
