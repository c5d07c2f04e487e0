package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import es.syvovio.bhtdroid.NTVTablet;

public final class ThemeUtils {
    /**
     * A null context falls back to the application context. Any failure while resolving returns
     * black.
     */
    public static int resolveThemeColor(Context context, int id) {
        if (context == null)
            context = NTVTablet.getAppContext();
        try {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(id, value, true);
            // resourceId is 0 when the attribute holds a direct colour value rather than a
            // reference. In that case getColor throws and black is returned.
            return context.getResources().getColor(value.resourceId);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public static int getDefaultColor(Context context) {
        return resolveThemeColor(context, android.R.attr.color);
    }

    public static int getTextColorInverse(Context context) {
        return resolveThemeColor(context, android.R.attr.textColorTertiaryInverse);
    }

    public static int getTextColorTertiary(Context context) {
        return resolveThemeColor(context, android.R.attr.textColorTertiary);
    }

    public static int getTextColorPrimary(Context context) {
        return resolveThemeColor(context, android.R.attr.textColorPrimary);
    }

    public static int getWindowBackground(Context context) {
        return resolveThemeColor(context, android.R.attr.windowBackground);
    }

    /** Constante para indicar el tema como Azul. */
    private static final int TEMA_AZUL = R.style.Theme_Azul;
    /** Constante para indicar el tema como Naranja. */
    private static final int TEMA_NARANJA = R.style.Theme_Naranja;
    /**
     * "Auto" uses the same style as orange. temaNombres and temaIds are index-aligned, and they
     * are built when the class loads, so the application context must already exist.
     */
    private static final int TEMA_AUTO = R.style.Theme_Naranja;

    /** Array de nombres para el listado de opciones para seleccionar el tema */
    public static final String[] temaNombres = { "Auto", NTVTablet.getAppContext().getString(R.string.temanaranja), NTVTablet.getAppContext().getString(R.string.temaazul) };
    /** Array de identificadores de estilo de cada tema */
    public static final int[] temaIds = { TEMA_AUTO, TEMA_NARANJA, TEMA_AZUL };
    /** Same array as temaIds, under the name the order screen uses. */
    public static final int[] temas = temaIds;
}
