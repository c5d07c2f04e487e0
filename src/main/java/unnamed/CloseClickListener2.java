/*
 * Dismisses the line dialog on a click and does nothing else.
 */
package unnamed;

import android.view.View;

public final class CloseClickListener2 implements View.OnClickListener
{
    public final LineaDialog dialog;
    
    public CloseClickListener2(final LineaDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
