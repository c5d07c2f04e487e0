package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The client's recent (pending or signed) orders: date, number and state, then the suppliers with
 * the lines and the total of the order.
 */
public final class PedidosAdapter extends BaseAdapter {
    public final Context context;
    public final List<Pedido> pedidos;
    /** Detail text of each row, built when the adapter is made; release() drops it. */
    public List<String> detalles;

    /**
     * A null list shows no rows. The orders are reloaded from the database here.
     */
    public PedidosAdapter(Context context, List<Pedido> pedidos) throws SQLException {
        this.context = context;
        this.pedidos = pedidos != null ? pedidos : new ArrayList<Pedido>();
        for (Pedido pedido : this.pedidos)
            pedido.refresh();
        detalles = detalles();
    }

    public final List<String> detalles() {
        List<String> lista = new ArrayList<>();
        for (Pedido pedido : pedidos) {
            StringBuilder detalle = new StringBuilder();
            for (Proveedor proveedor : pedido.getProveedores()) {
                detalle.append(proveedor.getCodigo()).append(" ");
            }
            BigDecimal total = pedido.getTotalConDtoSinIVA();
            detalle.append("· ").append(context.getString(R.string.pedido_lineas, pedido.getNumeroLineas()))
                    .append(" · ").append(CobrosClienteFragment.formatImporte(total == null ? BigDecimal.ZERO : total));
            lista.add(detalle.toString());
        }
        return lista;
    }

    /**
     * Frees the row texts; the list keeps its orders and builds the texts again when shown.
     */
    public final void release() {
        detalles = null;
    }

    @Override
    public int getCount() {
        return pedidos.size();
    }

    @Override
    public Object getItem(int position) {
        return pedidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        if (detalles == null)
            detalles = detalles();
        Pedido pedido = pedidos.get(position);
        String fecha = pedido.getFecha() != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm").format(pedido.getFecha()) : "";
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(fecha + "  Nº " + pedido.getPedido() + "  " + pedido.getEstado());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(detalles.get(position));
        return convertView;
    }
}
