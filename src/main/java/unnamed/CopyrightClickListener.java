package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.R;

public final class CopyrightClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;

    public CopyrightClickListener(ProveedorConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment's context must be set before any click.
        ConfirmDialog dialog = new ConfirmDialog(this.fragment.context);
        dialog.showTextInfo(this.fragment.context.getString(R.string.settings_copyright), this.fragment.context);
        dialog.show();
    }
}
