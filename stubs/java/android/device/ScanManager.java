/*
 * Stand-in for the integrated-scanner SDK of Urovo-type devices (android.device.ScanManager),
 * which no registry serves. It keeps the scanner state the app sets and answers parameter reads
 * with empty values, so the caller falls back to its default broadcast action. No code is ever
 * decoded: a device without the SDK has no integrated scanner.
 */
package android.device;

import android.device.scanner.configuration.Triggering;

public class ScanManager {
    private boolean open;
    private boolean decoding;
    private Triggering triggerMode = Triggering.HOST;
    private int outputMode;

    public boolean openScanner() {
        open = true;
        return true;
    }

    public boolean closeScanner() {
        open = false;
        decoding = false;
        return true;
    }

    public boolean getScannerState() {
        return open;
    }

    public boolean startDecode() {
        decoding = open;
        return decoding;
    }

    public boolean stopDecode() {
        decoding = false;
        return true;
    }

    public void setTriggerMode(Triggering mode) {
        triggerMode = mode;
    }

    public Triggering getTriggerMode() {
        return triggerMode;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public int getOutputMode() {
        return outputMode;
    }

    /** One empty value per requested property id. */
    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = "";
        }
        return values;
    }
}
