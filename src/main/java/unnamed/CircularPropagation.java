/*
 * Computes how long a view waits before its visibility transition starts, as a share of the
 * transition duration. The share is the view's straight-line distance from the epicenter divided
 * by the scene root's diagonal. Views measured at their start position get the delay with its sign
 * flipped. With no epicenter set, the scene root's on-screen center is used instead.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

/**
 * Delays each view's transition in proportion to its distance from the epicenter.
 */
public final class CircularPropagation extends VisibilityPropagation {


    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
            TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultiplier = 1;
        TransitionValues positionValues;
        // A view visible at the start, or one with no end values, is measured at its start
        // position, and the multiplier flips the sign of the delay.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            positionValues = startValues;
            directionMultiplier = -1;
        } else {
            positionValues = endValues;
        }
        int viewCenterX = getViewX(positionValues);
        int viewCenterY = getViewY(positionValues);

        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            // Center of the scene root in screen coordinates, including its translation.
            epicenterX = Math.round(sceneRoot.getTranslationX()
                    + (sceneRoot.getWidth() / 2 + loc[0]));
            epicenterY = Math.round(sceneRoot.getTranslationY()
                    + (sceneRoot.getHeight() / 2 + loc[1]));
        }
        float xDistance = (float) epicenterX - viewCenterX;
        float yDistance = (float) epicenterY - viewCenterY;
        float distance = (float) Math.sqrt(yDistance * yDistance + xDistance * xDistance);
        // A negative duration falls back to 300 ms.
        final long duration = transition.getDuration() < 0 ? 300L
                : transition.getDuration();
        // Example: a duration of 300 and a view half a diagonal away give 300 * 1 / 3 * 0.5 = 50
        // ms. For a view measured at its start position the result is -50.
        return Math.round(duration * directionMultiplier / 3.0f *
                (distance / getMaxDistance(sceneRoot)));
    }

    private static float getMaxDistance(ViewGroup sceneRoot) {
        float width = sceneRoot.getWidth();
        float height = sceneRoot.getHeight();
        return (float) Math.sqrt(height * height + width * width);
    }

}
