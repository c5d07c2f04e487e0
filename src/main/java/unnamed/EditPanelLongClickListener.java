/*
 * Turns a long press into the unlock panel of a SettingsDialog. The dialog is dismissed, inflated
 * again into its container with the configuration section hidden and the unlock section shown, and
 * then shown again. The price, code and description views are looked up on the anchor view, not on
 * the new layout. They go, with the unlock input, the generated code view and the info text, to an
 * UnlockListener that takes over the confirm button.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Objects;

public final class EditPanelLongClickListener implements View.OnLongClickListener {
    public final View anchorView;
    public final SettingsDialog dialog;

    public EditPanelLongClickListener(SettingsDialog dialog, View anchorView) {
        this.dialog = dialog;
        this.anchorView = anchorView;
    }

    @Override
    public final boolean onLongClick(View view) {
        SettingsDialog dialog = this.dialog;
        dialog.dismiss();
        View anchor = this.anchorView;
        Objects.requireNonNull(dialog);
        TextView priceView = anchor.findViewById(2131297025);
        TextView codeView = anchor.findViewById(2131297018);
        TextView descriptionView = anchor.findViewById(2131297006);
        View layout = dialog.inflater.inflate(2131492978, dialog.container, true);
        dialog.titleText.setText(2131689999);
        EditText unlockInput = layout.findViewById(2131297013);
        RelativeLayout linearConfig = layout.findViewById(2131296994);
        TextView infoText = layout.findViewById(2131296995);
        TextView licenciaTxt = layout.findViewById(2131297015);
        RelativeLayout linearDesbloquear = layout.findViewById(2131297014);
        Button scannerButton = layout.findViewById(2131296999);
        Button usbButton = layout.findViewById(2131297019);
        // Both buttons are hidden in the unlock panel.
        usbButton.setVisibility(View.GONE);
        scannerButton.setVisibility(View.GONE);
        unlockInput.setVisibility(View.VISIBLE);
        // The licence text view shows the code that AppSettings generates for this context.
        licenciaTxt.setText(AppSettings.generateCodigoNtv(dialog.context));
        linearConfig.setVisibility(View.GONE);
        linearDesbloquear.setVisibility(View.VISIBLE);
        dialog.confirmButton.setOnClickListener(new UnlockListener(dialog, licenciaTxt, unlockInput, infoText, priceView, codeView, descriptionView, linearConfig));
        dialog.show();
        // Returning false leaves the long press unconsumed, so a click handler on the view can
        // still receive the event.
        return false;
    }
}
