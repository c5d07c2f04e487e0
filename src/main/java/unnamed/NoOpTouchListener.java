/*
 * Returns false for every touch, leaving each event unconsumed for the view's normal handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements android.view.View.OnTouchListener {
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return false;
    }
}
