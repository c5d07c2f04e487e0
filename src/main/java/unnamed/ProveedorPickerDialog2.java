/*
 * Dialog that shows a supplier list beside five text fields (cuenta, DC, entidad, oficina, IBAN)
 * that are read from and written to a shared GestionDatos. newInstance packs the list and the
 * GestionDatos into the arguments; onCreate copies them into static fields and remembers the
 * current supplier selection; onCreateView builds the form and the list and calls
 * highlightChanges(null). Picking a supplier saves pending edits, switches the selection, reloads
 * the fields and puts a warning icon on each field whose value differs from the one read with no
 * supplier selected. Close saves edits, puts back the remembered selection and dismisses.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ProveedorPickerDialog2 extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the five inputs.
     */
    public static final class FieldsHolder {

        public EditText cuentaInput;
        public EditText dcInput;
        public EditText entidadInput;
        public EditText oficinaInput;
        public EditText ibanInput;

        /**
         * Writes the current text of all five fields into gestionDatos; it uses the static
         * gestionDatos, so onCreate must already have set it.
         */
        public static void saveToGestion(final FieldsHolder holder) {
            gestionDatos.setCuenta2(holder.cuentaInput.getText().toString());
            gestionDatos.setDc2(holder.dcInput.getText().toString());
            gestionDatos.setEntidad2(holder.entidadInput.getText().toString());
            gestionDatos.setOficina2(holder.oficinaInput.getText().toString());
            gestionDatos.setIBAN2(holder.ibanInput.getText().toString());
        }

        /**
         * Uses setText, which notifies attached text watchers; highlightChanges detaches
         * textWatcher first so that this reload does not count as an edit.
         */
        public static void loadFromGestion(final FieldsHolder holder) {
            holder.cuentaInput.setText(gestionDatos.getCuenta2());
            holder.dcInput.setText(gestionDatos.getDc2());
            holder.entidadInput.setText(gestionDatos.getEntidad2());
            holder.oficinaInput.setText(gestionDatos.getOficina2());
            // The IBAN field is hidden but still filled, so a later save writes back the loaded
            // value unless it was edited.
            if(!AppSettings.isJson()){
                holder.ibanInput.setVisibility(View.GONE);
            }
            holder.ibanInput.setText(gestionDatos.getIBAN2());
        }
    }

    public View rootView;

    public FieldsHolder fieldsHolder = new FieldsHolder();
    /**
     * Static, like gestionDatos, textEdited and warningIcon, so these values are shared by every
     * instance of the dialog and outlive it.
     */
    public static List<Proveedor> proveedores = new ArrayList<>();
    public static GestionDatos gestionDatos;
    public static Drawable warningIcon;
    /**
     * The selection captured in onCreate, put back when Close is pressed.
     */
    public Proveedor selectedProveedor;
    /**
     * Set by the watcher on any text change and cleared only in highlightChanges after a save; it
     * decides whether pending edits are written.
     */
    public static boolean textEdited;
    public DialogInterface.OnDismissListener dismissListener;

    public ListView listView;

    /**
     * One watcher instance is shared by all five fields; it records only that some field changed,
     * not which one.
     */
    public static TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            textEdited = true;
        }
    };

    public void highlightChanges(final Proveedor proveedor) {
        // Returns early until onCreateView has bound all five fields.
        if (fieldsHolder.cuentaInput == null
                || fieldsHolder.dcInput == null
                || fieldsHolder.entidadInput == null
                || fieldsHolder.oficinaInput == null
                || fieldsHolder.ibanInput == null) {
            return;
        }

        // Edits are saved before the selection changes, so they are written while the previously
        // selected supplier is still set in gestionDatos.
        if (textEdited) {
            FieldsHolder.saveToGestion(fieldsHolder);
            textEdited = false;
        }

        gestionDatos.setProveedorSeleccionado(proveedor);

        // The watcher comes off before the reload and goes back on after it, so only typing done
        // afterwards sets textEdited.
        fieldsHolder.cuentaInput.removeTextChangedListener(textWatcher);
        fieldsHolder.dcInput.removeTextChangedListener(textWatcher);
        fieldsHolder.entidadInput.removeTextChangedListener(textWatcher);
        fieldsHolder.oficinaInput.removeTextChangedListener(textWatcher);
        fieldsHolder.ibanInput.removeTextChangedListener(textWatcher);

        FieldsHolder.loadFromGestion(fieldsHolder);

        fieldsHolder.cuentaInput.addTextChangedListener(textWatcher);
        fieldsHolder.dcInput.addTextChangedListener(textWatcher);
        fieldsHolder.entidadInput.addTextChangedListener(textWatcher);
        fieldsHolder.oficinaInput.addTextChangedListener(textWatcher);
        fieldsHolder.ibanInput.addTextChangedListener(textWatcher);

        final FieldsHolder holder = fieldsHolder;
        // Read the base values with no supplier selected, then compare each supplier against them
        final Proveedor proveedorSeleccionado = gestionDatos.getProveedorSeleccionado();
        gestionDatos.setProveedorSeleccionado(null);
        final String cuenta2 = gestionDatos.getCuenta2();
        final String dc2 = gestionDatos.getDc2();
        final String entidad2 = gestionDatos.getEntidad2();
        final String oficina2 = gestionDatos.getOficina2();
        final String IBAN2 = gestionDatos.getIBAN2();

        // The selection is restored before the comparison. With no supplier selected, each
        // supplier is selected in turn, and a field gets the warning icon if any supplier's value
        // differs from the base.
        gestionDatos.setProveedorSeleccionado(proveedorSeleccionado);
        if (proveedorSeleccionado == null) {
            // This branch only sets icons and never clears one.
            for (final Proveedor p : proveedores) {
                if (p != null) {
                    gestionDatos.setProveedorSeleccionado(p);
                    if (!cuenta2.equals(gestionDatos.getCuenta2())) {
                        holder.cuentaInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
                    }
                    if (!dc2.equals(gestionDatos.getDc2())) {
                        holder.dcInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
                    }
                    if (!entidad2.equals(gestionDatos.getEntidad2())) {
                        holder.entidadInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
                    }
                    if (!oficina2.equals(gestionDatos.getOficina2())) {
                        holder.oficinaInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
                    }
                    if (!IBAN2.equals(gestionDatos.getIBAN2())) {
                        holder.ibanInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
                    }
                }

            }
        } else {
            // With a supplier selected, each field shows the icon when that supplier's value
            // differs from the base and has it cleared otherwise; a cuenta equal to the base shows
            // none.
            if (!cuenta2.equals(gestionDatos.getCuenta2())) {
                holder.cuentaInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
            } else {
                holder.cuentaInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (!dc2.equals(gestionDatos.getDc2())) {
                holder.dcInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
            } else {
                holder.dcInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (!entidad2.equals(gestionDatos.getEntidad2())) {
                holder.entidadInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
            } else {
                holder.entidadInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (!oficina2.equals(gestionDatos.getOficina2())) {
                holder.oficinaInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
            } else {
                holder.oficinaInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (!IBAN2.equals(gestionDatos.getIBAN2())) {
                holder.ibanInput.setCompoundDrawablesWithIntrinsicBounds(null, null, warningIcon, null);
            } else {
                holder.ibanInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        // The loop may have left another supplier selected, so the selection found on entry is set
        // again before returning.
        gestionDatos.setProveedorSeleccionado(proveedorSeleccionado);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Loaded on each view creation into the static field that highlightChanges reads.
        warningIcon = getResources().getDrawable(R.drawable.ic_warning_red_24dp);

        rootView = inflater.inflate(R.layout.dialog_with_controls, container);

        final ViewGroup mainContainer = (ViewGroup) rootView.findViewById(R.id.main_container);
        final LayoutInflater formInflater = LayoutInflater.from(getActivity());
        formInflater.inflate(R.layout.proveedor_edit_form, mainContainer);

        // The view ids differ from the field names; these assignments are what tie each id to a
        // GestionDatos value.
        fieldsHolder.cuentaInput = (EditText) rootView.findViewById(R.id.nameInput);
        fieldsHolder.dcInput = (EditText) rootView.findViewById(R.id.surnameInput);
        fieldsHolder.entidadInput = (EditText) rootView.findViewById(R.id.addressInput);
        fieldsHolder.oficinaInput = (EditText) rootView.findViewById(R.id.phoneInput);
        fieldsHolder.ibanInput = (EditText) rootView.findViewById(R.id.emailInput);

        if(!AppSettings.isJson()){
            fieldsHolder.ibanInput.setVisibility(View.GONE);
        }


        listView = (ListView) rootView.findViewById(R.id.listView);
        final SupplierAdapter adapter = new SupplierAdapter(getActivity(), proveedores);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // position indexes the static proveedores list, which is the same list the adapter
                // was built with.
                final Proveedor proveedor = proveedores.get(position);
                view.setTag(proveedor);
                listView.setTag(proveedor);
                // Every touchable row goes back to the window background before the clicked row
                // takes the highlight colour, so the clicked row ends up as the highlighted one.
                for (final View v : listView.getTouchables()) {
                    v.setBackgroundColor(ThemeUtils.getWindowBackground(getActivity()));
                }
                if (!(view instanceof ListView)) {
                    view.setBackgroundColor(ThemeUtils.getDefaultColor(getActivity()));
                }
                adapter.selectedPosition = position;

                ProveedorPickerDialog2.this.highlightChanges(proveedor);
            }
        });

        // Back presses and outside touches do not dismiss the dialog, leaving Close as the exit
        // that saves edits and restores the selection.
        setCancelable(false);
        final Button buttonAdd = (Button) rootView.findViewById(R.id.buttonAdd);
        buttonAdd.setVisibility(View.GONE);
        final Button buttonClear = (Button) rootView.findViewById(R.id.buttonClear);
        buttonClear.setVisibility(View.GONE);
        final Button buttonClose = (Button) rootView.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(this);

        final TextView selectedView = (TextView) rootView.findViewById(R.id.selectedValue);
        selectedView.setText(getActivity().getString(R.string.callcenter_proveedor));

        // The fields are filled before any watcher is attached; highlightChanges then reloads them
        // and attaches the watcher.
        FieldsHolder.loadFromGestion(fieldsHolder);

        // With null, highlightChanges leaves the selection in gestionDatos cleared until Close
        // restores it, and flags the fields that differ for any supplier.
        highlightChanges(null);

        return rootView;
    }

    public static ProveedorPickerDialog2 newInstance(final List<Proveedor> proveedores,
                                                     final GestionDatos gestionDatos) {
        final ProveedorPickerDialog2 frag = new ProveedorPickerDialog2();

        final Bundle args = new Bundle();
        // The cast throws ClassCastException when the given List does not implement Serializable;
        // an ArrayList does implement it.
        args.putSerializable("proveedores", (Serializable) proveedores);
        args.putSerializable("gestiondatos", gestionDatos);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.buttonClose:
                // Saves only when something was edited, and always restores the selection
                // captured in onCreate.
                if (textEdited) {
                    FieldsHolder.saveToGestion(fieldsHolder);
                }
                gestionDatos.setProveedorSeleccionado(selectedProveedor);
                dismiss();
                break;

        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection unchecked
        if (getArguments() != null) {
            // Overwrites the static fields, so opening a second dialog replaces the list and the
            // GestionDatos that the first one uses.
            proveedores = (List<Proveedor>) getArguments().getSerializable("proveedores");
            gestionDatos = (GestionDatos) getArguments().getSerializable("gestiondatos");
            selectedProveedor = gestionDatos.getProveedorSeleccionado();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and is called after the base class has handled the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
