package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Confirm button of the price editor: copies the typed value into the target field, unless it is
 * empty or a lone decimal separator, and then reports code 0 so the caller reads the target back.
 */
public final class DialogOkClickListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;
    public final EditText source;
    public final EditText target;

    public DialogOkClickListener(ConfirmDialog2 dialog, EditText source, EditText target) {
        this.dialog = dialog;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if (!ViewUtils.isEmpty(source) && !ViewUtils.textEquals(source, ",") && !ViewUtils.textEquals(source, ".")) {
            target.setText(source.getText());
            dialog.sendCodeValue(0, 0);
        }
        dialog.dismiss();
    }
}
