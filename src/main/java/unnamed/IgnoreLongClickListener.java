/*
 * Long-press handler that always returns false, so every long press goes unhandled.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class IgnoreLongClickListener implements AdapterView.OnItemLongClickListener
{
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        return false;
    }
}
