/*
 * Makes two views inside the owner's root view visible on click. Nothing here hides them again, so
 * repeated clicks change nothing.
 */
package unnamed;

import android.view.View;

/**
 * Shows the information text of the about page.
 */
public final class ShowInfoListener implements View.OnClickListener {
    public final InfoFragment owner;

    public ShowInfoListener(InfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.rootView.findViewById(2131296962).setVisibility(View.VISIBLE);
        this.owner.rootView.findViewById(2131296956).setVisibility(View.VISIBLE);
    }
}
