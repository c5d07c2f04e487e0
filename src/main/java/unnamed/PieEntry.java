package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;

@SuppressLint("ParcelCreator")
public final class PieEntry extends DataModel {
    
    /**
     * Deprecated: pie entries do not have an x-value.
     * Logs a notice and returns the stored value.
     */
    @Deprecated
    @Override
    public float getX() {
    	// Logs at info level on every call, then still returns the stored x.
    	Log.i("DEPRECATED", "Pie entries do not have x values");
        return x;
    }
}
