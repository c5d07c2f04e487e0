/*
 * Watches touches on a view and, once a drag leaves the view or a long press elapses, redirects
 * the rest of the gesture to the pie chart inside the popup returned by getPopup. The subclass's
 * onForwardingStarted decides whether forwarding may begin; the source view then gets a synthetic
 * ACTION_CANCEL so it drops its own handling. While forwarding, each event is moved into the
 * chart's coordinates and dispatched there. When the chart does not take an event, or the gesture
 * ends with up or cancel, dismissPopup runs and forwarding ends. On ACTION_DOWN two delayed
 * runnables are posted, one to block parent interception and one to detect a long press.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final View view;

    /**
     * Distance in pixels a finger may stray outside the view before the drag counts as leaving it.
     */
    public final float touchSlop;

    /**
     * Pointer id from the down event, used to find that pointer in moves and passed to the chart.
     */
    public int activePointerId;

    /**
     * True while events go to the chart; set by onTouch and LongPressRunnable and cleared on
     * detach.
     */
    public boolean isForwarding;

    public final int longPressTimeout;

    public final int tapTimeout;

    /**
     * Scratch array reused for both screen positions in onTouchForwarded.
     */
    public final int[] locationOnScreen = new int[2];

    public ForwardingTouchListener.DisallowInterceptRunnable pendingPress;

    public ForwardingTouchListener.LongPressRunnable longPressRunnable;

    public ForwardingTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // Midway between tap and long-press timeouts, e.g. 100 ms and 500 ms give 300 ms.
        longPressTimeout = (ViewConfiguration.getLongPressTimeout() + tapTimeout) / 2;
    }

    public final void cancelPendingRunnables() {
        if (longPressRunnable != null) {
            view.removeCallbacks(longPressRunnable);
        }
        if (pendingPress != null) {
            view.removeCallbacks(pendingPress);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean wasForwarding = isForwarding;
        boolean forwarding;
        if (wasForwarding) {
            // With the base dismissPopup returning true, a declined or final event closes the
            // popup and ends forwarding.
            forwarding = onTouchForwarded(event) || !dismissPopup();
        } else {
            forwarding = onTouchObserved(event) && onForwardingStarted();
            if (forwarding) {
                long now = SystemClock.uptimeMillis();
                // The cancel makes the source view abandon the press it was tracking once the
                // chart takes over.
                final MotionEvent eventuroso = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                view.onTouchEvent(eventuroso);
                eventuroso.recycle();
            }
        }

        isForwarding = forwarding;
        // The event that ends forwarding is consumed too, so the source view does not see a stray
        // up.
        return forwarding || wasForwarding;
    }

    private boolean onTouchForwarded(MotionEvent motionEvent) {
        final View src = view;
        final PieChartPopupWindow popup = getPopup();
        if (popup == null || !popup.isShowing()) {
            return false;
        }

        // The popup's list view is expected to be the pie chart.
        PieChartView piechart = (PieChartView) popup.getListView();
        if (piechart == null || !piechart.isShown()) {
            return false;
        }

        final MotionEvent pieEvent = MotionEvent.obtainNoHistory(motionEvent);

        final int[] srcLocation = locationOnScreen;
        src.getLocationOnScreen(srcLocation);
        // The source's screen offset is applied before the same array is overwritten with the
        // chart's position; e.g. a touch at (10,10) in a source at (100,50) with the chart at
        // (120,300) becomes (-10,-240).
        pieEvent.offsetLocation(srcLocation[0], srcLocation[1]);

        final int[] dstLocation = locationOnScreen;
        piechart.getLocationOnScreen(dstLocation);
        pieEvent.offsetLocation(-dstLocation[0], -dstLocation[1]);

        boolean handled = piechart.dispatchTouchEvent(pieEvent, activePointerId);
        pieEvent.recycle();

        int eventAction = motionEvent.getActionMasked();

        if (!handled) {
            return false;
        } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
            return false;
        }

        return true;
    }

    private boolean onTouchObserved(MotionEvent event) {
        View src = view;

        if (!src.isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                if (pendingPress == null) {
                    pendingPress = new ForwardingTouchListener.DisallowInterceptRunnable();
                }
                // Both timers are posted on each down and removed by cancelPendingRunnables on up,
                // cancel or an exit drag.
                src.postDelayed(pendingPress, tapTimeout);
                if (longPressRunnable == null) {
                    longPressRunnable = new ForwardingTouchListener.LongPressRunnable();
                }
                src.postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex >= 0) {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    // Leaving the view plus slop counts as a drag out, e.g. width 200 and slop 8
                    // keep x from -8 to below 208 inside.
                    if (!pointInView(src, x, y, touchSlop)) {
                        cancelPendingRunnables();
                        src.getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning true lets onTouch ask onForwardingStarted whether to begin
                        // forwarding.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPendingRunnables();
                break;
            default:
        }

        return false;
    }

    private boolean pointInView(View view, float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < view.getRight() - view.getLeft() + slop && localY < view.getBottom() - view.getTop() + slop;
    }

    public boolean dismissPopup() {
        final PieChartPopupWindow popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Returning true tells onTouch to end forwarding; an override returning false keeps it
        // going.
        return true;
    }

    public abstract PieChartPopupWindow getPopup();

    public abstract boolean onForwardingStarted();

    @Override
    public final void onViewAttachedToWindow(View view) {

    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        isForwarding = false;
        // Clears the pointer so a stale id is not used after reattaching.
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (pendingPress != null) {
            this.view.removeCallbacks(pendingPress);
        }

    }

    public final class DisallowInterceptRunnable implements Runnable {
        @Override
        public final void run() {
            final ViewParent parent = view.getParent();
            if (parent != null) {
                // After the tap timeout the parent, such as a scrolling container, can no longer
                // take the gesture.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public final class LongPressRunnable implements Runnable {
        @Override
        public final void run() {
            // Stops the pending interception task, since this runnable blocks the parent itself.
            cancelPendingRunnables();

            final View src = view;
            // Forwarding starts here only for an enabled view that is not long-clickable, and
            // onForwardingStarted can still decline it.
            if (src.isEnabled() && !src.isLongClickable()) {
                if (!onForwardingStarted()) {
                    return;
                }

                src.getParent().requestDisallowInterceptTouchEvent(true);

                final long now = SystemClock.uptimeMillis();
                final MotionEvent eventuroso = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                src.onTouchEvent(eventuroso);
                eventuroso.recycle();

                // The next event reaching onTouch is forwarded to the chart.
                isForwarding = true;
            }
        }
    }
}
