/*
 * Handles a tap on a body cell. Every primary page must first pass seleccionarSiVacio, and one
 * that fails stops the tap. A second tap on the selected cell adds the units from calcularUnidades
 * if the cell is enabled. A tap on another cell moves the highlight, recalculates the line's
 * characteristics, finds or creates the characteristic for the cell's element pair with its
 * variation and type, and refreshes the line.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.view.View;

import es.syvovio.bhtdroid.orm.CaracteristicaElemento;

import java.math.BigDecimal;


public final class CellClickListener implements View.OnClickListener {
    public final CaracteristicasFragment fragment;

    public CellClickListener(CaracteristicasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CeldaCaracteristica.TipoVariacion porcentaje = CeldaCaracteristica.TipoVariacion.PORCENTAJE;
        for(Object data : fragment.activity.primaryPages) {
            // Inside this loop, fragment names the primary page, not the field.
            unnamed.CaracteristicasFragment fragment = (unnamed.CaracteristicasFragment) data;
            if(!fragment.seleccionarSiVacio())
                return;
        }

        if(view.equals(fragment.selectedView)) {
            Integer unidades = fragment.activity.calcularUnidades();
            if(view.isEnabled()) {
                String tipoDeCaracteristica1 = ((CaracteristicaElemento) view.getTag(2131298326)).getCodigo();
                String tipoDeCaracteristica2 = ((CaracteristicaElemento) view.getTag(2131298327)).getCodigo();
                BigDecimal unidadesPedidas = (BigDecimal) view.getTag(2131298329);
                // PORCENTAJE maps to "P". Every other variation type maps to "I".
                String tipo = view.getTag(2131298300).equals(porcentaje) ? "P" : "I";

                fragment.activity.sumarUnidades(unidades);
            }
        } else {
            // The previous cell goes back to the unselected colour before the new cell is
            // highlighted.
            if(fragment.selectedView != null)
                fragment.selectedView.setBackgroundColor(view.getContext().getResources().getColor(2131099741));
            BigDecimal unidadesPedidas = (BigDecimal) view.getTag(2131298329);
            String tipo = view.getTag(2131298300).equals(porcentaje) ? "P" : "I";

            fragment.selectedView = view;
            view.setBackgroundColor(view.getContext().getResources().getColor(2131099675));

            fragment.activity.linea.reCalcularCaracteristicas();
            fragment.activity.buscarOCrearCaracteristica(fragment.caracteristica,
                    ((CaracteristicaElemento) view.getTag(2131298326)).getCodigo(),
                    ((CaracteristicaElemento) view.getTag(2131298327)).getCodigo(),
                    unidadesPedidas, tipo);
            fragment.activity.actualizarLinea();
        }
    }
}
