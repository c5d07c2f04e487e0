/*
 * Click handler that copies the dialog's description input onto a line record, saves the record to
 * the database, then notifies the dialog and closes it.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

public final class DescriptionSaveListener implements View.OnClickListener {

    public final LineaDialog dialog;
    public final Linea line;

    public DescriptionSaveListener(LineaDialog dialog, Linea line) {
        this.dialog = dialog;
        this.line = line;
    }

    @Override
    public final void onClick(View view) {
        // Blank input is stored as null rather than as an empty string.
        if (ViewUtils.isEmptyInput(dialog.mEntryDescription.input)
                || ViewUtils.isTextEqual(dialog.mEntryDescription.input, "")) {
            this.line.setDescripcion(null);
        } else {
            this.line.setDescripcion(dialog.mEntryDescription.input.getText().toString());
        }
        try {
            line.update();
        } catch (SQLException e) {
            e.printStackTrace();
            // If the update fails, the dialog stays open and sendCodeValues is not called.
            return;
        }
        dialog.sendCodeValues(0, 0, 0);
        dialog.dismiss();
    }
}
