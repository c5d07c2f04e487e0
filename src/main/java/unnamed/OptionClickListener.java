/*
 * Fixes the setting key given to the inherited help listener, so only fragment and view vary.
 */
package unnamed;

import android.view.View;

/**
 * AyudaClickListener for the "editarTema" setting.
 */
public final class OptionClickListener extends AyudaClickListener {

    public OptionClickListener(ProveedorConfigFragment fragment, View view) {
        super(fragment, view, "editarTema");
    }
}
