/*
 * Makes two image buttons act as exclusive tabs: any click selects the first and deselects the
 * second, whichever view was clicked.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

public final class TabSelectionListener implements View.OnClickListener {

    public final ImageButton selectedButton;
    public final ImageButton otherButton;

    @Override
    public final void onClick(View view) {
        this.selectedButton.setSelected(true);
        this.otherButton.setSelected(false);
    }

    /** On click, selects the first button and deselects the second. */
    public TabSelectionListener(ImageButton selectedButton, ImageButton otherButton) {
        this.selectedButton = selectedButton;
        this.otherButton = otherButton;
    }
}
