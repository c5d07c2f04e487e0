/*
 * The activity sets up the pairing screen. onCreate applies the selected theme, binds the two
 * lists, the searching view and the start button, creates one LectorBluetooth for the activity,
 * and at once runs its BondedListTask on pairedList. The start button is handed to
 * BluetoothStartClickListener. The public fields are read from outside by DeviceAdapter and the
 * listeners, and the static helpers empty the lists through them. onDestroy cancels the manager's
 * tasks.
 */
package es.syvovio.bhtdroid.lectorBluetooth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import es.syvovio.bhtdroid.R;

import unnamed.AppSettings;
import unnamed.BluetoothStartClickListener;
import unnamed.ContextHelper;
import unnamed.LectorBluetooth;
import unnamed.ThemeUtils;

/**
 * Pasos para vincular el lector Bluetooth: busca lectores cercanos, lista los ya emparejados y
 * guarda el que se elige (LectorBluetooth.selectDevice).
 */
public class InstruccionesBluetoothMain extends Activity {
    public LectorBluetooth bluetoothManager;
    //lista de dispositivos encontrados en la busqueda
    public ListView deviceList;
    //lista de dispositivos ya emparejados
    public ListView pairedList;
    //vista animada mientras se busca
    public View searchView;
    public View startButton;

    /**
     * Clears both the manager's foundDevices collection and the list's adapter, so a new search
     * starts without stale devices. onCreate must have run first, because bluetoothManager and
     * deviceList are set there.
     */
    public static void clearDeviceList(InstruccionesBluetoothMain activity) {
        activity.bluetoothManager.foundDevices.clear();
        activity.deviceList.setAdapter(null);
    }

    /**
     * Only detaches the adapter from the paired list; no collection in the manager is touched.
     */
    public static void clearPairedDeviceList(InstruccionesBluetoothMain activity) {
        activity.pairedList.setAdapter(null);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextHelper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it. AppSettings.getTema() is an index into ThemeUtils.temaIds.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lector_bluetooth_instrucciones);
        deviceList = (ListView) findViewById(R.id.lector_lista_encontrados);
        pairedList = (ListView) findViewById(R.id.lector_lista_emparejados);
        searchView = findViewById(R.id.lector_buscando);
        startButton = findViewById(R.id.lector_buscar);

        // The manager is created before the listener and the task, because the task is an inner
        // class of this manager instance.
        bluetoothManager = new LectorBluetooth(this);
        startButton.setOnClickListener(new BluetoothStartClickListener(this));
        bluetoothManager.bondedTask = bluetoothManager.new BondedListTask(pairedList, null);
        bluetoothManager.bondedTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager's tasks are cancelled when the activity is destroyed.
        bluetoothManager.cancelTasks();
    }
}
