/*
 * Interpolates linearly between two animation values. With kind 0 it works element by element over
 * float arrays, and with any other kind it works over the four edges of Rect objects. When the
 * cache field holds an object, evaluate writes into it and returns it, so repeated frames reuse
 * one instance. With no cache, a new result is built on every call.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public final class BoundsEvaluator implements TypeEvaluator<Object> {
	public Object cache;
	public final int kind;

	public BoundsEvaluator() {
		// The no-argument form selects the Rect branch.
		kind = 1;
	}

	public BoundsEvaluator(Object cache, int kind) {
		this.kind = kind;
		this.cache = cache;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		switch (kind) {
		case 0: {
			float[] start = (float[]) startValue;
			float[] end = (float[]) endValue;
			float[] c = (float[]) cache;
			if (c == null) {
				c = new float[start.length];
			}
			// The loop length comes from the result array, so both input arrays must be at least
			// that long.
			for (int i = 0; i < c.length; i++) {
				float v1 = start[i];
				// For example, start 2, end 10 and fraction 0.25 give 2 + 8 * 0.25 = 4.
				c[i] = v1 + (end[i] - v1) * fraction;
			}
			 return c;
		}
		default: {
			Rect r0 = (Rect) startValue;
			Rect r1 = (Rect) endValue;
			// Each edge's delta is scaled, then truncated toward zero by the int cast; for
			// example, left going from 10 to 20 at fraction 0.55 gives 10 + (int) 5.5 = 15.
			int l = r0.left + (int) ((r1.left - r0.left) * fraction);
			int t = r0.top + (int) ((r1.top - r0.top) * fraction);
			int r = r0.right + (int) ((r1.right - r0.right) * fraction);
			int b = r0.bottom + (int) ((r1.bottom - r0.bottom) * fraction);
			Rect c = (Rect) cache;
			if (c == null) {
				return new Rect(l, t, r, b);
			}
			c.set(l, t, r, b);
			return c;
		}
		}
	}
}
