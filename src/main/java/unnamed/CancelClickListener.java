/*
 * Dismisses the dialog held by the given ShowListener on click; ShowListener binds it to the
 * negative button.
 */
package unnamed;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener
{
    public final ShowListener showListener;

    public CancelClickListener(final ShowListener a) {
        super();
        this.showListener = a;
    }

    @Override
    public final void onClick(final View view) {
        this.showListener.dialog.dismiss();
    }
}
