/*
 * Empties the editor text held by the ShowListener on click without closing the dialog;
 * ShowListener binds it to the neutral button.
 */
package unnamed;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener
{
    public final ShowListener showListener;

    public ClearClickListener(final ShowListener a) {
        super();
        this.showListener = a;
    }

    @Override
    public final void onClick(final View view) {
        this.showListener.text.setText("");
    }
}
