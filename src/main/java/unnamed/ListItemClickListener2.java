/*
 * Handles a click on a list entry: shows a toast when no position is chosen but the adapter has
 * items, and otherwise sends a result to the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R.string;

public final class ListItemClickListener2 implements View.OnClickListener 
{
	public final InfoSelectDialog list;
	public final int position;
	
	public ListItemClickListener2 (final InfoSelectDialog list, final int position) 
	{
		this.list = list;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		if (position < 0 && list.itemAdapter.getCount() > 0)
		{
			Toast.makeText(NTVTablet.getAppContext(), string.seleccionar_proveedor, Toast.LENGTH_LONG).show();
		}
		else
		{
			// A negative position with an empty adapter sends 50 as the third value, and a valid
			// position sends 1.
			list.sendResult(0, 0, position < 0 ? 50 : 1, "");
		}
	}		
};
