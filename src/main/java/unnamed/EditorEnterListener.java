/*
 * Sends every editor action from a text field to the dialog's confirm button, so the keyboard's
 * action key confirms the dialog just as a tap would.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorEnterListener implements TextView.OnEditorActionListener {
    public final ConfirmDialog2 dialog;

    public EditorEnterListener(ConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        dialog.confirmButton.performClick();
        // Returning false leaves the event unconsumed, so the text view's default action handling
        // still runs.
        return false;
    }
}
