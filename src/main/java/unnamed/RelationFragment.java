/*
 * Loads the client's ClienteProveedor rows ordered by supplier and turns each into a two-line
 * SimpleAdapter row. The first line holds the supplier code and description, the second the
 * client's code at that supplier, discount, rate and comment, each where present. onCreateView
 * only creates a bare ListView. All loading happens in onActivityCreated, which needs that
 * ListView already in rootView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relation tab: one row per supplier the client works with (ClienteProveedor), with the client's
 * code at that supplier, its discount, rate and comment.
 */
public final class RelationFragment extends ClienteBaseFragment {

    public List<ClienteProveedor> relaciones;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new ListView(inflater.getContext());
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        context = rootView.getContext();
        clienteId = getArguments() != null ? getArguments().getString("cliente") : "1";
        cliente = Cliente.getCliente(clienteId);
        // Starts empty, so a failed query below leaves a list with no rows rather than a null one.
        relaciones = new ArrayList<>();
        try {
            // The query compares cliente_id with the Cliente object loaded just above. On
            // SQLException the stack trace is printed and relaciones stays empty.
            relaciones = getDatabaseHelper().getDao(ClienteProveedor.class).queryBuilder()
                    .orderBy("proveedor_id", true).where().eq("cliente_id", cliente).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<Map<String, String>> filas = new ArrayList<>();
        for (ClienteProveedor relacion : relaciones) {
            Map<String, String> fila = new HashMap<>();
            StringBuilder titulo = new StringBuilder();
            if (relacion.getProveedor() != null) {
                try {
                    // The supplier is refreshed from the database before its code and description
                    // are read. A failed refresh is ignored, and the row uses the fields already
                    // in memory.
                    relacion.getProveedor().refresh();
                } catch (SQLException ignored) {
                }
                titulo.append(relacion.getProveedor().getCodigo()).append(" ").append(relacion.getProveedor().getDescripcion());
            }
            StringBuilder detalle = new StringBuilder();
            // Empty parts are skipped, and each present part ends with two spaces. toPlainString
            // writes the discount without an exponent, so 1E+1 appears as 10.
            if (relacion.getCodclienteprov() != null && !relacion.getCodclienteprov().isEmpty())
                detalle.append(context.getString(R.string.codigo)).append(": ").append(relacion.getCodclienteprov()).append("  ");
            if (relacion.getDescuento() != null)
                detalle.append(context.getString(R.string.relacion_descuento)).append(": ").append(relacion.getDescuento().toPlainString()).append("  ");
            if (relacion.getTarifa() != null)
                detalle.append(context.getString(R.string.relacion_tarifa)).append(": ").append(relacion.getTarifa().name()).append("  ");
            if (relacion.getComentario() != null)
                detalle.append(relacion.getComentario());
            // These keys match the from array of the SimpleAdapter below, which maps titulo to
            // text1 and detalle to text2.
            fila.put("titulo", titulo.toString());
            fila.put("detalle", detalle.toString());
            filas.add(fila);
        }
        ((ListView) rootView).setAdapter(new SimpleAdapter(context, filas, android.R.layout.simple_list_item_2,
                new String[]{"titulo", "detalle"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
