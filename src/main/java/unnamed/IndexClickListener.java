/*
 * Click listener fixed to one position; each click calls NavAdapter.openLevel with the owning
 * adapter and that index.
 */
package unnamed;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public final NavAdapter owner;
    public final int index;

    public IndexClickListener(NavAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        NavAdapter.openLevel(this.owner, this.index);
    }
}
