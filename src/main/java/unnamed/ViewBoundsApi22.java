/*
 * Sets a view's bounds by calling View's setLeftTopRightBottom through reflection. The method is
 * looked up on the first call and cached in static fields that all instances share.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewBoundsApi22 extends ViewBoundsBase {

    private static final String TAG = "ViewUtilsApi22";
    public static Method setLeftTopRightBottomMethod;
    public static boolean lookupDone;

    @Override
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        // lookupDone is set even when the lookup fails, so the search is not repeated and later
        // calls leave the view unchanged.
        if (!lookupDone) {
            try {
                ViewBoundsApi22.setLeftTopRightBottomMethod =
                        View.class.getDeclaredMethod("setLeftTopRightBottom", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
                ViewBoundsApi22.setLeftTopRightBottomMethod.setAccessible(true);
            } catch (NoSuchMethodException noSuchMethodException) {
                Log.i(TAG, "Failed to retrieve setLeftTopRightBottom method", noSuchMethodException);
            }
            ViewBoundsApi22.lookupDone = true;
        }
        // An IllegalAccessException is swallowed with no effect, while an exception thrown inside
        // the invoked method is rethrown as a RuntimeException wrapping its cause.
        if (ViewBoundsApi22.setLeftTopRightBottomMethod != null) {
            try {
                ViewBoundsApi22.setLeftTopRightBottomMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException illegalAccessException) {
            } catch (InvocationTargetException invocationTargetException) {
                throw new RuntimeException(invocationTargetException.getCause());
            }
        }
    }
}
