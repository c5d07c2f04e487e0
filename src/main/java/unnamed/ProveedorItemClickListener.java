/*
 * Reacts to a provider being picked from a list by storing it in slot 0 of the shared proveedores
 * array. It then handles two settings, the barcode type and the barcode field. For each, it either
 * loads that provider's value into its spinner and enables it, or, when AppSettings says the
 * setting is not editable for that provider, shows a message and disables the spinner.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class ProveedorItemClickListener implements AdapterView.OnItemClickListener {
    public final CaracteristicasDialog dialog;
    public final Proveedor[] proveedores;
    public final ConfigurarCatalogoElementosAux catalogoAux;
    public final Spinner tipoSpinner;
    public final List<String> campos;
    public final Spinner campoSpinner;

    public ProveedorItemClickListener(CaracteristicasDialog caracteristicasDialog, Proveedor[] proveedores, ConfigurarCatalogoElementosAux configurarCatalogoElementosAux, Spinner spinnerTipo, List<String> listaCampos, Spinner spinnerCampo) {
        dialog = caracteristicasDialog;
        this.proveedores = proveedores;
        catalogoAux = configurarCatalogoElementosAux;
        tipoSpinner = spinnerTipo;
        campos = listaCampos;
        campoSpinner = spinnerCampo;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Each list item must be a HashMap whose "Codigo" entry is a String code. Writing into the
        // array lets every other holder of the same array see the new provider.
        proveedores[0] = Proveedor.getProveedor((String) ((HashMap<?, ?>) adapterView.getItemAtPosition(position)).get("Codigo"));
        if (AppSettings.isTipoEditable("cbarticulo_tipo", proveedores[0])) {
            CaracteristicasDialog caracteristicasDialog = dialog;
            String tipo = catalogoAux.getCbArticuloTipo(proveedores[0]);
            Objects.requireNonNull(caracteristicasDialog);
            // "CODE39" selects position 1; any other value, including null, selects position 0.
            tipoSpinner.setSelection(tipo != null && tipo.equals("CODE39") ? 1 : 0);
            tipoSpinner.setEnabled(true);
            tipoSpinner.setClickable(true);
        } else {
            // The message is shown once per locked setting, so a provider with both settings
            // locked shows it twice.
            ConfirmDialog2.showMessage(dialog.context);
            tipoSpinner.setEnabled(false);
            tipoSpinner.setClickable(false);
        }

        if (AppSettings.isTipoEditable("cbarticulo_campo", proveedores[0])) {
            CaracteristicasDialog caracteristicasDialog = dialog;
            List<String> campos = this.campos;
            String cbArticuloCampo = catalogoAux.getCbArticuloCampo(proveedores[0]);
            Objects.requireNonNull(caracteristicasDialog);
            // indexOf gives the field's position in campos, so that list must match the spinner's
            // item order.
            campoSpinner.setSelection(campos.indexOf(cbArticuloCampo));
            campoSpinner.setEnabled(true);
            campoSpinner.setClickable(true);
        } else {
            ConfirmDialog2.showMessage(dialog.context);
            campoSpinner.setEnabled(false);
            campoSpinner.setClickable(false);
        }
    }
}
