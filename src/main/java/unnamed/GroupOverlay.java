/*
 * Contract for adding a view to a ViewGroup and for setting visibility.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface GroupOverlay {
  void addView(final ViewGroup viewGroup, final View view);

  void setVisibility(final int visibility);
}
