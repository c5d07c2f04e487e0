/*
 * Builds the Bluetooth settings screen from its layout and attaches a click listener to each
 * option. On API level S and above, it first asks for the Bluetooth connect and scan permissions
 * if either one is missing. Three passes then look up the same three views again. When no
 * Bluetooth adapter exists, each pass dims and disables those views. The third pass takes a
 * different branch when one of the two NTVTablet device checks or the keyboard reader setting is
 * true. The albaran reading option is always enabled, and the keyboard option takes its selection
 * from AppSettings.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.syvovio.bhtdroid.NTVTablet;

public final class BluetoothSettingsFragment extends BaseFragment {

    public BluetoothSettingsFragment(Context context, AppPreferences appPreferences) {
        super(context, appPreferences);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The inflated view is stored in the field first because every later lookup goes through
        // this.rootView.
        rootView = inflater.inflate(R.layout.activity_settings_bluetooth, parent, false);
        View rootView = this.rootView;
        View bluetooth = rootView.findViewById(R.id.bluetooth);
        View bluetooth_doscodigos = rootView.findViewById(R.id.bluetooth_doscodigos);
        View bluetooth_detalles = rootView.findViewById(R.id.bluetooth_detalles);
        // The permission request is asynchronous and uses request code 0. The answer arrives in
        // the activity, and this method does not wait for it before building the screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if(PermissionChecks.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED || PermissionChecks.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                PermissionRequests.requestPermissions((Activity)context, new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"}, 0);
            }
        }

        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (AppSettings.isLectorBluetoothActivado())
                bluetooth.setSelected(true);
            else {
                // With the reader off, a selected two-codes option is cleared here. The third pass
                // below may select it again.
                bluetooth.setSelected(false);
                if (bluetooth_doscodigos.isSelected())
                    bluetooth_doscodigos.setSelected(false);
            }
            bluetooth.setOnClickListener(new BluetoothToggleListener(this,
                    bluetooth, bluetooth_doscodigos));
        } else {
            bluetooth_detalles.setEnabled(false);
            bluetooth_detalles.setAlpha(0.2F);
            bluetooth.setEnabled(false);
            bluetooth.setAlpha(0.2F);
            bluetooth_doscodigos.setEnabled(false);
            bluetooth_doscodigos.setAlpha(0.2F);
        }
        // The same views are fetched again. With no adapter, this repeats the dimming of the first
        // pass; otherwise the details option gets its listener.
        View bluetooth_detalles2 = this.rootView.findViewById(R.id.bluetooth_detalles);
        View bluetooth2 = this.rootView.findViewById(R.id.bluetooth);
        View bluetooth_doscodigos2 = this.rootView.findViewById(R.id.bluetooth_doscodigos);
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            bluetooth_detalles2.setOnClickListener(new ExecuteTaskClickListener(this));
        } else {
            bluetooth_detalles2.setEnabled(false);
            bluetooth_detalles2.setAlpha(0.2F);
            bluetooth2.setEnabled(false);
            bluetooth2.setAlpha(0.2F);
            bluetooth_doscodigos2.setEnabled(false);
            bluetooth_doscodigos2.setAlpha(0.2F);
        }
        View bluetooth_doscodigos3 = this.rootView.findViewById(R.id.bluetooth_doscodigos);
        View bluetooth3 = this.rootView.findViewById(R.id.bluetooth);
        View bluetooth_detalles3 = this.rootView.findViewById(R.id.bluetooth_detalles);
        // Unlike the passes above, this branch also runs without an adapter when a device check or
        // the keyboard reader setting is true. In that case the two-codes view still gets its
        // listener here.
        if (BluetoothAdapter.getDefaultAdapter() != null || NTVTablet.isUnitechDevice() || NTVTablet.isEaDevice() || AppSettings.isLectorTeclado()) {
            if (AppSettings.isSumarUnidadesPrimeraLectura()) {
                // The two-codes option is selected only when summing on first read is on and
                // either the reader is selected or one of the other conditions holds. With summing
                // off, it is always cleared.
                if (bluetooth3.isSelected() || NTVTablet.isUnitechDevice() || NTVTablet.isEaDevice() || AppSettings.isLectorTeclado())
                    bluetooth_doscodigos3.setSelected(true);
            } else
                bluetooth_doscodigos3.setSelected(false);
            bluetooth_doscodigos3.setOnClickListener(new ToggleSelectionListener(bluetooth_doscodigos3, bluetooth3));
        } else {
            bluetooth_detalles3.setEnabled(false);
            bluetooth_detalles3.setAlpha(0.2F);
            bluetooth3.setEnabled(false);
            bluetooth3.setAlpha(0.2F);
            bluetooth_doscodigos3.setEnabled(false);
            bluetooth_doscodigos3.setAlpha(0.2F);
        }
        View bluetooth_leer_albaranes = this.rootView.findViewById(R.id.bluetooth_leer_albaranes);
        bluetooth_leer_albaranes.setEnabled(true);
        bluetooth_leer_albaranes.setOnClickListener(new ActionClickListener(this));
        View bluetooth_keyboard = this.rootView.findViewById(R.id.bluetooth_keyboard);
        bluetooth_keyboard.setSelected(AppSettings.isLectorTeclado());
        bluetooth_keyboard.setOnClickListener(new ToggleClickListener4(bluetooth_keyboard));
        return this.rootView;
    }
}
