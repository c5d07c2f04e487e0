/*
 * Confirms the single checked provider in a ProveedorSelectorDialog list. It stores the item in
 * selected[0], shows its text in selectedLabel, delivers result 0,0 and closes the dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

public final class ListDialogConfirmListener implements android.view.View.OnClickListener {
	public final ProveedorSelectorDialog dialog;
	public final ListView listView;

	public ListDialogConfirmListener(ProveedorSelectorDialog dialogBase, ListView dialogLista) {
		dialog = dialogBase;
		listView = dialogLista;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		int position = listView.getCheckedItemPosition();
		// With nothing checked the click does nothing and the dialog stays open.
		if (position == ListView.INVALID_POSITION) {
			return;
		}
		dialog.selected[0] = dialog.items.get(position);
		dialog.selectedLabel.setText(dialog.selected[0].toString());
		dialog.deliverResult(0,0);
		dialog.dismiss();
	}
}
