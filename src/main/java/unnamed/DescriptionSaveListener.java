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
        if (ViewUtils.isEmptyInput(dialog.editForm.descriptionField)
                || ViewUtils.isTextEqual(dialog.editForm.descriptionField, "")) {
            this.line.setDescripcion(null);
        } else {
            this.line.setDescripcion(dialog.editForm.descriptionField.getText().toString());
        }
        try {
            line.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dialog.onResult(0, 0, 0);
        dialog.dismiss();
    }
}
