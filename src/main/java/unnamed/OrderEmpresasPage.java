/*
 * Builds the supplier page as a multiple-choice list whose rows follow the order of
 * Proveedor.getProveedores(), shows each supplier as its code and description, and pre-checks the
 * available ones. The supplier objects go to presenter.items in the same order, so checked row i
 * refers to proveedores.get(i), and the click listener receives this page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.ArrayList;
import java.util.List;

/**
 * Pagina de empresas de la configuracion del catalogo: la lista de proveedores con los disponibles
 * marcados. SaveProveedoresListener guarda las marcas al aceptar.
 */
public final class OrderEmpresasPage extends BaseBodegonFragment {

    public OrderEmpresasPage(View view, Context context, Pedido pedido, AppPreferences appPreferences,
            OrderPagerAdapter.FormViews views) {
        super(view, context, pedido, appPreferences, views);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_pedido_empresas, container, false);
        List<Proveedor> proveedores = Proveedor.getProveedores();
        List<String> nombres = new ArrayList<String>();
        for (Proveedor proveedor : proveedores) {
            nombres.add(proveedor.getCodigo() + " - " + proveedor.getDescripcion());
        }
        // Copied in the list's row order, so any code that maps checked positions back to
        // suppliers depends on the two staying aligned.
        presenter.items = new ArrayList(proveedores);
        presenter.list = (ListView) rootView.findViewById(R.id.pedido_empresas_lista);
        presenter.list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        presenter.list.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_multiple_choice, nombres));
        for (int i = 0; i < proveedores.size(); i++) {
            Boolean disponible = proveedores.get(i).isDisponible();
            // A null availability counts as available, so a supplier that was never marked either
            // way starts checked.
            presenter.list.setItemChecked(i, disponible == null || disponible);
        }
        presenter.list.setOnItemClickListener(new SelectionItemClickListener(this));
        return rootView;
    }
}
