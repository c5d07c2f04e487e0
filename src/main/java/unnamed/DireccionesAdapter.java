/*
 * Shows a client's addresses in a list, with one inflated row for each Direcciones entry. The
 * context, cliente and helper fields come from ClienteAdapter. On each call, getView points a
 * single shared ViewHolder at the row's views, copies that address's fields into them, and shows
 * the default badge only on row 0.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.util.List;

public final class DireccionesAdapter extends ClienteAdapter {
    public List<Direcciones> direcciones;
    /**
     * One holder serves all rows. getView overwrites its view references on every call, so they
     * only stay valid until the next call.
     */
    public ViewHolder holder;

    public static final class ViewHolder {
        public TextView addressText;
        public TextView postalCodeText;
        public TextView contactText;
        public TextView emailText;
        public TextView faxText;
        public TextView headerText;
        public TextView townText;
        public TextView nameText;
        public TextView phoneText;
        public TextView provinceText;
        public TextView defaultBadge;
    }

    public DireccionesAdapter(Context context, Cliente cliente, List<Direcciones> direcciones) {
        this.context = context;
        this.cliente = cliente;
        // The database helper is fetched only while the inherited field is still null.
        if (helper == null) {
            helper = OpenHelperBHT.getHelper(context);
        }
        helper = helper;
        holder = new ViewHolder();
        // The list is kept by reference, so getCount follows later changes to it.
        this.direcciones = direcciones;

    }

    @Override
    public final int getCount() {
        // Each position maps straight to the list entry at the same index.
        return direcciones.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = LayoutInflater.from(context);
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters from the XML are not
            // applied. A recycled view is reused as it is.
            convertView = vi.inflate(R.layout.cliente_info_direccion, null);
        }

        // The views are looked up again on every call because the holder is shared instead of
        // being stored in the row's tag.
        holder.headerText = convertView.findViewById(R.id.cliente_direccion_casilla);
        holder.nameText = convertView.findViewById(R.id.cliente_direccion_nombre);
        holder.addressText = convertView.findViewById(R.id.cliente_direccion_direccion);
        holder.townText = convertView.findViewById(R.id.cliente_direccion_poblacion);
        holder.provinceText = convertView.findViewById(R.id.cliente_direccion_provincia);
        holder.phoneText = convertView.findViewById(R.id.cliente_direccion_telefono);
        holder.emailText = convertView.findViewById(R.id.cliente_direccion_email);
        holder.postalCodeText = convertView.findViewById(R.id.cliente_direccion_cp);
        holder.contactText = convertView.findViewById(R.id.cliente_direccion_contacto);
        holder.faxText = convertView.findViewById(R.id.cliente_direccion_fax);
        holder.defaultBadge = convertView.findViewById(R.id.cliente_direccion_default);


        // The number after the label is the zero-based position, so the first address shows 0.
        holder.headerText.setText(context.getString(R.string.cliente_direccion_casilla) + " " + String.valueOf(position));
        holder.nameText.setText(direcciones.get(position).getNombre());
        holder.addressText.setText(direcciones.get(position).getDireccion());
        holder.townText.setText(direcciones.get(position).getPoblacion());
        holder.provinceText.setText(direcciones.get(position).getProvincia());
        holder.phoneText.setText(direcciones.get(position).getTelefono());
        holder.emailText.setText(direcciones.get(position).getCorreo());
        holder.postalCodeText.setText(direcciones.get(position).getCp());
        holder.contactText.setText(direcciones.get(position).getContacto());
        holder.faxText.setText(direcciones.get(position).getFax());

        // Only the first address carries the default badge; recycled rows must show it again.
        if(position!=0){
            holder.defaultBadge.setVisibility(View.GONE);
        } else {
            holder.defaultBadge.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
