package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

/**
 * Packaging button of the line units editor: rotates the line's packaging, redraws the button and
 * rewrites the packages field from the units field. Nothing changes for a supplier that is missing
 * or uses compatibility.
 */
public final class CantidadesBotonListener implements View.OnClickListener {
    public final LineaDialog dialog;
    public final Linea linea;
    public final Button boton;
    public final EditText campoCantidad;
    public final EditText campoBultos;

    public CantidadesBotonListener(LineaDialog dialog, Linea linea, Button boton, EditText campoCantidad, EditText campoBultos) {
        this.dialog = dialog;
        this.linea = linea;
        this.boton = boton;
        this.campoCantidad = campoCantidad;
        this.campoBultos = campoBultos;
    }

    @Override
    public final void onClick(View view) {
        Proveedor proveedor = linea.getArticulo().getProveedor();
        if (proveedor == null || proveedor.isUsarCompatibilidad())
            return;
        try {
            linea.rotaEmbalaje(AppPreferences.newInstanceWithLocks().blocked || proveedor.isMinimoventa());
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(view.getContext(), "Could not change the packaging", Toast.LENGTH_LONG).show();
        }
        dialog.configurarBoton(boton, linea);
        int cantidad = ViewUtils.isEmpty(campoCantidad) ? 0 : Integer.parseInt(campoCantidad.getText().toString());
        int porBulto = linea.getArticulo().getUnidades(linea);
        // Whole packages only: 30 units at 12 per package give 2.
        campoBultos.setText(String.valueOf(porBulto != 0 ? cantidad / porBulto : 0));
    }
}
