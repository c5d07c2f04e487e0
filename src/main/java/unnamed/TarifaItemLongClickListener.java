package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.sql.SQLException;

/**
 * A long click makes the tariff the order's default, saves and reloads the order, and then also
 * applies it to the line before the dialog closes.
 */
public final class TarifaItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ConfirmDialog2 dialog;
    public final ListView listView;
    public final Pedido pedido;
    public final Linea linea;

    public TarifaItemLongClickListener(ConfirmDialog2 dialog, ListView listView, Pedido pedido, Linea linea) {
        this.dialog = dialog;
        this.listView = listView;
        this.pedido = pedido;
        this.linea = linea;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Tarifas tarifa = ((TariffItem) listView.getItemAtPosition(position)).tariff;
        pedido.setTarifa(tarifa);
        try {
            pedido.update();
            pedido.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
            return true;
        }
        linea.setTarifa(tarifa.getIdtarifa());
        dialog.sendCodeValue(0, 0);
        dialog.dismiss();
        return true;
    }
}
