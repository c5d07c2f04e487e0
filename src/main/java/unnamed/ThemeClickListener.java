package unnamed;

import android.view.View;

public final class ThemeClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View targetView;

    public ThemeClickListener(ProveedorConfigFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("tema", null)) {
            // The tag tells the dialog which field was clicked; it is cleared once it has been built.
            this.targetView.setTag("tema");
            this.fragment.showDialog(12);
            this.targetView.setTag("");
            return;
        }
        ConfirmDialog2.showMessage(this.fragment.context);
    }
}
