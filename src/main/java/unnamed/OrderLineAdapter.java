/*
 * Binds order-line rows and handles their taps. bindItem runs the inherited update helpers and
 * sets the edit button's icon and tag from a marker query on the line's article, client and order.
 * onItemClick and onItemLongClick map view ids to inherited actions. The clear button and
 * rowClickListener both reach cycleQuantity, which steps a number kept on that button's tag, fills
 * the details bar through GestorBarra or rebuilds the plain row through LineRowBinder2, and saves
 * the applied number. LineDetailTask shows a wait dialog, then returns the line's article as the
 * activity's result and finishes it.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Marcadores;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public final class OrderLineAdapter extends PedidoLineaHandler {
    /**
     * Helpers run in a fixed order: updateEmbalaje with false, updateExistencias, the four
     * updateAdicional calls with true, updateTarifa, updateDescuentosView, updateBonificacionIcon
     * and updateEstadoArticulo, then the marker lookup, then updateDeposito, updateTotalView and
     * updatePuntoVerde. A SQLException from any helper outside the marker block goes to the
     * caller.
     */
    @Override
    public final void bindItem(LineaRowViews lineaRowViews)
            throws SQLException {
        updateEmbalaje(lineaRowViews, false);
        updateExistencias(lineaRowViews);
        updateAdicionalA(lineaRowViews, true);
        updateAdicionalB(lineaRowViews, true);
        updateAdicionalC(lineaRowViews, true);
        updateAdicionalD(lineaRowViews, true);
        updateTarifa(lineaRowViews);
        updateDescuentosView(lineaRowViews);
        updateBonificacionIcon(lineaRowViews);
        updateEstadoArticulo(lineaRowViews);

        // Cambiar el icono segun si la linea tiene marcadores
        try {
            Articulo articulo = lineaRowViews.linea.getArticulo();
            // ORMLite's refresh reloads the article's fields from the database before it is used
            // in the marker query; the client is reloaded the same way.
            articulo.refresh();
            BaseDaoEnabled cliente = lineaRowViews.linea.getPedido().getCliente();
            cliente.refresh();

            Dao<Marcadores, Integer> marcadoresDAO = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Marcadores.class);
            QueryBuilder<Marcadores, Integer> queryBuilder = marcadoresDAO.queryBuilder();
            // All three conditions must hold together, so a marker counts only for this exact
            // article, client and order.
            Where<Marcadores, Integer> where = queryBuilder.where();

            where.eq("articulo_id", articulo);
            where.and();
            where.eq("cliente_id", cliente);
            where.and();
            where.eq("pedido_id", lineaRowViews.linea.getPedido());

            List<Marcadores> resultadosMarcados = queryBuilder.query();
            // Only the first match is kept on the edit button's tag. With no match the tag is set
            // to null, so a marker from an earlier binding of the same button does not stay.
            if (resultadosMarcados.size() > 0) {
                lineaRowViews.editButton.setImageResource(R.drawable.ic_buscar_sel);
                lineaRowViews.editButton.setTag(resultadosMarcados.get(0));
            } else {
                lineaRowViews.editButton.setImageResource(R.drawable.ic_lista);
                lineaRowViews.editButton.setTag(null);
            }

        } catch (SQLException e) {
            // If the query fails, the row shows no marker.
            lineaRowViews.editButton.setImageResource(R.drawable.ic_lista);
            lineaRowViews.editButton.setTag(null);
            e.printStackTrace();
        }
        updateDeposito(lineaRowViews);
        updateTotalView(lineaRowViews);
        updatePuntoVerde(lineaRowViews);
    }

    /**
     * This hook and the other overrides down to updatePrecioView have empty bodies, so calls to
     * them leave the row unchanged.
     */
    @Override
    public final void refreshItem(LineaRowViews lineaRowViews) {

    }

    @Override
    public final void refreshLinea(LineaRowViews recycledRow) {

    }

    @Override
    public final void refreshTotales(LineaRowViews recycledRow) {

    }

    @Override
    public final void updateMarcador(LineaRowViews lineaRowViews) {

    }

    @Override
    public final void updateEstado(LineaRowViews recycledRow) {

    }

    @Override
    public final void updateSeleccion(LineaRowViews recycledRow) {

    }

    @Override
    public final void updateInformacionView(LineaRowViews lineaRowViews,
                                      String tipoVenta) {

    }

    @Override
    public final void updatePrecioView(LineaRowViews lineaRowViews) {

    }

    @Override
    public final LineaRowViews findItem(ViewParent lineRow) {
        // Only a row view or an options panel yields its tag as LineaRowViews. Any other parent
        // gives null, so the caller keeps climbing. An options panel is the container that
        // LineRowBinder2.bindViews tagged with the row's views.
        if (lineRow instanceof View && ((View) lineRow).getId() == 2131297718) {
            return (LineaRowViews)((View)lineRow).getTag();
        } else if (lineRow instanceof View && ((View) lineRow).getTag() instanceof LineaRowViews) {
            return (LineaRowViews)((View)lineRow).getTag();
        }
        return null;
    }

    /**
     * Dispatches on the clicked view's id; ids not listed do nothing.
     * R.id.campos_opciones_bloque1_divider and R.id.button_info both call requestPuntoVerde, and
     * R.id.clear_btn runs the same cycleQuantity as rowClickListener. A SQLException from any
     * action is caught and dropped, leaving whatever the action had already changed.
     */
    @Override
    public final void onItemClick(View clickedView,
                               LineaRowViews row) {
        try {
            switch (clickedView.getId()) {
                case R.id.row_list_precio_et:
                    requestDescuento1(row);
                    break;
                case R.id.row_description_edit_id_desc:
                    requestDescuento2(row);
                    break;
                case R.id.row_list_limpiar_uds_btn:
                    requestBonificaciones(row);
                    break;
                case R.id.row_list_confirmar_btn:
                    rotateEmbalaje(row);
                    break;
                case R.id.campos_opciones_bloque1_divider:
                    requestPuntoVerde(row);
                    break;
                case R.id.row_list_cancelar_btn:
                    rotateTarifa(row);
                    break;
                case R.id.row_descripcion_id_complete_desc:
                    requestEstadoArticulo(row);
                    break;
                case R.id.button_linea_image:
                    new LineDetailTask(row).execute();
                    break;
                case R.id.row_description_edit_id_img_editar:
                    toggleMarcador(row);
                    break;
                case R.id.button_info:
                    requestPuntoVerde(row);
                    break;
                case R.id.row_list_marcar_borrado_btn:
                    removeUnidad(row);
                    break;
                case R.id.clear_btn:
                    cycleQuantity(row);
                    break;
                case R.id.row_list_decrement_btn:
                    requestDescuentosEspeciales(row);
                    break;
                case R.id.row_list_codigo_txt:
                    requestPrecio(row);
                    break;
                case R.id.row_list_filtro_codigo:
                    requestUnidades(row);
                    break;
                case R.id.button_deposito:
                    toggleDeposito(row);
                    break;
                case R.id.row_list_increment_btn:
                    toggleDetalles(row, false);
                    break;
                case R.id.row_description_edit_id_img_zoom:
                    launchZoomTask(row);
                    break;
            }
        } catch (SQLException e) {
            // Done nothing on exception
        }
    }

    /**
     * Only five ids have a long-click action; any other id, and any SQLException from an action,
     * is ignored.
     */
    @Override
    public final void onItemLongClick(View clickedView,
                                   LineaRowViews row) {
        try {
            switch (clickedView.getId()) {
                case R.id.row_list_precio_et:
                    applyDescuento1Cliente(row);
                    break;
                case R.id.row_description_edit_id_desc:
                    applyDescuento2Cliente(row);
                    break;
                case R.id.row_list_confirmar_btn:
                    requestEmbalajeCambio(row);
                    break;
                case R.id.row_list_cancelar_btn:
                    requestTarifas(row);
                    break;
                case R.id.button_deposito:
                    requestDeposito(row);
                    break;
            }
        } catch (SQLException e) {
            // Done nothing on exception
        }
    }

    /**
     * doInBackground does no work, so running the task shows the wait dialog and then, on the UI
     * thread, returns the article and finishes the activity.
     */
    public final class LineDetailTask extends AsyncTask<Void, Void, Void> {
        public LineaRowViews row;
        public Context context;
        private ProgressDialog progressDialog;

        public LineDetailTask(LineaRowViews row) {
            this.row = row;
            ProgressDialog progressDialog;
            // Prefers the row's resolved context and falls back to the icon view's context; that
            // context later builds the wait dialog and is cast to Activity.
            if (row.resolveContext() != null) {
                context = row.resolveContext();
                progressDialog = new ProgressDialog(row.resolveContext());
            } else {
                context = row.iconView.getContext();
                progressDialog = new ProgressDialog(row.iconView.getContext());
            }

            // This is stored in the enclosing handler's field. The task shows its own dialog,
            // created in onPreExecute.
            OrderLineAdapter.this.progressDialog = progressDialog;
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Articulo articulo = row.linea.getArticulo();

            // The article goes into the result intent under the key articuloBuscador. The casts
            // below need context to be an Activity, otherwise ClassCastException is thrown.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("articuloBuscador", articulo);
            intent.putExtras(bundle);

            ((Activity) context).setIntent(intent);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.message_download_wait));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(3);
            progressDialog.show();
        }
    }

    /**
     * Passes the listener and the supplier-to-flag map up to PedidoLineaHandler; cycleQuantity
     * later hands the inherited callback and proveedorFlags to each LineRowBinder2 it creates.
     */
    public OrderLineAdapter(ActionListener clickListener, Map<Proveedor, Boolean> proveedorFlags) {
        super(clickListener, proveedorFlags);
    }

    /**
     * Walks up from the clicked view's parent until findItem returns row views, then cycles that
     * row's quantity; a click outside any row, or on a row without a line, does nothing.
     */
    public View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Buscar en los padres de la vista la fila a la que pertenece
            ViewParent temporalParent = v.getParent();
            LineaRowViews item = null;
            while (temporalParent != null) {
                item = findItem(temporalParent);
                if (item != null) {
                    break;
                } else {
                    temporalParent = temporalParent.getParent();
                }
            }
            if (item != null && item.linea != null) {
                cycleQuantity(item);
            }
        }

    };

    /**
     * Reads the current number from the clear button's tag and steps it. A missing or non-numeric
     * tag counts as 0 and becomes 1, values below 5 go up by one, and 5 or more go back to 0.
     * Example: tag "3" becomes 4; if GestorBarra fills slot 4, the button shows and stores "4" and
     * 4 is saved, otherwise the plain row is rebuilt and 0 is saved.
     */
    public final void cycleQuantity(LineaRowViews row) {
        // Take the bar view
        ViewGroup bar = row.detailsContainer;
        Button touchButton = bar.findViewById(R.id.clear_btn);
        String tempSpinValue = (String) touchButton.getTag();
        // Number saved in the preferences; stays 0 unless the bar could be loaded
        int appliedBarNumber = 0;
        // Convert the value to a numeric unit
        int barNumber;
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric tag; catching
            // it starts the cycle from 0.
            barNumber = Integer.valueOf(tempSpinValue);
        } catch (Exception e) {
            barNumber = 0;
        }
        // Cycle from 1 to 5 and then back to 0
        if (barNumber < 5) {
            barNumber++;
        } else {
            barNumber = 0;
        }
        bar.setBackgroundColor(Color.TRANSPARENT);
        if (barNumber > 0) {
            // Now generate the bar to be rendered with this
            bar.removeAllViewsInLayout();
            bar.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(row.resolveContext());
            View progressToogler = inflater.inflate(R.layout.toogle_progress, null);
            bar.addView(progressToogler);
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            // FILL_PARENT is the older name for MATCH_PARENT, so a bar holding a slot spans its
            // parent's width.
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            bar.setLayoutParams(params);
            row.detailsContainer = bar;
            // Tagging the bar with row lets findItem map clicks inside the bar back to this row.
            bar.setTag(row);
            GestorBarra deposit = new GestorBarra(null, bar);
            // Reads the article's supplier and the order's client here, so row.linea, its article
            // and its order must all be non-null.
            boolean depositsLoaded = deposit.fillSlot(row.linea, barNumber, NTVTablet.getAppContext(), row.linea.getArticulo().getProveedor(), row.linea.getArticulo(), row.linea.getPedido().getCliente(), row.linea.getPedido(), false, null);
            if (depositsLoaded) {
                // Show the selected number on the button
                Button barButton = (Button) bar.findViewById(R.id.clear_btn);
                barButton.setText(barNumber + "");
                barButton.setTag(barNumber + "");
                // rowClickListener is set on the button found in the new layout, so the next tap
                // cycles from the number just stored.
                barButton.setOnClickListener(rowClickListener);
                // Only a filled slot is recorded; every other path leaves 0 to be saved.
                appliedBarNumber = barNumber;
            } else {
                // Return to basic layout
                bar.removeAllViewsInLayout();
                bar.setVisibility(View.VISIBLE);
                inflater = LayoutInflater.from(row.resolveContext());
                bar.setTag(row);
                params = bar.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                bar.setLayoutParams(params);
                LineRowBinder2 rowBinder = new LineRowBinder2(callback, proveedorFlags);
                progressToogler = inflater.inflate(2131493071, null);
                bar.addView(progressToogler);
                progressToogler.setBackgroundColor(Color.TRANSPARENT);
                rowBinder.bindViews(bar);
                // The cast needs the tag to be LineaRowViews; row was set as the tag above, unless
                // bindViews replaced it.
                LineaRowViews lineaRowViews = (LineaRowViews) bar.getTag();
                // Line and context are copied from the old row onto these views before
                // bindDescription and saveLine run.
                lineaRowViews.linea = row.linea;
                lineaRowViews.context = row.resolveContext();
                rowBinder.bindDescription(lineaRowViews);
                rowBinder.saveLine(lineaRowViews);
            }
        } else {
            // Return to basic layout
            bar.removeAllViewsInLayout();
            bar.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(row.resolveContext());
            bar.setTag(row);
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            bar.setLayoutParams(params);
            LineRowBinder2 rowBinder = new LineRowBinder2(callback, proveedorFlags);
            View progressToogler = inflater.inflate(2131493071, null);
            bar.addView(progressToogler);
            progressToogler.setBackgroundColor(Color.TRANSPARENT);
            rowBinder.bindViews(bar);
            LineaRowViews lineaRowViews = (LineaRowViews) bar.getTag();
            lineaRowViews.linea = row.linea;
            lineaRowViews.context = row.resolveContext();
            rowBinder.bindDescription(lineaRowViews);
            rowBinder.saveLine(lineaRowViews);
        }

        // Save the preferences to keep it
        AppPreferences appPreferences = new AppPreferences(NTVTablet.getAppContext());
        // Stored preferences are loaded before searchBarNumber is set and saved; the value saved
        // is the slot number applied, or 0 after a reset or failed fill.
        appPreferences.loadSecondaryPreferences();
        appPreferences.searchBarNumber = appliedBarNumber;
        appPreferences.savePreferences();
    }
}
