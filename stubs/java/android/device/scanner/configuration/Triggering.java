/*
 * Stand-in for the trigger modes of the Urovo-type scanner SDK (see android.device.ScanManager).
 */
package android.device.scanner.configuration;

public enum Triggering {
    HOST,
    CONTINUOUS,
    PULSE
}
