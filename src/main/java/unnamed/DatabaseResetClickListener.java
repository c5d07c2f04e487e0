/*
 * On click, refreshes two labels from the FTP id and user settings. If the database file for the
 * current license number and id is absent, it imports one. It then closes and re-fetches the
 * database helper, calls sendCodeValues with zeros and dismisses the dialog.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R.string;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

public final class DatabaseResetClickListener implements View.OnClickListener 
{
	public final SettingsDialog dialog;
	public final TextView nameView;
	public final TextView infoView;
	public final TextView errorView;
	
	public DatabaseResetClickListener (final SettingsDialog dialog, final TextView nameView, final TextView infoView,
										final TextView errorView)
	{
		this.dialog = dialog;
		this.nameView = nameView;
		this.infoView = infoView;
		this.errorView = errorView;
	}

	@Override
	public final void onClick (View view)
	{
		// Both labels are optional, but errorView is not checked and is written only when the
		// import throws.
		if (nameView != null && infoView != null)
		{						
			nameView.setText(AppSettings.getIdFtp());
			infoView.setText(AppSettings.getUsuarioFtp());
		}
		
		String db = AppSettings.getIdFtp();
		int ano = AppSettings.getLicenciaNumero();
	    String dataDirectory = null;
		try
		{
			// If the package lookup throws, dataDirectory stays null and string concatenation puts
			// the text null at the start of the path below.
			dataDirectory = NTVTablet.getAppContext().getPackageManager()
					.getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	    
		// For example, license number 7 and id abc give the path
		// dataDir/databases/7bhtdroidabc.db.
		File dbFile = new File(dataDirectory + "/databases/" + ano + "bhtdroid" + db + ".db");
		if (!dbFile.exists())
		{
			try
			{
				SettingsDialog.importDatabase(dialog);
			}
			catch (ZipException e)
			{
				errorView.setText(string.error_leer_databse);
			}
		}

		// These steps run whether or not the import failed, so the dialog still closes after an
		// error message has been set.
		OpenHelperBHT.getHelper(dialog.context).close();
		OpenHelperBHT.getHelper(dialog.context);
		dialog.sendCodeValues(0, 0, 0);
		dialog.dismiss();
	}
}
