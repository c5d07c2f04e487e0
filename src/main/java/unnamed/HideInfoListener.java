/*
 * Tap handler that hides one fixed view under the owner fragment's root, and then hides the tapped
 * view itself.
 */
package unnamed;

import android.view.View;

/**
 * Closes the information text that ShowInfoListener opened.
 */
public final class HideInfoListener implements View.OnClickListener {
    public final InfoFragment owner;

    public HideInfoListener(InfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.rootView.findViewById(2131296962).setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }
}
