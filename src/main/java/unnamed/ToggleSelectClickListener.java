/*
 * Click handler that flips the view's selected state and saves it as "true" or "false" under
 * "adicionalD". When that setting is not editable it shows a message and changes nothing.
 */
package unnamed;

import android.view.View;

public final class ToggleSelectClickListener implements View.OnClickListener {
    public ToggleSelectClickListener(AdicionalFragment holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    public final AdicionalFragment holder;
    public final View view;

    @Override
    public final void onClick(View v) {
        if (!AppSettings.isTipoEditable("adicionalD", null)) {
            ConfirmDialog2.showMessage(this.holder.context);
        } else {
            String value;
            if (this.view.isSelected()) {
                this.view.setSelected(false);
                value = "false";
            } else {
                this.view.setSelected(true);
                value = "true";
            }

            // Written after the view changes, so the stored value always matches the new selected
            // state.
            AppSettings.setCatalogoValor(null, "adicionalD", value);
        }
    }
}
