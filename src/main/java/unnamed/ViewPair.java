/*
 * Holds two public View references and implements a nested interface of NestedScrollView.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class ViewPair implements NestedScrollView.b
{
  public View firstView;
  public View secondView;
}
