/*
 * Reads the supplier list, the new-client data holder and a map of fields per supplier from its
 * arguments. It builds the shared supplier layout through ComentarioDialog.prepararVista, with an
 * inner list as the entry area, and swaps that list's adapter on each supplier click. The data
 * holder is handed to each adapter, and onDismiss forwards to an optional listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.ClientesNuevosAmpliadosDatos;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.HashMap;
import java.util.List;

/**
 * Datos ampliados del cliente nuevo, proveedor a proveedor: al elegir un proveedor de la lista se
 * muestran sus campos para editarlos.
 */
public final class DialogoClienteNuevoAmpliado extends BaseDialogFragment {
    public List<Proveedor> proveedores;
    public ClientesNuevosAmpliadosDatos gestionDatos;
    /**
     * Raw map keyed by Proveedor, holding a List of field parameters per supplier; HashMap lookups
     * rely on Proveedor's equals and hashCode.
     */
    public HashMap camposPorProveedor;
    public ListView campos;
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null; mostrarCampos tolerates a null map.
        if (getArguments() != null) {
            proveedores = (List<Proveedor>) getArguments().getSerializable("proveedores");
            gestionDatos = (ClientesNuevosAmpliadosDatos) getArguments().getSerializable("gestiondatos");
            camposPorProveedor = (HashMap) getArguments().getSerializable("listadoCampos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.proveedor_dialog_fragment, container, false);
        // The inner ListView is created once and placed in the entry container, so its adapter can
        // be replaced later without inflating again.
        campos = new ListView(getActivity());
        ListView lista = ComentarioDialog.prepararVista(rootView, campos, R.string.pedir_cliente_nuevo, getActivity(), proveedores);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mostrarCampos(proveedores.get(position));
            }
        });
        rootView.findViewById(R.id.btn_proveedor_dialog_buscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept only closes; nothing is saved here, and onDismiss still notifies the
                // listener.
                dismiss();
            }
        });
        return rootView;
    }

    /** Campos del cliente nuevo para el proveedor elegido. */
    public final void mostrarCampos(Proveedor proveedor) {
        // A null map, or a supplier that is missing from it, gives null parameters.
        List parametros = camposPorProveedor != null ? (List) camposPorProveedor.get(proveedor) : null;
        if (proveedor == null || parametros == null) {
            // Clearing the adapter removes the previous supplier's fields, so old fields never
            // show under another supplier.
            campos.setAdapter(null);
            return;
        }
        campos.setAdapter(new ClientesNuevosAdapter(proveedores, proveedor, parametros, getActivity(), gestionDatos));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and runs after the fragment's own dismiss handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
