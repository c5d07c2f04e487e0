/*
 * Drives a Bluetooth barcode reader: it finds and pairs devices whose addresses start with known
 * prefixes, connects to them through LectorConnection, and turns the bytes they send into scanned
 * codes. Received bytes reach scanHandler, which joins them into lines with eliminarINControl. It
 * then either toasts the code or, when an order is set, opens BarrasResultadoActivity with the
 * order, the filters and the code. Inner AsyncTasks run discovery, the bonded-device list,
 * pairing, connecting and a timed reconnect. They share selectedMac, foundDevices, the connection
 * and the toastShown flag, and cancelTasks stops most of them together. The address
 * 00:00:00:00:00:00 is returned and compared as "no reader".
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.Toast;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.barras.BarrasResultadoActivity;
import es.syvovio.bhtdroid.lectorBluetooth.DeviceAdapter;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class LectorBluetooth {
    public Context context;
    public BluetoothAdapter adapter;
    public LectorConnection connection;
    /**
     * familyFilter, supplier, suppliers, order and filter are only copied into the result
     * activity's extras; while order is null, scans are just toasted.
     */
    public int familyFilter;
    public Proveedor supplier;
    public List<Proveedor> suppliers;
    public Pedido order;
    public String filter;
    /**
     * Matching uses startsWith, so case matters, which is why the first prefix is listed in both
     * upper and lower case.
     */
    public final static String[] macPrefixes = new String[]{"00:1C:97", "00:1c:97", "02:06:60"};
    /**
     * isSpecialDevice matches these with Build.MODEL.contains, so any model name containing the
     * entry counts.
     */
    public final static String[] excludedModels = new String[]{"GT-P5110"};
    public DiscoveryTask discoveryTask;
    public ConnectTask connectTask;
    public TimeoutTask timeoutTask;
    public BondedListTask bondedTask;
    /**
     * Holds the previous complete code so the next scan can be flagged as a repeat in the
     * "codRepetido" extra.
     */
    public String lastCode = "";
    /**
     * Collects bytes across read messages until a line end arrives, because one code may come
     * split over several reads.
     */
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * LF and CR; either one ends a code in eliminarINControl.
     */
    public static byte[] lineEndChars = {0x0A, 0x0D};
    /**
     * The reader to connect to; discovery, findBondedAddress and selectDevice all overwrite it.
     */
    public String selectedMac = "00:00:00:00:00:00";
    /**
     * A raw list that receives every ACTION_FOUND device, including repeats; DiscoveryTask casts
     * it and removes the duplicates.
     */
    public ArrayList foundDevices = new ArrayList();

    /**
     * Returns true when the address begins with any prefix, for example "02:06:60:AA:BB:CC"; a
     * lower-case form matches only for the first prefix.
     */
    public static boolean isLectorAddress(String macAddress) {
        boolean check = false;
        for (String mac : macPrefixes) {
            if (macAddress.startsWith(mac)) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Every found device is appended, and selectedMac is overwritten by each one that matches a
     * prefix, so the last matching device found wins.
     */
    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                foundDevices.add(device);

                for (String mac : macPrefixes) {
                    if (device.getAddress().startsWith(mac)) {
                        selectedMac = device.getAddress();
                    }
                }
            }
        }
    };

    /**
     * Only MESSAGE_READ is handled; messages with any other what value are ignored.
     */
    public final Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LectorConnection.MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;

                    // construct a string from the valid bytes in the buffer
                    String readMessage = LectorBluetooth.this.eliminarINControl(readBuf);

                    // An empty result means no line end has arrived yet, so nothing is shown or
                    // started.
                    if (readMessage.length() > 0)
                        if (LectorBluetooth.this.order == null)
                            Toast.makeText(LectorBluetooth.this.context, readMessage, Toast.LENGTH_SHORT).show();
                        else {
                            Bundle b = new Bundle();
                            // The comparison runs before lastCode is overwritten, so scanning
                            // "123" twice in a row sends false and then true.
                            b.putBoolean("codRepetido", LectorBluetooth.this.lastCode.equals(readMessage));
                            LectorBluetooth.this.lastCode=readMessage;
                            b.putInt("lector",1);
                            b.putSerializable("PedidoPedir", LectorBluetooth.this.order);
                            b.putInt("PedirFamilia", LectorBluetooth.this.familyFilter);
                            b.putSerializable("Proveedor", LectorBluetooth.this.supplier);
                            // The cast throws ClassCastException unless the list object itself is
                            // Serializable.
                            b.putSerializable("PedirProveedores", (Serializable) LectorBluetooth.this.suppliers);
                            b.putString("codBarras", readMessage);
                            b.putString("Filtro", LectorBluetooth.this.filter);

                            Intent intent = new Intent(LectorBluetooth.this.context, BarrasResultadoActivity.class);
                            intent.putExtras(b);
                            // The context must be an Activity, because it is cast to one for
                            // startActivityForResult with request code 2; the flags reuse an
                            // existing instance instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ((Activity) LectorBluetooth.this.context).startActivityForResult(intent, 2);
                        }
                    break;
            }
        }
    };

    /**
     * Starts true and is cleared once the missing-permission toast has been shown, so
     * startDiscovery and BondedListTask show that message at most once per instance.
     */
    public Boolean toastShown = true;

    /**
     * The receiver is always registered, and discovery starts only when none is running. A
     * SecurityException means Bluetooth permissions are missing.
     */
    public void startDiscovery() {
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(discoveryReceiver, filter);
            if (!adapter.isDiscovering()) {
                adapter.startDiscovery();
            }
        } catch (SecurityException e) {
            if (toastShown) {
                Toast toast = Toast.makeText(context, R.string.sin_permisos_obtener_lista_bt, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                toastShown = false;
            }
        }
    }

    /**
     * Discovery is cancelled before the receiver is unregistered, and every exception is
     * swallowed, including a null adapter, so repeated calls do no harm.
     */
    public void stopDiscovery() {
        // unregisterReceiver lanza si el receptor no está registrado
        try {
            adapter.cancelDiscovery();
            context.unregisterReceiver(discoveryReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, so adapter may be null. The
     * connection receives scanHandler, and that is how read bytes reach handleMessage.
     */
    public LectorBluetooth(Context pContext) {
        this.context = pContext;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.connection = new LectorConnection(pContext, scanHandler);
    }

    /**
     * The saved address is cleared and the reader disabled before the bond is removed. removeBond
     * is reached by reflection, and any failure is only logged.
     */
    public void unpair(BluetoothDevice device) {
        savePreferences("00:00:00:00:00:00", false);
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values go to catalogue settings, with the flag stored as the text "true" or "false".
     */
    public void savePreferences(String address, boolean activado) {
        AppSettings.setCatalogoValor(null, "lectorBluetoothMac", address);
        AppSettings.setCatalogoValor(null, "lectorBluetoothActivado", activado ? "true" : "false");
    }

    /**
     * Returns true only when an adapter exists and is on. If it is off, the system enable screen
     * is launched and false is returned without waiting; a null adapter also gives false.
     */
    public boolean ensureEnabled() {
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivity(enableBTIntent);
            } else
                return true;
        }

        return false;
    }

    // buscar mac de dispositivo compatible con el qu ya esta emparajado
    public String findBondedAddress() {
        String address = "00:00:00:00:00:00";
        if (adapter != null)
            try {
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                if (pairedDevices != null && pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        if (isLectorAddress(device.getAddress())) {
                            address = device.getAddress();
                            selectedMac = address;
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        return address;
    }

    /**
     * Scans for up to 30 one-second ticks, refreshing the list each second with devices found but
     * not yet bonded. The constructor itself starts the animation and discovery, before execute is
     * called.
     */
    public final class DiscoveryTask extends AsyncTask<Void, Void, Void> {
        private static final int TIEMPO_MAX = 30;
        public ListView list;
        public View view;

        public DiscoveryTask(ListView pList, View pView) {
            this.list = pList;
            this.view = pView;

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.appear);

            view.startAnimation(anim);
            startDiscovery();
        }

        @Override
        public void onProgressUpdate(Void... progreso) {
            super.onProgressUpdate(progreso);

            try {
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                ArrayList<BluetoothDevice> devices = new ArrayList<>();

                // Drops repeats from foundDevices and any device already bonded; the list adapter
                // is replaced only when something is left, so otherwise the list keeps its earlier
                // contents.
                for (BluetoothDevice dev : (ArrayList<BluetoothDevice>) foundDevices)
                    if (!devices.contains(dev) && !pairedDevices.contains(dev))
                        devices.add(dev);

                if (devices.size() > 0) {
                    list.setAdapter(new DeviceAdapter(context, devices));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Cancellation is checked once per tick; cancel(true) interrupts the sleep, and the
            // next check ends the loop.
            for (int i = 0; i < TIEMPO_MAX; i++) {
                if (this.isCancelled())
                    break;

                try {
                    // esperar 1 segundo
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }

                this.publishProgress();
            }
            return null;
        }

        /**
         * Only the animation is cleared here; discovery and the receiver keep running unless the
         * caller stops them, as cancelTasks does.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            this.view.setAnimation(null);
        }

        /**
         * After the full 30 ticks, discovery is stopped and the receiver unregistered.
         */
        @Override
        public void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);
            this.view.setAnimation(null);
            stopDiscovery();
        }
    }


    /**
     * Lists every bonded device, with no prefix filter, once a second for up to 300 seconds. The
     * view is optional, so every use of it checks for null.
     */
    public final class BondedListTask extends AsyncTask<Void, Void, Void> {
        private static final int TIEMPO_MAX = 300;
        public ListView list;
        public View view;

        public BondedListTask(ListView pList, View pView) {
            this.list = pList;

            if (pView != null) {
                this.view = pView;
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.appear);
                view.startAnimation(anim);
            }
        }

        @Override
        public void onProgressUpdate(Void... progreso) {
            super.onProgressUpdate(progreso);
            ArrayList<BluetoothDevice> devices = new ArrayList<>();
            try {
                if (adapter != null) {
                    Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                    for (BluetoothDevice dev : pairedDevices)
                        if (!devices.contains(dev))
                            devices.add(dev);

                    if (devices.size() > 0) {
                        list.setAdapter(new DeviceAdapter(context, devices));
                    }
                }
            } catch (SecurityException e) {
                if (toastShown) {
                    Toast toast = Toast.makeText(context, R.string.sin_permisos_obtener_lista_bt, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                    toastShown = false;
                }
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            int seconds = 0;
            // publishProgress comes before the sleep, so the list fills at once when the task
            // starts; seconds grows only after a sleep finishes.
            while (!this.isCancelled() && (seconds < TIEMPO_MAX)) {
                try {
                    // refrescar lista
                    this.publishProgress();
                    // esperar 1 segundo
                    Thread.sleep(1000);
                    seconds++;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

            }
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (this.view != null) {
                this.view.setAnimation(null);
            }
        }

        @Override
        public void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);
            if (this.view != null) {
                this.view.setAnimation(null);
            }
        }
    }

    /**
     * Runs connectSaved off the UI thread, waits up to 15 one-second intervals, and then stops the
     * connection whether it finished or was cancelled. Exceptions from connectSaved are swallowed.
     */
    public final class TimeoutTask extends AsyncTask<Void, Void, Void> {
        private static final int INTERVALOS = 1000;
        private static final int SEGUNDOS = 15;

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                connectSaved();
            } catch (Exception ex) {
                Thread.currentThread().interrupt();
            }
            for (int i = 0; i < SEGUNDOS; i++) {
                if (this.isCancelled())
                    break;

                try {
                    // esperar 1 segundo
                    Thread.sleep(INTERVALOS);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }

            return null;
        }

        @Override
        public void onCancelled() {
            // The connection is stopped before the base handling, so a cancelled wait still ends
            // the reconnect attempt.
            LectorBluetooth.this.stopConnection();
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);

            LectorBluetooth.this.stopConnection();
        }
    }

    /**
     * Opens a connection to selectedMac, sends a series of "connect" commands with set delays, and
     * then stops the connection. A toast reports success or failure.
     */
    public final class ConnectTask extends AsyncTask<Void, Void, Void> {
        public boolean connected = false;
        public BluetoothDevice device;

        @Override
        @SuppressLint("MissingPermission")
        public Void doInBackground(Void... params) {
            // Takes whatever findBondedAddress returns, which is the last bonded reader's address.
            if (selectedMac.equals("00:00:00:00:00:00"))
                selectedMac = findBondedAddress();

            if (selectedMac != "00:00:00:00:00:00") {
                try {
                    this.device = adapter.getRemoteDevice(selectedMac);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                if (this.device != null) {
                    // Cleared before the handshake; connectSaved is the only method here that sets
                    // it to true.
                    connection.autoRestart = false;

                    // When the connection is in any other state, nothing is sent and connected
                    // stays false, so the final toast reports failure.
                    if (connection.state == LectorConnection.ESTADO_NINGUNO) {
                        // publishProgress only queues connect on the UI thread. The 200 ms sleep
                        // is the only thing ordering it before the first send.
                        this.publishProgress();
                        try {
                            // pedir sincronizar
                            SystemClock.sleep(200);
                            connection.write("connect".getBytes());

                            // esperar que se sincronice
                            do {
                                // dar tiempo a establecer conexión
                                SystemClock.sleep(8000);
                                // The loop repeats every 8 seconds until a bonded reader address
                                // is found or the task is cancelled. With a reader already bonded
                                // it runs once, about 8.2 seconds after the task posted the
                                // connect.
                                connection.write("connect".getBytes());
                            } while ((findBondedAddress().equals("00:00:00:00:00:00")) && (!this.isCancelled()));

                            // On special devices the link is opened again with false as the second
                            // argument, followed by three more commands and another 8-second wait.
                            if (isSpecialDevice()) {
                                // reconectar
                                connection.connect(this.device, false);
                                SystemClock.sleep(200);
                                // mandar 3 comandos
                                connection.write("connect".getBytes());
                                connection.write("connect".getBytes());
                                SystemClock.sleep(8000);
                                connection.write("connect".getBytes());
                            }

                            // mandar 4 comandos
                            connection.write("connect".getBytes());
                            connection.write("connect".getBytes());
                            SystemClock.sleep(100);
                            connection.write("connect".getBytes());
                            connection.write("connect".getBytes());

                            // Set only when the whole sequence ran without an exception; on an
                            // exception the interrupt flag is set again and the result stays
                            // false.
                            this.connected = true;
                        } catch (Exception ex) {
                            this.connected = false;
                            Thread.currentThread().interrupt();
                        }

                        // Runs after success or failure, but stopConnection does nothing unless
                        // the reader setting is enabled.
                        stopConnection();
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);

            // Not reached when the task was cancelled, because AsyncTask calls onCancelled
            // instead.
            int mensajeId = this.connected ? R.string.lector_ok : R.string.lector_no;
            Toast.makeText(LectorBluetooth.this.context, LectorBluetooth.this.context.getString(mensajeId), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Context context = LectorBluetooth.this.context;
            Toast.makeText(context, context.getString(R.string.lector_conectar), Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onProgressUpdate(Void... progreso) {
            super.onProgressUpdate(progreso);
            // Runs on the UI thread, queued by publishProgress from doInBackground.
            connection.connect(this.device, true);
        }

        @Override
        public final void onCancelled() {
            super.onCancelled();
            stopDiscovery();
            stopConnection();
        }
    }

    /**
     * Unpairs existing readers, starts a fresh discovery under a cancelable progress dialog, and
     * then polls once a second for up to 8 seconds. A discovered but unbonded reader is connected
     * and selected; a bonded one shows the bonded message.
     */
    public final class PairTask extends AsyncTask<Void, Integer, Void> {
        private static final int TIEMPO_MAX = 8;
        private static final int PBUSCANDO = 0;
        private static final int PENCONTRADO = 1;
        private static final int PVINCULADO = 2;
        private static final int PNOENCONTRADO = 3;
        public ProgressDialog dialog;

        @Override
        public Void doInBackground(Void... arg0) {
            boolean encontrado = false;
            int segundos = 0;
            // The bonded branch adds a second increment, so a reader bonded from the first second
            // ends the loop after 4 passes: 1→2, 3→4, 5→6, 7→8.
            while ((segundos < TIEMPO_MAX) && !(this.isCancelled())) {
                segundos++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }

                if (!selectedMac.equals("00:00:00:00:00:00")) {
                    if (!findBondedAddress().equals("00:00:00:00:00:00") )
                    {
                        segundos++;
                        this.publishProgress(PVINCULADO);
                    } else {
                        // PENCONTRADO is published only once, so connect and selectDevice run a
                        // single time per pairing.
                        if(!encontrado) {
                            this.publishProgress(PENCONTRADO);
                            encontrado = true;
                        }
                    }
                } else {
                    // TIEMPO_MAX / 2 is 4, so with nothing found, seconds 1–4 report searching and
                    // seconds 5–8 report not found.
                    if (segundos > TIEMPO_MAX / 2) {
                        this.publishProgress(PNOENCONTRADO);
                    } else {
                        this.publishProgress(PBUSCANDO);
                    }
                }
            }
            return null;
        }

        @Override
        public final void onProgressUpdate(Integer... progreso) {
            super.onProgressUpdate(progreso);
            // Each publishProgress call passes one value, so the last element is the state to
            // show.
            switch (progreso[progreso.length - 1]) {
                case PBUSCANDO: {
                    this.dialog.setMessage(context.getString(R.string.lector_buscando));
                    break;
                }
                case PENCONTRADO: {
                    try {
                        this.dialog.setMessage("               " + context.getString(R.string.lector_encontrado));
                        // conectar con lector
                        connection.connect(adapter.getRemoteDevice(selectedMac), true);
                        selectDevice(selectedMac);
                        savePreferences(selectedMac, true);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case PVINCULADO: {
                    this.dialog.setMessage("                 \t\t " + context.getString(R.string.lector_vinculado));
                    break;
                }
                case PNOENCONTRADO: {
                    this.dialog.setMessage("             " + context.getString(R.string.lector_no_vinculado));
                    Toast.makeText(context, context.getString(R.string.lector_no_vinculado), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        /**
         * Runs only when the 8 seconds end uncancelled; it turns off automatic reconnection,
         * closes the dialog and stops discovery.
         */
        @Override
        public void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);
            // desactivar reconexion automatica
            connection.autoRestart = false;
            if (dialog.isShowing())
                dialog.dismiss();
            stopDiscovery();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(
                    context,
                    null,
                    context.getString(R.string.lector_buscando),
                    true,
                    true
            );

            // desemparejar dispositivos existentes
            if (adapter != null) {
                try {
                    Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                    if (pairedDevices != null && pairedDevices.size() > 0) {
                        for (BluetoothDevice dev : pairedDevices) {
                            // comprobar si es compatible
                            for (String mac : macPrefixes) {
                                if (dev.getAddress().startsWith(mac))
                                    unpair(dev);
                            }
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            // empezar nueva búsqueda
            startDiscovery();
        }

        /**
         * Only the dialog is closed here; discovery is not stopped on this path.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * cancel(true) interrupts the background threads. PairTask is not tracked here, so it keeps
     * polling until its own limit.
     */
    public void cancelTasks() {
        if (this.discoveryTask != null)
            this.discoveryTask.cancel(true);

        if (this.connectTask != null)
            this.connectTask.cancel(true);

        if (this.bondedTask != null)
            this.bondedTask.cancel(true);

        this.stopDiscovery();

        if (this.timeoutTask != null)
            this.timeoutTask.cancel(true);
    }

    /**
     * Acts only while the reader setting is enabled. ensureEnabled may open the enable screen if
     * Bluetooth is off, and its result is ignored.
     */
    public void stopConnection() {
        if (AppSettings.isLectorBluetoothActivado()) {
            ensureEnabled();
            connection.autoRestart = false;
            connection.stop();
        }
    }

    /**
     * The zero address is ignored. Any other address is saved as enabled even when Bluetooth is
     * off, but a ConnectTask starts only when the adapter is on.
     */
    public void selectDevice(String mac) {
        if (!mac.equals("00:00:00:00:00:00")) {
            LectorBluetooth.this.savePreferences(mac, true);
            selectedMac = mac;
            if (ensureEnabled()) {
                cancelTasks();
                LectorBluetooth.this.stopConnection();
                LectorBluetooth.this.connectTask = new ConnectTask();
                LectorBluetooth.this.connectTask.execute();
            }
        }
    }

    // reconectar usando la mac guardada
    public void connectSaved() throws Exception {
        // Acts only when the reader setting is enabled and the adapter is on. Only a saved address
        // containing "02:06:60", or the allow-all preference, is connected directly; for example,
        // a saved "00:1C:97…" address goes to connection.start, with false on special devices and
        // true otherwise.
        if (AppSettings.isLectorBluetoothActivado())
            if (ensureEnabled()) {
                connection.autoRestart = true;
                String macGuardada = AppSettings.getLectorBluetoothMac();

                boolean compatible = macGuardada.contains("02:06:60") || AppPreferences.newInstanceWithLocks().getAllowAllMacs();

                if (compatible)
                    try {
                        connection.connect(adapter.getRemoteDevice(macGuardada), false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                else if (isSpecialDevice())
                    connection.start(false);
                else
                    connection.start(true);

            }
    }

    /**
     * The preference flag is checked first; if it is off, any model whose name contains an
     * excluded entry, such as "GT-P5110", counts as special.
     */
    public boolean isSpecialDevice() {

        boolean check = false;

        if (AppPreferences.newInstanceWithLocks().getBluetoothReaderBug()) {
            check = true;
        } else {
            for (String model : excludedModels) {

                if (Build.MODEL.contains(model)) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Zero bytes are skipped. Once a CR or LF is seen in a chunk, every later byte of that chunk
     * is dropped too. For example, "12" returns "" and keeps "12"; then "34\r\n" returns "1234"
     * and resets. A line end with an empty buffer returns "". toString decodes with the platform
     * default charset.
     */
    public String eliminarINControl(byte[] buffer) {
        boolean crlf = false;

        // obtener bytes util
        for (byte raw : buffer) {
            for (byte check : lineEndChars)
                if (check == raw)
                    crlf = true;
            if (!crlf && (raw != 0))
                this.buffer.write(raw);
        }

        if (crlf && this.buffer.size() > 0) {
            String res = this.buffer.toString();
            this.buffer.reset();
            return res;
        }
        else
            return "";
    }

    /**
     * Cancels the tasks when the object is finalized, which happens at a time the garbage
     * collector chooses, or not at all.
     */
    @Override
    public void finalize() throws Throwable {

        super.finalize();
        cancelTasks();
    }
}
