/*
 * Click handler that toggles the "configuracioneditardescripcion" catalogue value along with the
 * view's selected state; when the setting is not editable it only shows a message. Turning the
 * option off always saves "false". Turning it on needs AppSettings.getVersionPiode to be at least
 * ConfigurarActivity.minimumVersion, or AppSettings.isJson to be true. Otherwise a centred long
 * toast is shown and nothing is saved or selected.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import es.syvovio.bhtdroid.configurar.ConfigurarActivity;

public final class EditDescriptionClickListener implements View.OnClickListener {
    public EditDescriptionClickListener(ProveedorConfigFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public final ProveedorConfigFragment fragment;
    public final View view;

    @Override
    public final void onClick(View v) {
        if (!AppSettings.isTipoEditable("configuracioneditardescripcion", null)) {
            ConfirmDialog2.showMessage(this.fragment.context);
        } else {
            int version;
            String value;
            // Both the disable path and the "break toggle" jump go to the save below; only the
            // toast path reaches the return and skips saving.
            toggle:
            {
                if (this.view.isSelected()) {
                    this.view.setSelected(false);
                    value = "false";
                } else {
                    version = Integer.valueOf(AppSettings.getVersionPiode());
                    if (version < ConfigurarActivity.minimumVersion && !AppSettings.isJson()) {
                        ProveedorConfigFragment target = this.fragment;
                        Toast toast = Toast.makeText(target.context, target.getString(2131690086), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        this.view.setSelected(true);
                        // String.valueOf(true) yields "true", matching the literal "false" used on
                        // the other path.
                        value = String.valueOf(true);
                        break toggle;
                    }

                    return;
                }
            }

            AppSettings.setCatalogoValor(null, "configuracioneditardescripcion", value);
        }
    }
}
