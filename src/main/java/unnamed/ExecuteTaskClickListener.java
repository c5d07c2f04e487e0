/*
 * Click handler that starts a connection task on the fragment's Bluetooth reader when
 * ensureEnabled returns true, cancelling the reader's running tasks first.
 */
package unnamed;

import android.view.View;

public final class ExecuteTaskClickListener implements View.OnClickListener {
    public final BluetoothSettingsFragment fragment;

    public ExecuteTaskClickListener(BluetoothSettingsFragment bluetoothSettingsFragment) {
        this.fragment = bluetoothSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        LectorBluetooth lectorBluetooth = this.fragment.taskRunner;
        if (lectorBluetooth.ensureEnabled()) {
            lectorBluetooth.cancelTasks();
            lectorBluetooth.new ConnectTask().execute(new Void[0]);
        }
    }
}
