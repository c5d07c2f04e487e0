/*
 * Holds two untyped lists side by side; the no-argument constructor starts both empty, while the
 * other stores the given references.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DataPair {

    public List items;
    public List extras;

    public DataPair(){
        this.items = new ArrayList();
        this.extras = new ArrayList();
    }

    public DataPair(final List items, final List extras) {
        this.items = items;
        this.extras = extras;
    }
}
