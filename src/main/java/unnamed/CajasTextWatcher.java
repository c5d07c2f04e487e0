package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;

/**
 * Units field of the characteristics units editor: while it has focus, rewrites the boxes field
 * with the units divided by the units per box of the line's packaging.
 */
public final class CajasTextWatcher implements TextWatcher {
    public final ConfirmDialog2 dialog;
    public final EditText unidadesInput;
    public final TextView aviso;
    public final Linea linea;
    public final EditText cajasInput;

    public CajasTextWatcher(ConfirmDialog2 dialog, EditText unidadesInput, TextView aviso, Linea linea, EditText cajasInput) {
        this.dialog = dialog;
        this.unidadesInput = unidadesInput;
        this.aviso = aviso;
        this.linea = linea;
        this.cajasInput = cajasInput;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        if (!unidadesInput.isFocused())
            return;
        int unidades = 0;
        if (!ViewUtils.isEmpty(unidadesInput)) {
            // Up to 8 digits always fit an int; longer input shows the warning and counts as 0.
            if (unidadesInput.getText().length() < 9) {
                unidades = Integer.parseInt(unidadesInput.getText().toString());
                aviso.setVisibility(View.GONE);
            } else {
                aviso.setVisibility(View.VISIBLE);
                aviso.setText(R.string.linea_max_uds);
            }
        }
        int porCaja = linea.getArticulo().getUnidades(linea);
        if (porCaja == 0)
            porCaja = 1;
        // Any units short of a box still count as one box: 5 with 12 per box gives 1.
        int cajas = unidades / porCaja;
        if (cajas == 0 && unidades != 0)
            cajas = 1;
        String texto = String.valueOf(cajas);
        if (!texto.equals(cajasInput.getText().toString()) && cajas >= 0)
            cajasInput.setText(texto);
        unidadesInput.setSelection(unidadesInput.getText().length());
    }
}
