package unnamed;

import es.syvovio.bhtdroid.orm.Proveedor;

/**
 * Stores a boolean setting in the catalogue configuration as "true" or "false", the text the
 * AppSettings getters compare with.
 */
public final class PreferenceUtils {

    public static void putBoolean(boolean value, Proveedor proveedor, String campo) {
        AppSettings.setCatalogoValor(proveedor, campo, String.valueOf(value));
    }
}
