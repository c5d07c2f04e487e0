/*
 * Non-cancelable dialog that lists suppliers next to five checkboxes editing five flags of a
 * GestionDatos, marking each flag whose value differs from the one read with no supplier selected.
 * newInstance packs the list and GestionDatos into arguments; onCreate copies them into static
 * fields and records the supplier selected at that moment; onCreateView builds the views. Picking
 * a row calls refreshIndicators, which saves pending edits, makes that supplier current and
 * reloads its flags. Accept saves again, puts back the recorded supplier and dismisses. The list,
 * GestionDatos, dirty flag and icon are static and shared by all instances.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ProveedorSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set by checkListener on any toggle and cleared once the checkboxes are saved; it is static,
     * so all dialog instances share it.
     */
    public static boolean dirty;
    public CheckBoxGroup checkBoxes = new CheckBoxGroup();
    /**
     * Attached only while the checkboxes show stored values, so the programmatic setChecked calls
     * in refreshIndicators do not mark the dialog dirty.
     */
    public static CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            dirty = true;
        }
    };
    /**
     * Replaced in onCreate from the arguments; the adapter and the row click handler index into it
     * by list position.
     */
    public static List<Proveedor> proveedores = new ArrayList<>();
    public static GestionDatos gestionDatos;
    public ListView listView;
    public View rootView;
    /**
     * Icon shown at the end of a checkbox whose flag differs from the value read with no supplier
     * selected; loaded in onCreateView.
     */
    public static Drawable changeIndicator;
    /**
     * Supplier that was selected in gestionDatos when onCreate ran; it is written back on accept
     * because refreshIndicators changes the selection.
     */
    public Proveedor selectedProveedor;
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Five checkboxes paired one-to-one with GestionDatos flags: first with marca42, second with
     * marca12, third with marca22, fourth with marca32 and fifth with marca52.
     */
    public static final class CheckBoxGroup {

        public CheckBox firstOption;
        public CheckBox secondOption;
        public CheckBox thirdOption;
        public CheckBox fourthOption;
        public CheckBox fifthOption;

        /**
         * Writes all five states through gestionDatos, which onCreate must have set. Every
         * checkbox must be bound, otherwise this throws NullPointerException.
         */
        public static void saveState(CheckBoxGroup checkBoxGroup) {
            gestionDatos.setMarca42(checkBoxGroup.firstOption.isChecked());
            gestionDatos.setMarca12(checkBoxGroup.secondOption.isChecked());
            gestionDatos.setMarca22(checkBoxGroup.thirdOption.isChecked());
            gestionDatos.setMarca32(checkBoxGroup.fourthOption.isChecked());
            gestionDatos.setMarca52(checkBoxGroup.fifthOption.isChecked());
        }

        /**
         * Reverse of saveState, using the same pairing.
         */
        public static void restoreState(CheckBoxGroup checkBoxGroup) {
            checkBoxGroup.firstOption.setChecked(gestionDatos.getMarca42());
            checkBoxGroup.secondOption.setChecked(gestionDatos.getMarca12());
            checkBoxGroup.thirdOption.setChecked(gestionDatos.getMarca22());
            checkBoxGroup.fourthOption.setChecked(gestionDatos.getMarca32());
            checkBoxGroup.fifthOption.setChecked(gestionDatos.getMarca52());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Reloaded on each view creation and kept statically for refreshIndicators.
        changeIndicator = getResources().getDrawable(R.drawable.ic_redo_black_24dp);

        rootView = inflater.inflate(R.layout.fragment_dialog, container);
        // The checkbox layout is inflated into the dialog_content container of the generic dialog
        // frame, and its views are then looked up from rootView.
        LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_proveedores, (ViewGroup) rootView.findViewById(R.id.dialog_content));

        this.checkBoxes.secondOption = (CheckBox) rootView.findViewById(R.id.mismaprovbuscar);
        this.checkBoxes.thirdOption = (CheckBox) rootView.findViewById(R.id.mismapropendientes);
        this.checkBoxes.fourthOption = (CheckBox) rootView.findViewById(R.id.mismaprow);
        this.checkBoxes.firstOption = (CheckBox) rootView.findViewById(R.id.mismaprovpendientes);
        this.checkBoxes.fifthOption = (CheckBox) rootView.findViewById(R.id.mismapropedidos);

        listView = (ListView) rootView.findViewById(R.id.listViewProveedoresDialog);

        final SupplierAdapter adapter = new SupplierAdapter(getActivity(), proveedores);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The clicked supplier is stored as the tag of both the row and the list, and its
                // position is given to the adapter before the indicators are refreshed.
                final Proveedor proveedor = proveedores.get(position);
                view.setTag(proveedor);
                listView.setTag(proveedor);

                adapter.selectedPosition = position;

                // Every touchable child is reset to the window background, then only the clicked
                // row gets the highlight color.
                for (View touchable : listView.getTouchables()) {
                    touchable.setBackgroundColor(ThemeUtils.getWindowBackground(getActivity()));
                }

                if (!(view instanceof ListView)) {
                    view.setBackgroundColor(ThemeUtils.getDefaultColor(getActivity()));
                }

                refreshIndicators(proveedor);
            }
        });

        // Not cancelable, so back presses and outside touches do not close the dialog.
        this.setCancelable(false);
        ((Button) rootView.findViewById(R.id.dialog_action2)).setVisibility(View.GONE);
        ((Button) rootView.findViewById(R.id.fake_separator)).setVisibility(View.GONE);
        ((Button) rootView.findViewById(R.id.aceptar_titulo)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.titulo_ventana)).setText(getActivity().getString(R.string.proveedorbs_new));

        // Runs before checkListener is attached, so filling the boxes does not set dirty.
        // refreshIndicators(null) then clears the selection and marks the flags that differ for
        // any supplier.
        CheckBoxGroup.restoreState(this.checkBoxes);

        refreshIndicators(null);

        return rootView;
    }

    public final void refreshIndicators(Proveedor proveedor) {

        // Returns until onCreateView has bound all five boxes. The non-short-circuit | evaluates
        // every test but gives the same result as ||.
        if (this.checkBoxes.firstOption == null | this.checkBoxes.secondOption == null | this.checkBoxes.thirdOption == null | this.checkBoxes.fourthOption == null | this.checkBoxes.fifthOption == null) return;

        // Pending edits are saved before the selection changes, so they are written while the
        // previous selection is still set in gestionDatos.
        if (dirty) {
            CheckBoxGroup.saveState(this.checkBoxes);
            dirty = false;
        }

        gestionDatos.setProveedorSeleccionado(proveedor);
        // Listeners are removed while restoreState loads the new selection's values and are put
        // back afterwards, so loading does not count as an edit.
        this.checkBoxes.firstOption.setOnCheckedChangeListener(null);
        this.checkBoxes.secondOption.setOnCheckedChangeListener(null);
        this.checkBoxes.thirdOption.setOnCheckedChangeListener(null);
        this.checkBoxes.fourthOption.setOnCheckedChangeListener(null);
        this.checkBoxes.fifthOption.setOnCheckedChangeListener(null);
        CheckBoxGroup.restoreState(this.checkBoxes);
        this.checkBoxes.firstOption.setOnCheckedChangeListener(checkListener);
        this.checkBoxes.secondOption.setOnCheckedChangeListener(checkListener);
        this.checkBoxes.thirdOption.setOnCheckedChangeListener(checkListener);
        this.checkBoxes.fourthOption.setOnCheckedChangeListener(checkListener);
        this.checkBoxes.fifthOption.setOnCheckedChangeListener(checkListener);

        CheckBox mismaprovpendientes = this.checkBoxes.firstOption;
        CheckBox mismaprovbuscar = this.checkBoxes.secondOption;
        CheckBox mismaprow = this.checkBoxes.fourthOption;
        CheckBox mismapropedidos = this.checkBoxes.fifthOption;
        CheckBox mismapropendientes = this.checkBoxes.thirdOption;

        // Baseline: the five flags are read with no supplier selected, and the real selection is
        // put back straight after.
        Proveedor proveedorSeleccionado = gestionDatos.getProveedorSeleccionado();
        gestionDatos.setProveedorSeleccionado(null);
        boolean marca42 = gestionDatos.getMarca42();
        boolean marca12 = gestionDatos.getMarca12();
        boolean marca22 = gestionDatos.getMarca22();
        boolean marca32 = gestionDatos.getMarca32();
        boolean marca52 = gestionDatos.getMarca52();
        gestionDatos.setProveedorSeleccionado(proveedorSeleccionado);

        // With no supplier selected, each non-null supplier is made current in turn, and any box
        // whose flag differs from the baseline for at least one supplier gets the icon. For
        // example, if only the second supplier has a different marca12, only the second checkbox
        // is marked. Icons are only added in this branch, never removed.
        if (proveedorSeleccionado == null) {

            for (Proveedor proveedor1 : proveedores) {

                if (proveedor1 != null) {

                    gestionDatos.setProveedorSeleccionado(proveedor1);

                    if (marca42 != gestionDatos.getMarca42()) {
                        mismaprovpendientes.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
                    }

                    if (marca12 != gestionDatos.getMarca12()) {
                        mismaprovbuscar.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
                    }

                    if (marca22 != gestionDatos.getMarca22()) {
                        mismapropendientes.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
                    }

                    if (marca32 != gestionDatos.getMarca32()) {
                        mismaprow.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
                    }

                    if (marca52 != gestionDatos.getMarca52()) {
                        mismapropedidos.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
                    }
                }

            }
        } else {

            // For a single supplier, each icon is set when its flag differs from the baseline and
            // cleared otherwise, so switching rows updates all five boxes.
            if (marca42 != gestionDatos.getMarca42()) {
                mismaprovpendientes.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
            } else {
                mismaprovpendientes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (marca12 != gestionDatos.getMarca12()) {
                mismaprovbuscar.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
            } else {
                mismaprovbuscar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (marca22 != gestionDatos.getMarca22()) {
                mismapropendientes.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
            } else {
                mismapropendientes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (marca32 != gestionDatos.getMarca32()) {
                mismaprow.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
            } else {
                mismaprow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (marca52 != gestionDatos.getMarca52()) {
                mismapropedidos.setCompoundDrawablesWithIntrinsicBounds(null, null, changeIndicator, null);
            } else {
                mismapropedidos.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // Needed after the loop above, which leaves the last supplier selected.
        gestionDatos.setProveedorSeleccionado(proveedorSeleccionado);
    }

    public static ProveedorSelectDialog newInstance(List<Proveedor> proveedores, GestionDatos gestionDatos) {
        ProveedorSelectDialog dialog = new ProveedorSelectDialog();
        Bundle args = new Bundle();
        // The cast throws ClassCastException if the list's runtime class is not Serializable.
        args.putSerializable("proveedores", (Serializable)proveedores);
        args.putSerializable("gestiondatos", gestionDatos);
        dialog.setArguments(args);

        return dialog;
    }

    @Override public void onClick(View v)
    {
        if (v.getId() == R.id.aceptar_titulo) {

            // Changes are saved only when dirty, and the selection always goes back to the
            // supplier captured in onCreate.
            if (dirty) {
                CheckBoxGroup.saveState(this.checkBoxes);
                dirty = false;
            }
            gestionDatos.setProveedorSeleccionado(this.selectedProveedor);

            this.dismiss();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The static list and gestionDatos are overwritten only when arguments exist;
        // selectedProveedor is captured before any row click changes the selection.
        if (getArguments() != null) {
            proveedores = (List<Proveedor>) getArguments().getSerializable("proveedores");
            gestionDatos = (GestionDatos) getArguments().getSerializable("gestiondatos");
            selectedProveedor = gestionDatos.getProveedorSeleccionado();
        }
    }

    @Override public void onDismiss(DialogInterface dialog)
    {
        // After the default handling, the dismissal is forwarded to the optional listener.
        super.onDismiss(dialog);

        if (this.dismissListener != null)
            this.dismissListener.onDismiss(dialog);
    }
}
