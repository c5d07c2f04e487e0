package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;

/**
 * Boxes field of the characteristics units editor: while it has focus, rewrites the units field
 * with the boxes times the units per box of the line's packaging.
 */
public final class BultosTextWatcher implements TextWatcher {
    public final ConfirmDialog2 dialog;
    public final EditText cajasInput;
    public final Linea linea;
    public final TextView aviso;
    public final EditText unidadesInput;

    public BultosTextWatcher(ConfirmDialog2 dialog, EditText cajasInput, Linea linea, TextView aviso, EditText unidadesInput) {
        this.dialog = dialog;
        this.cajasInput = cajasInput;
        this.linea = linea;
        this.aviso = aviso;
        this.unidadesInput = unidadesInput;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        if (!cajasInput.isFocused())
            return;
        int cajas = 0;
        if (!ViewUtils.isEmpty(cajasInput)) {
            if (cajasInput.getText().length() < 9) {
                cajas = Integer.parseInt(cajasInput.getText().toString());
                aviso.setVisibility(View.GONE);
            } else {
                aviso.setVisibility(View.VISIBLE);
                aviso.setText(R.string.linea_max_uds);
            }
        }
        int porCaja = linea.getArticulo().getUnidades(linea);
        if (porCaja == 0)
            porCaja = 1;
        String texto = String.valueOf(cajas * porCaja);
        if (!texto.equals(unidadesInput.getText().toString()) && !texto.startsWith("-"))
            unidadesInput.setText(texto);
        cajasInput.setSelection(cajasInput.getText().length());
    }
}
