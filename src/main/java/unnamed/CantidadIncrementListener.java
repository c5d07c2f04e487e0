/*
 * Click handler that raises the count in the bound EditText by one, reading empty text as 0, and
 * writes it back with the cursor hidden and the field selected.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class CantidadIncrementListener implements View.OnClickListener {
    public final EditText text;

    public CantidadIncrementListener(EditText text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        String strText = text.getText().toString();
        Integer cantidad = (strText.isEmpty() ? 0 : Integer.valueOf(strText)) + 1;
        // Negative results become 0: "-5" gives -4, stored as 0, and 2147483647 plus one wraps
        // negative, also stored as 0.
        if (cantidad < 0) {
            cantidad = 0;
        }

        text.setCursorVisible(false);
        text.setText(String.valueOf(cantidad));
        text.setSelected(true);
    }
}
