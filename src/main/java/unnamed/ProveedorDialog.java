/*
 * Shows a non-cancelable dialog that lists proveedores and edits five address fields held by a
 * GestionDatos object, which reads and writes the values of whichever proveedor it has selected.
 * newInstance packs the list and the GestionDatos into arguments, onCreate copies them into static
 * fields and remembers the original selection, and onCreateView builds the views and starts with
 * no proveedor selected. Picking a row calls selectProveedor, which saves pending edits into the
 * previous selection, loads the new one and marks each field whose value differs from the
 * no-selection value. A static TextWatcher raises the static changed flag on any edit, and the
 * Close button saves pending edits, restores the original selection and dismisses.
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

public final class ProveedorDialog extends BaseDialogFragment
        implements View.OnClickListener {

    public static final class FieldHolder {
        public EditText cpField;
        public EditText direccionField;
        public EditText nombreField;
        public EditText poblacionField;
        public EditText razonField;

        /**
         * Each field goes to the setter of its name. Values go to whatever proveedor gestionDatos has
         * selected at call time.
         */
        public static void saveTo(FieldHolder holder) {
            gestionDatos.setDirCp2(holder.cpField.getText().toString());
            gestionDatos.setDirDireccion2(holder.direccionField.getText().toString());
            gestionDatos.setDirNombre2(holder.nombreField.getText().toString());
            gestionDatos.setDirPoblacion2(holder.poblacionField.getText().toString());
            gestionDatos.setDirRazon2(holder.razonField.getText().toString());
        }

        /**
         * Overwrites all five texts; while changeWatcher is attached this would set changed, which
         * is why selectProveedor detaches the watcher first.
         */
        public static void loadFrom(FieldHolder holder) {
            holder.cpField.setText(gestionDatos.getDirCp2());
            holder.direccionField.setText(gestionDatos.getDirDireccion2());
            holder.nombreField.setText(gestionDatos.getDirNombre2());
            holder.poblacionField.setText(gestionDatos.getDirPoblacion2());
            holder.razonField.setText(gestionDatos.getDirRazon2());
        }
    }

    public FieldHolder fields = new FieldHolder();
    /**
     * Static, so it is shared by every dialog instance; onCreate sets it from the arguments, and
     * FieldHolder's static helpers depend on it.
     */
    public static GestionDatos gestionDatos;
    public Proveedor originalProveedor;
    /**
     * Static list read by the adapter, the row click handler and the icon loop in selectProveedor.
     */
    public static List<Proveedor> proveedores = new ArrayList<Proveedor>();
    /**
     * Any edit to an attached field sets changed; the text itself is not read here, and saveTo
     * copies the fields later.
     */
    public static TextWatcher changeWatcher = new TextWatcher(){
        public void afterTextChanged(Editable editable){
            changed = true;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after){
        }
        public void onTextChanged(CharSequence s, int start, int before, int count){
        }
    };
    public View rootView;
    public ListView listView;
    /**
     * Static and reset only in selectProveedor, so its value carries across dialog instances and
     * stays true after a Close save.
     */
    public static boolean changed;
    /**
     * Loaded in onCreateView and drawn at the right end of fields whose value differs.
     */
    public static Drawable changedIcon;
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Takes the picked proveedor, or null for the no-selection view, and does nothing until
     * onCreateView has assigned all five fields.
     */
    public final void selectProveedor(Proveedor proveedor) {
        // Comprobamos que existen todos los campos
        if (fields.cpField == null
                || fields.direccionField == null
                || fields.nombreField == null
                || fields.poblacionField == null
                || fields.razonField == null)
            return;
        // Pending edits belong to the selection that is still active, so they are saved before
        // switching; the flag is then cleared for the new values.
        if (changed) {
            FieldHolder.saveTo(fields);
            changed = false;
        }
        gestionDatos.setProveedorSeleccionado(proveedor);
        // The watcher is detached around loadFrom so that the programmatic setText calls do not
        // mark freshly loaded values as changed.
        fields.cpField.removeTextChangedListener(changeWatcher);
        fields.direccionField.removeTextChangedListener(changeWatcher);
        fields.nombreField.removeTextChangedListener(changeWatcher);
        fields.poblacionField.removeTextChangedListener(changeWatcher);
        fields.razonField.removeTextChangedListener(changeWatcher);
        FieldHolder.loadFrom(fields);
        fields.cpField.addTextChangedListener(changeWatcher);
        fields.direccionField.addTextChangedListener(changeWatcher);
        fields.nombreField.addTextChangedListener(changeWatcher);
        fields.poblacionField.addTextChangedListener(changeWatcher);
        fields.razonField.addTextChangedListener(changeWatcher);
        // Buscamos si ha cambiado algún campo.
        // Tiramos de directamente de gestionDatos, en vez de proveedor,
        // por si es null
        Proveedor prov = gestionDatos.getProveedorSeleccionado();
        // Clears the selection for a moment to read the no-selection values, which serve as the
        // comparison baseline; they must be non-null because equals is called on them below.
        gestionDatos.setProveedorSeleccionado(null);
        String cp, direccion, nombre, poblacion, razon;
        cp = gestionDatos.getDirCp2();
        direccion = gestionDatos.getDirDireccion2();
        nombre = gestionDatos.getDirNombre2();
        poblacion = gestionDatos.getDirPoblacion2();
        razon = gestionDatos.getDirRazon2();
        gestionDatos.setProveedorSeleccionado(prov);
        // Sin proveedor seleccionado: marcamos los campos que difieren de algún proveedor
        if (prov == null) {
            // This loop only adds icons and never removes them: a field is marked if it differs
            // from at least one listed entry, e.g. baseline cp 28001 against entries with 28001
            // and 08001 marks cp because of the second. Null entries are skipped.
            for (Proveedor proveedorListado : proveedores){
                if (proveedorListado != null){
                    gestionDatos.setProveedorSeleccionado(proveedorListado);
                    if (!cp.equals(gestionDatos.getDirCp2())) {
                        fields.cpField.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, changedIcon, null);
                    }
                    if (!direccion.equals(gestionDatos.getDirDireccion2())) {
                        fields.direccionField.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, changedIcon, null);
                    }
                    if (!nombre.equals(gestionDatos.getDirNombre2())) {
                        fields.nombreField.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, changedIcon, null);
                    }
                    if (!poblacion.equals(gestionDatos.getDirPoblacion2())) {
                        fields.poblacionField.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, changedIcon, null);
                    }
                    if (!razon.equals(gestionDatos.getDirRazon2())) {
                        fields.razonField.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, changedIcon, null);
                    }
                }
            }
        } else {
            // With a proveedor selected, each field gets the icon when its value differs from the
            // baseline and loses it otherwise, which clears icons left by an earlier selection.
            if (!cp.equals(gestionDatos.getDirCp2())) {
                fields.cpField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        changedIcon, null);
            } else
                fields.cpField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!direccion.equals(gestionDatos.getDirDireccion2())) {
                fields.direccionField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        changedIcon, null);
            } else
                fields.direccionField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!nombre.equals(gestionDatos.getDirNombre2())) {
                fields.nombreField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        changedIcon, null);
            } else
                fields.nombreField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!poblacion.equals(gestionDatos.getDirPoblacion2())) {
                fields.poblacionField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        changedIcon, null);
            } else
                fields.poblacionField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!razon.equals(gestionDatos.getDirRazon2())) {
                fields.razonField.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon
                        , null);
            } else
                fields.razonField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The null-branch loop leaves the last listed proveedor selected, so the selection is set
        // back to prov here.
        gestionDatos.setProveedorSeleccionado(prov);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The drawable is stored in a static field that selectProveedor uses for marking.
        changedIcon = getResources().getDrawable(2131231020);
        rootView = inflater.inflate(2131493020, container);
        // A second layout is inflated into the body container of the first, so the field lookups
        // below cover both layouts.
        LayoutInflater.from(getActivity()).inflate(2131493103, (ViewGroup) rootView.findViewById(R.id.body));
        fields.cpField = (EditText) rootView.findViewById(R.id.proveedor_cp_field);
        fields.direccionField = (EditText) rootView.findViewById(R.id.proveedor_direccion_field);
        fields.nombreField = (EditText) rootView.findViewById(R.id.proveedor_nombre_field);
        fields.poblacionField = (EditText) rootView.findViewById(R.id.proveedor_poblacion_field);
        fields.razonField = (EditText) rootView.findViewById(R.id.proveedor_razon_field);
        listView = (ListView) rootView.findViewById(R.id.listView);
        // The adapter wraps the static list, so it shows the entries that onCreate read from the
        // arguments.
        final SupplierAdapter adapter = new SupplierAdapter(getActivity(), proveedores);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The position indexes the same static list the adapter shows, so the row and the
                // entry match.
                Proveedor proveedor = proveedores.get(position);
                view.setTag(proveedor);
                adapter.selectedPosition = position;
                listView.setTag(proveedor);
                // Every touchable row is reset to the window background before the clicked one is
                // highlighted, so only one row looks selected; the instanceof check skips
                // highlighting when the clicked view is the ListView itself.
                for (View fila : listView.getTouchables())
                    fila.setBackgroundColor(ThemeUtils.getWindowBackground(getActivity()));
                if (!(view instanceof ListView))
                    view.setBackgroundColor(ThemeUtils.getDefaultColor(getActivity()));
                selectProveedor(proveedor);
            }
        });

        // Back presses and outside touches cannot dismiss the dialog, which leaves the Close
        // button as the exit provided here.
        setCancelable(false);

        // Borrar botón aceptar
        Button button = (Button) rootView.findViewById(R.id.dialog_buttons_aceptar);
        button.setVisibility(View.GONE);

        // Borrar botón cancelar
        button = (Button) rootView.findViewById(R.id.dialog_buttons_cancelar);
        button.setVisibility(View.GONE);

        // Botón Cerrar
        button = (Button) rootView.findViewById(R.id.dialog_buttons_cerrar);
        button.setOnClickListener(this);

        //Establecer título del diálogo
        TextView textView = (TextView) rootView.findViewById(R.id.dialog_title);
        textView.setText(getActivity().getString(2131690260));

        // Cargar datos
        FieldHolder.loadFrom(fields);
        //Cargamos iconos
        selectProveedor(null);
        return rootView;
    }

    /**
     * The list must be Serializable for the cast to succeed, as ArrayList is; onCreate reads both
     * values back under the same keys.
     */
    public static ProveedorDialog newInstance(List<Proveedor> proveedores, GestionDatos gestionDatos){
        ProveedorDialog pFragment = new ProveedorDialog();
        Bundle args = new Bundle();
        args.putSerializable("proveedores", (Serializable) proveedores);
        args.putSerializable("gestiondatos", gestionDatos);
        pFragment.setArguments(args);
        return pFragment;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Edits are saved into whichever proveedor is selected at this moment, then the
            // selection captured in onCreate is restored; changed is not cleared here.
            case R.id.dialog_buttons_cerrar:
                // Guardamos los cambios pendientes antes de cerrar
                if (changed) {
                    FieldHolder.saveTo(fields);
                }
                gestionDatos.setProveedorSeleccionado(originalProveedor);
                this.dismiss();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the static fields keep any values left by an earlier dialog.
        if (getArguments() != null){
            proveedores = (List<Proveedor>) getArguments().getSerializable("proveedores");
            gestionDatos = (GestionDatos)getArguments().getSerializable("gestiondatos");
            // Remembers the selection at creation time; Close puts it back, so the dialog leaves
            // the gestionDatos selection as it found it.
            originalProveedor = gestionDatos.getProveedorSeleccionado();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Optional hook set by the caller, run after the framework's own dismiss handling.
        if (dismissListener != null){
            dismissListener.onDismiss(dialog);
        }
    }
}
