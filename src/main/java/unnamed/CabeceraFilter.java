package unnamed;

import android.widget.Filter;

import es.syvovio.bhtdroid.orm.FiltrosCabecera;

import java.util.ArrayList;
import java.util.List;

  /**
   * Narrows the adapter's headers to those whose name contains the typed text.
   */
  public final class CabeceraFilter extends Filter
 {

		 public final FiltrosCabeceraAdapter adapter;
		 
		 public CabeceraFilter(FiltrosCabeceraAdapter adapter)
		 {
		    super();
            this.adapter = adapter;
		 }
	
	  @Override
	  public final FilterResults performFiltering(CharSequence constraint)
	  {
		FilterResults result = new FilterResults();
		ArrayList<FiltrosCabecera> filterList = new ArrayList<FiltrosCabecera>();
		// Resetting to allItems first means each search runs on the full list, not on the previous
		// result.
		adapter.items = adapter.allItems;
		if(constraint != null && adapter.items != null)
		{
			final int count = adapter.items.size();
			for (int i = 0; i < count; i++)
			{
				FiltrosCabecera p = adapter.items.get(i);
			    // Only the name is lower-cased; the constraint is compared exactly as given.
			    String pStr = p.getNombre().toLowerCase();
				if (pStr.contains(constraint))
				{
				    filterList.add(p);
				}

			}
			result.values = filterList;
			result.count = filterList.size();
		}

		return result;
	  }

	  @SuppressWarnings("unchecked")
	  @Override
	  public final void publishResults(CharSequence constraint, FilterResults results)
	  {
		  adapter.items = (ArrayList<FiltrosCabecera>) results.values;
	
		 // An empty result invalidates the list instead of reporting a change.
		 if(results.count > 0)
		 {
			 adapter.notifyDataSetChanged();
		 }
		 else
		 {
			 adapter.notifyDataSetInvalidated();
		 }
	  }

}
