/*
 * Fills a vertex buffer with one quad per bar entry, each barWidth wide and centred on the entry's
 * x. Entries are pulled one at a time from the data set. Each bar runs between zero and the
 * entry's y value, and scaleY scales the nonzero end. The inverted flag swaps which of the two
 * values the positive end is passed as.
 */
package unnamed;

public final class BarShapeRenderer extends BarVertexBuffer {
    @Override
    public final void addBars(final RowSource dataSet) {
        // scaleX limits how many entries are drawn: 10 entries with scaleX 0.5 give a bound of
        // 5.0, so five bars are added.
        final float count = dataSet.getEntryCount() * super.scaleX;
        final float halfWidth = super.barWidth / 2.0f;
        for (int i = 0; i < count; ++i) {
            final BarEntry barEntry = (BarEntry)dataSet.getEntry();
            if (barEntry != null) {
                final float x = barEntry.x;
                float value = barEntry.y;
                final float lower = x - halfWidth;
                final float upper = x + halfWidth;
                float start;
                if (super.inverted) {
                    start = ((value >= 0.0f) ? value : 0.0f);
                    value = ((value <= 0.0f) ? value : 0.0f);
                }
                else {
                    // When not inverted, y = 3 gives start 0 and value 3·scaleY, and y = -2 gives
                    // start -2·scaleY and value 0.
                    final float positive = ((value >= 0.0f) ? value : 0.0f);
                    start = ((value <= 0.0f) ? value : 0.0f);
                    value = positive;
                }
                if (value > 0.0f) {
                    value *= super.scaleY;
                }
                else {
                    start *= super.scaleY;
                }
                this.addQuad(start, upper, value, lower);
            }
        }
        super.vertexCount = 0;
    }
    
    public BarShapeRenderer(final int n, final int n2, final boolean b) {
        super(n, b);
    }
}
