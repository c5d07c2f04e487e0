package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.lectorBluetooth.InstruccionesBluetoothMain;

public final class BluetoothStartClickListener implements View.OnClickListener {
    public final InstruccionesBluetoothMain activity;

    public BluetoothStartClickListener(InstruccionesBluetoothMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Running tasks are cancelled before a new discovery starts, so discoveryTask tracks only
        // the latest DiscoveryTask.
        LectorBluetooth lector = this.activity.bluetoothManager;
        lector.cancelTasks();
        lector.discoveryTask = lector.new DiscoveryTask(this.activity.deviceList, this.activity.searchView);
        lector.discoveryTask.execute();
    }
}
