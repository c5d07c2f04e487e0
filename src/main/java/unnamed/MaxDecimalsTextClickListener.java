package unnamed;

import android.view.View;

public final class MaxDecimalsTextClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View targetView;

    public MaxDecimalsTextClickListener(ProveedorConfigFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("maxDecimales", null)) {
            // The tag tells the dialog which field was clicked; it is cleared once it has been built.
            this.targetView.setTag("cantDecimales");
            this.fragment.showDialog(3);
            this.targetView.setTag("");
            return;
        }
        ConfirmDialog2.showMessage(this.fragment.context);
    }
}
