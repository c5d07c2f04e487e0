/*
 * On each check change, records the characteristic held in the button's tag with "-1" when checked
 * or "0" when cleared, then has the activity refresh its line.
 */
package unnamed;

import android.widget.CompoundButton;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Caracteristica;

public final class CaracteristicaCheckListener2 implements CompoundButton.OnCheckedChangeListener {
	public final CaracteristicasActivity activity;

	public CaracteristicaCheckListener2(CaracteristicasActivity caracteristicasActivity) {
		activity = caracteristicasActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String s = isChecked ? "-1" : "0";
		this.activity.self.buscarOCrearCaracteristica((Caracteristica) buttonView.getTag(), s, "", null, "I");
		this.activity.actualizarLinea();
	}
}
