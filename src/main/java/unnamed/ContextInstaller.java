package unnamed;

import android.content.Context;

/**
 * Runs from NTVTablet.attachBaseContext. Puts the language chosen in the settings (AppPreferences
 * "idioma"; "auto" leaves the system one) on the application's resources, so the texts read
 * through NTVTablet.getAppContext() follow it as the screens do through ContextHelper.wrap.
 */
public final class ContextInstaller {

    public static void install(Context application) {
        AppPreferences preferencias = new AppPreferences(application);
        preferencias.loadSecondaryPreferences();
        ContextHelper.applyLanguage(application, preferencias.language);
    }
}
