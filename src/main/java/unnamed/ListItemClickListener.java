package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Elige en el envío de copias el proveedor pulsado (la fila 0 sin proveedor es "todos"),
 * lo marca en la lista y rehace las etiquetas y la cuenta de partes que dependen de él.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
	public final SendPhotosDialog dialog;
	public final SupplierAdapter adapter;

	public ListItemClickListener(SendPhotosDialog dialog, SupplierAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.selectedSupplier = dialog.suppliers.get(position);
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
		dialog.updateSupplierLabel();
		if (dialog.featuresEnabled) {
			dialog.updateSummary();
			if (dialog.selectedSupplier == null || dialog.sizeBySupplier.containsKey(dialog.selectedSupplier)) {
				dialog.showCount(dialog.countParts(dialog.sizeBySupplier, AppSettings.getMaximoFotosZip()));
			}
		}
	}
}
