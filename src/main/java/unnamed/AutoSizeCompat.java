/*
 * Exposes one constant, true when the device runs API level 27 (O_MR1) or newer.
 */
package unnamed;

import android.os.Build;

public interface AutoSizeCompat {
    boolean PLATFORM_SUPPORTS_AUTOSIZE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
