/*
 * Accepts an animator update listener in its constructor and keeps no fields.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimatorUpdateWrapper {
    public AnimatorUpdateWrapper(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
    }
}
