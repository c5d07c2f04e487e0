package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Clase para la gestión de los clics sobre el nombre de usuario de FTP.
 */
public final class FtpUserClickListener implements View.OnClickListener {
	/*
	 * Atributos
	 */
	/**
	 * Diálogo de configuración.
	 */
	public final SettingsDialog dialog;
	
	/**
	 * Area de texto donde se encuentra el nombre de usuario de FTP. 
	 */
	public final EditText inputText;
	
	/**
	 * Texto representativo del nombre de usuario.
	 */
	public final TextView valueText;

	/**
	 * Constructor principal.
	 * @param dialog Diálogo de configuración.
	 * @param inputText Linea de texto donde se introduce el nombre de usuario.
	 * @param valueText Texto con el nombre de usuario.
	 */
	public FtpUserClickListener(SettingsDialog dialog, EditText inputText, TextView valueText) {
		this.dialog = dialog;
		this.inputText = inputText;
		this.valueText = valueText;
	}
	
	@Override
	public void onClick(View v) {
    	// The text is stored exactly as typed, with no trimming or check, so an empty name is
    	// saved too. The preference is written before the label is updated and the dialog closes.
    	AppSettings.setCatalogoValor(null, "usuario_ftp",
    			inputText.getText().toString());
    	valueText.setText(inputText.getText().toString());
    	dialog.dismiss();
	}
}
