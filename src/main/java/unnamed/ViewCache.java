/*
 * Holds four view lookups: state for each view, views by integer id, a keyed list of views, and
 * views by name.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public final class ViewCache {
    public final IndexedArrayMap<View, ViewState> estados = new IndexedArrayMap<View, ViewState>();
    public final SparseArray<View> vistasPorId = new SparseArray<View>();
    public final KeyedList<View> vistas = new KeyedList<View>();
    public final IndexedArrayMap<String, View> vistasPorNombre = new IndexedArrayMap<String, View>();
}
