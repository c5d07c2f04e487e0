/*
 * Reacts to a DataSyncTask result on the statistics screen. A null result closes the activity when
 * no name is set, or otherwise reopens the options dialog for that name and model. A non-null
 * result is shown as text in a dialog, and any result from that dialog hides progress and finishes
 * the activity.
 */
package unnamed;

import es.syvovio.bhtdroid.estadisticas.EstadisticasActivity;

public final class StatisticsDialogCallback implements DataSyncTask.ResultListener {

	public final EstadisticasActivity activity;
	public final String name;
	public final ConfirmDialog2 dialog;
	public final DataPair model;
	public final ConfirmDialog2 dialogBase;
	
	public StatisticsDialogCallback(EstadisticasActivity activity, String name, ConfirmDialog2 dialogBase,DataPair model, ConfirmDialog2 dialog) {
		this.activity = activity;
		this.name = name;
		this.dialog = dialog;
		this.model = model;
		this.dialogBase = dialogBase;
	}
	
	@Override
	public void onResult(String result) {
		if(result == null) {
			if(name == null||name.equals("")) {
				activity.ocultarProgreso();
				activity.finish();
			} else {
				EstadisticasActivity.mostrarDialogoOpciones(activity, name, model);
			}
		} else {
			dialog.showTextInfo(result,activity.activity);	
			dialog.show();
			dialog.resultListener = new NumericEntryDialog.ResultListener() {
				
				@Override
				public void onResult(int main, int retail, int ivas, Object result) {
					activity.ocultarProgreso();
					activity.finish();
				}
			};
		}
	}
}
