package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.actualizar.ActualizarAdapter;

/**
 * OK of the forced initial update: binds the option boxes, left unchecked, and the company list
 * that onCreate skipped on this path, then starts the update as the start button does.
 */
public final class FirstTimeDialogClickListener implements DialogInterface.OnClickListener {
    public final ActualizarActivity activity;

    public FirstTimeDialogClickListener(ActualizarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActualizarActivity a = this.activity;
        a.skipCheckBox = (CheckBox) a.findViewById(R.id.actualizar_checkBox_salto);
        a.vacuumCheckBox = (CheckBox) a.findViewById(R.id.actualizar_checkBox_vacuum);
        a.resetCheckBox = (CheckBox) a.findViewById(R.id.actualizar_checkBox_reset);
        a.listAdapter = new ActualizarAdapter(a, a.loadInfos(true), a.isInicio);
        new MainButtonClickListener(a).onClick(null);
    }
}
