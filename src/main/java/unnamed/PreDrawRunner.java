/*
 * Runs an action once, just before a view's next draw, and then unregisters itself. attach
 * registers it both as a pre-draw listener and as an attach-state listener. Detaching the view
 * from its window removes both listeners without running the action.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawRunner implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final View view;
    public ViewTreeObserver observer;
    public final Runnable action;

    public PreDrawRunner(View view, Runnable action) {
        this.view = view;
        observer = view.getViewTreeObserver();
        this.action = action;
    }

    public final boolean onPreDraw() {
        // Unregisters before running, so the action runs only once even if it triggers another
        // draw. Returning true lets the current draw go ahead.
        detach();
        action.run();
        return true;
    }

    public final void detach() {
        (observer.isAlive() ? observer : view.getViewTreeObserver()).removeOnPreDrawListener(this);
        view.removeOnAttachStateChangeListener(this);
    }

    public static PreDrawRunner attach(View view, Runnable action) {
        PreDrawRunner runner = new PreDrawRunner(view, action);
        view.getViewTreeObserver().addOnPreDrawListener(runner);
        view.addOnAttachStateChangeListener(runner);
        return runner;
    }

    public final void onViewAttachedToWindow(View view) {
        // Refreshes the stored observer, so detach later removes the listener from the live one.
        observer = view.getViewTreeObserver();
    }

    public final void onViewDetachedFromWindow(View view) {
        detach();
    }
}
