/*
 * Manages one Bluetooth RFCOMM link, either listening for a peer or dialling a chosen device, with
 * three worker threads: ConnectThread accepts, ConnectThread2 dials and ConnectedThread reads from
 * the linked socket. Whichever path yields a socket calls connected(), which cancels the other
 * workers and starts the reader. The workers and state are swapped while holding this object's
 * monitor, and each step is posted to the Handler as state, device name, read, write or toast
 * messages. With autoRestart set, a failed dial or a lost link falls back to start() listening,
 * and errors also run a notification task.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public final class LectorConnection {

    /**
     * State values set by stop (NINGUNO), start (SLAVE), connect (MASTER) and connected
     * (CONECTADO), always through setState2.
     */
    public static final int ESTADO_NINGUNO = 0;
    private static final boolean DEBUG = true;
    private static final int LONGBUFFER = 256;
    public static final String DEVICE_NAME = "device_name";
    public static final int ESTADO_SLAVE = 1;
    /**
     * Handler codes: MESSAGE_READ carries the byte count in arg1 and the buffer in obj,
     * MESSAGE_WRITE the buffer in obj, MESSAGE_STATE_CHANGE the new state in arg1, while
     * DEVICE_NAME and TOAST messages carry a string in the Bundle under those keys.
     */
    public static final int MESSAGE_READ = 0x2; // 2
    public static final int MESSAGE_TOAST = 0x5; // 5
    public static final int MESSAGE_WRITE = 0x3; // 3
    private static final String NAME_INSECURE = "BluetoothChatInsecure";
    public static final int MESSAGE_STATE_CHANGE = 0x1; // 1
    private static final String NAME_SECURE = "BluetoothChatSecure";
    public static final String TOAST = "toast";
    public static final int MESSAGE_DEVICE_NAME = 0x4; // 4
    private static final String TAG = "ErrorBluetoothServicio";
    public static final int ESTADO_CONECTADO = 3;
    /**
     * Both UUIDs are the same, so secure and insecure modes differ only in which socket calls are
     * used.
     */
    public static final UUID INSECURE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final UUID SECURE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int ESTADO_MASTER = 0x2; // 2

    public final Handler handler;
    public NotificationHelper notifier;

    /**
     * Current worker of each kind; a finishing thread compares itself with its field to tell
     * whether it has been cancelled or replaced.
     */
    public LectorConnection.ConnectThread acceptThread;
    public ConnectThread2 connectThread;
    public LectorConnection.ConnectedThread connectedThread;
    public int state = ESTADO_NINGUNO;

    /**
     * autoRestart lets failures fall back to listening; secure records the mode last passed to
     * connect or start.
     */
    public boolean autoRestart = true;
    public boolean secure = true;
    public final BluetoothAdapter adapter;

    /**
     * Posts the exception text as a toast and runs a NotificationHelper task; it relies on
     * notifier, which the constructor sets before any worker exists.
     */
    public static void reportError(final LectorConnection lectorConnection, final Exception ex) {
        final Message message = lectorConnection.handler.obtainMessage(MESSAGE_TOAST);
        final Bundle data = new Bundle();
        data.putString("toast", ex.toString());
        message.setData(data);
        lectorConnection.handler.sendMessage(message);
        lectorConnection.notifier.new NotificationTask().execute(new Void[0]);
    }

    /**
     * Entered from the accept loop under the monitor or from a finished dial, with a linked
     * socket. Cancels any dial, the previous reader and the listener, starts a reader on the new
     * socket, posts the device name and moves to CONECTADO. With the listener's socket closed and
     * the state CONECTADO, the accept loop stops either on its failed accept or on its next state
     * check.
     */
    public final synchronized void connected(final BluetoothSocket bluetoothSocket, final BluetoothDevice bluetoothDevice, final String socketType) {
        Log.d("ErrorBluetoothServicio", "connected, Socket Type:" + socketType);
        cancelConnectThread();
        cancelConnectedThread();
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread = null;
        }
        this.connectedThread = new ConnectedThread(bluetoothSocket, socketType);
        if (!this.connectedThread.isAlive()) {
            this.connectedThread.start();
        }
        final Message message = handler.obtainMessage(MESSAGE_DEVICE_NAME);
        final Bundle data = new Bundle();
        data.putString(DEVICE_NAME, bluetoothDevice.getName());
        message.setData(data);
        handler.sendMessage(message);
        this.setState2(ESTADO_CONECTADO);
    }

    /**
     * Not synchronized itself, so callers must hold the lock. Closing the socket makes the
     * reader's blocked read throw. That thread then reports a lost connection and, as it is no
     * longer the current reader, does not restart listening.
     */
    public final void cancelConnectedThread() {
        if (connectedThread != null) {
            notifier.new NotificationTask().execute(new Void[0]);
            try {
                connectedThread.socket.close();
            } catch (IOException ex) {
                reportError(this, ex);
                Log.e("ErrorBluetoothServicio", "close() of connect socket failed", ex);
            }
            connectedThread = null;
        }
    }

    /**
     * Closing the socket aborts a pending connect(). The thread then reports "Unable to connect
     * device" and, as it is no longer the current attempt, does not go back to listening.
     */
    public final void cancelConnectThread() {
        if (connectThread != null) {
            try {
                if (connectThread.socket != null) {
                    connectThread.socket.close();
                }
            } catch (IOException ex) {
                reportError(this, ex);
                Log.e(TAG, "close() of connect " + connectThread.socketType + " socket failed", ex);
            }
            connectThread = null;
        }
    }

    /**
     * Records the new state and posts it in arg1 of a MESSAGE_STATE_CHANGE message to the Handler.
     */
    public final synchronized void setState2(int newState) {
        if (DEBUG)
            Log.d(TAG, "setState() " + this.state + " -> "
                    + newState);
        this.state = newState;

        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /**
     * The reader is captured under the lock and data is dropped without error unless the state is
     * CONECTADO; the write itself runs outside the lock, so a slow write does not block the
     * synchronized methods. On success the same array is posted as MESSAGE_WRITE.
     */
    public final void write(final byte[] mmBuffer) {
        ConnectedThread thread;
        synchronized (this) {
            if (this.state != ESTADO_CONECTADO) {
                return;
            }
            thread = connectedThread;
        }
        try {
            thread.outputStream.write(mmBuffer);
            new String(mmBuffer);
            handler.obtainMessage(MESSAGE_WRITE, -1, -1, mmBuffer).sendToTarget();
        } catch (IOException e) {
            reportError(this, e);
            Log.e(TAG, "Exception during write", e);
        }
    }

    /**
     * Starts in NINGUNO with no workers; the notifier is created here so reportError works from
     * the first failure.
     */
    public LectorConnection(final Context context, final Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
        this.state = ESTADO_NINGUNO;
        this.notifier = new NotificationHelper(context);
    }

    /**
     * Starts a dial and moves to MASTER. A pending dial is cancelled only when the state is
     * already MASTER; in other states an existing connectThread is kept and no new one is built,
     * so the given device applies only when none is held. Any open link is closed first.
     */
    public final synchronized void connect(final BluetoothDevice bluetoothDevice, final boolean secure) {
        Log.d("ErrorBluetoothServicio", "connect to: " + bluetoothDevice);
        this.secure = secure;
        if (this.state == ESTADO_MASTER) {
            this.cancelConnectThread();
        }
        this.cancelConnectedThread();
        if (this.connectThread == null) {
            this.connectThread = new ConnectThread2(bluetoothDevice, secure);
        }
        if (!this.connectThread.isAlive()) {
            this.connectThread.start();
        }
        this.setState2(LectorConnection.ESTADO_MASTER);
    }

    /**
     * Throws when the server socket cannot be opened. The state is set to SLAVE before the
     * listener runs, and a running listener is reused, keeping its original secure mode.
     */
    public final synchronized void start(final boolean secure) throws Exception {
        Log.d("ErrorBluetoothServicio", "start");
        this.secure = secure;
        this.cancelConnectThread();
        this.cancelConnectedThread();
        this.setState2(LectorConnection.ESTADO_SLAVE);
        // A listener whose thread has ended is closed and dropped so a new one is built below; a
        // live one keeps running.
        if (this.acceptThread != null && !this.acceptThread.isAlive()) {
            this.acceptThread.cancel();
            this.acceptThread = null;
        }
        if (this.acceptThread == null) {
            // If this constructor throws, acceptThread stays null, so the next call to start()
            // tries again.
            this.acceptThread = new ConnectThread(secure);
        }
        if (!this.acceptThread.isAlive()) {
            this.acceptThread.start();
        }
    }

    /**
     * Closes the outgoing attempt, the open link and the listener, and goes back to
     * ESTADO_NINGUNO.
     */
    public final synchronized void stop() {
        Log.d(TAG, "stop");
        this.cancelConnectThread();
        this.cancelConnectedThread();
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread = null;
        }
        this.setState2(LectorConnection.ESTADO_NINGUNO);
    }

    /**
     * Listens for incoming peers. In the constructor an IOException or a reflection failure is
     * reported and rethrown.
     */
    public final class ConnectThread extends Thread {

        public final BluetoothServerSocket serverSocket;
        public String socketType;

        public ConnectThread(boolean secure) throws Exception{
            BluetoothServerSocket tmp = null;
            socketType = secure ? "Secure" : "Insecure";
            try {
                if (secure) {
                        tmp = adapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, SECURE_UUID);
                }else{
                    // Insecure listening is reached by reflection on the adapter's class, so
                    // failures arrive as the reflection exceptions caught below.
                    Method listenMethod = adapter.getClass().getMethod("listenUsingInsecureRfcommWithServiceRecord", String.class, UUID.class);

                    tmp = (BluetoothServerSocket) listenMethod.invoke(adapter, NAME_INSECURE, INSECURE_UUID);
                    Log.i(TAG,"INSEGURO"+socketType);
                }
            } catch (IOException e) {
                Log.e(TAG, "Socket Type: " + socketType + "listen() failed", e);
                reportError(LectorConnection.this,e);
                throw new Exception("Error");
            } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "Socket Type: " + socketType + "create() failed", e);
                reportError(LectorConnection.this,e);
                e.printStackTrace();
                throw new Exception("Error");
            }
            this.serverSocket = tmp;
        }

        @Override
        public final void run(){
            Log.d(TAG, "Socket Type: " + socketType +
                        "BEGIN mAcceptThread" + this);
            setName("AcceptThread" + socketType);
            // Keeps accepting peers until the state is CONECTADO or accept() fails; cancel() ends
            // a blocked accept() by closing the server socket.
            while( true ){
                if(state != ESTADO_CONECTADO){
                    BluetoothSocket socket = null;

                    try{
                        socket = serverSocket.accept();
                    } catch (IOException e) {
                        Log.e(TAG, "Socket Type: " + socketType
                                + "accept() failed", e);
                        break;
                    }

                    if (socket != null) {
                        synchronized (LectorConnection.this) {
                            // The state is checked again under the monitor because it may have
                            // changed while accept() blocked. In SLAVE or MASTER the peer becomes
                            // the link, e.g. a peer arriving while a dial is pending in MASTER
                            // makes connected() cancel that dial; when idle or already linked the
                            // extra socket is closed.
                            switch (state) {
                                case ESTADO_NINGUNO:
                                case ESTADO_CONECTADO:
                                    try {
                                        socket.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, "Could not close unwanted socket", e);
                                        reportError(LectorConnection.this, e);
                                    }
                                    break;
                                case ESTADO_SLAVE:
                                case ESTADO_MASTER:
                                    connected(socket, socket.getRemoteDevice(), socketType);
                                    break;
                            }
                        }
                    }
                }else{
                    break;
                }
            }
            Log.i(TAG, "END mAcceptThread, socket Type: "+socketType);
        }


        /**
         * Closing the server socket makes a blocked accept() throw, which ends run; a failed close
         * is reported as a toast.
         */
        public final void cancel(){
            Log.d(TAG,"Socket Type" + socketType + "cancel "+this);
            try{
                serverSocket.close();
            }catch (IOException e){
                Log.e(TAG,"Socket Type" + socketType + "close() of server failed", e);
                reportError(LectorConnection.this,e);
            }
        }
    }
    /**
     * Dials one device. If the socket cannot be created it stays null, and run turns that into the
     * same failure path as a refused connect.
     */
    public final class ConnectThread2 extends Thread{

        public final BluetoothDevice device;
        public String socketType;
        public final BluetoothSocket socket;

        public ConnectThread2(BluetoothDevice bluetoothDevice, boolean secure){
            BluetoothSocket tmpSocket = null;
            device = bluetoothDevice;
            socketType = secure ? "Secure" : "Insecure";
            try{
                if(secure){
                    tmpSocket = device.createRfcommSocketToServiceRecord(SECURE_UUID);
                    Log.i(TAG,"SEGURO"+socketType);
                }else{
                    // Insecure mode calls createInsecureRfcommSocket(1) by reflection instead of a
                    // service-record lookup by UUID.
                    Method insecure = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
                    tmpSocket = (BluetoothSocket) insecure.invoke(device, 1);
                    Log.i(TAG,"INSEGURO"+socketType);
                }
            } catch (IOException | SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e){
                Log.e(TAG, "Socket Type: " + socketType + "create() failed", e);
                reportError(LectorConnection.this,e);
                e.printStackTrace();
            }
            socket = tmpSocket;
        }

        @Override
        public final void run() {
            Log.i(TAG, "BEGIN mConnectThread SocketType:" + socketType);
            setName("ConnectThread"+socketType);

            try {
                // Discovery is cancelled before connecting; a SecurityException from this call is
                // only printed and the connect still goes ahead.
                adapter.cancelDiscovery();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            try{
                // A null socket left by a failed constructor becomes an IOException, so it gets
                // the toast and restart handling below.
                if (socket == null) {
                    throw new IOException("Socket Type: " + socketType + " not created");
                }
                socket.connect();
            }catch (IOException e){
                reportError(LectorConnection.this,e);
                try{
                    Message message = handler.obtainMessage(MESSAGE_TOAST);
                    Bundle data = new Bundle();
                    data.putString(TOAST, "Unable to connect device");
                    message.setData(data);
                    handler.sendMessage(message);

                    // Falls back to listening in the same secure mode, unless this attempt was
                    // cancelled or replaced. start() clears
                    // connectThread, and any exception it throws is swallowed.
                    synchronized (LectorConnection.this) {
                        if(autoRestart && connectThread == this){
                            LectorConnection.this.start(secure);
                        }
                    }

                }catch (Exception ignored){

                }
                return;
            }

            // Clearing connectThread first keeps connected() from closing this freshly linked
            // socket through cancelConnectThread.
            synchronized (LectorConnection.this) {
                connectThread = null;
            }

            connected(socket, device, socketType);
        }
    }

    /**
     * Owns the linked socket. Its streams are taken once in the constructor, which also shows a
     * notification built from string resources of the notifier's context.
     */
    public final class ConnectedThread extends Thread {

        public final InputStream inputStream;
        public final OutputStream outputStream;
        public final BluetoothSocket socket;

        public ConnectedThread(BluetoothSocket bluetoothSocket, String socketType){
            Log.d(TAG, "create ConnectedThread: " + socketType);
            socket = bluetoothSocket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = bluetoothSocket.getInputStream();
                tmpOut = bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                reportError(LectorConnection.this,e);
                Log.e(TAG, "temp sockets not created", e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
            String title = notifier.context.getString(2131690703);
            notifier.context.getString(2131690707);
            notifier.showNotification(title, notifier.context.getString(2131690706));
        }

        @Override
        public final void run() {
            Log.i(TAG, "BEGIN mConnectedThread");

            // Reads up to 256 bytes at a time and posts each chunk with its byte count. A new
            // buffer is allocated after each post because the Handler receives the array itself,
            // and reusing it would overwrite data not yet handled.
            byte[] buffer = new byte[LONGBUFFER];
            int bytes;

            while (true) {
                try{
                    bytes = inputStream.read(buffer);

                    String readMessage = new String(buffer);

                    handler.obtainMessage(MESSAGE_READ, bytes, -1, buffer).sendToTarget();

                    buffer = new byte[LONGBUFFER];
                } catch (IOException e) {
                    reportError(LectorConnection.this,e);
                    Log.e(TAG, "disconnected", e);

                    Message message = handler.obtainMessage(MESSAGE_TOAST);
                    Bundle data = new Bundle();
                    data.putString(TOAST, "Device connection was lost");
                    message.setData(data);
                    handler.sendMessage(message);

                    // After a loss of the current link it restarts listening in secure mode,
                    // whatever mode was in use.
                    synchronized (LectorConnection.this) {
                        if(autoRestart && connectedThread == this) {
                            try {
                                LectorConnection.this.start(true);
                            }catch (Exception ignored){

                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
