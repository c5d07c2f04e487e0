package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Confirm button of the barcode article settings: stores the typed height and width of the
 * barcode image as the global "cbarticulo_altura" and "cbarticulo_ancho" values and closes the
 * dialog. A field left empty keeps its stored value; the supplier, type and field choices are
 * stored by their own listeners as they change.
 */
public final class CatalogoSaveListener implements View.OnClickListener {
    public final NumericEntryDialog dialog;
    public final EditText altura;
    public final EditText ancho;

    public CatalogoSaveListener(NumericEntryDialog dialog, EditText altura, EditText ancho) {
        this.dialog = dialog;
        this.altura = altura;
        this.ancho = ancho;
    }

    @Override
    public final void onClick(View view) {
        if (!ViewUtils.isEmpty(altura))
            AppSettings.setCatalogoValor(null, AppSettings.CBARTICULO_ALTURA, altura.getText().toString().trim());
        if (!ViewUtils.isEmpty(ancho))
            AppSettings.setCatalogoValor(null, AppSettings.CBARTICULO_ANCHO, ancho.getText().toString().trim());
        dialog.sendCodeValue(0, 0);
        dialog.dismiss();
    }
}
