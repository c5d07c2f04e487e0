/*
 * Forwards a click to the owner fragment's current listener as onResult(true), doing nothing when
 * no listener is set.
 */
package unnamed;

import android.view.View;

public final class ToggleClickListener2 implements View.OnClickListener {

    public final BaseBodegonFragment owner;

    public ToggleClickListener2(BaseBodegonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one assigned after construction is still used.
        BaseBodegonFragment.ResultCallback cb = owner.listener;
        if (cb != null) {
            cb.onResult(true);
        }
    }
}
