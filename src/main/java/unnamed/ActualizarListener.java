/*
 * Handles a NumericEntryDialog result by reloading the activity's secondary preferences, clearing
 * recentlyInstalled, saving, and then opening ActualizarActivity; the dialog's four arguments are
 * ignored.
 */
package unnamed;

import android.content.Intent;

import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.actualizar.ActualizarActivity;

public final class ActualizarListener implements NumericEntryDialog.ResultListener {
	public final MainActivity1 activity;

	@Override
	public final void onResult(int x, int y, int q, Object o) {
		activity.settings.loadSecondaryPreferences();
		activity.settings.recentlyInstalled = false;
		activity.settings.savePreferences();
		activity.startActivity(new Intent(activity, ActualizarActivity.class));
	}

	public ActualizarListener(MainActivity1 activity) {
		this.activity = activity;
	}
}
