/*
 * Once the dialog shows, binds its positive, negative and neutral buttons to save, cancel and
 * clear listeners that all read this object's dialog, touched view and editor text, and sets a
 * dismiss listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class ShowListener implements DialogInterface.OnShowListener
{
    public final AlertDialog dialog;
    public final EditText text;
    public final View view;
    public final EditTextTouchListener touchListener;

    public ShowListener(final EditTextTouchListener editTextTouchListener, final AlertDialog dialog, final View view, final EditText text) {
        super();
        this.touchListener = editTextTouchListener;
        this.dialog = dialog;
        this.view = view;
        this.text = text;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // The button constants -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE
        // and BUTTON_NEUTRAL; they are wired in onShow, where the dialog's buttons have been
        // created.
        this.dialog.getButton(-1).setOnClickListener(new EditTextSaveClickListener(this));
        this.dialog.getButton(-2).setOnClickListener(new CancelClickListener(this));
        this.dialog.getButton(-3).setOnClickListener(new ClearClickListener(this));
        this.dialog.setOnDismissListener(new ResetFlagDismissListener());
    }
}
