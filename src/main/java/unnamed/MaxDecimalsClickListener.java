/*
 * Calls showDialog(7) on its fragment only when the maxDecimales setting is editable, and
 * otherwise shows a message.
 */
package unnamed;

import android.view.View;

public final class MaxDecimalsClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View targetView;

    public MaxDecimalsClickListener(ProveedorConfigFragment proveedorConfigFragment, View view) {
        this.fragment = proveedorConfigFragment;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("maxDecimales", null)) {
            // The target view carries this tag only while showDialog runs, and is then reset to an
            // empty string.
            this.targetView.setTag("cantDecimales");
            this.fragment.showDialog(7);
            this.targetView.setTag("");
            return;
        }
        ConfirmDialog2.showMessage(this.fragment.context);
    }
}
