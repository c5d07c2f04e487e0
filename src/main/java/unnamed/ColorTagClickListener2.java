/*
 * Click handler for the "puntoverde_colorI" setting. When the setting is not editable, it shows a
 * message and does nothing else; otherwise it tags both views with "puntoverdeI", stores the
 * clicked view on the fragment and opens the fragment's dialog 4.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class ColorTagClickListener2 implements View.OnClickListener {
    public ColorTagClickListener2(AdicionalFragment holder, View view, ImageView image) {
        this.holder = holder;
        this.view = view;
        this.image = image;
    }

    public final AdicionalFragment holder;
    public final View view;
    public final ImageView image;

    @Override
    public final void onClick(View v) {
        if (!AppSettings.isTipoEditable("puntoverde_colorI", null)) {
            ConfirmDialog2.showMessage(this.holder.context);
        } else {
            // The tags and parentView are assigned before showDialog, so they are already in place
            // when dialog 4 opens.
            this.view.setTag("puntoverdeI");
            this.image.setTag("puntoverdeI");
            AdicionalFragment fragment = this.holder;
            fragment.parentView = v;
            fragment.showDialog(4);
        }
    }
}
