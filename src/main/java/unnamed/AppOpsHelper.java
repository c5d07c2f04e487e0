/*
 * Wraps two AppOpsManager calls behind an Android version check. On Android M (API 23) and later
 * they forward to the platform; on older versions they return fixed fallbacks: MODE_IGNORED for op
 * checks and null for the op lookup. The MODE_ constants repeat the platform's mode codes, so
 * results from either branch can be compared against them.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsHelper {
    public static final int MODE_ALLOWED = 0;
    public static final int MODE_IGNORED = 1;
    public static final int MODE_ERRORED = 2;
    public static final int MODE_DEFAULT = 3;

    /**
     * Uses noteProxyOpNoThrow, which records the op for packageName as a proxy call, so calling
     * this also notes the op. Before API 23 the answer is always MODE_IGNORED, whatever the op.
     */
    public static int checkOpNoThrow(Context context, String op, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager aom = context.getSystemService(AppOpsManager.class);
            return aom.noteProxyOpNoThrow(op, packageName);
        } else {
            return AppOpsHelper.MODE_IGNORED;
        }
    }

    /**
     * Returns null when the platform has no op for the permission, and always returns null before
     * API 23.
     */
    public static String permissionToOp(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppOpsManager.permissionToOp(permission);
        } else {
            return null;
        }
    }
}
