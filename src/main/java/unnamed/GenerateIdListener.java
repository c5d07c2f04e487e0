/*
 * Click handler for a generate button: it hides the button and clears the label. If a device id
 * was supplied, it starts a LicenseTask in mode 1 with the app context, the code text, that id and
 * the label, container, cancel and generate views. With a null id it shows a long toast on the app
 * context instead.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;

public final class GenerateIdListener implements View.OnClickListener {
    public final Button button;
    public final TextView label;
    public final String id;
    public final String description;
    public final RelativeLayout container;
    public final Button cancelButton;

    public GenerateIdListener(Button generate, TextView applicationDescription, String UUID, String codeText, RelativeLayout container, Button cancelButton) {
        this.button = generate;
        this.label = applicationDescription;
        this.id = UUID;
        this.description = codeText;
        this.container = container;
        this.cancelButton = cancelButton;
    }

    @Override
    public final void onClick(View v) {
        // Hiding and clearing happen before the id check, so they apply in the null case too.
        button.setVisibility(View.GONE);
        label.setText("");
        if (this.id == null) {
            Context context = NTVTablet.getAppContext();
            Toast errorHandler = Toast.makeText(context, "Error, configurar activity, ya se habia generado el id", Toast.LENGTH_LONG);
            errorHandler.show();
        } else {
            // Launch the async task for generation of the new value
            LicenseTask licenseTask = new LicenseTask();
            licenseTask.mode = 1;
            licenseTask.context = NTVTablet.getAppContext();
            licenseTask.setCodigo(description);
            licenseTask.deviceId = id;
            licenseTask.setViews(label, container, cancelButton, button);
            licenseTask.execute();
        }
    }
}
