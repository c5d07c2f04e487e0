/*
 * Lists a client's bank accounts as two-line rows. getView reads the BancosClientes at each
 * position and turns every missing field into an empty string through texto. The second line
 * prefers the IBAN over the account pieces.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.BancosClientes;

import java.util.List;

/**
 * The client's bank accounts: the bank's name and entity, then the IBAN or, without one, the
 * account number in its parts, and the branch address.
 */
public final class BancosAdapter extends ClienteAdapter {
    public List<BancosClientes> bancos;

    public BancosAdapter(Context context, List<BancosClientes> bancos) {
        this.context = context;
        this.bancos = bancos;
    }

    @Override
    public final int getCount() {
        return bancos.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one uses the platform's two-line item layout,
        // whose text1 and text2 are filled below.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        BancosClientes banco = bancos.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(texto(banco.getNombre()) + " " + texto(banco.getEntidad()));
        String cuenta = texto(banco.getIban());
        // A null or empty IBAN falls back to the four account parts. With all four null the result
        // is three spaces, which trim() below reduces to nothing.
        if (cuenta.isEmpty())
            cuenta = texto(banco.getEntidad()) + " " + texto(banco.getAgencia()) + " " + texto(banco.getDc()) + " " + texto(banco.getCc());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(cuenta.trim() + "\n"
                + texto(banco.getDireccion()) + " " + texto(banco.getCp()) + " " + texto(banco.getPoblacion()) + " " + texto(banco.getProvincia()));
        return convertView;
    }

    /**
     * Keeps the string concatenations above from printing "null" for missing fields.
     */
    private static String texto(String valor) {
        return valor == null ? "" : valor;
    }
}
