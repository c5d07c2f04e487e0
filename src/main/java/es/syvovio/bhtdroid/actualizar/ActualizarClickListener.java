/*
 * Wires a button to the update screen. A click puts the activity's shared view fields into their
 * running state, then builds an UpdateTask from the activity's stored user, password, server URL,
 * device id and progress counters and starts it.
 */
package es.syvovio.bhtdroid.actualizar;

import android.view.View;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.util.Objects;

/**
 * Starts a data update in mode 2 from the activity's current settings, after switching the screen
 * to its progress state.
 */
public final class ActualizarClickListener implements View.OnClickListener
{
	public final ActualizarActivity actividad;
	
	public ActualizarClickListener(ActualizarActivity actividad)
	{
		this.actividad = actividad;
	}

	@Override
	public void onClick(View v)
	{
		// Throws before any view is touched if the activity has not yet created its list adapter.
		Objects.requireNonNull(actividad.listAdapter);
		actividad.finished = false;
		actividad.actionButton.setVisibility(View.GONE);
		actividad.errorText.setVisibility(View.GONE);
		actividad.progressPanel.setVisibility(View.VISIBLE);
		actividad.statusIconData.setVisibility(View.INVISIBLE);
		actividad.statusIconFotos.setVisibility(View.INVISIBLE);
		actividad.mainButton.setText(R.string.common_cancelar);
		actividad.statusText.setText(R.string.actualizar_tareas_enespera);
		actividad.detailText.setText(R.string.actualizar_stage_starting);
		actividad.rootView.setKeepScreenOn(true);
		
		// Drops the reference to any earlier image task, so only the new data task is held.
		actividad.imageTask = null;
		// The helper is opened once, from the database of the info entry at currentIndex, and
		// reused on later clicks.
		if (actividad.dbHelper == null)
		{
			actividad.dbHelper = OpenHelperBHT.getHelper(actividad.activity, actividad.infos.get(actividad.currentIndex).getDb());
		}
		actividad.dataTask = actividad.new UpdateTask(actividad, 
				actividad.dbHelper, 
				actividad.user,
				actividad.password, 
				actividad.serverUrl, 
				actividad.deviceId,  
				actividad.progressData,  
				actividad.progressImages,
				0);
		// The mode is assigned after construction but before execute, so it is already set when
		// the task starts running.
		actividad.dataTask.mode = 2;
		actividad.dataTask.execute();
	}
}
