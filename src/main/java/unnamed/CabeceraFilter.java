/*
 * Filters the adapter's headers by name. performFiltering builds a new list of each item in
 * allItems whose lower-cased name contains the lower-cased query. publishResults swaps that list
 * into adapter.items and notifies the list view.
 */
package unnamed;

import android.widget.Filter;

import es.syvovio.bhtdroid.orm.FiltrosCabecera;

import java.util.ArrayList;
import java.util.List;

  public final class CabeceraFilter extends Filter
 {

		 public final FiltrosCabeceraAdapter adapter;
		 
		 public CabeceraFilter(FiltrosCabeceraAdapter adapter)
		 {
		    super();
            this.adapter = adapter;
		 }
	
	  /**
	   * An empty query matches every item, since any string contains "". With a null query or a
	   * null allItems, the result keeps null values and a count of 0.
	   */
	  @Override
	  public final FilterResults performFiltering(CharSequence constraint)
	  {
		FilterResults result = new FilterResults();
		ArrayList<FiltrosCabecera> filterList = new ArrayList<FiltrosCabecera>();
		// Reading from allItems means each search runs on the full list, not on the previous
		// result.
		final List<FiltrosCabecera> all = adapter.allItems;
		if(constraint != null && all != null)
		{
			final int count = all.size();
			final String search = constraint.toString().toLowerCase();
			for (int i = 0; i < count; i++)
			{
				FiltrosCabecera p = all.get(i);
			    // Both the name and the constraint are lower-cased before comparing.
			    String pStr = p.getNombre().toLowerCase();
				if (pStr.contains(search))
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
	
		 // A count of 0 invalidates the view instead of reporting a change.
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
