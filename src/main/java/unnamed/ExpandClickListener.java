package unnamed;

import android.view.View;

/**
 * Pulsacion en la zona de abrir de una fila sin hijos del cajon de navegacion: navega a la fila si no hay otra
 * navegacion en curso. busy se libera al terminar la navegacion.
 */
public final class ExpandClickListener implements View.OnClickListener {
    public final NavAdapter owner;
    public final int position;

    public ExpandClickListener(NavAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (!owner.busy) {
            owner.busy = true;
            owner.new NavigateTask(position, view).execute(new Void[0]);
        }
    }
}
