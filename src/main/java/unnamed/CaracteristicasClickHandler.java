/*
 * Handles taps and long presses on an order line's characteristics screen: it changes units, the
 * two line discounts, the price, the tariff and the packaging, opens the bonus list, and then
 * recalculates what the screen shows. All state lives on the CaracteristicasActivity in
 * `activity`, which holds the current line, article, order, selected characteristics and views,
 * and every method reads and writes that state directly. Unit changes and the bonus list first
 * require each characteristics page to hold a selection. Editors open a ConfirmDialog2 and apply
 * the entered value in a dismiss or result callback. After a tariff change, updateTarifa saves the
 * line, then runs updatePrecio, updateTotales and the two discount labels in that order, so the
 * new price reaches the totals.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.ElementosDescuentosCliente;
import es.syvovio.bhtdroid.orm.ElementosTarifas;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CaracteristicasClickHandler implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Shared screen state, read and mutated by every method here; line, article, order, selections
     * and views all come from this activity.
     */
    public CaracteristicasActivity activity;

    public CaracteristicasClickHandler(CaracteristicasActivity activity) {
        this.activity = activity;
    }

    /**
     * Routes each tapped view id to one action; ids with no case do nothing. The view names and
     * their actions need not match, since observacionesEdit edits discount 1, precioEdit edits
     * discount 2 and descuentoEdit edits the price.
     */
    @Override
    public final void onClick(View v) {
        // Only rotateTarifa and rotateEmbalaje declare SQLException; it is printed and swallowed
        // here, so a failed action leaves the screen without feedback.
        try {
            switch (v.getId()) {

            case R.id.xMasButton:
                incrementUnidades();
                break;
            case R.id.borrarButton:
                decrementUnidades();
                break;
            case R.id.cantidadEdit:
                editUnidades();
                break;
            case R.id.observacionesEdit:
                editDescuento1();
                break;
            case R.id.precioEdit:
                editDescuento2();
                break;
            case R.id.tarifaButton:
                rotateTarifa();
                break;
            case R.id.descuentoEdit:
                editPrecio();
                break;
            case R.id.filtroButton:
                toggleDescuentos();
                break;
            case R.id.caracteristicasButton:
                rotateEmbalaje();
                break;
            case R.id.xMenosButton:
                showBonificaciones();
                break;
            default:
                break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tariff chooser when preferences are not blocked. The result is false, so Android
     * does not treat the long press as consumed.
     */
    @Override
    public final boolean onLongClick(View v) {
        final AppPreferences appPreferences = AppPreferences.newInstanceWithLocks();
        if (!appPreferences.blocked) {
            ConfirmDialog2 myDialog = new ConfirmDialog2(this.activity);
            final Linea linea = this.activity.linea;
            final View tarifaView = myDialog.inflater.inflate(R.layout.tarifas, myDialog.container, true);
            final ListView lv = tarifaView.findViewById(R.id.tarifas_dialog_listview);
            final Pedido pedido = linea.getPedido();
            // The capacity of 30 is only an initial size; the list grows with the number of
            // visible tariffs.
            final List<TariffItem> tariffs = new ArrayList<TariffItem>(30);
            final Proveedor proveedor = linea.getArticulo().getProveedor();
            // The line's tariff marks the row as selected, while the order's tariff for this
            // supplier marks it as checked. A row can be both, for example when the line still
            // uses the order's default tariff.
            final Tarifa tarifaLinea = linea.getTarifa();
            final Tarifa tarifaPedido = pedido.getTarifa(proveedor);
            myDialog.bottomBar.setVisibility(View.GONE);
            myDialog.titleText.setSingleLine(false);
            myDialog.titleText.setMaxLines(3);
            myDialog.titleText.setMaxWidth(tarifaView.getResources().getDimensionPixelSize(R.dimen.simba_response_max_width));
            myDialog.titleText.setText(NTVTablet.getAppContext().getString(R.string.choose_tariff_message));

            final List<Tarifa> tarifas;
            // The tariff source depends on the supplier. A supplier using compatibility with an
            // order that has a compatibility offers only that compatibility's available tariffs,
            // filtered to the visible ones. Any other case, including a null supplier, offers the
            // supplier's visible tariffs.
            if (proveedor != null && proveedor.isUsarCompatibilidad() && linea.getPedido().getCompatibilidad() != null)
                tarifas = AppSettings.filtrarTarifasVisibles(linea.getPedido().getCompatibilidad().getTarifasDisponibles());
            else
                tarifas = AppSettings.getTarifasVisiblesPara(proveedor);
            for (Tarifa tarifa : tarifas) {
                TariffItem item = new TariffItem();
                item.tariff = new Tarifas(tarifa, proveedor);
                item.label = tarifa.name();
                item.description = item.tariff.getDescripcion();
                item.checked = (tarifa.equals(tarifaPedido));
                if (tarifa.equals(tarifaLinea)) {
                    item.selected = true;
                } else
                    item.selected = false;
                tariffs.add(item);
            }
            lv.refreshDrawableState();
            lv.setAdapter(new TarifaAdapter(myDialog.context, tariffs, linea.getArticulo()));
            // Tapping a row changes the line's tariff. A long press on a row gets the order as
            // well, so it can act at order level.
            lv.setOnItemClickListener(new TarifaItemClickListener(myDialog, lv, linea));
            lv.setOnItemLongClickListener(new TarifaItemLongClickListener(myDialog, lv, pedido, linea));
            myDialog.show();
            // When the dialog reports a result, the callback refreshes this screen through this
            // handler.
            myDialog.resultListener = new RefreshCallback(this);
        }
        return false;
    }

    /**
     * Every primary page must have a selection and every characteristic table secondary page must
     * confirm one, or nothing changes. The step comes from calcularUnidades and is negated here.
     */
    public final void decrementUnidades() {
        for (Fragment fragment1 : this.activity.primaryPages)
            if (!((CaracteristicasFragment) fragment1).seleccionarSiVacio())
                return;

        for (Fragment fragment : this.activity.secondaryPages)
            if (fragment.getClass().equals(es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment.class))
                if (!((es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment) fragment).ensureSelected())
                    return;

        this.activity.sumarUnidades(this.activity.calcularUnidades() * (-1));
        updatePrecio();
        updateTotales();
        updateDescuento1Label();
        updateDescuento2Label();
    }

    /**
     * Same guards as decrementUnidades, but the step from calcularUnidades is added. If
     * calcularUnidades returns 6, the line goes from 12 to 18 units, and then the price, totals
     * and both discount labels are recomputed from the new amount.
     */
    public final void incrementUnidades() {
        for (Fragment fragment1 : this.activity.primaryPages)
            if (!((CaracteristicasFragment) fragment1).seleccionarSiVacio())
                return;

        for (Fragment fragment : this.activity.secondaryPages)
            if (fragment.getClass().equals(es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment.class))
                if (!((es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment) fragment).ensureSelected())
                    return;

        // updatePrecio must run before updateTotales, because a client discount row can depend on
        // the unit count and change the price the totals use.
        this.activity.sumarUnidades(this.activity.calcularUnidades());
        updatePrecio();
        updateTotales();
        updateDescuento1Label();
        updateDescuento2Label();
    }

    /**
     * Opens a units and boxes editor once every page has a selection; the two fields are kept in
     * sync while the user types.
     */
    public final void editUnidades() {
        for (Fragment fragment1 : this.activity.primaryPages)
            if (!((CaracteristicasFragment) fragment1).seleccionarSiVacio())
                return;

        for (Fragment fragment : this.activity.secondaryPages)
            if (fragment.getClass().equals(es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment.class))
                if (!((es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment) fragment).ensureSelected())
                    return;

        ConfirmDialog2 myDialog = new ConfirmDialog2(activity);
        Linea linea = this.activity.linea;
        View unidadesView = myDialog.inflater.inflate(R.layout.caracteristicas_unidades, myDialog.container, true);
        TextView cajas_label = unidadesView.findViewById(R.id.caracteristicas_unidades_cajas_label);
        TextView unidades_texto = unidadesView.findViewById(R.id.caracteristicas_unidades_label);
        EditText unidades_input = unidadesView.findViewById(R.id.unidades_input);
        EditText cajas_input = unidadesView.findViewById(R.id.cajas_input);
        // This view is looked up by a literal resource id, not by an R constant.
        TextView cajas_texto = unidadesView.findViewById(2131297135);
        Button embalaje_button = unidadesView.findViewById(R.id.caracteristicas_embalaje_button);
        Articulo articulo = linea.getArticulo();
        Proveedor proveedor = (articulo != null ? articulo.getProveedor() : null);
        // The supplier is refreshed so its compatibility and unit-editing flags are current before
        // they decide which field is editable. A failed refresh is only printed, and the dialog
        // still opens with the flags already loaded.
        if (proveedor != null)
            try {
                proveedor.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        myDialog.titleText.setText(R.string.unidades);
        unidades_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A limit of nine digits keeps any typed value below 1,000,000,000, which fits in an int
        // (maximum 2,147,483,647).
        unidades_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
        unidades_input.setText(String.valueOf(linea.getUnidades()));
        unidades_input.setVisibility(View.VISIBLE);
        unidades_texto.setText(R.string.unidades);
        unidades_texto.setVisibility(View.VISIBLE);
        cajas_texto.setText(R.string.cajas);
        cajas_texto.setVisibility(View.VISIBLE);
        cajas_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        cajas_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
        // The boxes field starts with the line's units converted to bultos, so both fields
        // describe the same quantity.
        cajas_input.setText(String.valueOf(linea.unidadesToBultos()));
        cajas_input.setVisibility(View.VISIBLE);
        embalaje_button.setVisibility(View.VISIBLE);
        myDialog.container.setPadding(0, 0, 0, 0);
        // Because && binds tighter than ||, units stay editable when there is no supplier, or when
        // the supplier does not use compatibility and allows editing units. Otherwise the units
        // field is disabled and input goes through boxes only.
        if (proveedor == null || !proveedor.isUsarCompatibilidad() && AppSettings.isEditarUnidades(proveedor)) {
            unidades_input.requestFocus();
        } else {
            unidades_input.setEnabled(false);
            cajas_input.requestFocus();
        }
        cajas_input.setEnabled(true);
        cajas_input.selectAll();
        myDialog.updateEmbalajeButton(embalaje_button, linea);
        // The packaging button and the confirm button get listeners built from the same supplier,
        // line and inputs.
        embalaje_button.setOnClickListener(new UnidadesSaveClickListener(myDialog, proveedor, linea, embalaje_button, unidades_input, cajas_input));
        myDialog.confirmButton.setOnClickListener(new UnidadesCancelClickListener(myDialog, unidades_input, linea, proveedor));
        // Each field's watcher rewrites the other, so units and boxes stay in step while typing.
        // They are the watchers of the order's units editor, which read the line from a row holder.
        LineaRowViews fila = new LineaRowViews();
        fila.linea = linea;
        unidades_input.addTextChangedListener(new QuantityTextWatcher(myDialog, unidades_input, cajas_label, fila, cajas_input));
        cajas_input.addTextChangedListener(new UnitsTextWatcher(myDialog, cajas_input, fila, cajas_label, unidades_input));
        unidades_input.setOnEditorActionListener(new EditorEnterListener(myDialog));
        // Pressing enter in the boxes field has its own handler with the units field and the line.
        // Enter in the units field only reaches the dialog.
        cajas_input.setOnEditorActionListener(new BultosEditorActionListener(myDialog, unidades_input, linea));
        myDialog.show();
    }

    /**
     * Edits discount 1 only when the supplier exists, allows editing that discount and the article
     * uses client discounts for the line's tariff. A blocked app or a compatibility supplier also
     * leaves it unchanged.
     */
    public final void editDescuento1() {
        final Proveedor proveedor = this.activity.articulo.getProveedor();
        if (proveedor == null)
            return;
        if (!AppSettings.isEditableDtoLineal1(proveedor))
            return;
        if (!this.activity.articulo.isUsarDescuentoCliente(this.activity.linea.getTarifa()))
            return;

        if (AppPreferences.newInstanceWithLocks().blocked || proveedor.isUsarCompatibilidad()) {
        } else {
            ConfirmDialog2 myDialog = new ConfirmDialog2(this.activity);
            // The field text is made numeric before parsing: "5,00%" loses the percent sign and
            // swaps the comma, becoming 5.00.
            BigDecimal value = new BigDecimal(this.activity.observacionesEdit.getText().toString().replace("%", "").replace(",", "."));
            myDialog.showDtoEditFromText(1, value, this.activity.linea, this.activity.observacionesEdit);
            myDialog.show();

            // The dialog writes the new value back into observacionesEdit. On dismiss that text is
            // parsed again and stored as discount 1, and the line is saved to the order before the
            // label and totals are refreshed.
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public final void onDismiss(DialogInterface dialog) {
                    activity.linea.setDescuentoLinea(1,
                            new BigDecimal(activity.observacionesEdit.getText().toString().replace("%", "").replace(",", ".")));
                    try {
                        activity.pedido.setLinea(activity.linea);
                        updateDescuento1Label();
                        updateTotales();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Mirrors editDescuento1 for discount 2, using the discount-2 permission and the precioEdit
     * field.
     */
    public final void editDescuento2() {
        final Proveedor proveedor = this.activity.articulo.getProveedor();
        if (proveedor == null)
            return;
        if (!AppSettings.isEditableDtoLineal2(proveedor))
            return;
        if (!this.activity.articulo.isUsarDescuentoCliente(this.activity.linea.getTarifa()))
            return;

        if (AppPreferences.newInstanceWithLocks().blocked || proveedor.isUsarCompatibilidad()) {
        } else {
            ConfirmDialog2 myDialog = new ConfirmDialog2(this.activity);
            BigDecimal value = new BigDecimal(this.activity.precioEdit.getText().toString().replace("%", "").replace(",", "."));
            myDialog.showDtoEditFromText(2, value, this.activity.linea, this.activity.precioEdit);
            myDialog.show();

            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public final void onDismiss(DialogInterface dialog) {
                    // The value comes from precioEdit, which the dialog updated. If saving the
                    // line throws, the discount is already set on the in-memory line, but the
                    // label and totals are not refreshed.
                    activity.linea.setDescuentoLinea(2,
                            new BigDecimal(activity.precioEdit.getText().toString().replace("%", "").replace(",", ".")));
                    try {
                        activity.pedido.setLinea(activity.linea);
                        updateDescuento2Label();
                        updateTotales();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Opens the price editor only for suppliers that allow price editing, that neither block their
     * tariff nor use compatibility, and while preferences are not blocked.
     */
    public final void editPrecio() {
        final Proveedor proveedor = this.activity.articulo.getProveedor();
        if (proveedor == null)
            return;
        if (!AppSettings.isEditablePrecio(proveedor))
            return;

        if (AppPreferences.newInstanceWithLocks().blocked || proveedor.isUsarCompatibilidad())
            return;

        if (proveedor.isBloqueartarifa()) {
            return; // do not let the user modify this.
        }
        ConfirmDialog2 myDialog = new ConfirmDialog2(this.activity);
        String title = this.activity.getResources().getString(R.string.precio);
        final BigDecimal value = this.activity.linea.getPrecio();
        // The dialog's OK and enter handlers write the accepted price into descuentoEdit, and the
        // result callback below reads it back from there.
        final EditText totalsEdit = this.activity.descuentoEdit;
        View editorPreview = myDialog.inflater.inflate(R.layout.dialog_unit_value_edit, myDialog.container, true);
        final EditText myEdit = editorPreview.findViewById(R.id.unidades_input);
        myDialog.titleText.setText(title);
        // Making the dialog non-cancelable means it closes only through its OK or cancel buttons.
        myDialog.setCancelable(false);
        myEdit.setVisibility(View.VISIBLE);
        myDialog.confirmButton.setVisibility(View.VISIBLE);
        myDialog.cancelButton.setVisibility(View.VISIBLE);

        // Decimal input is allowed, but the length filter caps the text at nine characters,
        // decimal separator included.
        myEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        myEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
        // The shown value is rounded to NumericEntryDialog.DECIMALES_REDONDEAR places. If roundDecimal
        // returns null the field starts empty.
        BigDecimal rounded = myDialog.roundDecimal(NumericEntryDialog.DECIMALES_REDONDEAR, value);

        if (rounded != null)
            myEdit.setText(String.valueOf(rounded));
        myEdit.selectAll();
        myEdit.setSelected(true);
        myDialog.cancelButton.setOnClickListener(new DialogDismissListener(myDialog));
        myDialog.confirmButton.setOnClickListener(new DialogOkClickListener(myDialog, myEdit, totalsEdit));
        myEdit.setOnEditorActionListener(new SearchEditorListener(myDialog, myEdit, totalsEdit));
        myDialog.show();
        // The result listener is installed after show(). It parses descuentoEdit by swapping comma
        // for dot, removing the hint text and trimming, so "3,25" followed by the hint becomes
        // 3.25. That value becomes the line price and the totals are redrawn.
        myDialog.resultListener = new NumericEntryDialog.ResultListener() {
            @Override
            public final void onResult(int which, int resultCode, int actionCode, Object payload) {
                final BigDecimal correctNum = new BigDecimal(activity.descuentoEdit.getText().toString().replace(",", ".").replace(NTVTablet.getHintText(), "").trim());
                activity.linea.setPrecio(correctNum);
                updateTotales();
            }
        };
    }

    /**
     * Lists the line's bonuses once every page has a selection. Nothing opens when the line has no
     * bonuses.
     */
    public final void showBonificaciones() {
        for (Fragment fragment1 : this.activity.primaryPages)
            if (!((CaracteristicasFragment) fragment1).seleccionarSiVacio())
                return;

        for (Fragment fragment : this.activity.secondaryPages)
            if (fragment.getClass().equals(es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment.class))
                if (!((es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment) fragment).ensureSelected())
                    return;

        List<Bonificaciones> listadoBonificaciones = this.activity.linea.getListadoTodasBonificaciones();
        if (listadoBonificaciones == null || listadoBonificaciones.isEmpty())
            return;

        ConfirmDialog2 myDialog = new ConfirmDialog2(this.activity);
        final Linea linea = this.activity.linea;
        List<Bonificaciones> bonifs = linea.getListadoTodasBonificaciones();
        final View bonusView = myDialog.inflater.inflate(R.layout.bonus_dialog, myDialog.container, true);
        myDialog.titleText.setText(myDialog.context.getString(R.string.bonus_message));
        // The confirm button is hidden but still takes up space. Choosing a bonus happens through
        // the list's item listener.
        myDialog.confirmButton.setVisibility(View.INVISIBLE);
        myDialog.container.setPadding(0, 0, 0, 0);
        final ListView bonusLST = bonusView.findViewById(R.id.bonus_dialog_listview);
        final BonusAdapter adapter = new BonusAdapter(myDialog.context, bonifs);
        bonusLST.setAdapter(adapter);
        bonusLST.setOnItemClickListener(new BonificacionItemClickListener(myDialog, bonifs, linea));
        myDialog.show();
    }

    /**
     * Shows discount 2 with two decimals, rounded half up and with a comma: 7.125 becomes "7,13%".
     * The label is not updated when the field is missing or hidden.
     */
    public final void updateDescuento2Label() {
        if (this.activity.precioEdit == null)
            return;
        if (this.activity.precioEdit.getVisibility() == View.GONE)
            return;
        BigDecimal dto2 = this.activity.linea.getDescuentoLinea(2);
        String dto2Label = dto2.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
        this.activity.precioEdit.setText(dto2Label + "%");
    }

    public final void updateDescuento1Label() {
        if (this.activity.observacionesEdit == null)
            return;
        if (this.activity.observacionesEdit.getVisibility() == View.GONE)
            return;
        // Same rounding as discount 2, but the suffix comes from the detail_edit string rather
        // than a literal percent sign.
        BigDecimal dto1 = this.activity.linea.getDescuentoLinea(1);
        String dto1Label = dto1.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
        this.activity.observacionesEdit.setText(dto1Label + NTVTablet.getAppContext().getString(R.string.detail_edit));
    }

    /**
     * Moves the line to the next tariff and reloads its tariff price and discounts. If no article
     * is chosen, a toast is shown instead.
     */
    public final void rotateTarifa() throws SQLException {
        if (this.activity.articulo.existe()) {
            try {
                // A null family is taken as the article not being fully loaded yet, so it is
                // refreshed. Refresh errors are printed and the rotation goes on.
                if (this.activity.articulo.getFamilia() == null)
                    this.activity.articulo.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final AppPreferences appPreferences = AppPreferences.newInstanceWithLocks();
            // Rotation is skipped when preferences are blocked or the tariff is visible by
            // default.
            if (!appPreferences.blocked && !AppSettings.isTarifaVisibleDefecto()) {
                Proveedor proveedor = this.activity.articulo.getProveedor();
                if (proveedor != null && AppSettings.isEditablePrecio(proveedor) && proveedor.isUsarCompatibilidad()) {
                    List<Tarifa> tarifas = this.activity.pedido.getCompatibilidad(proveedor).getTarifasDisponibles();
                    // rotate until the tariff is one of the available ones, or back at the starting
                    // one, or every tariff has been tried
                    final Tarifa inicial = this.activity.linea.getTarifa();
                    Tarifa rotada;
                    int pasos = 0;
                    do {
                        rotada = this.activity.linea.rotaTarifa();
                    } while (tarifas.indexOf(rotada) == -1 && !Objects.equals(rotada, inicial) && ++pasos < Tarifa.values().length);
                } else
                    this.activity.linea.rotaTarifa();
                ElementosTarifas tarifaData = ElementosTarifas.getTarifa(this.activity.seleccionadas, this.activity.linea.getArticulo(),
                        this.activity.linea.getTarifa());
                // When the selected characteristics have tariff data for the new tariff, the price
                // and discount 1 come from it and discount 2 is reset to zero. Without that data,
                // the old price and discounts stay until updateTarifa recomputes them.
                if (tarifaData != null) {
                    this.activity.linea.setDescuentoLinea(1, tarifaData.getDtotarifa());
                    this.activity.linea.setDescuentoLinea(2, new BigDecimal(0));
                    this.activity.linea.setPrecio(tarifaData.getTarifa());
                }
                updateTarifa();
            }
        } else
            Toast.makeText(this.activity.getBaseContext(), this.activity.getBaseContext().getString(R.string.sin_articulo), Toast.LENGTH_LONG).show();
    }

    /**
     * Cycles the line's packaging. Suppliers that use compatibility or a minimum sale amount keep
     * their packaging fixed.
     */
    public final void rotateEmbalaje() throws SQLException {
        final Proveedor proveedor = this.activity.articulo.getProveedor();
        if (proveedor == null)
            return;
        if (proveedor.isUsarCompatibilidad() || proveedor.isMinimoventa())
            return;
        // rotaEmbalaje gets true when preferences are blocked or the supplier uses multiples of
        // the next packaging for this article. Otherwise it gets false.
        boolean useAllEmbalajes = AppPreferences.newInstanceWithLocks().blocked || proveedor.isUsarCompatibilidad()
                || proveedor.isMultiplosembalajesiguiente(this.activity.articulo);
        if (useAllEmbalajes) {
            this.activity.linea.rotaEmbalaje(true);
        } else {
            this.activity.linea.rotaEmbalaje(false);
        }
        // creatingLine is passed as comprobarUnidades, so the line is saved to the order only
        // while a new line is being created.
        updateEmbalaje(this.activity.creatingLine);
    }

    /**
     * Shows or hides both discount fields together. The units label is hidden with them, but shown
     * with them only when subtotal options are enabled.
     */
    public final void toggleDescuentos() {
        if (this.activity.observacionesEdit == null)
            return;
        if (this.activity.precioEdit == null)
            return;
        if (this.activity.observacionesEdit.getVisibility() == View.VISIBLE) {
            this.activity.observacionesEdit.setVisibility(View.GONE);
            this.activity.precioEdit.setVisibility(View.GONE);
            // If there is no units label, the method returns after switching the discount fields,
            // which have already changed.
            if (this.activity.unidadesLabel == null)
                return;
            this.activity.unidadesLabel.setVisibility(View.GONE);
        } else {
            this.activity.observacionesEdit.setVisibility(View.VISIBLE);
            this.activity.precioEdit.setVisibility(View.VISIBLE);
            if (this.activity.unidadesLabel == null)
                return;
            if (AppSettings.isSubtotalOpciones())
                this.activity.unidadesLabel.setVisibility(View.VISIBLE);
            else
                this.activity.unidadesLabel.setVisibility(View.GONE);
        }
    }

    /**
     * A client discount row for the line's client, selections, article, tariff and unit count wins
     * and sets both discounts and the price. Without such a row, an existing line keeps its price.
     * A line being created takes the tariff data price, or the article's price for the tariff when
     * there is no tariff data.
     */
    public final void updatePrecio() {
        final Linea linea = this.activity.linea;
        final ElementosDescuentosCliente precioFinalRow = ElementosDescuentosCliente.getDescuento(linea.getPedido().getCliente(), this.activity.seleccionadas,
                linea.getArticulo(), linea.getTarifa(), new BigDecimal(linea.getUnidades()));
        BigDecimal precio;
        if (precioFinalRow != null) {
            linea.setDescuentoLinea(1, precioFinalRow.getDescuento1());
            linea.setDescuentoLinea(2, precioFinalRow.getDescuento2());
            precio = precioFinalRow.getPrecio();
        } else {
            if (!this.activity.creatingLine)
                return;
            ElementosTarifas tarifaData = ElementosTarifas.getTarifa(this.activity.seleccionadas, linea.getArticulo(), linea.getTarifa());
            if (tarifaData != null)
                precio = tarifaData.getTarifa();
            else
                precio = linea.getArticulo().getPrecio(linea.getTarifa());
        }
        linea.setPrecio(precio);
    }

    /**
     * Shows the line's tariff on the button, saves the line and then recalculates everything that
     * depends on the tariff.
     */
    public final void updateTarifa() {
        Tarifa tarifa = this.activity.linea.getTarifa();
        Proveedor proveedor = this.activity.articulo.getProveedor();
        Pedido pedido = this.activity.pedido;
        if (tarifa != null && this.activity.tarifaButton != null) {
            this.activity.tarifaButton.setText(tarifa.toString());
            Tarifa tarifaTrabajar = pedido.getTarifa(proveedor);
            Tarifa tarifaTrabajarCliente = pedido.getCliente().getTarifa(proveedor);
            // selected means the tariff matches the client's tariff for this supplier. activated
            // means it differs from the order's tariff, so the button state shows both
            // comparisons.
            if (tarifaTrabajarCliente != null && tarifaTrabajarCliente.equals(tarifa))
                this.activity.tarifaButton.setSelected(true);
            else
                this.activity.tarifaButton.setSelected(false);
            if (tarifaTrabajar != null && tarifaTrabajar.equals(tarifa))
                this.activity.tarifaButton.setActivated(false);
            else
                this.activity.tarifaButton.setActivated(true);
        }

        // The line and the order are saved before the price is recomputed. A save failure is
        // printed, and the screen still refreshes.
        try {
            this.activity.linea.setTarifa(tarifa);
            this.activity.pedido.setLinea(this.activity.linea);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For compatibility and minimum-sale suppliers the packaging rules depend on the tariff,
        // so packaging and units are checked again.
        if (proveedor != null && (proveedor.isUsarCompatibilidad() || proveedor.isMinimoventa())) {
            updateEmbalaje(this.activity.creatingLine);
        }

        // updateTotales rewrites this field with the recalculated price and the hint
        // suffix.
        final BigDecimal total = this.activity.linea.getPrecio().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()))
                .setScale(new ConfigurarCatalogoElementosAux().maxDecimales, BigDecimal.ROUND_HALF_UP);
        this.activity.descuentoEdit.setText(total.toString());
        updatePrecio();
        updateTotales();
        updateDescuento1Label();
        updateDescuento2Label();
    }

    /**
     * Draws three values. The price field shows price × getTotalsBlocked(), rounded to
     * maxDecimales. The units label shows the line's unit total. The total label shows the unit
     * total plus each characteristic's variation.
     */
    public final void updateTotales() {
        final Linea linea = this.activity.linea;
        final BigDecimal precio = linea.getPrecio();

        final BigDecimal unidadesBD = new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked());
        BigDecimal otroTotalResultado = new BigDecimal(0);
        final ConfigurarCatalogoElementosAux settings = new ConfigurarCatalogoElementosAux();
        // With a price of 2.50, a multiplier of 3 and maxDecimales of 2, total is 7.50, and the
        // field shows "7,50" followed by the hint text.
        final BigDecimal total = precio.multiply(unidadesBD).setScale(settings.maxDecimales,
                BigDecimal.ROUND_HALF_UP);
        String setValue = total.toString().replace(".", ",");
        if (this.activity.descuentoEdit != null)
            this.activity.descuentoEdit.setText(setValue + " " + NTVTablet.getHintText());
        for (final LineaCaracteristica preCaracteristica : this.activity.seleccionadas) {
            // Characteristics of type "B" add their variation only when their value is "-1". Every
            // other type always adds it.
            if (preCaracteristica.getCaracteristica().getTipo().equals("B")) {
                if (!preCaracteristica.getValor().equals("-1")) {
                    continue;
                }
            }
            final boolean tipoP = preCaracteristica.getVariacionTipo().equals("P");
            BigDecimal variacion = preCaracteristica.getVariacionValor();
            // A "P" variation is a percentage of total: 10 on a total of 7.50 adds 7.50 × 10 / 100
            // = 0.75. Any other variation type adds its value as an absolute amount.
            if (tipoP)
                variacion = total.multiply(variacion).divide(new BigDecimal(100), RoundingMode.HALF_UP);
            otroTotalResultado = otroTotalResultado.add(variacion);
        }
        final BigDecimal subTotal = linea.getTotalUnitario();
        setValue = subTotal.toString().replace(".", ",");
        if (this.activity.unidadesLabel != null)
            this.activity.unidadesLabel.setText(setValue + " " + NTVTablet.getAppContext().getString(R.string.menos));
        // Percentage variations are based on the price-field total, but they are added to
        // getTotalUnitario(), and the sum is rounded again to maxDecimales.
        setValue = subTotal.add(otroTotalResultado).setScale(settings.maxDecimales, BigDecimal.ROUND_HALF_UP).toString().replace(".", ",");
        if (this.activity.totalLabel != null)
            this.activity.totalLabel.setText(setValue + " " + NTVTablet.getHintText());
    }

    /**
     * Shows the bonus button only for suppliers with bonuses enabled, and only while the line has
     * bonuses to choose and none applied yet.
     */
    public final void updateBonificacionesVisibility(final Linea linea) {
        if (this.activity.menosButton == null)
            return;

        // An article loaded without its supplier is refreshed once, so the supplier flag can be
        // read.
        if (linea.getArticulo().getProveedor() == null) {
            try {
                linea.getArticulo().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (linea.getArticulo() == null || linea.getArticulo().getProveedor() == null)
            return;

        if (!linea.getArticulo().getProveedor().isbonificacions())
            return;

        // Once a bonus is applied, or when there is nothing to offer, the button is hidden and
        // marked activated.
        if (linea.isBonificaciones() || linea.getListadoTodasBonificaciones() == null || linea.getListadoTodasBonificaciones().isEmpty()) {
            this.activity.menosButton.setVisibility(View.GONE);
            this.activity.menosButton.setActivated(true);
        } else {
            this.activity.menosButton.setVisibility(View.VISIBLE);
            this.activity.menosButton.setActivated(false);
        }
    }

    /**
     * Applies packaging rules to the line, updates the packaging button and, when
     * comprobarUnidades is true, saves the line to the order.
     */
    public final void updateEmbalaje(final boolean comprobarUnidades) {
        final Linea linea = this.activity.linea;
        final Proveedor proveedor = this.activity.articulo.getProveedor();
        if (proveedor == null || linea == null)
            return;
        final Pedido pedido = linea.getPedido();
        Embalaje embalaje = linea.getEmbalaje();
        Button embalajeBoton = this.activity.primerBoton;
        try {
            // The supplier is refreshed so its packaging flags are current. A failure is printed
            // and the already-loaded values are used.
            proveedor.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Embalaje paleTrabajar = pedido.getCliente().getEmbalaje(proveedor);
        // Suppliers that use multiples of the next packaging override the line's packaging with
        // the one the line derives for that rule.
        if (proveedor.isMultiplosembalajesiguiente(this.activity.articulo)) {
            embalaje = linea.getEmbalajeMultiplosSiguiente();
            linea.setEmbalaje(embalaje);
        }
        if (embalaje != null && embalajeBoton != null) {
            setEmbalajeIcon(embalajeBoton, embalaje);
            // selected means the packaging matches the client's usual packaging for this supplier.
            // activated means it differs from the order's packaging.
            if (paleTrabajar != null && paleTrabajar.equals(embalaje))
                embalajeBoton.setSelected(true);
            else
                embalajeBoton.setSelected(false);
            if (pedido.getEmbalaje().equals(embalaje))
                embalajeBoton.setActivated(false);
            else
                embalajeBoton.setActivated(true);
            // The button text is the unit count the line computes for the selected
            // characteristics.
            embalajeBoton.setText(String.valueOf(linea.getUnidadesCaracteristicas(this.activity.seleccionadas)));
        }
        if (proveedor.isMinimoventa() || proveedor.isUsarCompatibilidad()) {
            try {
                // Units are set again to their current value so the line applies its own
                // adjustment. If the amount changes, for example from 7 to 12, a toast near the
                // top-left warns that the amount was adjusted.
                final Integer unidadesIniciales = linea.getUnidades();
                linea.setUnidades(this.activity.getBaseContext(), unidadesIniciales, true, true);
                if (linea.getUnidades().compareTo(unidadesIniciales) != 0) {
                    Toast toast = Toast.makeText(this.activity.getBaseContext(), R.string.noadecompatible, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, 100, 100);
                    toast.show();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (comprobarUnidades) {
            try {
                this.activity.pedido.setLinea(linea);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts a packaging-specific icon above the button text. When isEaDevice is true the icon is
     * not changed.
     */
    public final void setEmbalajeIcon(Button embalajeBoton, Embalaje embalaje) {
        if (!NTVTablet.isEaDevice()) {
            int resourceId = 0;
            // SUBEMBALAJE, EMBALAJE, CAJA and PALE each get their own drawable; any other value
            // returns and leaves the current icon.
            switch (embalaje) {
            case SUBEMBALAJE:
                resourceId = 2131230929;
                break;
            case EMBALAJE:
                resourceId = 2131230925;
                break;
            case CAJA:
                resourceId = 2131230924;
                break;
            case PALE:
                resourceId = 2131230928;
                break;
            default:
                return;
            }
            embalajeBoton.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
        }
    }
}
