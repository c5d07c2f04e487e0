/*
 * Handles taps on the order page's list so that at least one row always stays checked.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Objects;

public final class SelectionItemClickListener implements AdapterView.OnItemClickListener {

	public final OrderEmpresasPage parent;

	public SelectionItemClickListener(final OrderEmpresasPage parent) {
		this.parent = parent;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// A tap that leaves no row checked is undone by checking the tapped position again, and a
		// short toast with the select_first text tells the user why.
		if (this.parent.presenter.list.getCheckedItemCount() < 1) { // Keep at least
																		// one row
																		// selected
			this.parent.presenter.list.setItemChecked(position, true);
			Toast.makeText(this.parent.context, R.string.select_first,
					Toast.LENGTH_SHORT).show();
		}
		Objects.requireNonNull(this.parent);
	}

}
