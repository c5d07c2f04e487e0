/*
 * Handles a checkbox toggle by passing the Caracteristica stored in the button's tag to the
 * activity's buscarOCrearCaracteristica, with option "-1" when checked or "0" when unchecked. It
 * then calls actualizarLinea.
 */
package unnamed;

import android.widget.CompoundButton;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Caracteristica;

public final class CaracteristicaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CaracteristicasActivity activity;
        public CaracteristicaCheckListener(CaracteristicasActivity context) { this.activity = context; }

        @Override
        public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            final String opcion = isChecked ? "-1" : "0";
            // The button's tag must hold a Caracteristica, or the cast throws.
            this.activity.self.buscarOCrearCaracteristica((Caracteristica) buttonView.getTag(), opcion, "", null, "I");
            this.activity.actualizarLinea();
        }
    }
