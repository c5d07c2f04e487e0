/*
 * Handles the save click of a supplier dialog fragment. Each supplier in the presenter's items
 * takes its disponible flag from the list's checked state at the same position and is updated in
 * the database. A changed search field text replaces the controller's totalsBlocked value. The
 * controller's preferences are then saved.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Saves each supplier's checked state from the list, takes any changed totals factor into the
 * controller, then closes the dialog and reports false to the listener.
 */
public final class SaveProveedoresListener implements View.OnClickListener {
    public final BaseBodegonFragment dialog;

    public SaveProveedoresListener(BaseBodegonFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BaseBodegonFragment baseBodegonFragment = this.dialog;
        Objects.requireNonNull(baseBodegonFragment);
        Bundle bundle = new Bundle();
        bundle.putBoolean("recargar", false);
        OrderPagerAdapter.FormViews formViews = baseBodegonFragment.presenter;
        int i = 0;
        // The loop runs only when both the items and the list exist. It assumes supplier positions
        // match the list's checked positions index for index.
        if (formViews.items != null && formViews.list != null) {
            while (true) {
                ArrayList arrayList = formViews.items;
                if (i >= arrayList.size()) {
                    break;
                }
                ((Proveedor) arrayList.get(i)).setDisponible(formViews.list.isItemChecked(i));
                // A failed update is printed and the loop goes on. The remaining suppliers are
                // still saved, and this one keeps the new flag in memory.
                try {
                    ((Proveedor) formViews.items.get(i)).update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
        EditText searchField;
        if ((searchField = formViews.searchField) != null) {
            String factorText = searchField.getText().toString();
            // A null current factor never takes the new text, even when the field is not
            // empty.
            if (baseBodegonFragment.controller.getTotalsBlocked() != null
                    && !baseBodegonFragment.controller.getTotalsBlocked().equals(factorText)) {
                baseBodegonFragment.controller.totalsBlocked = factorText;
                bundle.putBoolean("recargar", true);
            }
        }
        // Preferences are saved on every click, even when nothing changed.
        baseBodegonFragment.controller.savePreferences();
        BaseBodegonFragment.ResultCallback listener = this.dialog.listener;
        if (listener != null) {
            // In this method the listener always receives false, whatever was changed.
            listener.onResult(false);
        }
    }
}
