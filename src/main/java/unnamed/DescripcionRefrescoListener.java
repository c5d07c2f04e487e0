/*
 * Updates a line's description view once the description dialog returns a result. onResult reloads
 * the Linea from the database, then shows either the line's own description in nt_blue or the
 * article's long description in cadetblue. If the reload throws SQLException, the stack trace is
 * printed and the view keeps its old text.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

/**
 * Clase que se encarga de realizar las operaciones después de editar la descripción de la línea.
 */
public final class DescripcionRefrescoListener implements NumericEntryDialog.ResultListener {
	public final Linea linea;
	public final View vista;

	public DescripcionRefrescoListener(Linea linea, View view) {
		this.linea = linea;
		vista = view;
	}


	@Override
	public final void onResult(int result, int amount, int quantity, Object description) {
        try {
			linea.refresh();
            // The line's own text is shown when the line is an abono, or when its description is
            // non-empty and differs from the article's long description. A null description, or
            // one equal to the article's, falls back to the article's text. The vista is cast to
            // TextView, so it must be one.
            if (linea.isAbono() || (linea.getDescripcion() != null && !linea.getDescripcion().equals("") && !linea.getDescripcion().isEmpty() && !linea.getDescripcion().equals(linea.getArticulo().getDescripcionLarga()))) {
                ((TextView) vista).setText(linea.getDescripcion());
                ((TextView) vista).setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.nt_blue));
            } else {
                ((TextView) vista).setText(linea.getArticulo().getDescripcionLarga());
                ((TextView) vista).setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.cadetblue));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
