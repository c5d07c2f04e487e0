/*
 * Opens a multi-line editing dialog when a characteristic field is touched, copying the field's
 * text and titling the dialog with the name of the Caracteristica stored in the view's tag. The
 * static CaracteristicasActivity.isVisible flag blocks a second dialog while one is set as open.
 * ShowListener receives the dialog, the touched view and the editor, and wires the buttons once
 * the dialog shows.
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

public final class EditTextTouchListener implements View.OnTouchListener
{
    public final CaracteristicasActivity activity;

    public EditTextTouchListener(final CaracteristicasActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The touch is always consumed by returning true, even when a dialog is already open and
        // nothing else happens.
        if (!CaracteristicasActivity.isVisible) {
            final EditText editText = new EditText(this.activity.self);
            editText.setSingleLine(false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setText(((EditText)view).getText());
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.self, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setView(view);
            // The view's tag must be a Caracteristica, otherwise the cast throws
            // ClassCastException.
            final String nombre = ((Caracteristica)view.getTag()).getNombre();
            builder.setTitle(nombre);
            builder.setPositiveButton(2131690910, null);
            builder.setNegativeButton(2131690916, null);
            builder.setNeutralButton(2131690330, null);
            builder.setView(editText);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new ShowListener(this, dialog, view, editText));
            dialog.show();
            CaracteristicasActivity.isVisible = true;
        }
        return true;
    }
}
