/*
 * Loads the resource bundle with a fixed name for the given locale, using the system class loader.
 * It is a PrivilegedAction, so it can be run through AccessController.doPrivileged. run throws
 * MissingResourceException when no bundle is found.
 */
package unnamed;

import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleLoader implements PrivilegedAction<Object> {
    public final String bundleName;
    public final Locale locale;

    public BundleLoader(Locale locale) {
        this.bundleName = "org.apache.harmony.awt.internal.nls.messages";
        this.locale = locale;
    }

    @Override
    public final Object run() {
        return ResourceBundle.getBundle(this.bundleName, this.locale, ClassLoader.getSystemClassLoader());
    }
}
