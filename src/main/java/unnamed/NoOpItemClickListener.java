/*
 * Item click listener whose handler does nothing, so taps on items of a list it is attached to
 * have no effect.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Do nothing.
	}
}
