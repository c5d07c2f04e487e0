/*
 * Each BluetoothDevice becomes a two-line row from the platform's simple_list_item_2 layout.
 * getView fills both lines, and when the adapter runs inside InstruccionesBluetoothMain it also
 * attaches a click listener built from that activity's search view and start button.
 */
package es.syvovio.bhtdroid.lectorBluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import unnamed.BluetoothInstructionsClickListener;

/**
 * Filas de los dispositivos Bluetooth (nombre y MAC). En la pantalla de instrucciones, pulsar una
 * fila elige ese dispositivo como lector.
 */
public final class DeviceAdapter extends ArrayAdapter<BluetoothDevice> {

    public DeviceAdapter(Context context, List<BluetoothDevice> devices) {
        super(context, android.R.layout.simple_list_item_2, devices);
    }

    @Override
    @SuppressLint("MissingPermission")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both text views are written again below, so no
        // text from the previous device stays on screen.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        BluetoothDevice device = getItem(position);
        String nombre;
        // Reading the name can throw SecurityException when the Bluetooth permission is not
        // granted. The name then counts as null and the first line falls back to the address, so
        // such a device shows its MAC on both lines.
        try {
            nombre = device.getName();
        } catch (SecurityException e) {
            nombre = null;
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(nombre != null ? nombre : device.getAddress());
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.getAddress());
        // Other contexts can use the adapter too. Only the instructions screen has the searchView
        // and startButton that the listener needs.
        if (getContext() instanceof InstruccionesBluetoothMain) {
            InstruccionesBluetoothMain activity = (InstruccionesBluetoothMain) getContext();
            row.setOnClickListener(new BluetoothInstructionsClickListener(activity, device.getAddress(),
                    activity.searchView, activity.startButton));
        }
        return row;
    }
}
