/*
 * Opens dialog 11 on the owning ProveedorConfigFragment on every click, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment owner;

    public PositionClickListener(ProveedorConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.showDialog(11);
    }
}
