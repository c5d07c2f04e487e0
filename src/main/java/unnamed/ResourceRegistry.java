/*
 * Keeps named ReleasableEntry objects in a map. releaseAll calls release on every value and then
 * empties the map, so a second call releases nothing.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public final class ResourceRegistry {
    public final HashMap<String, ReleasableEntry> entries = new HashMap<String, ReleasableEntry>();

    public final void releaseAll() {
        Iterator iterator = entries.values().iterator();

        while(iterator.hasNext()) {
            ReleasableEntry entry = (ReleasableEntry)iterator.next();
            entry.release();
        }

        entries.clear();
    }
}
