/*
 * Handles a spinner selection for one characteristic by adding or removing that characteristic on
 * the activity's current line. The Caracteristica comes from the spinner's tag. A non-empty
 * selection is looked up or created with the chosen text, while an empty selection removes it.
 * After either branch, actualizarLinea is called.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Caracteristica;

import java.math.BigDecimal;

public final class CaracteristicaSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    public final CaracteristicasActivity activity;

    public CaracteristicaSpinnerListener2(CaracteristicasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        final String itemAtPos = adapter.getItemAtPosition(position).toString();
        // An empty string is the "no value" choice and means removal. Any other text is stored
        // with an empty second text, a zero amount and "I".
        if(!itemAtPos.equals(""))
            this.activity.self.buscarOCrearCaracteristica((Caracteristica) adapter.getTag(), adapter.getItemAtPosition(position).toString(), "", new BigDecimal(0), "I");
        else
            this.activity.self.quitarCaracteristica((Caracteristica) adapter.getTag());
        this.activity.actualizarLinea();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapter) {

    }
}
