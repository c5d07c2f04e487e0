/*
 * Hides the given image while the compound button is checked and shows it again when unchecked.
 * INVISIBLE keeps the image's layout space, so neighbouring views do not shift.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ImageView imageView;

    /**
     * @param imageView The view hidden while the button is checked.
     */
    public VisibilityToggleListener(ImageView imageView) {
        super();
        this.imageView = imageView;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        imageView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
    }
}
