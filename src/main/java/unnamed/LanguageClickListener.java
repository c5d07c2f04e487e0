package unnamed;

import android.view.View;

/**
 * The language is a setting of this device, so it is always editable. Dialog 12 applies the
 * choice by closing the settings screen.
 */
public final class LanguageClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View targetView;

    public LanguageClickListener(ProveedorConfigFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public final void onClick(View view) {
        this.targetView.setTag("idioma");
        this.fragment.showDialog(12);
        this.targetView.setTag("");
    }
}
