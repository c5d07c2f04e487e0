package unnamed;

import android.app.Activity;

/**
 * Asks for runtime permissions; the answer arrives in the activity's onRequestPermissionsResult
 * with the given request code.
 */
public final class PermissionRequester {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
