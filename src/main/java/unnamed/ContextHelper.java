package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Idioma de la aplicación. El elegido en los ajustes (preferencia "idioma" de AppPreferences;
 * "auto" deja el del sistema) se pone en el contexto de cada pantalla al crearse (wrap) y en sus
 * recursos cuando cambia (applyLanguage).
 */
public final class ContextHelper {
    private static final String PREFERENCIAS = "es.syvovio.bhtdroid.preferencias";

    public static Context wrap(Context base) {
        Locale locale = locale(base.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE)
                .getString("idioma", LanguageOptions.IDIOMA_AUTO));
        if (locale == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context base) {
        return wrap(base);
    }

    public static Context wrapLanguage(Context base) {
        return wrap(base);
    }

    public static void applyLanguage(Context context, String idioma) {
        Locale locale = locale(idioma);
        if (locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setIdioma(Context context, String idioma) {
        applyLanguage(context, idioma);
    }

    /**
     * null para "auto" o sin idioma.
     */
    private static Locale locale(String idioma) {
        if (idioma == null || idioma.isEmpty() || LanguageOptions.IDIOMA_AUTO.equals(idioma)) {
            return null;
        }
        return new Locale(idioma);
    }
}
