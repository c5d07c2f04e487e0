/*
 * Copies each tick or untick made in a multi-choice dialog into the given array at the clicked
 * item's position, so the array mirrors the dialog's state.
 */
package unnamed;

import android.content.DialogInterface;

public final class CheckedChangeListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public CheckedChangeListener(boolean[] arrbl){
        this.checked = arrbl;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n, boolean bl) {
        this.checked[n] = bl;
    }
}
