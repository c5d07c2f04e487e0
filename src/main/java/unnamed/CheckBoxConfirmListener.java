/*
 * Sends the dialog a code from a checkbox when clicked, then dismisses the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxConfirmListener implements View.OnClickListener
{
    public final CaracteristicasDialog dialog;
    public final CheckBox checkBox;
    
    public CheckBoxConfirmListener(final CaracteristicasDialog dialog, final CheckBox checkBox) {
        super();
        this.dialog = dialog;
        this.checkBox = checkBox;
    }
    
    @Override
    public final void onClick(final View view) {
        // The code is 1 when the box is checked and 0 otherwise. It is sent before the dismiss, so
        // the dialog still gets it while it is open.
        Integer n = 0;
        if (this.checkBox.isChecked()) {
            n = 1;
        }
        this.dialog.sendCode(n);
        this.dialog.dismiss();
    }
}
