/*
 * Gates a click on the puntoverde_colorM setting. If it is editable, both views get the tag
 * puntoverdeS, the clicked view is stored as the host's parentView and dialog 4 opens. Otherwise
 * ConfirmDialog2 shows its message with the host context.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class GreenDotClickListener implements View.OnClickListener {
    public final AdicionalFragment host;
    public final View dotView;
    public final ImageView dotImage;

    public GreenDotClickListener(AdicionalFragment host, View dotView, ImageView dotImage) {
        this.host = host;
        this.dotView = dotView;
        this.dotImage = dotImage;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.isTipoEditable("puntoverde_colorM", null)) {
            dotView.setTag("puntoverdeS");
            dotImage.setTag("puntoverdeS");
            host.parentView = v;
            host.showDialog(4);
        } else {
            ConfirmDialog2.showMessage(host.context);
        }
    }
}
