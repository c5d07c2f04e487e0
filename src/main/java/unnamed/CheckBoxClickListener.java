package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * Guarda en las preferencias el estado de una caja de selección.
 */
public final class CheckBoxClickListener implements View.OnClickListener {
	
	/*
	 * Atributos
	 */
	/**
	 * Preferencias.
	 */
	public final AppPreferences preferences;
	
	/**
	 * Caja de selección. 
	 */
	public final CheckBox checkBox;

	/**
	 * Constructor principal.
	 * @param checkBox Caja de selección.
	 * @param preferences Preferencias.
	 */
	public CheckBoxClickListener(CheckBox checkBox, AppPreferences preferences) {
		this.checkBox = checkBox;
		this.preferences = preferences;
	}
	
	@Override
	public void onClick(View v) {
		// Reads the state after the click has toggled it and saves it right away. Only the
		// barcodes flag changes.
		preferences.barcodes = checkBox.isChecked();
		preferences.savePreferences();
	}
}
