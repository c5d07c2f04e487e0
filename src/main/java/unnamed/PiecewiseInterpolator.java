package unnamed;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator{
    public final float[] mKeyframes;
    public final float mStep;

    /**
     * Keyframes are evenly spaced over 0..1 and the array is not copied. At least two are needed,
     * or the step divides by zero.
     */
    public PiecewiseInterpolator(float[] keyframes){
        mKeyframes = keyframes;
        mStep = 1f / (mKeyframes.length - 1);
    }

    @Override
    public final float getInterpolation(float x) {
        if(x >= 1.0f){
            return 1.0f;
        }
        if(x <= 0f){
            return 0f;
        }

        // Calculate index - We use min with length - 2 to avoid IndexOutOfBoundsException when
        // we lerp (linearly interpolate) in the return statement
        int position = Math.min((int) (x * (mKeyframes.length - 1)), mKeyframes.length - 2);

        // For example, 5 keyframes give a step of 0.25. x = 0.6 gives position 2, quantizedX 0.5
        // and weight 0.4 between keyframes 2 and 3.
        float quantizedX = position * mStep;
        float diff = x - quantizedX;
        float weight = diff / mStep;

        // Linearly interpolate between the table values
        return ViewUtils.interpolate(mKeyframes[position + 1], mKeyframes[position], weight, mKeyframes[position]);
    }
}
