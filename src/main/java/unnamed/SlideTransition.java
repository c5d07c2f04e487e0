/*
 * Computes a start delay for each view in a transition, so views appear or disappear in a wave
 * that moves away from one side of the scene root. getStartDelay measures how far the view lies
 * from the edge picked by gravity, adds its offset from the epicenter across that axis, and
 * divides by the root's width or height. That fraction is multiplied by a third of the transition
 * duration.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

public final class SlideTransition extends VisibilityPropagation {
    /**
     * One of LEFT, RIGHT, TOP, BOTTOM, START or END. Any other value gives a distance of 0 and so
     * no delay.
     */
    public int gravity = Gravity.BOTTOM;

    public SlideTransition() {
    }

    @Override
    public final long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            // With no values at either end there is no view position to measure.
            return 0;
        }
        Rect epicenter = transition.getEpicenter();
        // Direction multiplier: negative when the start position is used.
        int sign = -1;
        // A view that starts visible is measured at its start position and keeps the -1 sign.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            endValues = startValues;
        } else {
            sign = 1;
        }
        int centerY;
        int centerX;
        int distance;
        // Positions come from the chosen transition values, so they are screen coordinates
        // recorded when the transition captured them.
        int viewX = getViewX(endValues);
        int viewY = getViewY(endValues);
        int[] rSceneRoot = new int[2];
        sceneRoot.getLocationOnScreen(rSceneRoot);
        // Adding the translation gives the root's visual bounds in the same screen coordinates as
        // the view positions.
        int sceneRootStart = rSceneRoot[0] + Math.round(sceneRoot.getTranslationX());
        int sceneRootTop = rSceneRoot[1] + Math.round(sceneRoot.getTranslationY());
        int sceneRootEnd = sceneRootStart + sceneRoot.getWidth();
        int sceneRootBottom = sceneRootTop + sceneRoot.getHeight();
        if (epicenter != null) {
            centerX = epicenter.centerX();
            centerY = epicenter.centerY();
        } else {
            // Without an epicenter, the centre of the root's bounds is used.
            centerX = (sceneRootStart + sceneRootEnd) / 2;
            centerY = (sceneRootTop + sceneRootBottom) / 2;
        }
        int gravity = this.gravity;
        // START and END are resolved to LEFT or RIGHT by layout direction.
        if (gravity == Gravity.START) {
            boolean isLayoutRtl = sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (isLayoutRtl) {
                gravity = Gravity.RIGHT;
            } else {
                gravity = Gravity.LEFT;
            }
        } else if (gravity == Gravity.END) {
            boolean isLayoutRtl = sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (isLayoutRtl) {
                gravity = Gravity.LEFT;
            } else {
                gravity = Gravity.RIGHT;
            }
        }
        // Distance is the travel from the edge plus the offset from the epicenter across the axis.
        // For example, with BOTTOM, a view at y=500 in a root starting at 0 and centred on x
        // gives 500.
        if (gravity != Gravity.LEFT) {
            if (gravity != Gravity.RIGHT) {
                if (gravity != Gravity.TOP) {
                    if (gravity != Gravity.BOTTOM) {
                        distance = 0;
                    } else {
                        distance = (viewY - sceneRootTop) + Math.abs(centerX - viewX);
                    }
                } else {
                    distance = (sceneRootBottom - viewY) + Math.abs(centerX - viewX);
                }
            } else {
                distance = (viewX - sceneRootStart) + Math.abs(centerY - viewY);
            }
        } else {
            distance = (sceneRootEnd - viewX) + Math.abs(centerY - viewY);
        }
        int sideGravity = this.gravity;
        // Uses the field, not the resolved gravity, so START and END still pick the width.
        int maxDistance = (sideGravity == Gravity.LEFT || sideGravity == Gravity.RIGHT || sideGravity == Gravity.START || sideGravity == Gravity.END) ? sceneRoot.getWidth() : sceneRoot.getHeight();
        // A distance of 500 in a root 1000 high gives 0.5.
        float distanceFraction = (float) distance / maxDistance;
        long duration = transition.getDuration();
        if (duration < 0) {
            // A negative duration means none was set, and 300 ms is used instead.
            duration = 300;
        }
        // A duration of 300 with sign 1 and fraction 0.5 gives round(300 / 3 × 0.5) = 50 ms; with
        // sign -1 the same view gives -50.
        return Math.round(duration * sign / 3.0F * distanceFraction);
    }
}
