/*
 * Wraps Activity calls that only exist on newer API levels, checking Build.VERSION.SDK_INT before
 * each one and doing nothing, or a fallback, below that level. Transition and shared-element calls
 * run only on API 21 and later. Permission requests go to the platform on API 23 and later, after
 * an activity that implements RequestCodeValidator has seen the request code. Below API 23, an
 * activity that implements PermissionResultCallback instead gets a result posted to the main
 * looper, built from the PackageManager's current check of each permission.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class ActivityHelper extends ContextCompat {
    /**
     * Assigned 0 in the static block below and never changed afterwards.
     */
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    /**
     * On API 21 and later, finishAfterTransition lets the exit transition play before the activity
     * closes; older versions close it at once.
     */
    public static void finishActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAfterTransition();
        } else {
            activity.finish();
        }
    }

    public static void postponeTransition(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.postponeEnterTransition();
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The validator is called before requestPermissions, so it sees every code that
            // reaches the platform.
            if (activity instanceof RequestCodeValidator) {
                ((RequestCodeValidator) activity).validateRequestPermissionsRequestCode(requestCode);
            }
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof PermissionResultCallback) {
            // Final copies of the arguments, captured by the Runnable posted below.
            final Activity target = activity;
            final String[] requested = permissions;
            final int code = requestCode;
            // Before API 23 permissions are granted at install time; report their current state
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    // Index i of grantResults matches index i of requested, as the callback
                    // expects.
                    int[] grantResults = new int[requested.length];
                    PackageManager packageManager = target.getPackageManager();
                    String packageName = target.getPackageName();
                    int length = requested.length;
                    for (int i = 0; i < length; i++) {
                        // Stores PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this
                        // permission in this package.
                        grantResults[i] = packageManager.checkPermission(requested[i], packageName);
                    }
                    ((PermissionResultCallback) target).onRequestPermissionsResult(code, requested, grantResults);
                }
            });
        }
    }

    /**
     * Below API 23 this always returns false, so callers never show a rationale there.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    public static void startPostponedTransition(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startPostponedEnterTransition();
        }
    }

    public static void clearEnterSharedElementCallback(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passing null removes any enter callback set earlier.
            activity.setEnterSharedElementCallback(null);
        }
    }

    public static void clearExitSharedElementCallback(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.setExitSharedElementCallback(null);
        }
    }

    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface RequestCodeValidator {
        void validateRequestPermissionsRequestCode(int requestCode);
    }
}
