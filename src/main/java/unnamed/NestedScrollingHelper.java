/*
 * Tracks, for a view, the ancestor that accepted a nested scroll, kept separately for type 0
 * (ViewCompat.TYPE_TOUCH) and type 1 (TYPE_NON_TOUCH). It forwards pre-scroll, scroll, pre-fling
 * and fling events to that ancestor through ViewParentCompat. startNestedScroll walks up the
 * parents and records the first one that accepts. The dispatch methods look that parent up, and
 * stopNestedScroll notifies it and clears the record. Every dispatch returns false while disabled
 * or when no parent is recorded for the type.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

import android.view.View;
import android.view.ViewParent;

public final class NestedScrollingHelper {

    /**
     * Starts false, so nothing is dispatched and no parent is sought until
     * setNestedScrollingEnabled(true).
     */
    public boolean enabled;
    public ViewParent nonTouchParent;
    public ViewParent touchParent;
    /**
     * Scratch array used as consumed when a caller passes null; created once and reused by both
     * scroll dispatch paths.
     */
    public int[] tempOffset;
    public final View view;

    /**
     * Flings always go to the type-0 parent.
     */
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (this.enabled) {
            ViewParent param = getNestedScrollParent(0);
            if (param != null) {
                return ViewParentCompat.onNestedFling(param, this.view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (this.enabled) {
            ViewParent param = getNestedScrollParent(0);
            if (param != null) {
                return ViewParentCompat.onNestedPreFling(param, this.view, velocityX, velocityY);
            }
        }
        return false;
    }

    public final boolean dispatchNestedPreScrollWithType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (!this.enabled) {
            return false;
        }
        ViewParent param = getNestedScrollParent(type);
        if (param == null) {
            return false;
        }
        // With no movement the parent is not called and the offset is reported as zero.
        if (dx == 0 && dy == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        int startX = 0;
        int startY = 0;
        if (offsetInWindow != null) {
            // The view's window position is read before and after the parent callback, so
            // offsetInWindow ends as the shift the parent caused, e.g. a y of 100 before and 80
            // after gives -20.
            this.view.getLocationInWindow(offsetInWindow);
            startX = offsetInWindow[0];
            startY = offsetInWindow[1];
        }
        if (consumed == null) {
            if (this.tempOffset == null) {
                this.tempOffset = new int[2];
            }
            consumed = this.tempOffset;
        }
        // Zeroed even when the caller supplied the array, so the result reflects only this call.
        consumed[0] = 0;
        consumed[1] = 0;
        ViewParentCompat.onNestedPreScroll(param, this.view, dx, dy, consumed, type);
        if (offsetInWindow != null) {
            this.view.getLocationInWindow(offsetInWindow);
            offsetInWindow[0] = offsetInWindow[0] - startX;
            offsetInWindow[1] = offsetInWindow[1] - startY;
        }
        // True if the parent consumed any distance on either axis.
        return (consumed[0] == 0 && consumed[1] == 0) ? false : true;
    }

    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScrollWithType(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    public final boolean dispatchNestedScrollWithType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        if (!this.enabled) {
            return false;
        }
        ViewParent param = getNestedScrollParent(type);
        if (param == null) {
            return false;
        }
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
            return false;
        }
        int startX = 0;
        int startY = 0;
        if (offsetInWindow != null) {
            this.view.getLocationInWindow(offsetInWindow);
            startX = offsetInWindow[0];
            startY = offsetInWindow[1];
        }
        // Only the scratch array is zeroed; a caller-supplied consumed array is passed on as
        // given, unlike in the pre-scroll path.
        if (consumed == null) {
            if (this.tempOffset == null) {
                this.tempOffset = new int[2];
            }
            consumed = this.tempOffset;
            consumed[0] = 0;
            consumed[1] = 0;
        }
        ViewParentCompat.onNestedScroll(param, this.view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        if (offsetInWindow != null) {
            this.view.getLocationInWindow(offsetInWindow);
            offsetInWindow[0] = offsetInWindow[0] - startX;
            offsetInWindow[1] = offsetInWindow[1] - startY;
        }
        // True whenever a parent was notified, whatever it consumed.
        return true;
    }

    public final boolean startNestedScroll(int axes, int type) {
        // A parent already recorded for this type means a nested scroll is under way, so the
        // search is not repeated.
        if (hasNestedScrollParent(type)) {
            return true;
        }
        if (this.enabled) {
            ViewParent param;
            View child;
            // child is always the direct child of param on the path from the view; a parent that
            // is not a View leaves it unchanged.
            for (param = this.view.getParent(), child = this.view; param != null; param = param.getParent()) {
                if (ViewParentCompat.onStartNestedScroll(param, child, this.view, axes, type)) {
                    // The first accepting ancestor wins and is recorded for its type; for a type
                    // other than 0 or 1 it is notified but not recorded.
                    if (type == 0) {
                        this.touchParent = param;
                    } else if (type == 1) {
                        this.nonTouchParent = param;
                    }
                    ViewParentCompat.onNestedScrollAccepted(param, child, this.view, axes, type);
                    return true;
                }
                if (param instanceof View) {
                    child = (View) param;
                }
            }
        }
        return false;
    }

    public NestedScrollingHelper(View view) {
        this.view = view;
    }

    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScrollWithType(dx, dy, consumed, offsetInWindow, 0);
    }

    /**
     * Forwards only the vertical deltas, with no window offset.
     */
    public final void dispatchVerticalNestedScroll(int dyConsumed, int dyUnconsumed, int type, int[] consumed) {
        dispatchNestedScrollWithType(0, dyConsumed, 0, dyUnconsumed, null, type, consumed);
    }

    public final ViewParent getNestedScrollParent(int type) {
        if (type == 0) {
            return this.touchParent;
        }
        if (type == 1) {
            return this.nonTouchParent;
        }
        return null;
    }

    public final boolean hasNestedScrollParent(int type) {
        return getNestedScrollParent(type) != null;
    }

    public final void setNestedScrollingEnabled(boolean enabled) {
        // Stops an active nested scroll on the view before the flag changes, but only if it was
        // enabled.
        if (this.enabled) {
            ViewCompat.stopNestedScroll(this.view);
        }
        this.enabled = enabled;
    }

    public final void stopNestedScroll(int type) {
        ViewParent param = getNestedScrollParent(type);
        if (param != null) {
            // The parent is notified before its record is cleared, so a later startNestedScroll of
            // this type searches the ancestors again.
            ViewParentCompat.onStopNestedScroll(param, this.view, type);
            if (type == 0) {
                this.touchParent = null;
            } else if (type == 1) {
                this.nonTouchParent = null;
            }
        }
    }
}
