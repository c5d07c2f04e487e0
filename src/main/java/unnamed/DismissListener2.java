/*
 * Dismisses the confirm dialog on a click and does nothing else.
 */
package unnamed;

import android.view.View;

public final class DismissListener2 implements View.OnClickListener
{
    public final ConfirmDialog dialog;
    
    public DismissListener2(final ConfirmDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
