/*
 * A chart entry whose deprecated getValue returns its x coordinate.
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public final class PlainPoint extends ChartEntry {
    @Override
    @Deprecated
    public final float getValue() { return x; }
}
