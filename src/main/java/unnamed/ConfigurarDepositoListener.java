/*
 * Click handler that toggles the stored deposit configuration flag together with the view's
 * selected state. Turning the flag off only requires the setting to be editable. Turning it on
 * also requires the reported version to reach ConfigurarActivity.minVersion, unless JSON mode is
 * on; otherwise a centered long toast is shown instead.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import es.syvovio.bhtdroid.configurar.ConfigurarActivity;

public final class ConfigurarDepositoListener implements View.OnClickListener {
    public final ProveedorConfigFragment host;
    public final View view;

    public ConfigurarDepositoListener(ProveedorConfigFragment proveedorConfigFragment, View view) {
        this.host = proveedorConfigFragment;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("configurar_deposito", null)) {
            if (this.view.isSelected()) {
                this.view.setSelected(false);
                AppSettings.setCatalogoValor(null, "configurar_deposito", "false");
                return;
            } else if (Integer.valueOf(AppSettings.getVersionPiode()).intValue() < ConfigurarActivity.minVersion.intValue() && !AppSettings.isJson()) {
                ProveedorConfigFragment proveedorConfigFragment = this.host;
                Toast toast = Toast.makeText(proveedorConfigFragment.context, proveedorConfigFragment.getString(R.string.min_version_piode), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            } else {
                this.view.setSelected(true);
                AppSettings.setCatalogoValor(null, "configurar_deposito", String.valueOf(true));
                return;
            }
        }
        ConfirmDialog2.showMessage(this.host.context);
    }
}
