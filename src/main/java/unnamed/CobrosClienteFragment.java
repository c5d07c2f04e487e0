/*
 * Shows a client's EfectosCobro items by supplier, with a summary header and a sortable list.
 * onActivityCreated queries the distinct suppliers of those items, builds the supplier list with a
 * leading null entry and simulates a click on the saved or first position. CargarCobrosTask reads
 * the items from the database only while the cobros field is null; later runs sort a copy in
 * memory by the column tag that the header listener chose. onPostExecute publishes the list, the
 * totals and the sort icons. Tapping an item opens either a detail dialog or the collection
 * dialog, depending on the permitirEditarCobros catalog setting.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.cobrosdeefecto.CobrosDeEfectoDialogo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Muestra los cobros asociados al cliente seleccionado.
 */
public final class CobrosClienteFragment extends ClienteBaseFragment {

    /**
     * Holds the suppliers shown in the supplier panel. Index 0 is null whenever the client has any
     * items, and the filter button passes the whole list when proveedorFiltro is null.
     */
    public ArrayList proveedores;
    /**
     * Stays null until the first CargarCobrosTask loads it from the database. Later runs re-sort a
     * copy of this list instead of querying again.
     */
    public List<EfectosCobro> cobros;
    /**
     * Holds the supplier used as the filter. It is passed to every CargarCobrosTask started from a
     * header click, and when it is null the filter button uses all of proveedores.
     */
    public Proveedor proveedorFiltro;
    /**
     * Holds the sort direction for columnaOrden. A header click flips it for the same column and
     * resets it to true for a new column, and the first database load also orders by codigo in
     * this direction.
     */
    public boolean ascendente = true;
    /**
     * Lista de cabeceras de columna utilizadas para cambiar el icono de orden correspondiente.
     */
    public ArrayList cabeceras;
    /**
     * These column identifiers are set as tags on the header cells and handed to
     * EfectosCobroComparator as the sort key.
     */
    public static final int COLUMNA_CODIGO = 0;
    public static final int COLUMNA_ESTADO = 1;
    public static final int COLUMNA_FECHA = 2;
    public static final int COLUMNA_FACTURA = 3;
    public static final int COLUMNA_TIPO = 4;
    public static final int COLUMNA_PROVEEDOR = 5;
    public static final int COLUMNA_DOC_FECHA = 6;
    public static final int COLUMNA_VENCIMIENTO_FECHA = 7;
    public static final int COLUMNA_FORMA_PAGO = 8;
    public static final int COLUMNA_IMPORTE = 9;
    public static final int COLUMNA_ABONADO = 10;
    public static final int COLUMNA_PENDIENTE = 11;
    /**
     * Contiene la columna por la que está ordenada la lista de cobros.
     */
    public Integer columnaOrden = COLUMNA_CODIGO;

    /** Columna utilizada para filtrar los cobros por proveedor y obtener los proveedores distintos */
    private static final String STR_COLUMNA_PROVEEDOR = "proveedor_id";
    /** Columna por la que se ordenan los cobros al cargarlos de la base de datos */
    private static final String STR_COLUMNA_CODIGO = "codigo";
    /** Columna utilizada para filtrar la lista de cobros a través del cliente_id */
    private static final String STR_COLUMNA_CLIENTE = "cliente_id";

