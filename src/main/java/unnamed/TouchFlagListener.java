/*
 * Marks the fragment's spinner as opened on any touch and returns false, so the view still handles
 * the event normally.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class TouchFlagListener implements View.OnTouchListener {
    public final ClientTabsFragment fragment;

    public TouchFlagListener(ClientTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.fragment.spinnerOpened = true;
        return false;
    }
}
