package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

/**
 * Packaging button of the characteristics units editor: rotates the line's packaging, redraws the
 * button and rewrites the boxes field from the units field. Nothing changes for a supplier that is
 * missing or uses compatibility.
 */
public final class UnidadesSaveClickListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;
    public final Proveedor proveedor;
    public final Linea linea;
    public final Button button;
    public final EditText unidadesInput;
    public final EditText cajasInput;

    public UnidadesSaveClickListener(ConfirmDialog2 dialog, Proveedor proveedor, Linea linea, Button button, EditText unidadesInput, EditText cajasInput) {
        this.dialog = dialog;
        this.proveedor = proveedor;
        this.linea = linea;
        this.button = button;
        this.unidadesInput = unidadesInput;
        this.cajasInput = cajasInput;
    }

    @Override
    public final void onClick(View view) {
        if (proveedor == null || proveedor.isUsarCompatibilidad())
            return;
        try {
            linea.rotaEmbalaje(AppPreferences.newInstanceWithLocks().blocked || proveedor.isMultiplosembalajesiguiente(linea.getArticulo()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dialog.updateEmbalajeButton(button, linea);
        int unidades = ViewUtils.isEmpty(unidadesInput) ? 0 : Integer.parseInt(unidadesInput.getText().toString());
        int porCaja = linea.getArticulo().getUnidades(linea);
        // Whole boxes only: 30 units at 12 per box give 2.
        cajasInput.setText(String.valueOf(porCaja != 0 ? unidades / porCaja : 0));
    }
}
