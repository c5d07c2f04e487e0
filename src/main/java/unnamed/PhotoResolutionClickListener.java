/*
 * Calls showDialog(3) on its fragment when the resolucionFotos setting is editable, and otherwise
 * shows a message through ConfirmDialog2.
 */
package unnamed;

import android.view.View;

public final class PhotoResolutionClickListener implements View.OnClickListener {
    public final AdicionalFragment fragment;
    public final View targetView;

    public PhotoResolutionClickListener(AdicionalFragment adicionalFragment, View view) {
        this.fragment = adicionalFragment;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("resolucionFotos", null)) {
            // The resolucion tag is present only during the showDialog call and is cleared to an
            // empty string right after it.
            this.targetView.setTag("resolucion");
            this.fragment.showDialog(3);
            this.targetView.setTag("");
            return;
        }
        ConfirmDialog2.showMessage(this.fragment.context);
    }
}
