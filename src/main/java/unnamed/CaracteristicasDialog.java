/*
 * Builds the numeric-entry and notice dialogs used around characteristic grids and order lines,
 * and reports back through the inherited sendCode, sendCodeValue(s) and notifyConfirm calls. The
 * quantity dialog multiplies an entered count by the units of the chosen packaging. It then writes
 * the result as order-line units for a column, a row or every cell of the fragment's table,
 * through setUnitsForCell and the CaracteristicasActivity's current line. The multiplier dialog
 * hands an entered value to ApplyPercentageTask, which rewrites the lines of articles without
 * characteristics on a worker thread and then shows any stock warnings on the UI thread. The
 * embalaje field is their shared state: the two entry dialogs seed it, the packaging buttons
 * change it, and the confirm handlers and the task read it. Each create method inflates into the
 * inherited container and must run before show.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment;
import es.syvovio.bhtdroid.caracteristicas.CeldaCaracteristica;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CaracteristicasDialog extends NumericEntryDialog {
    /**
     * Packaging the entered count is measured in. It is seeded from the order's packaging for the
     * supplier, with DEFECTO read as CAJA, and then changed by the packaging buttons.
     * setUnitsForCell stores it on each line it touches, and ApplyPercentageTask reads it when the
     * task runs, not when the dialog closes.
     */
    public Embalaje embalaje;

    /**
     * For an enabled cell, finds or creates the order line for the cell's two elements and sets
     * totalUnits on it. It then adds the change in units to the summary counter of every primary
     * page. Disabled cells are left untouched. dialog.context must be a CaracteristicasActivity,
     * and the cell must carry the variation type, both elements and variation value tags that the
     * characteristics table sets on it.
     */
    public static void setUnitsForCell(CaracteristicasDialog dialog, View cell, Integer totalUnits, Caracteristica caracteristica) {
        // Disabled cells are skipped entirely, including the refresh of their units text at the
        // end.
        if (cell.isEnabled()) {
            Integer indexMatch;
            Integer oldUnits = 0;
            // Variation type code passed on: "P" when the cell's tag is PORCENTAJE, otherwise "I".
            String sTipoVariacion = "I";
            Object tipoVariacion = cell.getTag(R.id.id_07fc);
            if (tipoVariacion.equals(CeldaCaracteristica.TipoVariacion.PORCENTAJE)) {
                sTipoVariacion = "P";
            }
            ((CaracteristicasActivity)dialog.context).buscarOCrearCaracteristica(caracteristica,
                    ((CaracteristicaElemento)cell.getTag(R.id.id_0816)).getCodigo(),
                    ((CaracteristicaElemento)cell.getTag(R.id.id_0817)).getCodigo(),
                    (BigDecimal)cell.getTag(R.id.id_0819),
                    sTipoVariacion);
            // Looked up after buscarOCrearCaracteristica has been given this cell's two elements.
            // A negative index means no order line matches yet; on a match the activity's current
            // line becomes that line and its units become the old value.
            indexMatch = ((CaracteristicasActivity) dialog.context).buscarLineaCoincidente();
            if (indexMatch >= 0) {
                ((CaracteristicasActivity)dialog.context).linea =
                        ((CaracteristicasActivity)dialog.context).pedido.getLinea(indexMatch);
                oldUnits = ((CaracteristicasActivity)dialog.context).linea.getUnidades();
            }

            Integer newUnits;
            try {
                newUnits = Integer.parseInt(((TextView)cell.findViewById(R.id.text_celda_unidadespedidas))
                        .getText().toString()) - oldUnits;
            } catch (Exception e) {
                newUnits = 0;
            }

            newUnits.intValue();
            totalUnits.intValue();

            CaracteristicasActivity activity = ((CaracteristicasActivity)dialog.context);
            // Read before the current line is replaced. On a match this is already the matched
            // line's own tariff; otherwise it is the tariff of whichever line was current, and the
            // new line inherits it.
            Tarifa tarifaLinea = activity.linea.getTarifa();
            Embalaje embalajeLinea = dialog.embalaje;
            try {
                // The change added to the page counters depends on the case. A new line starts
                // from nothing, so the change is the full total, while an existing line gives the
                // total minus its units. Example: a total of 12 over an existing line with 5 units
                // adds 7; a new line adds 12.
                if (indexMatch < 0) {
                    // The new line takes the current line's article and order and the activity's
                    // selected characteristics, and receives the order's next line number.
                    activity.linea = new Linea(activity.linea.getArticulo(),
                            activity.linea.getPedido(), activity.seleccionadas);
                    activity.linea.setNumeroLinea(activity.pedido.getSiguienteNumeroLinea());
                    activity.linea.setCaracteristicas(activity.seleccionadas);
                    activity.linea.setTarifa(tarifaLinea);
                    activity.linea.setEmbalaje(embalajeLinea);
                    newUnits = totalUnits;
                } else {
                    activity.linea = activity.pedido.getLinea(indexMatch);
                    newUnits = totalUnits - activity.linea.getUnidades();
                    activity.linea.setEmbalaje(embalajeLinea);
                    activity.linea.setTarifa(tarifaLinea);
                }
                // Units are saved through the activity for its current line, which is the line
                // just matched or created.
                activity.guardarUnidades(totalUnits);
                // Every primary page must have a selected row. A counter whose text is not a
                // number is treated as 0 before the change is added, and a negative change lowers
                // it.
                for (Fragment fragment : activity.primaryPages) {
                    Integer current = 0;
                    // The cast uses the unnamed package's CaracteristicasFragment, not the
                    // imported one that createCaracteristicaDialog receives, so every primary page
                    // must be of that type.
                    TextView textCurrent = ((unnamed.CaracteristicasFragment)fragment).getAdapter().selectedHolder.subtitle;
                    try {
                        current = Integer.parseInt(textCurrent.getText().toString());
                    } catch (Exception e) {
                    }
                    textCurrent.setText(String.valueOf(current + newUnits));
                }
            } catch (Exception e) {
                // Any failure while updating the line or the counters is only printed; the cell's
                // units text is still rewritten below from the activity's current line.
                e.printStackTrace();
            }
            ((TextView)cell.findViewById(R.id.text_celda_unidadespedidas)).setText(""
                    + ((CaracteristicasActivity)dialog.context).linea.getUnidades());
        }
    }

    public CaracteristicasDialog(Context context) {
        super(context);
    }

    /**
     * Quantity dialog for a characteristic grid. Mode 1 applies the total to each row's cell at
     * column positionPressed, mode 2 to every cell of row positionPressed, and any other mode to
     * all cells of fragment.bodyTable. Every touched cell gets the same total, not a share of it.
     * Returns this dialog, ready to show.
     */
    public final Dialog createCaracteristicaDialog(final Integer mode, final Integer positionPressed, final CaracteristicasFragment fragment) {
        View view = inflater.inflate(R.layout.caracteristicas_numericentry, container, true);
        titleText.setText(R.string.caracteristicas_volver);
        final EditText text = (EditText) view.findViewById(R.id.numeric_entry);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_container);
        ImageButton plus = (ImageButton) view.findViewById(R.id.increment_button);
        ImageButton minus = (ImageButton) view.findViewById(R.id.decrement_button);
        final View subembalaje = view.findViewById(R.id.subembalaje);
        final View embalajeButton = view.findViewById(R.id.embalaje);
        final View caja = view.findViewById(R.id.caja);
        final View pale = view.findViewById(R.id.pale);

        CaracteristicasActivity activity = fragment.activity;
        final Proveedor proveedor = activity.articulo.getProveedor();
        Pedido pedido = activity.pedido;
        // DEFECTO is read as CAJA so that one packaging button can be preselected.
        embalaje = pedido.getEmbalaje(proveedor);
        if (embalaje == Embalaje.DEFECTO) {
            embalaje = Embalaje.CAJA;
        }
        // When there is no lock and the supplier is absent or uses neither compatibility nor
        // minimum sale, all four packaging buttons stay visible and the current one is
        // preselected. Otherwise only the current packaging's button is shown, so the choice
        // cannot change. In that case any value other than EMBALAJE, CAJA or PALE shows
        // SUBEMBALAJE.
        if ((!AppPreferences.newInstanceWithLocks().blocked) && (proveedor == null || (!proveedor.isUsarCompatibilidad() && !proveedor.isMinimoventa()))) {
            if (embalaje == Embalaje.SUBEMBALAJE) {
                subembalaje.setSelected(true);
            } else if (embalaje == Embalaje.EMBALAJE) {
                embalajeButton.setSelected(true);
            } else if (embalaje == Embalaje.CAJA) {
                caja.setSelected(true);
            } else if (embalaje == Embalaje.PALE) {
                pale.setSelected(true);
            }
        } else {
            subembalaje.setVisibility(View.GONE);
            embalajeButton.setVisibility(View.GONE);
            caja.setVisibility(View.GONE);
            pale.setVisibility(View.GONE);
            switch (embalaje) {
                case EMBALAJE:
                    embalajeButton.setVisibility(View.VISIBLE);
                    embalajeButton.setSelected(true);
                    break;
                case CAJA:
                    caja.setVisibility(View.VISIBLE);
                    caja.setSelected(true);
                    break;
                case PALE:
                    pale.setVisibility(View.VISIBLE);
                    pale.setSelected(true);
                    break;
                default:
                    subembalaje.setVisibility(View.VISIBLE);
                    subembalaje.setSelected(true);
                    break;
            }
        }
        // All four buttons are cleared first, so the clicked one is always unselected at the check
        // and ends up selected. Exactly one button is selected after any click, and embalaje
        // follows it.
        final View.OnClickListener embalajeListener = v -> {
            subembalaje.setSelected(false);
            embalajeButton.setSelected(false);
            caja.setSelected(false);
            pale.setSelected(false);
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            if (v == subembalaje) {
                embalaje = Embalaje.SUBEMBALAJE;
            } else if (v == embalajeButton) {
                embalaje = Embalaje.EMBALAJE;
            } else if (v == caja) {
                embalaje = Embalaje.CAJA;
            } else if (v == pale) {
                embalaje = Embalaje.PALE;
            }
        };
        subembalaje.setOnClickListener(embalajeListener);
        embalajeButton.setOnClickListener(embalajeListener);
        caja.setOnClickListener(embalajeListener);
        pale.setOnClickListener(embalajeListener);
        titleText.setVisibility(View.VISIBLE);
        // Entry is limited to 5 characters, so at most 99999 can be typed.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        layout.setVisibility(View.GONE);
        // Back and outside touches do not close the dialog; only confirm or cancel do.
        setCancelable(false);
        // These listeners step the typed count by one, floored at 0.
        plus.setOnClickListener(new UnidadesIncrementListener(text));
        minus.setOnClickListener(new UnidadesDecrementListener(text));
        // The packaging multiplier is read at confirm time, so it reflects the last packaging
        // button clicked.
        confirmButton.setOnClickListener(v -> {
            int multiplicador = ((CaracteristicasActivity)context).articulo.getUnidades(embalaje);
            String strText = text.getText().toString();
            // A packaging with 0 units counts as 1, so the typed count is used as it is rather
            // than zeroed.
            if (multiplicador == 0) {
                multiplicador = 1;
            }
            Integer unidadesPedidas = strText.isEmpty() ? 0 : Integer.valueOf(strText);
            // Entries below 1 become 0. Example: 3 with a CAJA of 6 units gives 18 units for each
            // touched cell.
            if (unidadesPedidas < 1) {
                unidadesPedidas = 0;
            }
            unidadesPedidas *= multiplicador;
            if (mode == 1) {
                // Columna
                for (int i = 0; i < fragment.bodyTable.getChildCount(); i++) {
                    TableRow row = (TableRow) fragment.bodyTable.getChildAt(i);
                    View cell = row.getChildAt(positionPressed);
                    setUnitsForCell(this, cell, unidadesPedidas, fragment.caracteristica);
                }
            } else if (mode == 2) {
                // Fila
                TableRow tableRow = (TableRow) fragment.bodyTable.getChildAt(positionPressed);
                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    View cell = tableRow.getChildAt(j);
                    setUnitsForCell(this, cell, unidadesPedidas, fragment.caracteristica);
                }
            } else {
                // Todas
                for (int i = 0; i < fragment.bodyTable.getChildCount(); i++) {
                    TableRow row = (TableRow) fragment.bodyTable.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        View cell = row.getChildAt(j);
                        setUnitsForCell(this, cell, unidadesPedidas, fragment.caracteristica);
                    }
                }
            }
            // The dialog closes only after every chosen cell has been written and the page
            // counters updated.
            dismiss();
        });
        // Cancel writes no units and reports through notifyConfirm.
        cancelButton.setOnClickListener(v -> {
            notifyConfirm();
            dismiss();
        });
        return this;
    }

    /**
     * Background rewrite of order lines for articles without characteristics. Each line gets a
     * packaging-based unit count multiplied by porcentaje. Articles for which setUnidades returns
     * a non-null article are gathered in resultados and shown as stock warnings when the task
     * ends.
     */
    public final class ApplyPercentageTask extends AsyncTask<Void, Void, Void> {

        public Articulo[] articulos;
        public int porcentaje;
        public Pedido pedido;
        /**
         * Holds the Articulo values returned by setUnidades; onPostExecute reads them back as
         * Articulo.
         */
        public ArrayList resultados = new ArrayList();

        public ApplyPercentageTask(Articulo[] articulos, Pedido pedido, int porcentaje) {
            this.articulos = articulos;
            this.pedido = pedido;
            this.porcentaje = porcentaje;
        }

        /**
         * Runs on a worker thread and skips null articles and articles with characteristics. Each
         * remaining article is refreshed and its lines are gathered. With an article type, that is
         * one line per type line of its supplier plus the untyped line; otherwise it is the single
         * line for the article.
         */
        @Override
        public Void doInBackground(Void[] objects) {
            for (Articulo articulo : this.articulos) {
                if (articulo != null) {
                    if (!articulo.isCaracteristicas()) {
                        Articulo articulosResultado;
                        try {
                            articulo.refresh();
                            int unidades;
                            List<TiposArticuloLinea> tiposarticulos;
                            ArrayList lineas = new ArrayList();
                            if (articulo.comprobarTipoArticulo() != null || pedido.isLineaTipoArticulo(articulo)) {
                                tiposarticulos = articulo.getCodigotipo().getTiposLinea(articulo.getProveedor());
                                if (tiposarticulos != null) {
                                    for (TiposArticuloLinea tipoarticulo : tiposarticulos) {
                                        lineas.add(pedido.getLinea(articulo, tipoarticulo));
                                    }
                                }
                                lineas.add(pedido.getLineaSinTipoArticulo(articulo));
                            } else {
                                lineas.add(pedido.getLinea(articulo));
                            }
                            Iterator iterator = lineas.iterator();
                            while (iterator.hasNext()) {
                                Linea linea = (Linea) iterator.next();
                                // Suppliers using compatibility or minimum sale start from the
                                // line's client minimum quantity; others start from the article's
                                // units in the dialog's packaging, which is also set on the line.
                                if ((linea.getArticulo().getProveedor().isUsarCompatibilidad()) || linea.getArticulo().getProveedor().isMinimoventa()) {
                                    unidades = linea.getCantidadMinCli().intValue();
                                } else {
                                    unidades = linea.getArticulo().getUnidades(embalaje);
                                }
                                linea.setEmbalaje(embalaje);
                                // The base is at least 1 before multiplying. Example: a CAJA of 6
                                // with porcentaje 3 gives 18; porcentaje 0 gives 0.
                                if (unidades < 1) {
                                    unidades = 1;
                                }
                                unidades *= porcentaje;
                                // A product past Integer.MAX_VALUE wraps negative, and this keeps
                                // it at 0.
                                if (unidades < 0) {
                                    unidades = 0;
                                }
                                // The order and its client are reloaded before setUnidades, so it
                                // works on their stored state.
                                linea.getPedido().refresh();
                                linea.getPedido().getCliente().refresh();
                                // When the app is locked or the supplier uses compatibility or
                                // minimum sale, the short setUnidades form is used. Otherwise the
                                // supplier's minimum-units lock and next-packaging-multiple flags
                                // are passed as well.
                                if (AppPreferences.newInstanceWithLocks().blocked || linea.getArticulo().getProveedor().isUsarCompatibilidad() || linea.getArticulo().getProveedor().isMinimoventa()) {
                                    articulosResultado = linea.setUnidades(context, unidades, true, false);
                                } else {
                                    articulosResultado = linea.setUnidades(context,
                                            unidades, false, false,
                                            linea.getArticulo().getProveedor().isBloquearminimounidadesventa(),
                                            linea.getArticulo().getProveedor().isMultiplosembalajesiguiente(articulo), true);
                                }
                                if (articulosResultado != null) {
                                    resultados.add(articulosResultado);
                                }
                                // The line is written, reloaded and put back into its order, so
                                // the order in memory holds the stored line.
                                linea.update();
                                linea.refresh();
                                linea.getPedido().setLinea(linea);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. If any articles were collected, it opens a
         * new info dialog listing each one's description and its stock for the order's client.
         * Either way it then sends code values 0, 0.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            CaracteristicasDialog infoDialog;
            if (this.resultados != null && this.resultados.size() > 0) {
                String sMensaje = "";
                for (Articulo art : (ArrayList<Articulo>) this.resultados) {
                    sMensaje = sMensaje + "\n" + art.getDescripcion() + " " + art
                            .getExistencias(this.pedido.getCliente());
                }
                infoDialog = new CaracteristicasDialog(CaracteristicasDialog.this.context);
                infoDialog.createInfoDialog(CaracteristicasDialog.this.context.getString(R.string.articulo_sin_existencias) + "\n" + sMensaje, "");
                infoDialog.show();
            }
            sendCodeValue(0, 0);
        }
    }

    /**
     * Multiplier dialog for a group of articles: the entered value, bounded to 0..100, is passed
     * as porcentaje to ApplyPercentageTask. proveedor only seeds the packaging. Whether the
     * buttons are restricted depends on the lock and on the first article's supplier.
     */
    public final Dialog createArticulosDialog(final Articulo[] articulos, final Pedido pedido, final Proveedor proveedor) {
        View view = inflater.inflate(R.layout.caracteristicas_numericentry, this.container, true);
        titleText.setText(R.string.caracteristicas_volver);
        final EditText text = (EditText) view.findViewById(R.id.numeric_entry);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_container);
        ImageButton plus = (ImageButton) view.findViewById(R.id.increment_button);
        ImageButton minus = (ImageButton) view.findViewById(R.id.decrement_button);
        final View subembalaje = view.findViewById(R.id.subembalaje);
        final View embalajeButton = view.findViewById(R.id.embalaje);
        final View caja = view.findViewById(R.id.caja);
        final View pale = view.findViewById(R.id.pale);
        embalaje = pedido.getEmbalaje(proveedor);
        if (embalaje == Embalaje.DEFECTO) {
            embalaje = Embalaje.CAJA;
        }
        // The buttons are restricted when the lock is on, or when the first article exists and its
        // supplier uses compatibility or minimum sale. Then only the current packaging's button is
        // shown; in every other case all four stay visible with the current one preselected.
        if ((AppPreferences.newInstanceWithLocks().blocked) || (articulos != null && articulos.length > 0 && articulos[0] != null && articulos[0].getProveedor() != null && (articulos[0].getProveedor().isUsarCompatibilidad() || articulos[0].getProveedor().isMinimoventa()))) {
            subembalaje.setVisibility(View.GONE);
            embalajeButton.setVisibility(View.GONE);
            caja.setVisibility(View.GONE);
            pale.setVisibility(View.GONE);
            switch (embalaje) {
                case EMBALAJE:
                    embalajeButton.setVisibility(View.VISIBLE);
                    embalajeButton.setSelected(true);
                    break;
                case CAJA:
                    caja.setVisibility(View.VISIBLE);
                    caja.setSelected(true);
                    break;
                case PALE:
                    pale.setVisibility(View.VISIBLE);
                    pale.setSelected(true);
                    break;
                default:
                    subembalaje.setVisibility(View.VISIBLE);
                    subembalaje.setSelected(true);
                    break;
            }
        } else if (embalaje == Embalaje.SUBEMBALAJE) {
            subembalaje.setSelected(true);
        } else if (embalaje == Embalaje.EMBALAJE) {
            embalajeButton.setSelected(true);
        } else if (embalaje == Embalaje.CAJA) {
            caja.setSelected(true);
        } else if (embalaje == Embalaje.PALE) {
            pale.setSelected(true);
        }
        // Same single-selection behaviour as in the quantity dialog. The task reads embalaje when
        // it runs, after this dialog has closed.
        View.OnClickListener embalajeListener = v -> {
            subembalaje.setSelected(false);
            embalajeButton.setSelected(false);
            caja.setSelected(false);
            pale.setSelected(false);
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            if (v == subembalaje) {
                embalaje = Embalaje.SUBEMBALAJE;
            } else if (v == embalajeButton) {
                embalaje = Embalaje.EMBALAJE;
            } else if (v == caja) {
                embalaje = Embalaje.CAJA;
            } else if (v == pale) {
                embalaje = Embalaje.PALE;
            }
        };
        subembalaje.setOnClickListener(embalajeListener);
        embalajeButton.setOnClickListener(embalajeListener);
        caja.setOnClickListener(embalajeListener);
        pale.setOnClickListener(embalajeListener);
        titleText.setVisibility(View.VISIBLE);
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        layout.setVisibility(View.GONE);
        setCancelable(false);
        // Same step-by-one behaviour as the Unidades listeners, floored at 0.
        plus.setOnClickListener(new CantidadIncrementListener(text));
        minus.setOnClickListener(new CantidadDecrementListener(text));
        confirmButton.setOnClickListener(v -> {
            String strText = text.getText().toString();
            Integer unidades = strText.isEmpty() ? 0 : Integer.valueOf(strText);
            // The value is bounded to 0..100: "0" gives 0 and "250" gives 100.
            if (unidades < 1) {
                unidades = 0;
            }
            if (unidades > 100) {
                unidades = 100;
            }
            // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
            // default serial one. The dialog closes at once, and the caller hears back only
            // through sendCodeValue(0, 0) when the task finishes.
            new ApplyPercentageTask(articulos, pedido, unidades).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            notifyConfirm();
            dismiss();
        });
        return this;
    }

    /**
     * Selects the one tagged ImageButton under view whose tag matches both values and deselects
     * the other tagged ones. Each tag must start with two digits: tag "12" matches first 1 and
     * second 2. With attachListeners, a click sends that button's two values and closes the
     * dialog.
     */
    public final void selectTaggedButtons(View view, int first, int second, boolean attachListeners) {
        for (View touchable : view.getTouchables()) {
            if (touchable instanceof ImageButton && touchable.getTag() != null) {
                // The tag holds two one-digit values; the button matching both is selected
                int tagFirst = Integer.parseInt(touchable.getTag().toString().substring(0, 1));
                int tagSecond = Integer.parseInt(touchable.getTag().toString().substring(1, 2));
                touchable.setSelected(tagFirst == first && tagSecond == second);
                if (attachListeners) {
                    touchable.setOnClickListener(v -> {
                        sendCodeValue(tagFirst, tagSecond);
                        dismiss();
                    });
                }
            }
        }
    }

    /**
     * Notice dialog with title shown in the header. The message body is made visible only when
     * message is non-empty. The cancel button is hidden but keeps its space, and confirm is
     * handled by ConfirmClickListener.
     */
    public final Dialog createInfoDialog(final String title, final String message) {
        View view = inflater.inflate(R.layout.caracteristicas_dialog_info, this.container, true);
        titleText.setText(title);
        this.form = new FormViews(view);
        if (message.length() > 0) {
            this.form.title.setVisibility(View.VISIBLE);
        }
        this.form.title.setText(message);
        this.form.title.setVerticalScrollBarEnabled(true);
        this.cancelButton.setVisibility(View.INVISIBLE);
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        return this;
    }

    /**
     * Notice that the order needs a signature it does not have yet. Confirm sends code 0, so the
     * caller takes the signature; cancel calls notifyConfirm, so the caller goes on without it.
     */
    public final Dialog prepararFirma() {
        View view = inflater.inflate(R.layout.caracteristicas_dialog_info, container, true);
        titleText.setText(R.string.firmaobligatoria);
        this.form = new FormViews(view);
        this.form.title.setVisibility(View.VISIBLE);
        this.form.title.setText(R.string.notificar_firma_obligatoria);
        return this;
    }

    /**
     * Shows bonificaciones.toString() under a fixed notice. Confirm sends code 1; cancel reports
     * through notifyConfirm.
     */
    public final Dialog createBonificacionesDialog(final Bonificaciones bonificaciones) {
        View view = inflater.inflate(R.layout.caracteristicas_dialog_info, container, true);
        titleText.setText(R.string.bonifciones);
        this.form = new FormViews(view);
        this.form.title.setVisibility(View.VISIBLE);
        this.form.title.setText(NTVTablet.getAppContext().getString(R.string.bonificacion_mensaje) + "\n " + bonificaciones.toString());
        this.cancelButton.setOnClickListener(v -> {
            notifyConfirm();
            dismiss();
        });
        this.confirmButton.setOnClickListener(v -> {
            sendCode(1);
            dismiss();
        });
        return this;
    }

    /**
     * Lets the user pick a compatibility and one of its tariffs for cliente. Confirm sends the two
     * spinner positions and 0. Cancel is hidden and the dialog cannot be dismissed any other way.
     */
    public final Dialog createClienteCompatibilidadDialog(Cliente cliente, List<Compatibilidad> compatibilidades) {
        View view = inflater.inflate(R.layout.caracteristicas_dialog_info, this.container, true);
        this.setCancelable(false);
        this.titleText.setText(this.context.getString(R.string.cliente_compatibilidad)
                + "  \n" + cliente.getCodigo() + " " + cliente.getDescripcion());
        this.form = new FormViews(view);
        this.form.title.setVisibility(View.VISIBLE);
        this.form.title.setText(cliente.getCodigo() + " " + cliente.getDescripcion());
        this.form.spinnerOne.setVisibility(View.VISIBLE);
        this.form.spinnerTwo.setVisibility(View.VISIBLE);
        ArrayAdapter<String> compatibilidadAdapter = new ArrayAdapter<>(context, R.layout.numericentry_codebar_spinner);
        compatibilidadAdapter.setDropDownViewResource(R.layout.numericentry_codebar_spinner);
        List<String> compatibilidadesstring = new ArrayList<>();
        List<Compatibilidad> compatibilidadesFiltradas = new ArrayList<>();
        // Null entries and compatibilities with no tariffs are left out. compatibilidadesFiltradas
        // is kept parallel to the spinner's strings, so a spinner position indexes it directly.
        // The first position sent on confirm therefore refers to this filtered list, not to
        // compatibilidades.
        for (Compatibilidad compatibilidad: compatibilidades) {
            List<String> tarifasDisponibles = new ArrayList<>();
            if (compatibilidad != null) {
                tarifasDisponibles = compatibilidad.getTarifasDisponiblesToString();
            }
            if (tarifasDisponibles.size() > 0 && compatibilidad != null) {
                compatibilidadesstring.add(compatibilidad.getCodigo());
                compatibilidadesFiltradas.add(compatibilidad);
            }
        }
        compatibilidadAdapter.addAll(compatibilidadesstring);
        form.spinnerOne.setAdapter(compatibilidadAdapter);

        // The client's own compatibility is refreshed and selected when its code is listed. If the
        // refresh fails it is dropped, and the tariff spinner starts empty.
        Compatibilidad compatibilidad = cliente.getCompatibilidad_codigo();
        if (compatibilidad != null) {
            try {
                compatibilidad.refresh();
                int index = compatibilidadesstring.indexOf(cliente.getCompatibilidad_codigo().getCodigo());
                if (index >= 0) {
                    form.spinnerOne.setSelection(index);
                }
            } catch (SQLException e) {
                compatibilidad = null;
            }
        }

        ArrayAdapter<String> tarifasAdapter = new ArrayAdapter<>(context, R.layout.numericentry_codebar_spinner);
        tarifasAdapter.setDropDownViewResource(R.layout.numericentry_codebar_spinner);
        List<String> tarifasDisponibles = new ArrayList<>();
        if (compatibilidad != null) {
            tarifasDisponibles = compatibilidad.getTarifasDisponiblesToString();
        }
        tarifasAdapter.addAll(tarifasDisponibles);
        form.spinnerTwo.setAdapter(tarifasAdapter);

        form.spinnerOne.setSelection(0);
        form.spinnerTwo.setSelection(0);
        // Choosing a compatibility replaces the tariff list with that compatibility's tariffs.
        form.spinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                List<String> tarifasDisponibles = compatibilidadesFiltradas.get(position).getTarifasDisponiblesToString();
                tarifasAdapter.clear();
                tarifasAdapter.addAll(tarifasDisponibles);
                form.spinnerTwo.setAdapter(tarifasAdapter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        form.spinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Tariff strings must be Tarifa constant names. The error text is cleared first,
                // then shows the not-visible message, the not-available message, or both joined by
                // a newline.
                Tarifa tarifa = Tarifa.valueOf((String)parent.getItemAtPosition(position));
                form.errorText.setVisibility(View.GONE);
                form.errorText.setText("");
                if (!AppSettings.isTarifaVisible(new Tarifas(tarifa, null))) {
                    form.errorText.setVisibility(View.VISIBLE);
                    form.errorText.setText(
                            String.format(NTVTablet.getAppContext().getString(R.string.error_cliente_compatibilidad_visible), tarifa.toString())
                    );
                }
                if (!AppSettings.isTarifaDisponible(new Tarifas(tarifa, null))) {
                    form.errorText.setVisibility(View.VISIBLE);
                    form.errorText.setText(
                            form.errorText.getText().toString() + "\n"
                            + String.format(
                                    NTVTablet.getAppContext().getString(R.string.error_cliente_compatibilidad_disponible),
                                    tarifa.toString())
                    );
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.cancelButton.setVisibility(View.INVISIBLE);
        // The second value is a position in the tariff list of the compatibility shown at confirm
        // time.
        this.confirmButton.setOnClickListener(v -> {
            sendCodeValues(
                    form.spinnerOne.getSelectedItemPosition(),
                    form.spinnerTwo.getSelectedItemPosition(),
                    0);
            dismiss();
        });
        return this;
    }

    /**
     * Notice that no USB storage is present, with the cancel and OK buttons relabelled; no click
     * handlers are set here.
     */
    public final Dialog createEmptyDialog() {
        View view = inflater.inflate(R.layout.caracteristicas_dialog_info, container, true);
        this.titleText.setText(R.string.preview_usb_dialog_title);
        this.cancelButton.setText(R.string.action_cancel);
        this.confirmButton.setText(R.string.preview_usb_dialog_ok);
        this.form = new FormViews(view);
        this.form.title.setVisibility(View.VISIBLE);
        this.form.title.setText(R.string.no_existe_usb);
        return this;
    }

    /**
     * Builds and returns a separate AlertDialog, not this one. The neutral button goes to
     * ConfirmDialogListener and the positive button to ConfirmOrderClickListener with the articles
     * and the order.
     */
    public final Dialog createConfirmDialog(final Articulo[] articulos, final Pedido pedido) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.articulo_sin_caracteristicas);
        builder.setNeutralButton(R.string.accion, new ConfirmDialogListener(this));
        builder.setPositiveButton(R.string.pedido_confirmar, new ConfirmOrderClickListener(this, articulos, pedido));
        return builder.create();
    }

    /**
     * Background add of order lines for articles without characteristics, giving each line a
     * minimum unit count. Unlike ApplyPercentageTask, it applies no multiplier, keeps each line's
     * own packaging and judges every article by the first article's supplier.
     */
    public final class AddArticulosTask extends AsyncTask<Void, Void, Void> {

        public ArrayList resultados = new ArrayList();
        public Articulo[] articulos;
        public Pedido pedido;
        public Proveedor proveedor;

        /**
         * articulos must be non-empty, with a non-null first element. The order, client and
         * supplier are reloaded here, on the thread that creates the task, and a failure is only
         * printed.
         */
        public AddArticulosTask(Articulo[] articulos, Pedido pedido) {
            this.articulos = articulos;
            this.pedido = pedido;
            this.proveedor = articulos[0].getProveedor();
            try {
                this.pedido.refresh();
                this.pedido.getCliente().refresh();
                this.proveedor.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Gathers each article's lines as ApplyPercentageTask does, but without refreshing the
         * article. Compatibility or minimum-sale suppliers start from the client minimum; others
         * use the article's units for the line's own packaging. Either way the count is at least
         * 1, so a packaging with 0 units gives 1.
         */
        @Override
        public Void doInBackground(Void[] objects) {
            ArrayList lineas;
            for (Articulo articulo : this.articulos) {
                if (articulo != null) {
                    if (!articulo.isCaracteristicas()) {
                        Articulo articulosResultado;
                        try {
                            lineas = new ArrayList();
                            if (articulo.comprobarTipoArticulo() != null || pedido.isLineaTipoArticulo(articulo)) {
                                List<TiposArticuloLinea> tiposarticulos = articulo.getCodigotipo().getTiposLinea(this.proveedor);
                                if (tiposarticulos != null) {
                                    for (TiposArticuloLinea tipoarticulo: tiposarticulos) {
                                        lineas.add(pedido.getLinea(articulo, tipoarticulo));
                                    }
                                }
                                lineas.add(pedido.getLineaSinTipoArticulo(articulo));
                            } else {
                                lineas.add(pedido.getLinea(articulo));
                            }
                            Iterator iterator = lineas.iterator();
                            while (iterator.hasNext()) {
                                int unidades;
                                Linea linea = (Linea) iterator.next();
                                if ((this.proveedor.isUsarCompatibilidad()) || this.proveedor.isMinimoventa()) {
                                    unidades = linea.getCantidadMinCli().intValue();
                                } else {
                                    unidades = articulo.getUnidades(linea.getEmbalaje());
                                }
                                if (unidades < 1) {
                                    unidades = 1;
                                }
                                // When the app is locked or the supplier uses compatibility or
                                // minimum sale, the short setUnidades form is used. Other
                                // suppliers also pass their minimum-units lock and
                                // next-packaging-multiple flags.
                                if (AppPreferences.newInstanceWithLocks().blocked || this.proveedor.isUsarCompatibilidad() || this.proveedor.isMinimoventa()) {
                                    articulosResultado = linea.setUnidades(context, unidades, true, false);
                                } else {
                                    articulosResultado = linea.setUnidades(
                                            context, unidades, false, false,
                                            this.proveedor.isBloquearminimounidadesventa(),
                                            this.proveedor.isMultiplosembalajesiguiente(articulo), true);
                                }
                                if (articulosResultado != null) {
                                    this.resultados.add(articulosResultado);
                                }
                                linea.update();
                                linea.refresh();
                                linea.getPedido().setLinea(linea);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Same ending as ApplyPercentageTask: a stock warning listing any returned articles, then
         * code values 0, 0.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            CaracteristicasDialog infoDialog;
            if (this.resultados != null && this.resultados.size() > 0) {
                String sMensaje = "";
                for (Articulo art : (ArrayList<Articulo>) this.resultados) {
                    sMensaje = sMensaje + "\n" + art.getDescripcion() + " " + art
                            .getExistencias(this.pedido.getCliente());
                }
                infoDialog = new CaracteristicasDialog(CaracteristicasDialog.this.context);
                infoDialog.createInfoDialog(CaracteristicasDialog.this.context.getString(R.string.articulo_sin_existencias) + "\n" + sMensaje, "");
                infoDialog.show();
            }
            sendCodeValue(0, 0);
        }
    }

}
