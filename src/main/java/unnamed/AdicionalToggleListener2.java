/*
 * Click handler that flips a stored catalog flag and the view's selected state together when that
 * setting is editable, and otherwise calls ConfirmDialog2.showMessage instead.
 */
package unnamed;

import android.view.View;

public final class AdicionalToggleListener2 implements View.OnClickListener {
    public final AdicionalFragment host;
    public final View view;

    public AdicionalToggleListener2(AdicionalFragment adicionalFragment, View view) {
        this.host = adicionalFragment;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Editability is checked first, so a locked setting never changes either the view or the
        // stored value.
        if (AppSettings.isTipoEditable("adicionalC", null)) {
            if (this.view.isSelected()) {
                this.view.setSelected(false);
                AppSettings.setCatalogoValor(null, "adicionalC", "false");
                return;
            }
            this.view.setSelected(true);
            AppSettings.setCatalogoValor(null, "adicionalC", "true");
            return;
        }
        ConfirmDialog2.showMessage(this.host.context);
    }
}
