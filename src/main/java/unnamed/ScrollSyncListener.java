/*
 * On every scroll of a list, calls AlertController.manageScrollIndicators with that list and the
 * two views given at construction. Scroll state changes are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertController;

public final class ScrollSyncListener implements AbsListView.OnScrollListener {

    public final View first;
    public final View second;
    public ScrollSyncListener(View first0, View second0) {
        first = first0;
        second = second0;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i1, int i2) {
        AlertController.manageScrollIndicators(absListView, this.first, this.second);
    }
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }

}
