/*
 * Opens the fragment's dialog 10 when the "embalaje" setting may be edited; otherwise
 * ConfirmDialog2 shows its message in the fragment's context and no dialog opens.
 */
package unnamed;

import android.view.View;

public final class EmbalajeClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;

    public EmbalajeClickListener(ProveedorConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Dialog 10 chooses the preferred packaging.
        if (AppSettings.isTipoEditable("embalaje", null)) {
            this.fragment.showDialog(10);
        } else {
            ConfirmDialog2.showMessage(this.fragment.context);
        }
    }
}
