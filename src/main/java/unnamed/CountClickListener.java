package unnamed;

import android.view.View;

/**
 * Pulsacion en el contador de hijos de una fila del cajon: baja un nivel en la navegacion.
 */
public final class CountClickListener implements View.OnClickListener {
    public final NavAdapter owner;
    public final int index;

    public CountClickListener(NavAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        NavAdapter.openLevel(this.owner, this.index);
    }
}
