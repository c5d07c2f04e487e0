/*
 * Toggles the configurarNovedad catalogue setting and shows or hides the detail view to match,
 * then asks the owner fragment to refresh the row's state, details and labels in that order. When
 * the setting is not editable, it only shows the owner's message dialog.
 */
package unnamed;

import android.view.View;

public final class NoveltyToggleListener implements View.OnClickListener {

    public final AdicionalFragment owner;
    public final View toggleView;
    public final View detailView;
    public final View rowView;

    @Override
    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("configurarNovedad", null)) {
            // The setting and the detail visibility both follow the toggle's new state: selected
            // stores true and shows the details, unselected stores false and sets GONE.
            if (this.toggleView.isSelected()) {
                this.toggleView.setSelected(false);
                AppSettings.setCatalogoValor(null, "configurarNovedad", "false");
                this.detailView.setVisibility(View.GONE);
            } else {
                this.toggleView.setSelected(true);
                AppSettings.setCatalogoValor(null, "configurarNovedad", "true");
                this.detailView.setVisibility(View.VISIBLE);
            }
            // These three refreshes run in both toggle directions, after the setting and
            // visibility have changed.
            this.owner.updateRowState(this.rowView);
            this.owner.updateRowDetails(this.rowView);
            this.owner.updateRowLabels(this.rowView);
        } else {
            ConfirmDialog2.showMessage(this.owner.context);
        }
    }

    public NoveltyToggleListener(AdicionalFragment owner, View toggleView, View detailView, View rowView) {
        this.owner = owner;
        this.toggleView = toggleView;
        this.detailView = detailView;
        this.rowView = rowView;
    }
}
