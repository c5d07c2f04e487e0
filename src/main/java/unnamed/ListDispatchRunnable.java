/*
 * A Runnable that, when run, passes its stored list and the constant 4 to
 * androidx.fragment.app.j.m.
 */
package unnamed;

import java.util.ArrayList;

public final class ListDispatchRunnable implements Runnable {

	public final ArrayList l;

	public ListDispatchRunnable(ArrayList l) {
		this.l = l;
	}

	@Override
	public void run() {
		androidx.fragment.app.j.m(l, 4);
	}
}
