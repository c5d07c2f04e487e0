/*
 * Click listener that, on every click, calls its ConfirmDialog2 owner's sendCodeValue with 2 and
 * 0.
 */
package unnamed;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final ConfirmDialog2 owner;

    public ButtonClickListener(ConfirmDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.sendCodeValue(2,0);
    }
}
