/*
 * Handles a pick in the supplier list of the client collections fragment. It saves the chosen
 * position as a setting, sets the fragment's supplier filter, updates the filter caption, colors
 * the clicked row and reloads the collections through CargarCobrosTask. If the fragment's
 * proveedores list is null, the click is ignored.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.Objects;

public final class ProveedorItemClickListener2 implements AdapterView.OnItemClickListener {
    public final CobrosClienteFragment owner;
    public final ListView listView;

    public ProveedorItemClickListener2(CobrosClienteFragment cobrosClienteFragment, ListView listView) {
        this.owner = cobrosClienteFragment;
        this.listView = listView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.owner.proveedores != null) {
            AppSettings.setCatalogoValor(null, "proveedor_btn_guardados_cobros", String.valueOf(position));
            CobrosClienteFragment cobrosClienteFragment = this.owner;
            cobrosClienteFragment.proveedorFiltro = (Proveedor) cobrosClienteFragment.proveedores.get(position);
            view.setTag(this.owner.proveedorFiltro);
            TextView textView = (TextView) this.owner.rootView.findViewById(R.id.proveedor_selected_cobros_filtro);
            StringBuilder sb = new StringBuilder();
            if (this.owner.proveedorFiltro != null) {
                ViewUtils.appendString(this.owner.context, R.string.proveedor, sb, " ");
                sb.append(this.owner.proveedorFiltro.getCodigo());
                sb.append(" ");
                sb.append(this.owner.proveedorFiltro.getDescripcion());
            } else {
                ViewUtils.appendString(this.owner.context, R.string.proveedor, sb, " ");
                sb.append(this.owner.context.getString(R.string.todos));
            }
            textView.setText(sb.toString());
            CobrosClienteFragment cobrosClienteFragment2 = this.owner;
            ListView listView = this.listView;
            Objects.requireNonNull(cobrosClienteFragment2);
            // Every touchable row is first reset to the window background, so only the clicked row
            // keeps the default color.
            for (View touchable : listView.getTouchables()) {
                touchable.setBackgroundColor(ThemeUtils.getWindowBackground(cobrosClienteFragment2.context));
            }
            // Skipped when the clicked view is a ListView, so the whole list is not tinted.
            if (!(view instanceof ListView)) {
                view.setBackgroundColor(ThemeUtils.getDefaultColor(this.owner.context));
            }
            // Collections are cleared before the reload task starts with the new filter and the
            // arguments 2 and true.
            this.owner.cobros = null;
            CobrosClienteFragment cobrosClienteFragment3 = this.owner;
            cobrosClienteFragment3.new CargarCobrosTask(cobrosClienteFragment3.proveedorFiltro, 2, true).execute(new Void[0]);
        }
    }
}
