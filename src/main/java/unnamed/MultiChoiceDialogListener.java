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
        // The dialog edits a copy, so cancelling leaves this.checked unchanged. Changes are copied
        // back only on accept.
        final boolean[] checked = this.checked.clone();
        AlertDialog.Builder builder = new AlertDialog.Builder(presenter.context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(linea.getTitulo());
        // The dialog can only be closed through its two buttons.
        builder.setCancelable(false);
        builder.setMultiChoiceItems(choices, checked, new CheckedChangeListener(checked));
        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int i) {
                int i2 = 0;
                String str = "";
                while (true) {
                    // The options list is indexed in step with choices and checked, so it must
                    // have at least checked.length entries.
                    if (i2 >= checked.length) {
                        break;
                    }
                    // "-1" stores a selected option, "0" an unselected one
                    String str2;
                    if (checked[i2]) {
                        str = ViewUtils.appendSeparated(StringConcat.builderWith(str), choices[i2], ", ");
                        str2 = "-1";
                    } else {
                        str2 = "0";
                    }
                    CustomFieldsAdapter customFieldsAdapter = presenter;
                    PedidoCfgCamposPersonalizadosLinea pedidoCfgCamposPersonalizadosLinea = linea;
                    // Every option is saved on accept, selected or not, not just the ones that
                    // changed.
                    customFieldsAdapter.customFieldsData.saveValue(customFieldsAdapter.pedidoId, pedidoCfgCamposPersonalizadosLinea.getIdproveedor(), pedidoCfgCamposPersonalizadosLinea.getIdcabeceracfg(), pedidoCfgCamposPersonalizadosLinea.getId(), ((PedidoCfgCamposPersonalizadosLineaOpciones) options.get(i2)).getId(), str2);
                    // The copy back happens per option after its value is saved.
                    MultiChoiceDialogListener.this.checked[i2] = checked[i2];
                    i2++;
                }
                // Drops the trailing ", " separator.
                String text = str.length() >= 2 ? str.substring(0, str.length() - 2) : str;
                viewHolder.input.setText(text);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancelar, new DismissClickListener());
        builder.create().show();
    }

    public MultiChoiceDialogListener(CustomFieldsAdapter customFieldsAdapter, boolean[] zArr, PedidoCfgCamposPersonalizadosLinea pedidoCfgCamposPersonalizadosLinea, String[] strArr, List list, CustomFieldsAdapter.ViewHolder viewHolder) {
        this.presenter = customFieldsAdapter;
        this.checked = zArr;
        this.linea = pedidoCfgCamposPersonalizadosLinea;
        this.choices = strArr;
        this.options = list;
        this.viewHolder = viewHolder;
    }
}
