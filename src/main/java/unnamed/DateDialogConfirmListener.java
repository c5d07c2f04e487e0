package unnamed;

import android.os.Build;
import android.view.View;

/**
 * Confirma la hora del dialogo: envia hora y minuto elegidos y lo cierra.
 */
public final class DateDialogConfirmListener implements View.OnClickListener {
    public final DateDialog dialog;

    public DateDialogConfirmListener(DateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int hora;
        int minuto;
        if (Build.VERSION.SDK_INT >= 23) {
            hora = dialog.pickerViews.timePicker.getHour();
            minuto = dialog.pickerViews.timePicker.getMinute();
        } else {
            hora = dialog.pickerViews.timePicker.getCurrentHour();
            minuto = dialog.pickerViews.timePicker.getCurrentMinute();
        }
        dialog.deliverResult(hora, minuto);
        dialog.dismiss();
    }
}
