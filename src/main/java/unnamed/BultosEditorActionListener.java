package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Linea;

/**
 * Enter or Done on the boxes field confirms the units editor, as its confirm button does; the
 * boxes watcher has already written the units field that the confirm listener reads.
 */
public final class BultosEditorActionListener implements TextView.OnEditorActionListener {
    public final ConfirmDialog2 dialog;
    public final EditText unidadesInput;
    public final Linea linea;

    public BultosEditorActionListener(ConfirmDialog2 dialog, EditText unidadesInput, Linea linea) {
        this.dialog = dialog;
        this.unidadesInput = unidadesInput;
        this.linea = linea;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.confirmButton.performClick();
        }
        return false;
    }
}
