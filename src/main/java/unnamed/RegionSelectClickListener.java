/*
 * Gates a click on the colorRegionSeleccionarSinBodegones setting. If it is editable, both region
 * views get the tag seleccionar, the clicked view becomes the host's parentView and dialog 4
 * opens. If not, ConfirmDialog2 shows its message using the host context.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class RegionSelectClickListener implements View.OnClickListener {
    public final AdicionalFragment host;
    public final View regionView;
    public final ImageView regionImage;

    public RegionSelectClickListener(AdicionalFragment host, View regionView, ImageView regionImage) {
        this.host = host;
        this.regionView = regionView;
        this.regionImage = regionImage;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.isTipoEditable("colorRegionSeleccionarSinBodegones", null)) {
            regionView.setTag("seleccionar");
            regionImage.setTag("seleccionar");
            host.parentView = v;
            host.showDialog(4);
        } else {
            ConfirmDialog2.showMessage(host.context);
        }
    }
}
