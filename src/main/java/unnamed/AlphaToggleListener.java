/*
 * Makes the image's drawable fully transparent while the button is checked, and sets its alpha to
 * 210 out of 255 when unchecked.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.ImageView;

public final class AlphaToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final ImageView imageView;

    public AlphaToggleListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.imageView.getDrawable().setAlpha(isChecked ? 0 : 210);
    }
}
