package es.syvovio.bhtdroid.clientes;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps a tab list of its own and selects any index, even one past
 * the last tab; with these in its place the client tabs run on Android's TabHost, as on a device.
 */
@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Pestana {
    }
}
