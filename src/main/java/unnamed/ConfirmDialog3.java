/*
 * Dialog that fills the inherited container with the image layout and removes its padding. It sets
 * the title and button labels and makes the third button visible. It then passes the inflated
 * view, the camera type, all three buttons and itself to a WizardPagerTask, and returns itself.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class ConfirmDialog3 extends NumericEntryDialog {
    public ConfirmDialog3(Context context) {
        super(context);
    }

    public final Dialog createDialog(int cameraType) {
        View frame = inflater.inflate(R.layout.imagedialog, container, true);
        container.setPadding(0, 0, 0, 0);
        titleText.setText(R.string.title_image);
        cancelButton.setText(R.string.button_close);
        confirmButton.setText(R.string.button_nothing);
        hiddenButton.setVisibility(View.VISIBLE);
        hiddenButton.setText(R.string.button_add);
        new WizardPagerTask(context, frame, cameraType, cancelButton, confirmButton, hiddenButton, this).execute();
        return this;
    }
}
