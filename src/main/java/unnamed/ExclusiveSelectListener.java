/*
 * Click handler that leaves firstButton unselected and secondButton selected, whichever view was
 * clicked, so repeated clicks keep the same state.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

public final class ExclusiveSelectListener implements View.OnClickListener {
    public final ImageButton firstButton;
    public final ImageButton secondButton;

    public ExclusiveSelectListener(ImageButton firstButton, ImageButton secondButton) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void onClick(View view) {
        this.firstButton.setSelected(false);
        this.secondButton.setSelected(true);
    }
}
