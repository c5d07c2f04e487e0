package unnamed;

import android.annotation.SuppressLint;

/**
 * Framework attribute ids are inlined as constants, and some exist only on newer API levels.
 * Values read with one of these arrays are indexed by position, so the order of entries matters.
 */
@SuppressLint("InlinedApi")
public final class TransitionAttrs {

    /** Attributes used in ChangeBounds. */
    public static final int[] resizeClipAttrs = {android.R.attr.resizeClip};

    /** Attributes used in Visibility */
    public static final int[] transitionVisibilityModeAttrs = {
            android.R.attr.transitionVisibilityMode
    };

    /** Attributes used in Fade */
    public static final int[] fadingModeAttrs = {android.R.attr.fadingMode};

    /** Attributes used in ChangeTransform */
    public static final int[] changeTransformAttrs = {
            android.R.attr.reparent,
            android.R.attr.reparentWithOverlay
    };

    /** Attributes used in Slide */
    public static final int[] slideAttrs = {android.R.attr.slideEdge};


    /** Attributes used in TransitionSet */
    public static final int[] transitionSetAttrs = {android.R.attr.transitionOrdering};

    /** Attributes used in PathMotion */
    public static final int[] pathMotionAttrs = {
            android.R.attr.minimumHorizontalAngle,
            android.R.attr.minimumVerticalAngle,
            android.R.attr.maximumAngle,
    };

    /** Attributes used in PatternPathMotion */
    public static final int[] patternPathMotionAttrs = {android.R.attr.patternPathData};

    /** Attributes used in Transition */
    public static final int[] animatorAttrs = {
            android.R.attr.interpolator,
            android.R.attr.duration,
            android.R.attr.startDelay,
            android.R.attr.matchOrder,
    };

}
