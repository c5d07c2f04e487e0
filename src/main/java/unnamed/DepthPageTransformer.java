package unnamed;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.j {
    /**
     * Lower bounds for page scale and alpha, as fractions of full size and opacity.
     */
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
}
