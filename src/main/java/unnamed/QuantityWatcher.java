/*
 * Keeps a pack-count field in step with a quantity field. After each edit made while the quantity
 * field has focus, it parses the quantity, divides by the article's units per pack, and writes the
 * result into the target field.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Linea;

import java.util.Objects;

public final class QuantityWatcher implements TextWatcher {
    public final LineaDialog owner;
    public final EditText quantityField;
    public final TextView warningView;
    public final Linea line;
    public final EditText targetField;

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!this.quantityField.isFocused()) {
            return;
        }
        Editable quantityText = this.quantityField.getText();
        int parsedQuantity = 0;
        if (quantityText != null && this.quantityField.getText().length() > 0 && !ViewUtils.isBlank(this.quantityField)) {
            // Nine characters always fit an int, since 999999999 is below Integer.MAX_VALUE.
            // Longer text shows the limit warning and counts as 0.
            if (this.quantityField.getText().toString().length() <= 9) {
                parsedQuantity = Integer.valueOf(this.quantityField.getText().toString());
                this.warningView.setVisibility(View.GONE);
            } else {
                this.warningView.setVisibility(View.VISIBLE);
                this.warningView.setText(R.string.s_limit);
                parsedQuantity = 0;
            }
        }
        int packSize = this.line.getArticulo().getUnidades(this.line);
        if (packSize == 0) {
            // A zero pack size becomes 1, so the zero check below never takes its 0 branch.
            packSize = 1;
        }
        LineaDialog lineaDialog = this.owner;
        Objects.requireNonNull(lineaDialog);
        // With a quantity of 25 and a pack size of 12 the count is 2; with 5 and 12 it is 0, which
        // is raised to 1 just below.
        String packCount = String.valueOf(packSize == 0 ? 0 : parsedQuantity / packSize);
        // a non-zero quantity below one pack still counts as one pack
        if (packCount.equals("0") && !String.valueOf(parsedQuantity).equals("0")) {
            packCount = "1";
        }
        // The target is written only when its text changes. A negative count, such as -2 from -25
        // divided by 12, is never written.
        if (!ViewUtils.textEquals(this.targetField, packCount) && !packCount.startsWith("-")) {
            this.targetField.setText(packCount);
        }
        this.quantityField.setSelection(this.quantityField.getText().length());
    }

    public QuantityWatcher(LineaDialog owner, EditText quantityField, TextView warningView, Linea linea, EditText compatibilityField) {
        this.owner = owner;
        this.quantityField = quantityField;
        this.warningView = warningView;
        this.line = linea;
        this.targetField = compatibilityField;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
