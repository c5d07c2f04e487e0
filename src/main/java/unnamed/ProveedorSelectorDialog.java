/*
 * Builds a single-choice supplier list inside the NumericEntryDialog container and gives the
 * confirm button to a ListDialogConfirmListener that holds that list. selected is a one-element
 * array shared with the caller, so the caller can read the choice once the dialog has reported it.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.List;

/**
 * Single-choice list of the suppliers; accepting stores the choice in selected[0], shows it in
 * selectedLabel and reports it through resultListener (ListDialogConfirmListener).
 */
public final class ProveedorSelectorDialog extends NumericEntryDialog {
    public final TextView selectedLabel;
    public final Proveedor[] selected;
    public final List<Proveedor> items;

    public ProveedorSelectorDialog(Context context, TextView selectedLabel, Proveedor[] selected) {
        super(context);
        this.selectedLabel = selectedLabel;
        this.selected = selected;
        this.items = Proveedor.getProveedores();
        titleText.setText(R.string.proveedor);
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // indexOf returns -1 when selected[0] is null or not in the list. Math.max then checks the
        // first supplier instead.
        list.setItemChecked(Math.max(0, items.indexOf(selected[0])), true);
        container.addView(list);
        confirmButton.setOnClickListener(new ListDialogConfirmListener(this, list));
    }

    public final void deliverResult(int requestCode, int resultCode) {
        sendCodeValue(requestCode, resultCode);
    }
}
