/*
 * Click handler that lowers the count in the bound EditText by one, reading empty text as 0, and
 * writes it back with the cursor hidden and the field selected.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class CantidadDecrementListener implements View.OnClickListener {
    public final EditText text;

    public CantidadDecrementListener(EditText text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        String strText = text.getText().toString();
        // The result is floored at 0: empty text or "0" gives -1, which is stored as 0.
        Integer cantidad = (strText.isEmpty() ? 0 : Integer.valueOf(strText)) - 1;
        if (cantidad < 0) {
            cantidad = 0;
        }

        text.setCursorVisible(false);
        text.setText(String.valueOf(cantidad));
        text.setSelected(true);
    }
}
