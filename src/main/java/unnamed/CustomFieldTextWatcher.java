/*
 * Bound to one custom-field line and its row holder. Each edit saves the whole current text for
 * the adapter's order and refreshes the row's length counter when the row has one.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;

/**
 * Guarda el texto de un campo personalizado segun se escribe y actualiza su contador
 * "escritos/maximo".
 */
public final class CustomFieldTextWatcher implements TextWatcher {
    public final CustomFieldsAdapter owner;
    public final PedidoCfgCamposPersonalizadosLinea linea;
    public final CustomFieldsAdapter.ViewHolder holder;

    public CustomFieldTextWatcher(CustomFieldsAdapter owner, PedidoCfgCamposPersonalizadosLinea linea,
            CustomFieldsAdapter.ViewHolder holder) {
        this.owner = owner;
        this.linea = linea;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Saves the full text on every change, so the stored value is always the latest edit.
        owner.customFieldsData.saveValue(owner.pedidoId, linea, s.toString());
        // Rows without a counter view still save; only the label update is skipped.
        if (holder.counter != null) {
            // With 7 characters typed and a maximum of 20, the label reads "7/20".
            holder.counter.setText(s.length() + "/" + linea.getMaxlong());
        }
    }
}
