/*
 * Shows one client's order history as a list in one of three modes: the orders themselves, the
 * articles ordered most, or a per-month summary. The mode comes from the constructor, survives
 * recreation through the saved state, and in mostrar picks the title and the rows. onCreateView
 * stores rootView, and onActivityCreated sets context from it and then calls mostrar. mostrar
 * loads the orders newest first, builds two-text rows, binds them through a SimpleAdapter and
 * shows the empty view when there are no rows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.clientes.ClientesActivity;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ModeFragment extends ClienteBaseFragment {
    /**
     * 0 lists orders, 1 lists top articles, and any other value gives the per-month summary.
     */
    public int mode;

    public ModeFragment() {
        super();
        mode = 0;
    }

    /**
     * Recreated by the system through the no-argument constructor, the fragment takes back the
     * mode onSaveInstanceState kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mode = savedInstanceState.getInt("mode");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every mode inflates the same layout; rootView is kept because onActivityCreated and
        // mostrar look up views and the context through it.
        switch (mode) {
            case 0:
                return rootView = inflater.inflate(2131492954, null);
            case 1:
                return rootView = inflater.inflate(2131492954, null);
            default:
                return rootView = inflater.inflate(2131492954, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Each branch ends in the same state: the instance is retained across configuration
        // changes and context is taken from rootView. mostrar reads both rootView and context, so
        // it runs last.
        switch (mode) {
            case 0:
                super.onActivityCreated(savedInstanceState);
                setRetainInstance(true);
                context = rootView.getContext();
                setRetainInstance(true);
                context = rootView.getContext();
                break;
            case 1:
                super.onActivityCreated(savedInstanceState);
                setRetainInstance(true);
                context = rootView.getContext();
                break;
            default:
                super.onActivityCreated(savedInstanceState);
                setRetainInstance(true);
                context = rootView.getContext();
                break;
        }
        mostrar();
    }

    /**
     * Fills the list for the mode: 0 the client's orders, newest first; 1 the articles the client
     * orders most, by units; 2 orders and amount per month. The tabs give no "cliente" argument,
     * so the client is the one shown by ClientesActivity.
     */
    public final void mostrar() {
        // A "cliente" argument wins; the activity's selected client is used only when the argument
        // is missing and the host is a ClientesActivity.
        clienteId = getArguments() != null ? getArguments().getString("cliente") : null;
        if (clienteId == null && getActivity() instanceof ClientesActivity)
            clienteId = ((ClientesActivity) getActivity()).clienteSeleccionado;
        cliente = clienteId != null ? Cliente.getCliente(clienteId) : null;
        List<Pedido> pedidos = new ArrayList<>();
        // With no client, or after a failed query, pedidos stays the empty list, so every mode
        // produces no rows and the empty view is shown.
        if (cliente != null) {
            try {
                // Orders come sorted by date, newest first. Mode 0 lists them in that order, and
                // in mode 1 each later put overwrites the description, so the text from the oldest
                // order's line is kept.
                pedidos = getDatabaseHelper().getDao(Pedido.class).queryBuilder()
                        .orderBy(Pedido.CAMPO_FECHA, false).where().eq("cliente", cliente).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        List<Map<String, String>> filas = new ArrayList<>();
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        switch (mode) {
            case 0:
                ((TextView) rootView.findViewById(R.id.modo_titulo)).setText(R.string.modo_pedidos);
                for (Pedido pedido : pedidos)
                    filas.add(fila(dia.format(pedido.getFecha()) + "  Nº " + pedido.getPedido() + "  " + pedido.getEstado(),
                            CobrosClienteFragment.formatImporte(total(pedido))));
                break;
            case 1: {
                ((TextView) rootView.findViewById(R.id.modo_titulo)).setText(R.string.modo_mas_vendidos);
                final Map<String, Integer> unidades = new HashMap<>();
                Map<String, String> descripciones = new HashMap<>();
                for (Pedido pedido : pedidos) {
                    try {
                        for (Linea linea : pedido.getLineas()) {
                            String codigo = linea.getArticulo().getArticulo();
                            Integer suma = unidades.get(codigo);
                            // Units are summed per article code, and a null count adds 0: lines of
                            // 3, null and 2 for one code give 5.
                            unidades.put(codigo, (suma == null ? 0 : suma) + (linea.getUnidades() == null ? 0 : linea.getUnidades()));
                            descripciones.put(codigo, linea.getDescripcion());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                List<String> codigos = new ArrayList<>(unidades.keySet());
                Collections.sort(codigos, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        // Most units first, with ties ordered by code ascending: A=5, B=5, C=9
                        // sorts as C, A, B.
                        int orden = unidades.get(b).compareTo(unidades.get(a));
                        return orden != 0 ? orden : a.compareTo(b);
                    }
                });
                for (String codigo : codigos)
                    filas.add(fila(codigo + "  " + descripciones.get(codigo), String.valueOf(unidades.get(codigo))));
                break;
            }
            default: {
                ((TextView) rootView.findViewById(R.id.modo_titulo)).setText(R.string.modo_por_mes);
                SimpleDateFormat mes = new SimpleDateFormat("yyyy-MM");
                // A "yyyy-MM" key sorts as text in the same order as by time, so reverse key order
                // lists the newest month first.
                Map<String, Integer> numero = new TreeMap<>(Collections.<String>reverseOrder());
                Map<String, BigDecimal> importe = new HashMap<>();
                for (Pedido pedido : pedidos) {
                    String clave = mes.format(pedido.getFecha());
                    Integer n = numero.get(clave);
                    numero.put(clave, n == null ? 1 : n + 1);
                    BigDecimal suma = importe.get(clave);
                    // Totals go through total(), so an order with no amount adds zero instead of
                    // failing the sum.
                    importe.put(clave, (suma == null ? BigDecimal.ZERO : suma).add(total(pedido)));
                }
                for (Map.Entry<String, Integer> entrada : numero.entrySet())
                    filas.add(fila(entrada.getKey() + "  " + context.getString(R.string.modo_numero_pedidos, entrada.getValue()),
                            CobrosClienteFragment.formatImporte(importe.get(entrada.getKey()))));
                break;
            }
        }
        ((ListView) rootView.findViewById(R.id.modo_lista)).setAdapter(new SimpleAdapter(context, filas,
                android.R.layout.simple_list_item_2, new String[]{"texto", "valor"}, new int[]{android.R.id.text1, android.R.id.text2}));
        rootView.findViewById(R.id.modo_vacio).setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static BigDecimal total(Pedido pedido) {
        BigDecimal total = pedido.getTotalConDtoSinIVA();
        return total == null ? BigDecimal.ZERO : total;
    }

    private static Map<String, String> fila(String texto, String valor) {
        Map<String, String> fila = new HashMap<>();
        fila.put("texto", texto);
        fila.put("valor", valor);
        return fila;
    }

    /**
     * Fragments recreated by the system use the no-argument constructor; onCreate then restores
     * the saved mode.
     */
    public ModeFragment(int mode) {
        super();
        this.mode = mode;
    }
}
