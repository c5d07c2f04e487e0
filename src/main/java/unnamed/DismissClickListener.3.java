package unnamed;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog and takes no other action for the button.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
