/*
 * Opens a multi-choice dialog for a custom line field. The dialog edits a copy of the stored
 * selection, so cancelling leaves that selection untouched. On accept, every option's state is
 * saved under its option id and copied back into the shared array. The chosen labels are then
 * shown in the view holder's input, joined by commas.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLineaOpciones;

import java.util.List;

public final class MultiChoiceDialogListener implements View.OnClickListener {
    public final boolean[] checked;
    public final String[] choices;
    public final PedidoCfgCamposPersonalizadosLinea linea;
    public final List options;
    public final CustomFieldsAdapter presenter;
    public final CustomFieldsAdapter.ViewHolder viewHolder;

    public final void onClick(View view) {
        // Working copy that the dialog and its change listener update; the field array changes
        // only when the dialog is accepted.
        final boolean[] checked = this.checked.clone();
        AlertDialog.Builder builder = new AlertDialog.Builder(presenter.context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(linea.getTitulo());
        builder.setCancelable(false);
        builder.setMultiChoiceItems(choices, checked, new CheckedChangeListener(checked));
        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int i) {
                int indice = 0;
                String seleccionados = "";
                while (true) {
                    // With no options nothing is saved, and the input is set to an empty string.
                    if (indice >= checked.length) {
                        break;
                    }
                    // "-1" stores a selected option, "0" an unselected one
                    String valor;
                    if (checked[indice]) {
                        seleccionados = ViewUtils.appendSeparated(StringConcat.builderWith(seleccionados), choices[indice], ", ");
                        valor = "-1";
                    } else {
                        valor = "0";
                    }
                    // A value is saved for every option, selected or not, keyed by order,
                    // supplier, header configuration, line and option id. The options list must be
                    // in the same order as choices and checked.
                    presenter.customFieldsData.saveValue(presenter.pedidoId, linea.getIdproveedor(), linea.getIdcabeceracfg(), linea.getId(), ((PedidoCfgCamposPersonalizadosLineaOpciones) options.get(indice)).getId(), valor);
                    MultiChoiceDialogListener.this.checked[indice] = checked[indice];
                    indice++;
                }
                // Drops the trailing ", " separator.
                String text = seleccionados.length() >= 2 ? seleccionados.substring(0, seleccionados.length() - 2) : seleccionados;
                viewHolder.input.setText(text);
                dialogInterface.dismiss();
            }
        });

        // Cancel only dismisses the dialog, so the working copy and its changes are dropped.
        builder.setNegativeButton(R.string.cancelar, new DismissClickListener());
        builder.create().show();
    }

    public MultiChoiceDialogListener(CustomFieldsAdapter presenter, boolean[] checked, PedidoCfgCamposPersonalizadosLinea linea, String[] choices, List options, CustomFieldsAdapter.ViewHolder viewHolder) {
        this.presenter = presenter;
        this.checked = checked;
        this.linea = linea;
        this.choices = choices;
        this.options = options;
        this.viewHolder = viewHolder;
    }
}
