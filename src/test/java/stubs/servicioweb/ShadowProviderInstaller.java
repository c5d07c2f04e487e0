package stubs.servicioweb;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Play services is not on the JVM that hosts the app, so ProviderInstaller can never
 * install its security provider there; the JVM's own TLS provider is current. This shadow makes
 * installIfNeeded return as it does on a device whose provider is up to date. Use with
 * {@code @Config(shadows = ShadowProviderInstaller.class, instrumentedPackages =
 * "com.google.android.gms.security")}.
 */
@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

    @Implementation
    protected static void installIfNeeded(Context context) {
    }
}
