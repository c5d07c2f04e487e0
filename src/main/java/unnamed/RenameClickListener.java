/*
 * Renames a stored connection to the text in the dialog's input. Empty input shows a
 * select-connection error. The same name, or a new name for which Info.isSetConexiones returns
 * false, updates the record, moves the saved current database to the new name if it pointed at the
 * old one, sends code 0 and closes the dialog. Any other name shows a connection-exists error.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import es.syvovio.bhtdroid.R.string;
import es.syvovio.bhtdroid.orm.Info;

import java.sql.SQLException;

public final class RenameClickListener implements View.OnClickListener 
{
	public final BackupRestoreDialog dialog;
	public final Info info;
	
	public RenameClickListener (final BackupRestoreDialog dialog, final Info info)
	{
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public final void onClick (View view)
	{
		TextView errorView;
		int message;
		if (dialog.form.input.getText().toString().length() == 0)
		{
			dialog.form.errorText.setVisibility(View.VISIBLE);
			errorView = dialog.form.errorText;
			message = string.seleccionar_conexion;
		}
		else
		{
			if (info.getNombre().equals(dialog.form.input.getText().toString())
					|| !Info.isSetConexiones(dialog.form.input.getText().toString()))
			{
				// The old name is kept so it can be compared with the saved current database and
				// restored on the object if the update fails.
				final String previousName = info.getNombre();
				try
				{
					AppPreferences prefs = new AppPreferences(dialog.context);
					prefs.loadSecondaryPreferences();
					info.setNombre(dialog.form.input.getText().toString());
					info.update();
					// The saved current-database name changes only when it referred to the record
					// being renamed.
					if (prefs.dbActual.equals(previousName))
					{
						prefs.dbActual = dialog.form.input.getText().toString();
						prefs.savePreferences();
					}
				}
				catch (SQLException e)
				{
					// After a failure the method returns early, so the dialog stays open and no
					// error text is set.
					e.printStackTrace();
					info.setNombre(previousName);
					return;
				}
				// The result is returned and the dialog closed once the update succeeds.
				dialog.sendCodeValue(0, 0);
				dialog.dismiss();
				return;
			}
			dialog.form.errorText.setVisibility(View.VISIBLE);
			errorView = dialog.form.errorText;
			message = string.version_existeconexion;
		}
		errorView.setText(message);
	}
};
