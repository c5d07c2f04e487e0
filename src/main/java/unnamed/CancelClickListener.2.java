package unnamed;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final DialogShowListener listener;

    public CancelClickListener(DialogShowListener dialogShowListener) {
        this.listener = dialogShowListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Dismisses without saving; the field keeps its text and the flag is cleared.
        this.listener.dialog.dismiss();
    }
}
