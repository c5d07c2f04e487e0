/*
 * Sets automatic screen orientation when clicked. Both checkboxes are cleared, the setting is
 * stored under ORIENTACION_AUTOMATICA, the owning activity gets orientation value 10 and rebuilds
 * its options menu, and the dialog closes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

public final class OrientationClickListener implements View.OnClickListener {
    public final CaracteristicasDialog dialog;
    public final CheckBox checkBoxAutomatica;
    public final CheckBox checkBoxFija;

    public OrientationClickListener(CaracteristicasDialog caracteristicasDialog, CheckBox automaticaBox, CheckBox fijaBox) {
        this.dialog = caracteristicasDialog;
        this.checkBoxAutomatica = automaticaBox;
        this.checkBoxFija = fijaBox;
    }

    @Override
    public final void onClick(View view) {
        this.checkBoxAutomatica.setChecked(false);
        this.checkBoxFija.setChecked(false);
        AppSettings.setCatalogoValor(null, "ORIENTACION_AUTOMATICA", "ORIENTACION_AUTOMATICA");
        ((Activity)this.dialog.context).setRequestedOrientation(10);
        ((Activity)this.dialog.context).invalidateOptionsMenu();
        dialog.dismiss();
    }
}
