/*
 * Nested scrolling child that can also stop a nested scroll of a given type.
 */
package unnamed;

import androidx.core.view.NestedScrollingChild;

public interface NestedScrollController extends NestedScrollingChild {

    void stopNestedScroll(int type);

}
