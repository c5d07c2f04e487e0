/*
 * Clicking the legal notice row opens a ConfirmDialog with the legal notice text. The dialog and
 * its string both come from the owning fragment's context.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.R;

public final class AdvertenciaLegalClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;

    public AdvertenciaLegalClickListener(ProveedorConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(this.fragment.context);
        dialog.showTextInfo(this.fragment.context.getString(R.string.settings_advertencia_legal), this.fragment.context);
        dialog.show();
    }
}
