/*
 * Reacts to a spinner choice for one characteristic: a non-empty item text adds or updates it
 * through activity.self, an empty text removes it, and the activity line is refreshed in both
 * cases.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Caracteristica;

import java.math.BigDecimal;

public final class CaracteristicaSpinnerListener implements AdapterView.OnItemSelectedListener {
  public final CaracteristicasActivity activity;

  public CaracteristicaSpinnerListener(CaracteristicasActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The spinner's tag must hold the Caracteristica; the item text becomes the value, and an
    // empty string, a zero BigDecimal and "I" are passed as fixed arguments.
    if (!parent.getItemAtPosition(position).toString().equals("")) {
      activity.self.buscarOCrearCaracteristica((Caracteristica) parent.getTag(),
          parent.getItemAtPosition(position).toString(),
          "",
          new BigDecimal(0), "I");
    } else {
      activity.self.quitarCaracteristica((Caracteristica) parent.getTag());
    }
    activity.actualizarLinea();
  }

  /**
   * Left empty: clearing the selection changes no characteristic.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
