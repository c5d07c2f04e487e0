/*
 * Reports the end of an animation to the callback, together with the view this listener was built
 * for. AnimatorListenerAdapter also calls onAnimationEnd after a cancel, so a cancelled animation
 * is reported the same way.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewAnimationEndListener extends AnimatorListenerAdapter {
    public final ViewAnimationCallback animationHost;
    public final View view;

    public ViewAnimationEndListener(ViewAnimationCallback callback, View view) {
        this.animationHost = callback;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.animationHost.onViewAnimationEnd(this.view);
    }
}