    /**
     * Listener utilizado al hacer clic sobre los campos de cabecera para indicar el criterio de ordenación.
     */
    public View.OnClickListener cabeceraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView tv = (TextView) view;
            // The tag and columnaOrden are both boxed Integers compared with equals, so equal
            // values match. For example, clicking the ascending codigo header again makes the
            // order descending.
            if (tv.getTag().equals(columnaOrden))
                ascendente = !ascendente;
            else
                ascendente = true;
            boolean orden = ascendente;
            Integer columna = (Integer) view.getTag();
            columnaOrden = columna;
            // The comparator only uses the column once cobros is loaded. On the first load, the
            // task orders by codigo whatever header was clicked.
            new CargarCobrosTask(proveedorFiltro, columna, orden).execute();
        }
    };

    /**
     * Listener utilizado al hacer clic en el botón del cuadro de texto con la condición de filtrado.
     */
    public View.OnClickListener filtroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Si hay un proveedor seleccionado filtramos únicamente por él; si no, por todos.
            if (proveedorFiltro != null) {
                ArrayList<Proveedor> filtro = new ArrayList<>();
                filtro.add(proveedorFiltro);
                // The task receives the current cobros field, which stays null until the first
                // load has finished.
                new FiltrarCobrosTask(context, cobros, filtro, getActivity()).execute();
            } else
                new FiltrarCobrosTask(context, cobros, proveedores, getActivity()).execute();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without a parent and kept in rootView, which every later lookup and
        // the load task read.
        rootView = inflater.inflate(R.layout.fragment_cobros_cliente, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the cobros cache, proveedores and the sort state across
        // configuration changes.
        setRetainInstance(true);
        context = rootView.getContext();
        // Without arguments, the client id defaults to the string "1".
        clienteId = (getArguments() != null ? getArguments().getString("cliente") : 1 + "");
        cliente = Cliente.getCliente(clienteId);
        // Configuramos y activamos el botón para filtrar los cobros
        TextView buttonFiltro = (TextView) rootView.findViewById(2131296674);
        buttonFiltro.setOnClickListener(filtroClickListener);
        buttonFiltro.setEnabled(true);
        List<Proveedor> proveedores = new ArrayList<>();
        List<EfectosCobro> cobros;
        OrmLiteSqliteOpenHelper helper = getDatabaseHelper();
        try {
            // Selects only the distinct proveedor_id values of the client's items. These rows
            // serve only to build the supplier list and are never stored in the cobros field.
            QueryBuilder<EfectosCobro, ?> qb = helper.getDao(EfectosCobro.class).queryBuilder();
            qb.where().eq(STR_COLUMNA_CLIENTE, cliente);
            qb.distinct().selectColumns(STR_COLUMNA_PROVEEDOR);
            cobros = qb.query();
            // The null entry is added once when any row exists. For example, rows for no supplier
            // and for suppliers A and B give [null, A, B], because a row without a supplier adds
            // nothing.
            if (cobros.size() > 0)
                proveedores.add(null);  // Primera vez todos
            // Each supplier is reloaded by its code, so the list holds full Proveedor objects
            // rather than the references that the partial query returns.
            for (EfectosCobro cobro : cobros)
                if (cobro.getProveedor() != null)
                    proveedores.add(Proveedor.getProveedor(cobro.getProveedor().getCodigo()));
        } catch (SQLException e) { e.printStackTrace(); }
        catch (Exception e) { e.printStackTrace(); }
        // If the query fails before anything is added, the list stays empty and the no-data branch
        // below runs.
        this.proveedores = (ArrayList) proveedores;
        // A non-empty list means the client has at least one item, since the null entry comes
        // first.
        if (proveedores.size() > 0) {
            final ListView listProveedores = (ListView) rootView.findViewById(R.id.proveedor_list);
            SupplierAdapter adapter = new SupplierAdapter(context, this.proveedores);
            listProveedores.setAdapter(adapter);
            ((SupplierAdapter) listProveedores.getAdapter()).mode = 2;
            listProveedores.setOnItemClickListener(new ProveedorItemClickListener2(
                    this, listProveedores));
            // The saved position is used only when it lies inside the list. For example, a saved 3
            // with a list of size 3 falls back to position 0.
            int proveedorPos = 0;
            long proveedorId = listProveedores.getItemIdAtPosition(proveedorPos);
            if (AppSettings.getProveedorBtnGuardadosCobros() < this.proveedores.size()) {
                proveedorPos = AppSettings.getProveedorBtnGuardadosCobros();
                proveedorId = listProveedores.getItemIdAtPosition(AppSettings.getProveedorBtnGuardadosCobros());
            }
            // performItemClick sends the chosen position to ProveedorItemClickListener2 as if the
            // user had tapped it.
            listProveedores.performItemClick(listProveedores, proveedorPos, proveedorId);
            // Obtenemos los campos de la cabecera para modificar el icono y almacenar el evento OnClick
            final View cabecera = rootView.findViewById(R.id.cobros_header);
            // The nine header cells are tagged with COLUMNA values in list order.
            // cabeceraClickListener reads the tag as the sort column, and onPostExecute compares
            // it with columnaOrden to pick each icon.
            cabeceras = new ArrayList<>();
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_nombre));
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_riesgo));
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_fecha_riesgo));
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_ruta));
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_visita));
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_total));
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_cobrado));
            cabeceras.add((TextView) cabecera.findViewById(R.id.cliente_pendiente));
            cabeceras.add((TextView) cabecera.findViewById(2131296697));
            ((TextView) cabeceras.get(0)).setTag(COLUMNA_CODIGO);
            ((TextView) cabeceras.get(1)).setTag(COLUMNA_FECHA);
            ((TextView) cabeceras.get(2)).setTag(COLUMNA_FACTURA);
            ((TextView) cabeceras.get(3)).setTag(COLUMNA_PROVEEDOR);
            ((TextView) cabeceras.get(4)).setTag(COLUMNA_TIPO);
            ((TextView) cabeceras.get(5)).setTag(COLUMNA_VENCIMIENTO_FECHA);
            ((TextView) cabeceras.get(6)).setTag(COLUMNA_IMPORTE);
            ((TextView) cabeceras.get(7)).setTag(COLUMNA_ABONADO);
            ((TextView) cabeceras.get(8)).setTag(COLUMNA_PENDIENTE);
            // Establecemos los eventos OnClick en las cabeceras
            for (Iterator<TextView> it = cabeceras.iterator(); it.hasNext(); ) {
                TextView columnHeaderTextView = it.next();
                columnHeaderTextView.setOnClickListener(cabeceraClickListener);
                columnHeaderTextView.setEnabled(true);
            }
            // The colour swatch is hidden when there is data and is filled only in the no-data
            // branch below.
            rootView.findViewById(R.id.cliente_color).setVisibility(View.INVISIBLE);
        } else {
            // With no items, the supplier panel and progress bar are hidden and the no-data
            // message is shown. No header listeners or list are set up in this case.
            rootView.findViewById(R.id.proveedores).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.progreso).setVisibility(View.INVISIBLE);
            ((TextView) rootView.findViewById(R.id.mensaje)).setText(R.string.sin_datos);
            // Mostramos el color del cliente
            int tamanoColor = (int) context.getResources().getDimension(R.dimen.cliente_color);
            // The int cast truncates the dimension to whole pixels, and the colour comes from
            // AppSettings' main client colour.
            ColorSwatchDrawable mColorDrawable = new ColorSwatchDrawable(
                    AppSettings.getMainColorClientes(), tamanoColor);
            ImageView viewColor = (ImageView) rootView.findViewById(R.id.cliente_color);
            viewColor.setBackgroundDrawable(mColorDrawable);
        }
    }

    /**
     * Listener utilizado al hacer clic sobre un cobro.
     */
    public AdapterView.OnItemClickListener cobroItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Si la opción de 'permitir editar cobros' está activada mostramos el diálogo para
            // efectuar cobros sobre los efectos.
            ConfigurarCatalogo configurarCatalogo = AppSettings.getConfigurarCatalogo(
                    null, "permitirEditarCobros", false);
            boolean permitirEditarCobros = false;
            // Editing is on only when the catalog value is exactly "S" or is "true" in any letter
            // case. A missing entry is saved as "false" and the detail dialog is shown.
            if (configurarCatalogo != null)
                permitirEditarCobros = configurarCatalogo.getCaracteristicas().equals("S")
                        || configurarCatalogo.getCaracteristicas().equalsIgnoreCase("true");
            else
                ViewUtils.setCatalogoValue(null, "permitirEditarCobros", "false");
            if (!permitirEditarCobros) {
                // Mostramos detalle de efecto
                DetalleCobroDialog dialog = new DetalleCobroDialog(context);
                // position is used as an index into the cobros field, which is the list
                // onPostExecute gave to CobrosAdapter.
                EfectosCobro cobro = cobros.get(position);
                dialog.titleText.setText(dialog.context.getString(2131689745));
                // The content layout must be inflated into the container first so that the
                // findViewById calls below can find the detail fields.
                dialog.inflater.inflate(2131492934, dialog.container, true);
                dialog.cancelButton.setVisibility(View.INVISIBLE);
                dialog.hiddenButton.setVisibility(View.VISIBLE);
                dialog.hiddenButton.setText(2131689890);
                dialog.hiddenButton.setOnClickListener(new DetalleCobroActionListener(dialog, cobro));
                dialog.confirmButton.setOnClickListener(new DismissDialogListener(dialog));
                dialog.holder = new DetalleCobroDialog.ViewHolder();
                dialog.holder.codigo = (TextView) dialog.findViewById(2131296684);
                dialog.holder.fechaFactura = (TextView) dialog.findViewById(2131296686);
                dialog.holder.factura = (TextView) dialog.findViewById(2131296685);
                dialog.holder.proveedor = (TextView) dialog.findViewById(2131296690);
                dialog.holder.tipo = (TextView) dialog.findViewById(2131296691);
                dialog.holder.vencimiento = (TextView) dialog.findViewById(2131296687);
                dialog.holder.total = (TextView) dialog.findViewById(2131296688);
                dialog.holder.cobrado = (TextView) dialog.findViewById(2131296683);
                dialog.holder.pendiente = (TextView) dialog.findViewById(2131296689);
                dialog.holder.codigo.setText("" + cobro.getCodigo());
                TextView fechaFacturaView = dialog.holder.fechaFactura;
                Date fechaFactura = cobro.getFechafactura();
                // A missing invoice date shows as empty text. This field uses a four-digit year,
                // unlike formatFecha.
                fechaFacturaView.setText(fechaFactura != null
                        ? new SimpleDateFormat("dd/MM/yyyy").format(fechaFactura) : "");
                dialog.holder.factura.setText(cobro.getFactura());
                dialog.holder.proveedor.setText(cobro.getProveedor() != null ? cobro.getProveedor().getCodigo() : "");
                dialog.holder.tipo.setText(cobro.getTipo());
                dialog.holder.vencimiento.setText(formatFecha(cobro.getFechavencimiento()));
                // Los efectos vencidos se resaltan en rojo
                if (estadoVencimiento(cobro.getFechavencimiento()) == -1)
                    dialog.holder.vencimiento.setTextColor(Color.RED);
                dialog.holder.total.setText(formatImporte(cobro.getTotal()));
                // The collected amount is total minus pending; for example, 100.00 and 30.00 give
                // 70.00.
                dialog.holder.cobrado.setText(formatImporte(cobro.getTotal().subtract(cobro.getPendiente())));
                dialog.holder.pendiente.setText(formatImporte(cobro.getPendiente()));
                dialog.show();
            } else {
                // The collection dialog is shown through the support fragment manager, so context
                // must be an AppCompatActivity.
                CobrosDeEfectoDialogo cobroDiag = new CobrosDeEfectoDialogo(
                    context, cobros.get(position));
                cobroDiag.show(((AppCompatActivity) context).getSupportFragmentManager(),
                        "cobrosDeEfectoDialog");
            }
        }
    };

    /**
     * Compara el vencimiento con la fecha actual.
     * @param vencimiento Vencimiento; si es nulo se toma la fecha actual.
     * @return -1 si ya ha vencido, 1 si vence en el futuro, 0 si coincide con el instante actual.
     */
    public static int estadoVencimiento(Date vencimiento) {
        if (vencimiento == null)
            vencimiento = new Date();
        Date hoy = new Date();
        // The comparison is to the millisecond, so a due time earlier today already gives -1.
        if (vencimiento.before(hoy))
            return -1;
        else if (vencimiento.after(hoy))
            return 1;
        else if (vencimiento.equals(hoy))
            return 0;
        else
            return 2;
    }

    /**
     * Tarea en segundo plano que carga los cobros por el Proveedor y ordenación indicados,
     * mostrando la barra de progreso mientras tanto.
     */
    public final class CargarCobrosTask extends AsyncTask<Void, Void, Void> {

        /**
         * Names the supplier for the database filter; null loads every item of the client.
         */
        public Proveedor proveedor;
        /**
         * Names the column for the in-memory sort. It is unboxed with intValue there, so it must
         * not be null.
         */
        public Integer columna;
        /**
         * Applies only to the in-memory sort; the database query reads the fragment's own
         * ascendente instead.
         */
        public boolean ascendente;
        /**
         * Carries the result from doInBackground to onPostExecute, and is null after a failed
         * query.
         */
        public List<EfectosCobro> cobros;
        public TextView mensaje;
        public ProgressBar progreso;

        /**
         * The views are looked up when the task is constructed, so it must be created after
         * rootView is inflated.
         */
        public CargarCobrosTask(Proveedor proveedor, Integer columna, boolean ascendente) {
            this.proveedor = proveedor;
            this.columna = columna;
            this.ascendente = ascendente;
            progreso = (ProgressBar) rootView.findViewById(R.id.progreso);
            mensaje = (TextView) rootView.findViewById(R.id.mensaje);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress bar is hidden again at the end of onPostExecute, whatever the outcome.
            progreso.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... values) {
            List<EfectosCobro> cobros = CobrosClienteFragment.this.cobros;
            // Si es la primera vez obtendremos los cobros de la base de datos
            if (cobros == null) {
                OrmLiteSqliteOpenHelper helper = getDatabaseHelper();
                try {
                    QueryBuilder<EfectosCobro, ?> qb = helper.getDao(
                            EfectosCobro.class).queryBuilder();
                    // The supplier is matched with LIKE against proveedor_id, using the Proveedor
                    // object as the value.
                    if (proveedor != null)
                        qb.where().eq(STR_COLUMNA_CLIENTE, CobrosClienteFragment.this.cliente)
                                .and()
                                .like(STR_COLUMNA_PROVEEDOR, proveedor);
                    else
                        qb.where().eq(STR_COLUMNA_CLIENTE, CobrosClienteFragment.this.cliente);
                    // The first load orders by codigo in the fragment's direction, not by the
                    // task's column.
                    qb.orderBy(STR_COLUMNA_CODIGO, CobrosClienteFragment.this.ascendente);
                    cobros = qb.query();
                } catch (SQLException e) { e.printStackTrace(); cobros = null; }
                catch (Exception e) { e.printStackTrace(); cobros = null; }
                // The result is stored even when it is null, so a failed load makes the next run
                // query the database again.
                CobrosClienteFragment.this.cobros = cobros;
            } else {
                // Si ya tenemos los cobros ordenamos la lista según la columna seleccionada
                cobros = new ArrayList<>(cobros);
                // Sorting a copy leaves the list held by the current adapter untouched while this
                // runs off the UI thread.
                Collections.sort(cobros, new EfectosCobroComparator(columna.intValue(), ascendente));
            }
            // In the cached branch the sort works on a copy, which replaces the field in
            // onPostExecute.
            this.cobros = cobros;
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            // An empty or failed result keeps the previous list on screen and only sets the
            // no-data message.
            if (cobros != null && cobros.size() > 0) {
                // Mostramos la vista principal
                rootView.setVisibility(View.VISIBLE);
                CobrosClienteFragment.this.cobros = cobros;
                // Mostramos el resumen de cobros en la cabecera
                final View cabecera = rootView.findViewById(R.id.cabecera);
                TextView cliente_nombre = (TextView) cabecera.findViewById(R.id.cliente_nombre);
                TextView cliente_riesgo = (TextView) cabecera.findViewById(R.id.cliente_riesgo);
                TextView cliente_fecha_riesgo = (TextView) cabecera.findViewById(R.id.cliente_fecha_riesgo);
                TextView cliente_fecha_riesgo_fecha = (TextView) cabecera.findViewById(R.id.cliente_ruta);
                TextView cliente_total = (TextView) cabecera.findViewById(R.id.cliente_total);
                TextView cliente_imp_cobrado = (TextView) cabecera.findViewById(R.id.cliente_cobrado);
                TextView cliente_imp_pendiente = (TextView) cabecera.findViewById(R.id.cliente_pendiente);
                TextView cliente_imp_resto = (TextView) cabecera.findViewById(2131296697);
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal pendiente = BigDecimal.ZERO;
                BigDecimal cobrado = BigDecimal.ZERO;
                cabecera.setVisibility(View.VISIBLE);
                cabecera.findViewById(R.id.cliente_visita).setVisibility(View.INVISIBLE);
                // Sums each item's total, its pending amount and its total minus pending. For
                // example, items of 100/30 and 50/50 give a total of 150, pending of 80 and
                // collected of 70.
                for (Iterator<EfectosCobro> it = CobrosClienteFragment.this.cobros.iterator(); it.hasNext(); ) {
                    EfectosCobro cobro = it.next();
                    total = total.add(cobro.getTotal());
                    pendiente = pendiente.add(cobro.getPendiente());
                    cobrado = cobrado.add(cobro.getTotal().subtract(cobro.getPendiente()));
                }
                cliente_nombre.setText(context.getString(R.string.cobrar_total) + ":");
                cliente_nombre.setTypeface(Typeface.DEFAULT_BOLD);
                cliente_riesgo.setText(cliente.getRiesgo() + "");
                cliente_fecha_riesgo.setText(context.getString(R.string.riesgo_a_fecha));
                cliente_fecha_riesgo.setTypeface(Typeface.DEFAULT_BOLD);
                if (cliente.getFechariesgo() != null)
                    cliente_fecha_riesgo_fecha.setText(formatFecha(cliente.getFechariesgo()));
                cliente_total.setText(context.getString(R.string.km));
                cliente_total.setTypeface(Typeface.DEFAULT_BOLD);
                // The three amount cells receive the total, the collected amount and the pending
                // amount, in that order.
                cliente_imp_cobrado.setText(formatImporte(total));
                cliente_imp_pendiente.setText(formatImporte(cobrado));
                cliente_imp_resto.setText(formatImporte(pendiente));
                // Ahora mostramos la lista de efectos del cliente
                // Resaltamos la columna seleccionada como orden de la lista
                for (Iterator<TextView> it = cabeceras.iterator(); it.hasNext(); ) {
                    // A header gets the plain sort icon unless its tag equals columnaOrden. The
                    // matching header gets the ascending or descending icon, following the
                    // fragment's ascendente.
                    TextView columnHeaderTextView = it.next();
                    if (!columnHeaderTextView.getTag().equals(CobrosClienteFragment.this.columnaOrden))
                        columnHeaderTextView.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, CobrosClienteFragment.this.context.getResources().getDrawable(R.drawable.ic_editable_list_sort), null);
                    else if (CobrosClienteFragment.this.ascendente)
                        columnHeaderTextView.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, CobrosClienteFragment.this.context.getResources().getDrawable(R.drawable.ic_editable_list_sort_ascending), null);
                    else
                        columnHeaderTextView.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, CobrosClienteFragment.this.context.getResources().getDrawable(R.drawable.ic_editable_list_sort_descending), null);
                }
                ListView listView = (ListView) rootView.findViewById(R.id.cobros_list);
                // A new adapter is built on each load and the item listener is attached again,
                // both over the list just published.
                CobrosAdapter pedidosAdapter = new CobrosAdapter(context, CobrosClienteFragment.this.cobros);
                listView.setAdapter(pedidosAdapter);
                listView.setOnItemClickListener(cobroItemClickListener);
                // Clears any earlier no-data message.
                mensaje.setText("");
            } else {
                mensaje.setText(R.string.sin_datos);
            }
            progreso.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formatea la Fecha a cadena; si la fecha es nula devuelve una cadena vacía.
     * @param fecha Fecha a formatear.
     * @return Fecha formateada como dd/MM/yy.
     */
    public static String formatFecha(Date fecha) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        DateFormat formatoFecha = new SimpleDateFormat("dd/MM/yy");
        if (fecha != null)
            return formatoFecha.format(fecha);
        else
            return "";
    }

    /**
     * Formatea un importe con dos decimales.
     * @param importe Importe a formatear.
     * @return Cadena formateada con dos decimales.
     */
    public static String formatImporte(BigDecimal importe) {
        // Rounds half up to two decimals, so 2.345 gives 2.35 and 2.344 gives 2.34. toPlainString
        // avoids exponent notation.
        return importe.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
