/*
 * Turns a long press on any view into a click on the held image, and returns true to mark the long
 * press as handled.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class DrawableLongClickListener implements View.OnLongClickListener {
    private final ImageView imageView;

    public DrawableLongClickListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLongClick(View v) {
        this.imageView.performClick();
        return true;
    }
}
