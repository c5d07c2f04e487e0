/*
 * Modal dialog for editing a visit comment that is either common to all suppliers or belongs to
 * one supplier chosen from a list. The store keeps one text per selected supplier, and no
 * selection means the common text, so most methods save the selection, switch it to read or write
 * another text, then restore it. Picking a row writes pending edits back to the previous selection
 * before loading the new one. A warning icon and a multi button appear when texts differ. Most
 * state lives in static fields shared by all instances, filled from the arguments in onCreate and
 * by onCreateView.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SupplierDialogFragment extends BaseDialogFragment implements android.view.View.OnClickListener {
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Store selection captured when the dialog was created; the close button restores it.
     */
    public Proveedor initialProveedor;
    public ListView listView;
    /**
     * Set by dirtyWatcher on any edit and cleared only in selectProveedor after the text is
     * written back; being static, it carries over between dialog instances.
     */
    public static boolean dirty;
    /**
     * Static view references set in onCreateView and released in onDestroyView; updateIndicator
     * reads actionButton and errorIcon, so it must run while a view exists.
     */
    public static Button actionButton;
    public static View rootView;
    public static Drawable errorIcon;
    /**
     * Shared store from the arguments; its current supplier selection decides which text getVisita
     * and setVisita use.
     */
    public static GestionDatos datos;
    /**
     * Same list the adapter is built from, so a row position indexes it directly.
     */
    public static List<Proveedor> proveedores = new ArrayList<Proveedor>();
    public SupplierField editor;

    /**
     * Passes the list and the store as Serializable values in the argument bundle for onCreate to
     * read back; the list must be Serializable or the cast fails.
     */
    public static SupplierDialogFragment newInstance(final List<Proveedor> list, final GestionDatos gestionDatos) {
        final SupplierDialogFragment supplierDialogFragment = new SupplierDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("proveedores", (Serializable)list);
        arguments.putSerializable("gestiondatos", gestionDatos);
        supplierDialogFragment.setArguments(arguments);
        return supplierDialogFragment;
    }

    /**
     * Switches the editor to a supplier's text, or to the common text for null. Pending edits go
     * first to the previously selected supplier, then the new selection's text is loaded and the
     * indicator refreshed.
     */
    public final void selectProveedor(final Proveedor proveedorSeleccionado) {
        if (this.editor.input != null) {
            if (SupplierDialogFragment.dirty) {
                SupplierDialogFragment.datos.setVisita(this.editor.input.getText().toString());
                SupplierDialogFragment.dirty = false;
            }
            SupplierDialogFragment.datos.setProveedorSeleccionado(proveedorSeleccionado);
            // The watcher is detached while the text is replaced, so loading another supplier's
            // text does not mark the editor dirty.
            this.editor.input.removeTextChangedListener(SupplierDialogFragment.dirtyWatcher);
            this.editor.input.setText((CharSequence)SupplierDialogFragment.datos.getVisita());
            this.editor.input.addTextChangedListener(SupplierDialogFragment.dirtyWatcher);
            SupplierField.updateIndicator(this.editor);
        }
    }

    public final void onClick(final View view) {
        switch (view.getId()) {
            // Close: pending edits are written to the current selection, then the selection
            // captured at creation is restored before dismissing, so the store ends with its
            // original selection.
            case R.id.btn_proveedor_dialog_buscar:
                if (SupplierDialogFragment.dirty) {
                    SupplierDialogFragment.datos.setVisita(this.editor.input.getText().toString());
                }
                SupplierDialogFragment.datos.setProveedorSeleccionado(this.initialProveedor);
                this.dismiss();
                break;
            case R.id.btn_proveedor_dialog_multi:
                final ConfirmDialog2 messageDialog = new ConfirmDialog2(this.getActivity());
                messageDialog.resultListener = new NumericEntryDialog.ResultListener() {
                    // Runs for whatever codes it receives, without checking them.
                    public final void onResult(int requestCode, int resultCode, int actionCode, Object payload) {
                        SupplierDialogFragment.this.editor.input.setTextColor(SupplierDialogFragment.this.getResources().getColor(2131099798));
                        SupplierDialogFragment.this.editor.input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        SupplierDialogFragment.this.editor.input.setSingleLine(false);
                        SupplierDialogFragment.this.editor.input.setMinLines(3);
                        // Clearing the text fires dirtyWatcher, so dirty becomes true, and this
                        // empty text is what is written below.
                        SupplierDialogFragment.this.editor.input.setText((CharSequence)"");
                        SupplierDialogFragment.this.editor.input.requestFocus();
                        // The current selection is saved so it can be restored after the store is
                        // walked.
                        final Proveedor proveedor = SupplierDialogFragment.datos.getProveedorSeleccionado();
                        SupplierDialogFragment.datos.setProveedorSeleccionado(null);
                        SupplierDialogFragment.datos.setComentario(SupplierDialogFragment.this.editor.input.getText().toString());
                        // Writes the now-empty editor text as the visit text of every listed
                        // supplier.
                        for (final Proveedor proveedorSeleccionado : SupplierDialogFragment.proveedores) {
                            SupplierDialogFragment.datos.setProveedorSeleccionado(proveedorSeleccionado);
                            SupplierDialogFragment.datos.setVisita(SupplierDialogFragment.this.editor.input.getText().toString());
                        }
                        SupplierDialogFragment.datos.setProveedorSeleccionado(proveedor);
                    }
                };
                messageDialog.showConfirm(this.getActivity().getString(R.string.caracteristicas_actividad_alerta_multiproveedor), this.getActivity().getString(R.string.caracteristicas_actividad_alerta_multiproveedor_descripcion), false);
                messageDialog.show();
                // The indicator is refreshed whenever the confirm dialog is dismissed.
                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public final void onDismiss(final DialogInterface dialogInterface) {
                        SupplierField.updateIndicator(SupplierDialogFragment.this.editor);
                    }
                });
                break;
            default:
        }
    }

    /**
     * Builds the editor and the list, wires the buttons, then shows the common text. The view
     * references are kept in static fields for the other methods.
     */
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.editor = new SupplierField(this.getActivity());
        SupplierDialogFragment.errorIcon = this.getResources().getDrawable(R.drawable.icono_advertencia);
        ((ViewGroup) (SupplierDialogFragment.rootView = layoutInflater.inflate(R.layout.proveedor_dialog_fragment, viewGroup)).findViewById(R.id.proveedor_dialog_entrada_container)).addView((View)this.editor.input);
        SupplierDialogFragment.actionButton = (Button)SupplierDialogFragment.rootView.findViewById(R.id.btn_proveedor_dialog_multi);
        SupplierDialogFragment.actionButton.setOnClickListener((View.OnClickListener)this);
        this.listView = (ListView) SupplierDialogFragment.rootView.findViewById(R.id.proveedor_dialog_lista_proveedores);
        final SupplierAdapter supplierAdapter = new SupplierAdapter(this.getActivity(), SupplierDialogFragment.proveedores);
        this.listView.setAdapter(supplierAdapter);
        this.listView.setOnItemClickListener((AdapterView.OnItemClickListener)new AdapterView.OnItemClickListener() {
            // Tags the row and the list with the chosen supplier, records its position in the
            // adapter, repaints every touchable row with the window background and highlights the
            // clicked row. It then switches the editor to that supplier.
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int selectedPosition, final long id) {
                final Proveedor proveedorSeleccionado = SupplierDialogFragment.proveedores.get(selectedPosition);
                view.setTag((Object)proveedorSeleccionado);
                SupplierDialogFragment.this.listView.setTag((Object)proveedorSeleccionado);
                supplierAdapter.selectedPosition = selectedPosition;
                for (final View fila : SupplierDialogFragment.this.listView.getTouchables()) {
                    fila.setBackgroundColor(ThemeUtils.getWindowBackground(SupplierDialogFragment.this.getActivity()));
                }
                // Only a row is highlighted, never the list itself.
                if (!(view instanceof ListView)) {
                    view.setBackgroundColor(ThemeUtils.getDefaultColor(SupplierDialogFragment.this.getActivity()));
                }
                SupplierDialogFragment.this.selectProveedor(proveedorSeleccionado);
            }
        });
        // Back and outside touches do not cancel the dialog; the close button dismisses it.
        this.setCancelable(false);
        final Button button = (Button)SupplierDialogFragment.rootView.findViewById(R.id.custom_field_buttons_container_focus);
        button.setVisibility(View.GONE);
        ((Button) SupplierDialogFragment.rootView.findViewById(R.id.ultimo)).setVisibility(View.GONE);
        ((Button) SupplierDialogFragment.rootView.findViewById(R.id.btn_proveedor_dialog_buscar)).setOnClickListener((View.OnClickListener)this);
        ((TextView) SupplierDialogFragment.rootView.findViewById(R.id.text_dialog_proveedor_nombre)).setText((CharSequence)this.getActivity().getString(R.string.disponibilidad_actividad_linea_comentario_proveedor));
        // The current selection's text is loaded before the watcher is attached, so this does not
        // set dirty. selectProveedor(null) then writes back any pending edit and switches to the
        // common text.
        this.editor.input.setText((CharSequence)SupplierDialogFragment.datos.getVisita());
        this.selectProveedor(null);
        return SupplierDialogFragment.rootView;
    }

    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (this.getArguments() != null) {
            // Overwrites the static list and store shared by all instances.
            SupplierDialogFragment.proveedores = (List<Proveedor>)this.getArguments().getSerializable("proveedores");
            SupplierDialogFragment.datos = (GestionDatos)this.getArguments().getSerializable("gestiondatos");
            this.initialProveedor = SupplierDialogFragment.datos.getProveedorSeleccionado();
        }
    }

    @Override
    public void onDestroyView() {
        // Only view references are released; datos, proveedores and dirty keep their values.
        super.onDestroyView();
        // Shared view references are released only if they belong to this instance.
        if (SupplierDialogFragment.rootView == this.getView()) {
            SupplierDialogFragment.actionButton = null;
            SupplierDialogFragment.rootView = null;
            SupplierDialogFragment.errorIcon = null;
        }
    }

    /**
     * Forwards the dismissal to the optional listener after the base handling.
     */
    public final void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialogInterface);
        }
    }

    /**
     * Holds the multi-line comment editor built for each view; onCreateView adds its input to the
     * dialog's container.
     */
    public final static class SupplierField
    {
        public EditText input;

        public SupplierField(final Context context) {
            this.input = new EditText(context);
            this.input.setLayoutParams((ViewGroup.LayoutParams)new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.input.setGravity(Gravity.TOP);
            this.input.setHint(R.string.disponibilidad_actividad_linea_comentario_proveedor);
            this.input.setMinLines(5);
            this.input.setSingleLine(false);
        }

        // Marks the field when a supplier's text differs from the common one.
        public static void updateIndicator(final SupplierField proveedorEditor) {
            // The common text is read by clearing the selection briefly, then the selection is
            // restored.
            final Proveedor proveedorSeleccionado = SupplierDialogFragment.datos.getProveedorSeleccionado();
            SupplierDialogFragment.datos.setProveedorSeleccionado(null);
            final String visita = SupplierDialogFragment.datos.getVisita();
            SupplierDialogFragment.datos.setProveedorSeleccionado(proveedorSeleccionado);
            proveedorEditor.input.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
            // With a supplier selected, the multi button is hidden and the icon shows only when
            // that supplier's text differs from the common text.
            if (proveedorSeleccionado != null) {
                SupplierDialogFragment.actionButton.setVisibility(View.GONE);
                if (!visita.equals(SupplierDialogFragment.datos.getVisita())) {
                    proveedorEditor.input.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, SupplierDialogFragment.errorIcon, (Drawable)null);
                } else {
                    proveedorEditor.input.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                }
            }
            else {
                // With the common text shown, suppliers are compared in order, skipping null
                // entries; the first difference shows the icon and the multi button and ends the
                // loop. For example, with common "A", X "A" and Y "B", X matches and Y triggers
                // the icon. If none differs, the button keeps its previous visibility.
                for (final Proveedor proveedor : SupplierDialogFragment.proveedores) {
                    if (proveedor != null) {
                        SupplierDialogFragment.datos.setProveedorSeleccionado(proveedor);
                        if (!visita.equals(SupplierDialogFragment.datos.getVisita())) {
                            proveedorEditor.input.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, SupplierDialogFragment.errorIcon, (Drawable)null);
                            SupplierDialogFragment.actionButton.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
            // The loop moves the selection, so it is restored here.
            SupplierDialogFragment.datos.setProveedorSeleccionado(proveedorSeleccionado);
        }
    }

    /**
     * Static watcher that selectProveedor moves onto the current editor; any edit made while it is
     * attached marks the text dirty.
     */
    public static TextWatcher dirtyWatcher = new TextWatcher() {
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        }

        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        }

        public void afterTextChanged(final Editable editable) {
            SupplierDialogFragment.dirty = true;
        }
    };
}
