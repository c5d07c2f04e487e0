/*
 * Opens the system app-details settings screen for this package whenever the dialog reports a
 * result, ignoring its arguments. The gate supplies the context and the launching activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class AppSettingsResultListener implements BaseDialog.ResultListener
{
	public final LocationGate gate;

	public AppSettingsResultListener(LocationGate host)
	{
		gate = host;
	}

	@Override
	public void onResult(int which, int resultCode, int actionCode, Object result)
	{
		Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		appSettings.setData(Uri.fromParts("package", gate.context.getPackageName(), null));
		gate.activity.startActivityForResult(appSettings,1);
	}
}
