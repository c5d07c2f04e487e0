package unnamed;

import android.view.View;

/**
 * Pairs a reader by reading its pairing code: existing reader bonds are removed and the reader
 * that then shows up in the search is paired and saved (LectorBluetooth.PairTask).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final BluetoothSettingsFragment fragment;

    public ActionClickListener(BluetoothSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LectorBluetooth lector = this.fragment.taskRunner;
        if (lector.ensureEnabled()) {
            lector.cancelTasks();
            lector.new PairTask().execute();
        }
    }
}
