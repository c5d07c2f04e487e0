/*
 * Copies the clicked view's drawable into the target image, so the clicked view has to be an
 * ImageView because of the cast.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class DrawableCopyClickListener implements View.OnClickListener {
    private final ImageView imageView;

    public DrawableCopyClickListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        this.imageView.setImageDrawable(((ImageView) v).getDrawable());
    }
}
