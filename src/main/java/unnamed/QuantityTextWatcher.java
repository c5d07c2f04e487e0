/*
 * Keeps a units field in step with a quantity field while the user types a quantity. On each
 * change it parses the quantity, or shows a warning when the text is too long, then divides by the
 * unit count of the line's article and writes the result into the units input. Only edits made
 * while the quantity input has focus are handled, so text set in other fields does not set it off.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

public final class QuantityTextWatcher implements TextWatcher {
    public final ConfirmDialog2 dialog;
    public final EditText quantityInput;
    public final TextView warningView;
    public final Object line;
    public final EditText unitsInput;

    public QuantityTextWatcher(ConfirmDialog2 dialog, EditText quantityInput, TextView warningView, Object line, EditText unitsInput) {
        this.dialog = dialog;
        this.quantityInput = quantityInput;
        this.warningView = warningView;
        this.line = line;
        this.unitsInput = unitsInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (quantityInput.isFocused()) {
            int quantity = 0;
            if (quantityInput.getText() != null && quantityInput.getText().length() > 0 && !ViewUtils.isBlank(quantityInput)) {
                // Text of nine or more characters is not parsed, which keeps the value within int
                // range; quantity then stays 0.
                if (quantityInput.getText().toString().length() < 9) {
                    quantity = Integer.valueOf(quantityInput.getText().toString());
                    warningView.setVisibility(View.GONE);
                } else {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText(2131690375);
                }
            }
            int units = ((LineaRowViews) line).linea.getArticulo().getUnidades(((LineaRowViews) line).linea);
            // A unit count of 0 becomes 1, so the division below is defined.
            if (units == 0) {
                units = 1;
            }
            Objects.requireNonNull(dialog);
            // Any non-zero quantity counts as at least one unit
            String calculatedQty = String.valueOf(units != 0 ? quantity / units : 0);
            if (calculatedQty.equals("0") && !String.valueOf(quantity).equals("0")) {
                calculatedQty = "1";
            }
            // A negative result is not written, and an equal value is not written again.
            if (!ViewUtils.textEquals(unitsInput, calculatedQty) && !calculatedQty.startsWith("-")) {
                unitsInput.setText(calculatedQty);
            }
            quantityInput.setSelection(quantityInput.getText().length());
        }
    }
}
