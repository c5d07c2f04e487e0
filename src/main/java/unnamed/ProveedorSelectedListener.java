/*
 * Saves the chosen spinner option as the cbarticulo_campo setting of the first supplier in the
 * array. It then refreshes the cbArticuloCampo map of ConfigurarCatalogoElementosAux from
 * AppSettings.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.List;

public final class ProveedorSelectedListener implements AdapterView.OnItemSelectedListener
{


    public final Proveedor proveedores[];
    public final List opciones;
    public final ConfigurarCatalogoElementosAux elementosAux;

    public ProveedorSelectedListener(Proveedor listaProveedores[], List list, ConfigurarCatalogoElementosAux configurarcatalogoelementosaux)
    {
        proveedores = listaProveedores;
        opciones = list;
        elementosAux = configurarcatalogoelementosaux;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Only index 0 of the array is read, so the array must have at least one supplier.
        Proveedor proveedor = proveedores[0];
        String s = "cbarticulo_campo";
        // The position indexes the option list directly, so the list must follow the adapter's
        // order. For example, position 2 stores opciones.get(2).
        String s1 = (String)opciones.get(i);
        AppSettings.setCatalogoValor(proveedor, s, s1);
        // clear then putAll replaces the map's contents with the values read back after the write.
        elementosAux.cbArticuloCampo.clear();
        elementosAux.cbArticuloCampo.putAll(AppSettings.getCbArticuloCampos());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
