/*
 * Builds and wires one order-line row. bindViews looks up the row's child views into a
 * LineaRowViews holder, sets each view's visibility from AppSettings flags, stores the holder as
 * the layout's tag and routes clicks and long clicks to one shared OrderLineAdapter. saveLine
 * hands a holder to that adapter while the updating flag is raised, and the search field's text
 * watcher checks that flag so it does not copy text into quantityField during a save.
 * setSectionVisibility expands or collapses the three extra-field blocks, and bindDescription
 * fills the long-description label.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;

public final class LineRowBinder2 {
    /**
     * Created once in the constructor and registered as the click and long-click listener on every
     * row this binder wires, so all rows share one adapter.
     */
    public OrderLineAdapter presenter;
    /**
     * Expanded state of the extra blocks. bindViews reads it from AppSettings and passes it to
     * setSectionVisibility; the toggle button's listener receives this binder.
     */
    public boolean showExtra;
    /**
     * True only while saveLine runs bindItem. The finally block resets it, so a failed save does
     * not leave the watcher disabled.
     */
    public Boolean updating = Boolean.FALSE;

    /**
     * The controller and stockFlags go straight to the adapter; presenter is non-null once
     * construction ends.
     */
    public LineRowBinder2(PedidoLineaHandler.ActionListener controller,
                          Map<Proveedor, Boolean> stockFlags) {
        this.presenter = null;
        this.showExtra = false;
        this.presenter = new OrderLineAdapter(controller, stockFlags);
    }

    /**
     * When the long-description option is on, the label shows the article's long description, plus
     * a space and the line type's name if the line has one ("X" and type "Y" give "X Y").
     * Otherwise the label becomes INVISIBLE, so it still takes its space.
     */
    public final void bindDescription(LineaRowViews viewList) {
        Objects.requireNonNull(this.presenter);
        if (AppSettings.isDescripcionLargaOpciones()) {
            String descripcionLarga;
            if (viewList.linea.getTiposarticulolinea() == null) {
                descripcionLarga = viewList.linea.getArticulo().getDescripcionLarga();
            } else {
                descripcionLarga = viewList.linea.getArticulo().getDescripcionLarga() + " "
                        + viewList.linea.getTiposarticulolinea().getNombre();
            }
            viewList.totalLabel.setText(descripcionLarga);
        } else {
            viewList.totalLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An SQLException is printed and swallowed, so the caller gets no sign that the save failed.
     */
    public final void saveLine(LineaRowViews viewList) {
        try {
            this.updating = Boolean.valueOf(true);
            this.presenter.bindItem(viewList);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.updating = Boolean.valueOf(false);
        }
    }

    /**
     * When showing, block 3 appears only if the secondary option is on; otherwise it is left as it
     * was. bindViews sets it first. Hiding always hides all three.
     */
    public final void setSectionVisibility(View layout, boolean visible) {
        LinearLayout bloque1Extra = layout.findViewById(R.id.campos_adicionales_bloque1);
        LinearLayout bloque2Extra = layout.findViewById(R.id.campos_adicionales_bloque2);
        LinearLayout bloque3Extra = layout.findViewById(R.id.campos_adicionales_bloque3);
        if (visible) {
            bloque1Extra.setVisibility(View.VISIBLE);
            bloque2Extra.setVisibility(View.VISIBLE);
            if (AppSettings.isSecundariasOpciones())
                bloque3Extra.setVisibility(View.VISIBLE);
        } else {
            bloque1Extra.setVisibility(View.GONE);
            bloque2Extra.setVisibility(View.GONE);
            bloque3Extra.setVisibility(View.GONE);
        }
    }

    /**
     * Call once per inflated row layout. The holder it builds becomes the layout's tag, and
     * detailsContainer is the layout cast to ViewGroup, so a layout that is not a ViewGroup throws
     * ClassCastException.
     */
    public final void bindViews(View layout) {
        LineaRowViews viewList = new LineaRowViews();
        viewList.totalLabel = layout.findViewById(R.id.row_descripcion_incompleta);
        viewList.confirmButton = layout.findViewById(R.id.row_list_confirmar_btn);
        viewList.cancelButton = layout.findViewById(R.id.row_list_cancelar_btn);
        viewList.subtotalLabel = layout.findViewById(R.id.row_list_codigo_txt);
        viewList.unitLabel = layout.findViewById(R.id.existencias_row_id);
        viewList.decreaseButton = layout.findViewById(R.id.row_list_decrement_btn);
        viewList.clearButton = layout.findViewById(R.id.row_list_limpiar_uds_btn);
        viewList.searchInput = layout.findViewById(R.id.row_list_filtro_codigo);
        viewList.ivaLabel = layout.findViewById(R.id.row_id_codigo_proveedor);
        viewList.priceInput = layout.findViewById(R.id.row_list_precio_et);
        viewList.discountInput = layout.findViewById(R.id.row_description_edit_id_desc);
        viewList.codeLabel = layout.findViewById(R.id.row_descripcion_adicional_a);
        viewList.descriptionLabel = layout.findViewById(R.id.row_descripcion_adicional_b);
        viewList.priceLabel = layout.findViewById(R.id.row_descripcion_adicional_c);
        viewList.stockLabel = layout.findViewById(R.id.row_descripcion_adicional_d);
        viewList.iconView = layout.findViewById(R.id.row_description_edit_id_img_zoom);
        ImageView descriptionIcon = layout.findViewById(2131297715);
        viewList.removeButton = layout.findViewById(R.id.row_list_marcar_borrado_btn);
        viewList.copyButton = layout.findViewById(R.id.row_list_duplicar_btn);
        viewList.rowView = layout.findViewById(R.id.row_descripcion_id_complete_desc);
        viewList.nameLabel = layout.findViewById(R.id.row_descripcion_id_complete_txt);
        viewList.editButton = layout.findViewById(R.id.row_description_edit_id_img_editar);
        viewList.unitsInput = layout.findViewById(R.id.row_list_uds_et);
        viewList.codigoLabel = layout.findViewById(R.id.row_descripcion_codigo);
        viewList.increaseButton = layout.findViewById(R.id.row_list_increment_btn);
        viewList.divider = layout.findViewById(R.id.campos_opciones_bloque1_divider);
        ImageView observationIcon = layout.findViewById(2131297728);
        viewList.observationLabel = layout.findViewById(R.id.observaciones_linea_row_id);
        if (AppSettings.isMarcadoresOpciones()) {
            viewList.editButton.setVisibility(View.VISIBLE);
        } else {
            viewList.editButton.setVisibility(View.GONE);
        }
        if (AppSettings.isZoomOpciones()) {
            viewList.iconView.setVisibility(View.VISIBLE);
        } else {
            viewList.iconView.setVisibility(View.GONE);
        }

        if (AppSettings.isDescripcionOpciones()) {
            viewList.totalLabel.setVisibility(View.VISIBLE);
        } else {
            viewList.totalLabel.setVisibility(View.GONE);
        }

        if (AppSettings.isExistenciasOpciones()) {
            viewList.unitLabel.setVisibility(View.VISIBLE);
        } else {
            viewList.unitLabel.setVisibility(View.GONE);
        }

        if (AppSettings.isConfigurarAdicionalAOpciones()) {
            viewList.codeLabel.setVisibility(View.VISIBLE);
        } else {
            viewList.codeLabel.setVisibility(View.GONE);
        }


        if (AppSettings.isConfigurarAdicionalBOpciones()) {
            viewList.descriptionLabel.setVisibility(View.VISIBLE);
        } else {
            viewList.descriptionLabel.setVisibility(View.GONE);
        }

        if (AppSettings.isConfigurarAdicionalCOpciones()) {
            viewList.priceLabel.setVisibility(View.VISIBLE);
        } else {
            viewList.priceLabel.setVisibility(View.GONE);
        }

        if (AppSettings.isConfigurarAdicionalDOpciones()) {
            viewList.stockLabel.setVisibility(View.VISIBLE);
        } else {
            viewList.stockLabel.setVisibility(View.GONE);
        }

        // With discounts on, increaseButton shows and both labels hide. With discounts off, each
        // label is only ever made VISIBLE by its own option, so an option that is off leaves that
        // label as the layout inflated it.
        if (AppSettings.isDescuentosOpciones()) {
            viewList.increaseButton.setVisibility(View.VISIBLE);
            viewList.ivaLabel.setVisibility(View.GONE);
            viewList.codigoLabel.setVisibility(View.GONE);
        } else {
            viewList.increaseButton.setVisibility(View.GONE);

            if (AppSettings.isTotalOpciones()) {
                viewList.codigoLabel.setVisibility(View.VISIBLE);
            }

            if (AppSettings.isSubtotalOpciones()) {
                viewList.ivaLabel.setVisibility(View.VISIBLE);
            }
        }

        if (AppSettings.isEmbalajeOpciones()) {
            viewList.confirmButton.setVisibility(View.VISIBLE);
        } else {
            viewList.confirmButton.setVisibility(View.GONE);
        }

        if (AppSettings.isTarifaOpciones()) {
            viewList.cancelButton.setVisibility(View.VISIBLE);
            viewList.subtotalLabel.setVisibility(View.VISIBLE);
        } else {
            viewList.cancelButton.setVisibility(View.GONE);
            viewList.subtotalLabel.setVisibility(View.GONE);
        }

        if (AppSettings.isEspecialOpciones()) {
            viewList.decreaseButton.setVisibility(View.VISIBLE);
        } else {
            viewList.decreaseButton.setVisibility(View.GONE);
        }
        // Both inputs are always hidden here, yet they still get click and long-click listeners
        // below.
        viewList.priceInput.setVisibility(View.GONE);
        viewList.discountInput.setVisibility(View.GONE);

        // Block 3 is set here from the secondary option, but setSectionVisibility below hides it
        // again when showExtra is false.
        LinearLayout camposAdicionales3 = layout.findViewById(R.id.campos_adicionales_bloque3);
        if (AppSettings.isSecundariasOpciones())
            camposAdicionales3.setVisibility(View.VISIBLE);
        else
            camposAdicionales3.setVisibility(View.GONE);
        showExtra = AppSettings.isOpcionesDesplegado();


        ImageButton btnDesplegar = layout.findViewById(R.id.desplegar_linea_btn);
        btnDesplegar.setOnClickListener(new ToggleClickListener3(this, layout));

        this.setSectionVisibility(layout, this.showExtra);

        layout.setTag(viewList);
        viewList.detailsContainer = (ViewGroup) layout;
        // Only confirm, cancel, units, price and discount also get long-click handling; the
        // presenter must serve as both click and long-click listener.
        viewList.confirmButton.setOnClickListener(this.presenter);
        viewList.confirmButton.setOnLongClickListener(this.presenter);
        viewList.cancelButton.setOnClickListener(this.presenter);
        viewList.cancelButton.setOnLongClickListener(this.presenter);
        viewList.decreaseButton.setOnClickListener(this.presenter);
        viewList.priceInput.setOnClickListener(this.presenter);
        viewList.discountInput.setOnClickListener(this.presenter);
        viewList.searchInput.setOnClickListener(this.presenter);
        viewList.subtotalLabel.setOnClickListener(this.presenter);
        viewList.iconView.setOnClickListener(this.presenter);
        viewList.editButton.setOnClickListener(this.presenter);
        viewList.rowView.setOnClickListener(this.presenter);
        viewList.unitsInput.setOnClickListener(this.presenter);
        viewList.unitsInput.setOnLongClickListener(this.presenter);
        viewList.priceInput.setOnLongClickListener(this.presenter);
        viewList.discountInput.setOnLongClickListener(this.presenter);
        layout.findViewById(R.id.row_list_obs_btn).setOnClickListener(this.presenter);
        viewList.increaseButton.setOnClickListener(this.presenter);
        viewList.copyButton.setOnClickListener(this.presenter);
        viewList.removeButton.setOnClickListener(this.presenter);
        viewList.divider.setOnClickListener(this.presenter);
        viewList.clearButton.setOnClickListener(this.presenter);
        // The watcher runs only when quantityField has been set and no save is in progress.
        viewList.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Mirror the typed quantity unless the line is being saved
                if (LineRowBinder2.this.quantityField != null && !LineRowBinder2.this.updating.booleanValue()) {
                    Integer newQuantity;
                    try {
                        newQuantity = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        // Empty or non-numeric text, or a number beyond int range, leaves
                        // quantityField untouched.
                        return;
                    }
                    // "3" writes "3" in green. "0" or a negative number restores the text from
                    // quantityField's tag in gray, so that tag must not be null.
                    if (newQuantity > 0) {
                        LineRowBinder2.this.quantityField.setText(newQuantity.toString());
                        LineRowBinder2.this.quantityField.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.green_text));
                    } else {
                        LineRowBinder2.this.quantityField.setText(LineRowBinder2.this.quantityField.getTag().toString());
                        LineRowBinder2.this.quantityField.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.gray2));
                    }
                    LineRowBinder2.this.quantityField.refreshDrawableState();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The clear button also goes to the presenter, tagged with the string "0".
        layout.findViewById(R.id.clear_btn).setOnClickListener(this.presenter);
        layout.findViewById(R.id.clear_btn).setTag("0");
    }

    /**
     * Assigned from outside this class; while it is null, typing in the search field changes
     * nothing.
     */
    public EditText quantityField = null;
}
