package unnamed;

import android.view.View;
import android.widget.ListView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

/**
 * Confirm button of the credit line editor: the units typed in each row are already on that
 * row's credit line, so each line is stored in its order before the dialog reports code 0 and
 * closes. A failed store is logged and the dialog stays open.
 */
public final class AbonoAceptarListener implements View.OnClickListener {
    public final LineaDialog dialog;
    public final View vista;
    public final Linea linea;

    public AbonoAceptarListener(LineaDialog dialog, View vista, Linea linea) {
        this.dialog = dialog;
        this.vista = vista;
        this.linea = linea;
    }

    @Override
    public final void onClick(View view) {
        ListView lista = (ListView) vista.findViewById(R.id.listaLineasPedido);
        OrderLinesAdapter adapter = (OrderLinesAdapter) lista.getAdapter();
        boolean guardado = true;
        for (Linea abono : adapter.linesByAbono.values()) {
            try {
                abono.getPedido().setLinea(abono);
            } catch (SQLException e) {
                e.printStackTrace();
                guardado = false;
            }
        }
        if (!guardado) {
            return;
        }
        dialog.sendCodeValue(0, 0);
        dialog.dismiss();
    }
}
