/*
 * Stand-in for the integrated-scanner SDK of Urovo-type devices (android.device.ScanManager),
 * which no registry serves. It has only the members the app calls. The real SDK drives the
 * device's scan engine and broadcasts each code it decodes; this one has no engine, so codes
 * reach the app only as that broadcast (android.intent.ACTION_DECODE_DATA with the extras
 * "barcode" and "length"). Parameter reads answer empty values, so the app keeps that default
 * action.
 */
package android.device;

import android.device.scanner.configuration.Triggering;

public class ScanManager {

    public boolean openScanner() {
        return true;
    }

    public boolean stopDecode() {
        return true;
    }

    public void setTriggerMode(Triggering mode) {
    }

    public boolean switchOutputMode(int mode) {
        return true;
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
