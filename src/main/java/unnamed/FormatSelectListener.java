package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Al elegir el tipo de envío (listados PDF o pedidos XLS) lo guarda en los datos finales y
 * rellena la lista de formatos de ese tipo.
 */
public final class FormatSelectListener implements AdapterView.OnItemSelectedListener {
	public final SendPhotosDialog dialog;

	public FormatSelectListener(SendPhotosDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		dialog.dataManager.setFormatoEnvio2((String) dialog.formatOptions.get(position));
		dialog.setupFormatSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
