/*
 * Filter that runs search suggestion queries for an owner that is both a CursorAdapterBase and a
 * PopupBase, casting FilterOwner to each as needed. performFiltering runs the query only while the
 * anchor view and its window are visible, and it turns a RuntimeException into an empty result.
 * publishResults then swaps the new cursor in when it differs from the current one.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import java.util.Objects;

public final class SuggestionsFilter extends Filter {
    public FilterOwner owner;

    public SuggestionsFilter(FilterOwner filterOwner) {
        this.owner = filterOwner;
    }

    @Override // android.widget.Filter
    public final CharSequence convertResultToString(Object result) {
        FilterOwner filterOwner = this.owner;
        Cursor cursor = (Cursor) result;
        return ((CursorAdapterBase) filterOwner).convertToString(cursor);
    }

    @Override // android.widget.Filter
    public final FilterResults performFiltering(CharSequence charSequence) {
        CursorAdapterBase cursorAdapterBase = (CursorAdapterBase) this.owner;
        Objects.requireNonNull(cursorAdapterBase);
        String query = charSequence == null ? "" : charSequence.toString();
        Cursor cursor;
        // 0 is View.VISIBLE. A hidden anchor or window skips the query and yields no cursor.
        if (cursorAdapterBase.anchorView.getVisibility() == 0 && cursorAdapterBase.anchorView.getWindowVisibility() == 0) {
            try {
                cursor = cursorAdapterBase.runQuery(cursorAdapterBase.queryArgs, query);
                if (cursor != null) {
                    // Calling getCount here makes the cursor evaluate inside the try, so a failure
                    // at that point is logged and treated as no result.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        } else {
            cursor = null;
        }
        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        FilterOwner filterOwner = this.owner;
        Cursor cursor = ((PopupBase) filterOwner).cursor;
        Object values = filterResults.values;
        // A null result never clears the current cursor, and the cursor that is already current is
        // not set again.
        if (values != null && values != cursor) {
            ((CursorAdapterBase) filterOwner).changeCursor((Cursor) values);
        }
    }

    public interface FilterOwner {
    }
}
