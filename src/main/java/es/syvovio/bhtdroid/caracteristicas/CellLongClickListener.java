/*
 * Handles a long press on a body cell. If the cell is not already selected, it selects it as a tap
 * would, but without reCalcularCaracteristicas: it moves the highlight, finds or creates the
 * characteristic for the pair and refreshes the line. It then shows a CaracteristicasDialog that
 * lays out a clone of the activity's line with LineaCardsBuilder, starting on page 0. While a line
 * is being created, the clone takes the activity's selected characteristics. The marquee button
 * gets a QuantityButtonListener, and returning false leaves the long press unconsumed.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.Linea;

import java.math.BigDecimal;

import unnamed.CaracteristicasDialog;
import unnamed.LineaCardsBuilder;
import unnamed.QuantityButtonListener;

public final class CellLongClickListener implements View.OnLongClickListener {
    public final CaracteristicasFragment fragment;

    public CellLongClickListener(CaracteristicasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        if(!view.equals(fragment.selectedView)) {
            if(fragment.selectedView != null)
                fragment.selectedView.setBackgroundColor(view.getContext().getResources().getColor(2131099741));
            BigDecimal unidadesPedidas = (BigDecimal) view.getTag(2131298329);
            // The type is "P" for a PORCENTAJE variation and "I" for any other.
            String tipo = view.getTag(2131298300).equals(CeldaCaracteristica.TipoVariacion.PORCENTAJE) ? "P" : "I";

            fragment.selectedView = view;
            view.setBackgroundColor(view.getContext().getResources().getColor(2131099675));

            fragment.activity.buscarOCrearCaracteristica(fragment.caracteristica,
                    ((CaracteristicaElemento) view.getTag(2131298326)).getCodigo(),
                    ((CaracteristicaElemento) view.getTag(2131298327)).getCodigo(),
                    unidadesPedidas, tipo);
            fragment.activity.actualizarLinea();
        }

        Linea clonLinea = fragment.activity.linea.clone();
        // Only while a line is being created does the clone get the selected characteristics.
        if(fragment.activity.creatingLine)
            clonLinea.setCaracteristicas(fragment.activity.seleccionadas);
        CaracteristicasDialog dialogBonificacion =  new CaracteristicasDialog(fragment.activity);
        // The edit-line layout is inflated into the dialog's custom container, and its marquee
        // button is wired to the same builder that fills the cards.
        View dialogView = dialogBonificacion.inflater.inflate(2131493141, dialogBonificacion.container, true);
        dialogBonificacion.titleText.setText(clonLinea.getArticulo().toString());

        dialogBonificacion.container.setPadding(0, 0, 0, 0);
        dialogBonificacion.cancelButton.setText(2131689732);
        dialogBonificacion.confirmButton.setText(2131689516);
        FrameLayout frameLayout = (FrameLayout) dialogView.findViewById(R.id.dialog_custom_container);
        View viewEditarLinea = dialogBonificacion.inflater.inflate(2131492910, frameLayout, true);
        Button marquesinaButon = (Button) viewEditarLinea.findViewById(R.id.button_pedido_vermarquesina);
        LineaCardsBuilder lineaCardsBuilder = new LineaCardsBuilder(viewEditarLinea, dialogBonificacion.context, clonLinea);
        lineaCardsBuilder.cambiarPagina(0);
        marquesinaButon.setOnClickListener(new QuantityButtonListener(lineaCardsBuilder));

        dialogBonificacion.show();

        // Returning false leaves the long press unconsumed by this listener.
        return false;
    }
}
