/*
 * Keeps a total field equal to the typed quantity times the article's units for the line while the
 * user edits the quantity field. Edits are handled only while the quantity field has focus, so
 * text set on it while unfocused leaves the total alone.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;

import java.util.Objects;

public final class QuantityTextWatcher3 implements TextWatcher {
    public final LineaDialog owner;
    public final EditText quantityField;
    public final Linea line;
    public final TextView warningView;
    public final EditText totalField;


    public QuantityTextWatcher3(LineaDialog lineaDialog, EditText editText, Linea linea, TextView textView, EditText totalEditText) {
        this.owner = lineaDialog;
        this.quantityField = editText;
        this.line = linea;
        this.warningView = textView;
        this.totalField = totalEditText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (this.quantityField.isFocused()) {
            // Units of 0 are treated as 1, so the total then equals the typed quantity.
            int u = this.line.getArticulo().getUnidades(this.line);
            if (u == 0) {
                u = 1;
            }
            int cantidad = 0;
            if (this.quantityField.getText() != null && this.quantityField.getText().length() > 0 && !ViewUtils.isBlank(this.quantityField)) {
                // More than 9 characters shows the warning and leaves cantidad at 0, so the total
                // becomes "0".
                if (this.quantityField.getText().toString().length() <= 9) {
                    cantidad = Integer.valueOf(this.quantityField.getText().toString());
                    this.warningView.setVisibility(View.GONE);
                } else {
                    this.warningView.setVisibility(View.VISIBLE);
                   this.warningView.setText(R.string.msg_too_many_packages);
                }
            }

            Objects.requireNonNull(this.owner);
            // Example: quantity 3 with 12 units gives "36". The total is written only when it
            // differs, and a negative product, such as one from int overflow, is not written.
            String theString = String.valueOf(cantidad * u);
            if (!ViewUtils.textEquals(this.totalField, theString) && !theString.startsWith("-")) {
                this.totalField.setText(theString);
            }

            // Puts the cursor back at the end of the quantity text.
            this.quantityField.setSelection(this.quantityField.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
