/*
 * Finishes the owner fragment's activity on click. A fragment that is no longer attached has no
 * activity, and the click then does nothing.
 */
package unnamed;

import android.view.View;

/**
 * Leaves the settings screen.
 */
public final class ReturnListener implements View.OnClickListener {
    public final InfoFragment owner;

    public ReturnListener(InfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.getActivity() != null) {
            this.owner.getActivity().finish();
        }
    }
}
