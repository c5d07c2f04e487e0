/*
 * Starts and cancels a group of ViewAnimator instances as one unit. Animators can only be added
 * while the set is not running. start2 pushes the set's duration, interpolator and shared listener
 * onto each animator, starts each view's animation and marks the set running. animatorListener
 * turns the per-animator callbacks into a single start and end for the set's listener; running is
 * otherwise cleared only by cancel.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ViewAnimationSet {
	public boolean running;
	/**
	 * -1 leaves each animator's own duration; any value of zero or more is applied to every
	 * animator in start2.
	 */
	public long duration = -1;
	public Interpolator interpolator;
	public AnimationListener listener;

	public final void start2() {
		if (running) {
			return;
		}
		for (ViewAnimator a : animators) {
			if (duration >= 0) {
				a.setDuration(duration);
			}
			if (interpolator != null) {
				View v = a.viewRef.get();
				if (v != null)
					v.animate().setInterpolator(interpolator);
			}
			if (listener != null) {
				// The shared listener is attached only when a set listener exists; without it,
				// nothing clears running except cancel.
				a.setListener(animatorListener);
			}
			View v = a.viewRef.get();
			if (v != null)
				v.animate().start();
		}
		running = true;
	}

	public final void cancel() {
		if (!running) {
			return;
		}

		for (ViewAnimator a : animators) {
			a.stop();
		}

		running = false;
	}

	public final ViewAnimationSet add(ViewAnimator value) {
		if (!running) {
			animators.add(value);
		}
		return this;
	}

	// Forwards the first start and the last end of all animators to the set's listener
	public final ZipUtil animatorListener = new ZipUtil() {
		public int endedCount = 0;
		public boolean started = false;

		@Override
		public final void onAnimationStart() {
			if (started) {
				return;
			}
			started = true;
			if (ViewAnimationSet.this.listener != null) {
				ViewAnimationSet.this.listener.onAnimationStart();
			}
		}

		@Override
		public final void onAnimationEnd() {
			endedCount++;
			// The end is reported once endedCount reaches the current number of animators, then
			// the counters reset so the set can be started again.
			if (endedCount == animators.size()) {
				if (ViewAnimationSet.this.listener != null) {
					ViewAnimationSet.this.listener.onAnimationEnd();
				}
				endedCount = 0;
				started = false;
				ViewAnimationSet.this.running = false;
			}
		}
	};

	public final ArrayList<ViewAnimator> animators = new ArrayList<ViewAnimator>();
}
