package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Orden elegido en el dialogo de ordenar lineas: se envia su posicion y se cierra el dialogo.
 */
public final class SortItemClickListener implements AdapterView.OnItemClickListener {
    public final LineaDialog dialog;

    public SortItemClickListener(LineaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.sendCodeValue(position, 0);
        dialog.dismiss();
    }
}
