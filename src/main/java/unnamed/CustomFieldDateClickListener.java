/*
 * Each click builds a fresh DateDialog for one custom-field line; its result fills the tapped
 * field and is saved under the adapter's current order id.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Campo personalizado de fecha: abre el selector de fecha y guarda la elegida como dd/MM/yyyy.
 */
public final class CustomFieldDateClickListener implements View.OnClickListener {
    public final CustomFieldsAdapter owner;
    public final PedidoCfgCamposPersonalizadosLinea linea;

    public CustomFieldDateClickListener(CustomFieldsAdapter owner, PedidoCfgCamposPersonalizadosLinea linea) {
        this.owner = owner;
        this.linea = linea;
    }

    @Override
    public final void onClick(final View view) {
        DateDialog dialog = new DateDialog(owner.context);
        dialog.resultListener = new NumericEntryDialog.ResultListener() {
            @Override
            public void onResult(int year, int month, int day, Object extra) {
                Calendar fecha = Calendar.getInstance();
                // The month comes zero-based from the date picker, as Calendar.set expects: (y, 2,
                // 5) formats as 05/03/y. The hour and minute stay at the current time, which the
                // format drops.
                fecha.set(year, month, day);
                String texto = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(fecha.getTime());
                ((EditText) view).setText(texto);
                owner.customFieldsData.saveValue(owner.pedidoId, linea, texto);
            }
        };
        // init has to run before show, because it inflates the picker and wires the confirm button
        // that sends the result.
        dialog.init();
        dialog.show();
    }
}
