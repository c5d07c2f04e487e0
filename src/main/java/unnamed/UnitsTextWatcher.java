/*
 * Keeps a total field equal to the typed unit count times the article's units per line. It reacts
 * only to edits made while the source field has focus.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;

import java.util.Objects;

public final class UnitsTextWatcher implements TextWatcher {
    public final ConfirmDialog2 lineasActivity;
    public final EditText sourceInput;
    public final Object lineaHolder;
    public final TextView warningView;
    public final EditText totalInput;

    public UnitsTextWatcher(ConfirmDialog2 lineasActivity, EditText sourceInput, Object lineaHolder, TextView warningView, EditText totalInput) {
        this.lineasActivity = lineasActivity;
        this.sourceInput = sourceInput;
        this.lineaHolder = lineaHolder;
        this.warningView = warningView;
        this.totalInput = totalInput;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Changes made while this field is not focused, such as a programmatic setText, are
        // ignored.
        if (sourceInput.isFocused()) {
            int articuloUnidades = ((LineaRowViews) lineaHolder).linea.getArticulo().getUnidades(((LineaRowViews) lineaHolder).linea);
            int typedUnits = 0;
            Editable text = sourceInput.getText();
            if (text != null && sourceInput.getText().length() > 0 && !ViewUtils.hasNonNumericText(sourceInput)) {
                // Text of eight characters or fewer is parsed. Nine or more shows the
                // maximum-units warning and leaves typedUnits at 0, so the total becomes 0.
                if (sourceInput.getText().toString().length() < 9) {
                    typedUnits = Integer.valueOf(sourceInput.getText().toString());
                    warningView.setVisibility(View.GONE);
                } else {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText(R.string.linea_max_uds);
                }
            }

            // Zero units per article counts as 1. Example: typed 3 with 12 units gives a total of
            // 36; with 0 units it gives 3.
            if (articuloUnidades == 0)
                articuloUnidades = 1;

            Objects.requireNonNull(lineasActivity);
            String totalValue = "" + typedUnits * articuloUnidades;

            // Negative totals are never written, and the field is left alone when
            // ViewUtils.hasText reports that it already holds the value.
            if (!ViewUtils.hasText(totalInput, totalValue) && !totalValue.startsWith("-"))
                totalInput.setText(totalValue);

            // Keeps the caret at the end of the source text after each change.
            sourceInput.setSelection(sourceInput.getText().length());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
