/*
 * Wires the licence send button to a LicenseTask. A click hides the button, shows a sending
 * status, and gives the task the typed code, the device id and every view it updates. The task is
 * then registered and started.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import java.util.List;

/**
 * Sends the licence code typed in the first tab (LicenseTask.LIC_ENVIAR_NUEVA). The task shows
 * the server's answer in the tab's views; it is kept in the list so that cancel can stop it.
 */
public final class ArchivoConfirmClickListener implements View.OnClickListener {
    public final SettingsDialog dialog;
    public final TextView statusText;
    public final List tasks;
    public final EditText codeInput;
    public final String deviceId;
    public final TextView infoText;
    public final LinearLayout resultLayout;
    public final TextView summaryText;

    public ArchivoConfirmClickListener(SettingsDialog dialog, TextView statusText, List tasks, EditText codeInput,
                                       String deviceId, TextView infoText, LinearLayout resultLayout,
                                       TextView summaryText) {
        this.dialog = dialog;
        this.statusText = statusText;
        this.tasks = tasks;
        this.codeInput = codeInput;
        this.deviceId = deviceId;
        this.infoText = infoText;
        this.resultLayout = resultLayout;
        this.summaryText = summaryText;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is sent without a code.
        if (this.codeInput.getText() == null || this.codeInput.getText().length() == 0) {
            return;
        }
        // The send button is hidden before the task starts and is also handed to the task as
        // buttonEnviar.
        this.dialog.confirmButton.setVisibility(View.GONE);
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText(R.string.lic_enviando);
        LicenseTask task = new LicenseTask();
        task.mode = LicenseTask.LIC_ENVIAR_NUEVA;
        task.context = NTVTablet.getAppContext();
        // The code is taken as typed, without trimming, so a code made only of spaces passes the
        // empty check above.
        task.codigoLocal = this.codeInput.getText().toString();
        task.deviceId = this.deviceId;
        task.statusText = this.statusText;
        task.campoCodigo = this.codeInput;
        task.layoutLicencia = this.resultLayout;
        task.textoLicencia = this.summaryText;
        task.textoEstado = this.infoText;
        task.buttonEnviar = this.dialog.confirmButton;
        // The task is added to the list before execute, so it is already there to be cancelled
        // while it runs.
        this.tasks.add(task);
        task.execute();
    }
}
