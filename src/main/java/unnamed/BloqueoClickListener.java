/*
 * Click handler that reads the stored view's tag. A "bloqueado" tag opens dialog 0 on the
 * fragment. Any other tag opens dialog 1 and then marks the view unlocked.
 */
package unnamed;

import android.view.View;

public final class BloqueoClickListener implements View.OnClickListener {

	public final LockedFieldsFragment listener;
	public final View vista;

    public BloqueoClickListener(final LockedFieldsFragment listener, final View vista) {
        super();
        this.listener = listener;
        this.vista = vista;
    }

    @Override
    public final void onClick(final View view) {
        if (((String) vista.getTag()).equals("bloqueado")) {
            listener.showDialog(0);
        } else {
            // The tag reads "usuario" only while showDialog(1) runs, then becomes "desbloqueado".
            vista.setTag("usuario");
            listener.showDialog(1);
            vista.setTag("desbloqueado");
        }
    }
}
