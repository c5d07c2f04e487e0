/*
 * Subclasses supply one method that returns a duration for a transition, given the scene root and
 * the start and end values.
 */
package unnamed;

import androidx.transition.TransitionValues;

import android.view.ViewGroup;

import androidx.transition.Transition;

public abstract class TransitionDurationProvider {
public abstract long computeDuration(ViewGroup sceneRoot, Transition transition,
TransitionValues startValues, TransitionValues endValues);
}
