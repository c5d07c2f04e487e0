/*
 * Touch handler that opens a multi-line text editor dialog for a characteristic. The editor starts
 * with the touched EditText's text, and the dialog takes its title from the Caracteristica in that
 * view's tag. The static CaracteristicasActivity.isVisible flag stops a second dialog from opening
 * while one is shown. DialogShowListener wires the buttons once the dialog appears, and
 * ResetFlagDismissListener clears the flag on dismiss.
 */
package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.R;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Caracteristica;

public final class CaracteristicaTouchListener implements View.OnTouchListener {
    public final CaracteristicasActivity activity;

    public CaracteristicaTouchListener(CaracteristicasActivity caracteristicasActivity) {
        this.activity = caracteristicasActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches that arrive while a dialog is open are still consumed, but they have no effect.
        if (!CaracteristicasActivity.isVisible) {
            EditText editText = new EditText(this.activity.self);
            editText.setSingleLine(false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setText(((EditText) view).getText());
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.self, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setView(view);
            String nombre = ((Caracteristica) view.getTag()).getNombre();
            builder.setTitle(nombre);
            builder.setPositiveButton(2131690910, null);
            builder.setNegativeButton(2131690916, null);
            builder.setNeutralButton(2131690330, null);
            // This second setView replaces the earlier one, so the dialog's content is the new
            // editor, not the touched view.
            builder.setView(editText);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogShowListener(this, dialog, view, editText));
            dialog.show();
            CaracteristicasActivity.isVisible = true;
        }
        return true;
    }
}
