/*
 * On click, hides the button and checks for a device id. With no device id, only a toast is shown.
 * Otherwise it builds a new LicenseTask, sets its mode from the license number, and gives it the
 * code, the device id, the app context and the status views before executing it.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;

public final class SyncClickListener implements View.OnClickListener {
    public final String deviceId;
    public final TextView statusView;
    public LicenseTask task;
    public final Button button;
    public final String codigo;
    public final RelativeLayout layout;
    public final Button cancelButton;
    
    public SyncClickListener(final Button button, final String deviceId, final String codigo, final TextView statusView, final RelativeLayout layout, final Button cancelButton) {
        this.button = button;
        this.deviceId = deviceId;
        this.codigo = codigo;
        this.statusView = statusView;
        this.layout = layout;
        this.cancelButton = cancelButton;
    }
    @Override
    public final void onClick(final View view) {
        // The button is hidden before the check, so it stays hidden even when the id is
        // missing.
        this.button.setVisibility(View.GONE);
        if (this.deviceId == null) {
            Toast.makeText(NTVTablet.getAppContext(), "Error, configurar activity, ya se habia generado el id", Toast.LENGTH_LONG).show();
        }
        else {
            // A license number of 1001 or 0 selects mode 0, and any other number, such as 25,
            // selects mode 3.
            if (AppSettings.getLicenciaNumero() == 1001 || AppSettings.getLicenciaNumero() == 0) {
                (this.task = new LicenseTask()).mode = 0;
            }
            else {
                (this.task = new LicenseTask()).mode = 3;
            }
            this.task.setCodigo(this.codigo);
            // Each click creates a new task and stores it in the field, replacing the reference to
            // any earlier one.
            final LicenseTask task = this.task;
            task.deviceId = this.deviceId;
            task.context = NTVTablet.getAppContext();
            this.task.setViews(this.statusView, this.layout, this.button, this.cancelButton);
            // The task is executed only after its mode, code, device id, context and views are all
            // set.
            this.task.execute();
        }
    }
}
