/*
 * Reuses the dialog's own inflater, container, list and buttons, so the click changes the
 * InfoSelectDialog in place rather than opening a new one. Because form is replaced, any later
 * reader of dialog.form sees the new layout.
 */
package unnamed;

import android.view.View;

public final class ChangeButtonListener implements View.OnClickListener {

    public final InfoSelectDialog owner;

    public ChangeButtonListener(InfoSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        InfoSelectDialog dialog = this.owner;
        // Rebuilds the form for the change flow, hides the list and points
        // confirm at the search step.
        View layout = dialog.inflater.inflate(2131492978, dialog.container, true);
        dialog.titleText.setText(2131690294);
        dialog.form = new NumericEntryDialog.FormViews(layout);
        dialog.form.title.setVisibility(View.VISIBLE);
        dialog.form.title.setText(2131690293);
        dialog.listView.setVisibility(View.GONE);
        dialog.confirmButton.setText(2131689516);
        dialog.confirmButton.setOnClickListener(new ShowSearchListener(dialog));

        dialog.show();
    }
}
