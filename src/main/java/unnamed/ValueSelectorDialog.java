/*
 * The chosen number goes back through the caller's one-element array, which the caller reads after
 * the dialog closes, and it is shown at once in the label. The inherited confirm button is hidden,
 * so tapping a row is the only way to choose.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Picks a number from 0 to 9 for the import options (code column, title rows): the choice goes to
 * selected[0] and is shown in the label.
 */
public final class ValueSelectorDialog extends NumericEntryDialog {
    private static final int VALORES = 10;

    public final TextView label;
    public final int[] selected;

    public ValueSelectorDialog(Context context, TextView label, int[] selected) {
        super(context);
        this.label = label;
        this.selected = selected;
        String[] valores = new String[VALORES];
        for (int i = 0; i < VALORES; i++)
            valores[i] = String.valueOf(i);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, valores));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the value because row i holds the text of i. The selected array
                // must have at least one element.
                ValueSelectorDialog.this.selected[0] = position;
                ValueSelectorDialog.this.label.setText(String.valueOf(position));
                dismiss();
            }
        });
        container.addView(list);
        confirmButton.setVisibility(View.GONE);
    }
}
