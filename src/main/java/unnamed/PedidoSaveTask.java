/*
 * Copies an order into a new one for a client on a background thread. onPreExecute shows a
 * progress dialog. doInBackground creates the new Pedido, gives it each supplier's discount from
 * its ClienteProveedor row plus the optional fixed discounts, and inserts it; then, for each
 * supplier in proveedores, it copies the source lines and, if includeFinalData is set, the
 * comment, visit and final data. onPostExecute closes the dialog and either shows an error toast
 * or opens PedidosActivity with the new order. savedPedido and hasWarnings are written in the
 * background and read afterwards on the UI thread.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.DatosFinales;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

public final class PedidoSaveTask extends AsyncTask<Pedido, Integer, Boolean> {
    public ProgressDialog progressDialog;
    /**
     * Suppliers whose lines and final data are copied; the discounts are looked up for every
     * supplier in the table instead.
     */
    public List<Proveedor> proveedores;
    public Cliente cliente;
    public boolean includeFinalData;
    public Pedido sourcePedido;
    public Pedido savedPedido = null;
    /**
     * Set when copyLineas skipped a line; onPostExecute then shows the error toast although the
     * new order has been stored.
     */
    public boolean hasWarnings = false;
    public Context context;
    /**
     * A null value leaves that fixed discount switched off on the new order.
     */
    public BigDecimal dto1Fijo;
    public BigDecimal dto2Fijo;

    @Override
    public Boolean doInBackground(Pedido... params) {
        Cliente cliente = this.cliente;
        BigDecimal dto1 = this.dto1Fijo;
        BigDecimal dto2 = this.dto2Fijo;
        OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

        Pedido pedidoREF = null;
        savedPedido = new Pedido(cliente);
        try {
            Dao<ClienteProveedor, Long> daoClienteProveedor = helper.getDao(ClienteProveedor.class);
            QueryBuilder<ClienteProveedor, Long> qBClienteProveedor = daoClienteProveedor.queryBuilder();
            Where<ClienteProveedor, Long> wClienteProveedor = qBClienteProveedor.where();
            Dao<Proveedor, Long> daoProveedores = helper.getDao(Proveedor.class);
            List<Proveedor> proveedores = daoProveedores.queryForAll();
            for (Proveedor provActual : proveedores) {
                // Without the reset, the eq conditions of earlier suppliers would stack onto this
                // supplier's query.
                wClienteProveedor.reset();
                wClienteProveedor.eq("cliente_id", savedPedido.getCliente());
                wClienteProveedor.and();
                wClienteProveedor.eq("proveedor_id", provActual);
                List<ClienteProveedor> lClienteProveedor = qBClienteProveedor.query();
                // Only the first matching row's discount is used; a supplier without a row gets no
                // discount set here.
                if (lClienteProveedor.size() > 0) {
                    savedPedido.setDescuento(lClienteProveedor.get(0).getDescuento(), provActual);
                }
            }

        } catch (SQLException e1) {
            e1.printStackTrace();
            return false;
        }
        Dao<Pedido, Integer> daoPedido;
        try {
            daoPedido = helper.getDao(Pedido.class);
            if (dto1 != null) {
                savedPedido.setAplicardto1fijo(true);
                savedPedido.setDto1fijo(dto1);
            }
            if (dto2 != null) {
                savedPedido.setAplicardto2fijo(true);
                savedPedido.setDto2fijo(dto2);
            }
            // The DAO is attached before the insert so that refresh() here and update() in the
            // copy helpers have one to work with.
            savedPedido.setDao(daoPedido);
            daoPedido.create(savedPedido);
            savedPedido.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        pedidoREF = savedPedido;

        // This is the constructor's proveedores field; the supplier list read above is local to
        // the earlier try block.
        for (Proveedor proveedor : proveedores) {
            // Recuperar pedidoREF lineas del pedidoREF original
            // y asociarlas a la clase Pedidos nueva (copia)
            try {
                // A true result means some source line had no existing article and was left out;
                // the order still counts as saved.
                if (copyLineas(pedidoREF, proveedor, sourcePedido))
                    hasWarnings = true;
            } catch (SQLException e) {
                return false;
            }

            // Recuperar los DF del pedidoREF original y asociarlos a la clase Pedidos nueva (copia)
            if (includeFinalData)
                try {
                    copyFinalData(pedidoREF, proveedor, sourcePedido);
                } catch (SQLException e) {
                    return false;
                }
        }

        return true;
    }

    /**
     * cliente must be non-null; a failed refresh is ignored and the task goes on with the client
     * as it is.
     */
    public PedidoSaveTask(List<Proveedor> proveedores, Cliente cliente, boolean includeFinalData, Pedido sourcePedido, Context context, BigDecimal dto1, BigDecimal dto2) {
        super();
        this.proveedores = proveedores;
        this.cliente = cliente;
        try {
            cliente.refresh();
        } catch (SQLException e1) {
        }
        this.includeFinalData = includeFinalData;
        this.sourcePedido = sourcePedido;
        this.context = context;
        this.dto1Fijo = dto1;
        this.dto2Fijo = dto2;
    }

    /**
     * A single update stores the new comment and visit before any final data is created; the
     * comment is the copiadede text, the source order's hashCode and, on a new line, the source
     * comment.
     */
    public final void copyFinalData(Pedido pedido, Proveedor proveedor, Pedido source) throws SQLException {
        // Copiar Comentario pedido
        StringBuilder newComment = new StringBuilder(context.getString(R.string.copiadede)).append(" ")
                .append(source.hashCode()).append('\n')
                .append(source.getComentario(proveedor));
        pedido.setComentario(newComment.toString(), proveedor);

        // Copiar ultima visita
        pedido.setVisita(source.getVisita(proveedor), proveedor);
        pedido.update();

        DatosFinales datoFinalsource = source.getDatosFinales(proveedor);
        // Suppliers with no final data on the source get none on the copy.
        if (datoFinalsource != null) {
            DatosFinales datoFinal = new DatosFinales(pedido, proveedor);
            datoFinal.copiarDatosFinales(datoFinalsource);
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Dao<DatosFinales, Long> daoDatosFinales;
            try {
                daoDatosFinales = helper.getDao(DatosFinales.class);
                daoDatosFinales.create(datoFinal);
            } catch (SQLException e) {
                throw e;
            }
        }
    }

    /**
     * Walks the source's lines for this supplier in default order, refreshing each; lines whose
     * article is missing or not existe() are skipped and set the returned flag, so three lines
     * with one removed article give two copies and true. The abono is refreshed before duplicar,
     * and the order is updated after every line.
     */
    public final boolean copyLineas(Pedido pedido, Proveedor proveedor, Pedido source) throws SQLException {
        boolean deleted = false;
        List<Linea> lineas = source.getLineasProveedor(proveedor, Pedido.OrdenLineas.DEFECTO);
        for (Linea linea : lineas) {
            linea.refresh();
            Articulo articulo = linea.getArticulo();
            if (articulo == null || !articulo.existe()) {
                deleted = true;
            } else {
                if (linea.isAbono()) {
                    linea.getAbono().refresh();
                }
                Linea newLinea = linea.duplicar(pedido, proveedor);
                pedido.setLinea(newLinea);
                pedido.update();
            }
        }
        return deleted;
    }

    @Override
    public final void finalize() throws Throwable {
        // Cancels the task when the object is finalized.
        this.cancel(true);
        super.finalize();
    }

    @Override
    public final void onCancelled() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    public void onPostExecute(Boolean result) {
        // With warnings the copy already exists but is not opened; only the toast is shown.
        if (!result || hasWarnings) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(NTVTablet.getAppContext(), context.getString(R.string.errorcopiar) , Toast.LENGTH_LONG).show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Intent pedidosIntent = new Intent(context, PedidosActivity.class);

            Bundle datos = new Bundle();
            // The new order travels as a Serializable extra under the key Pedido.
            datos.putSerializable("Pedido", savedPedido);
            pedidosIntent.putExtras(datos);

            context.startActivity(pedidosIntent);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Indeterminate dialog without a title; it is dismissed in onPostExecute or onCancelled.
        progressDialog = ProgressDialog.show(context, null,
                context.getString(R.string.duplicandodoc), true);
    }
}
