package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public final class AdapterRefreshListener implements AdapterView.OnItemClickListener {
    /**
     * Refresco la lista.
     */
    private final ArrayAdapter adapter;

    /**
     * The listener for items adapter in the {@link AdapterView AdapterView}.
     *
     * @param adapter The adapter of the list.
     */
    public AdapterRefreshListener(ArrayAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *  android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //se me hace tonto pero hago un refresh del adapter.
        adapter.notifyDataSetChanged();
    }
}
