/*
 * When run, sets transition names on two view lists in parallel. For each index below length,
 * views0 gets the name at the same index in namesOfViews0, and names0 gets the name from
 * namesOfViews1. All four lists need at least length entries, or get throws
 * IndexOutOfBoundsException.
 */
package unnamed;

import androidx.core.view.ViewCompat;

import android.view.View;

import java.util.ArrayList;

public final class NameSwapRunnable implements Runnable {
  public final int length;
  public final ArrayList<View> views0;
  public final ArrayList<String> namesOfViews0;
  public final ArrayList<View> names0;
  public final ArrayList<String> namesOfViews1;

  public NameSwapRunnable(final int length, final ArrayList<View> views,
                          final ArrayList<String> namesOfViews0, final ArrayList<View> names0,
                          final ArrayList<String> namesOfViews1) {
    this.length = length;
    this.views0 = views;
    this.namesOfViews0 = namesOfViews0;
    this.names0 = names0;
    this.namesOfViews1 = namesOfViews1;
  }

  @Override
  public final void run() {
    // length fixes the count when the runnable is built, so growing the lists afterwards has no
    // effect.
    for (int i = 0; i < this.length; ++i) {
      ViewCompat.setTransitionName(this.views0.get(i),
          this.namesOfViews0.get(i));
      ViewCompat.setTransitionName(this.names0.get(i),
          this.namesOfViews1.get(i));
    }
  }
}
