/*
 * Thin wrapper over ContextCompat.checkSelfPermission. Callers compare the result with the
 * PackageManager permission constants.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission check; returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED.
 */
public final class PermissionChecks {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
