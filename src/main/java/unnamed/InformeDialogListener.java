package unnamed;

import es.syvovio.bhtdroid.estadisticas.EstadisticasActivity;

/**
 * Al confirmar el informe o error mostrado, quita el progreso y cierra las estadísticas.
 */
public final class InformeDialogListener implements NumericEntryDialog.ResultListener {
    public final EstadisticasActivity activity;

    public InformeDialogListener(EstadisticasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int requestCode, int resultCode, int actionCode, Object payload) {
        activity.ocultarProgreso();
        activity.finish();
    }
}
