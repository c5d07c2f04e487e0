/*
 * Stand-in for the trigger modes of the Urovo-type scanner SDK (see android.device.ScanManager):
 * only the mode the app sets.
 */
package android.device.scanner.configuration;

public enum Triggering {
    HOST
}
