/*
 * Click handler for the background-color setting. When the setting is editable, it tags both views
 * with a shared key, records the clicked view on the fragment and opens dialog 4. Otherwise it
 * calls ConfirmDialog2.showMessage.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class ColorFondoClickListener implements View.OnClickListener {
    public final AdicionalFragment host;
    public final ImageView imageView;
    public final View view;

    public ColorFondoClickListener(AdicionalFragment adicionalFragment, View view, ImageView imageView) {
        this.host = adicionalFragment;
        this.view = view;
        this.imageView = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("configurarUnidadesColorFondo", null)) {
            this.view.setTag("colorFondoUnidades");
            this.imageView.setTag("colorFondoUnidades");
            // The clicked view passed to onClick, not the stored view field, is what becomes
            // parentView.
            this.host.parentView = view;
            this.host.showDialog(4);
            return;
        }
        ConfirmDialog2.showMessage(this.host.context);
    }
}
