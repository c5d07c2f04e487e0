/*
 * List adapter that shows one client contact per row, filling ten fields from a ContactosClientes
 * entry. The constructor stores the context on the inherited field and keeps a single ViewHolder
 * that every getView call refills. Its fields therefore always point at the views of the row bound
 * most recently. getCount follows the list size, and getView reads the entry at the given
 * position.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.ContactosClientes;

import java.util.List;

public final class ContactAdapter extends ClienteAdapter {

    public static final class ViewHolder {
        public TextView name;
        public TextView address;
        public TextView city;
        public TextView postalCode;
        public TextView province;
        public CheckBox defaultCheck;
        public TextView notes;
        public TextView phone;
        public TextView jobTitle;
        public TextView email;
    }

    public ViewHolder holder;
    public List<ContactosClientes> contacts;

    /**
     * The list is taken unchecked: an element that is not a ContactosClientes fails with
     * ClassCastException when getView reads it.
     */
    public ContactAdapter(Context context, List contacts) {
        super();
        this.context = context;
        this.contacts = contacts;
        holder = new ViewHolder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        // A recycled row is reused as is. A new one is inflated with no parent, so its root layout
        // parameters are not taken from the list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_client_contact, null);
        }

        // Views are looked up again on every call because the shared holder is not attached to the
        // row as a tag.
        holder.name = (TextView)convertView.findViewById(R.id.contact_name);
        holder.address = (TextView)convertView.findViewById(R.id.contact_address);
        holder.city = (TextView)convertView.findViewById(R.id.contact_city);
        holder.postalCode = (TextView)convertView.findViewById(R.id.contact_postal_code);
        holder.province = (TextView)convertView.findViewById(R.id.contact_province);
        holder.defaultCheck = (CheckBox)convertView.findViewById(R.id.contact_default_checkbox);
        holder.notes = (TextView)convertView.findViewById(R.id.contact_notes);
        holder.email = (TextView)convertView.findViewById(R.id.contact_email);
        holder.jobTitle = (TextView)convertView.findViewById(R.id.contact_job_title);
        holder.phone = (TextView)convertView.findViewById(R.id.contact_phone);

        holder.address.setText(contacts.get(position).getDireccion());
        holder.city.setText(contacts.get(position).getPoblacion());
        holder.postalCode.setText(contacts.get(position).getCp());
        holder.province.setText(contacts.get(position).getProvincia());
        holder.defaultCheck.setChecked(contacts.get(position).isPredet());
        holder.name.setText(contacts.get(position).getNombre());
        holder.phone.setText(contacts.get(position).getTelefono());
        holder.jobTitle.setText(contacts.get(position).getCargo());
        holder.email.setText(contacts.get(position).getEmail());
        holder.notes.setText(contacts.get(position).getNotas());

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list throws NullPointerException here.
        return contacts.size();
    }
}
