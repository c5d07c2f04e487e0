package unnamed;

import android.view.View;

/**
 * Keyboard reader: a scanner that types the codes as keystrokes.
 */
public final class ToggleClickListener4 implements View.OnClickListener {
    public final View view;

    public ToggleClickListener4(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.setSelected(!this.view.isSelected());
        AppSettings.setCatalogoValor(null, "lector_teclado", this.view.isSelected() ? "true" : "false");
    }
}
