/*
 * Saves a spinner choice as a custom field value. On each selection it takes the chosen String
 * from values and passes it to the owner's customFieldsData.saveValue, together with the owner's
 * pedidoId and the field line.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;

import java.util.List;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {
    public final CustomFieldsAdapter owner;
    public final PedidoCfgCamposPersonalizadosLinea item;
    public final List values;

    public SpinnerSelectionListener2(CustomFieldsAdapter owner, PedidoCfgCamposPersonalizadosLinea item, List values) {
        this.owner = owner;
        this.item = item;
        this.values = values;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes values directly, so values must hold Strings in the spinner's entry
        // order.
        this.owner.customFieldsData.saveValue(this.owner.pedidoId, this.item, (String) this.values.get(position));
    }

    /**
     * Clearing the selection stores nothing, so the last saved value stays.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
