/*
 * Abstract bridge over a transition framework. Subclasses implement the transition operations on
 * transitions passed as plain Objects, while the concrete helpers here walk view trees to collect
 * the views a transition should act on. addViewTree and captureTransitioningViews flatten
 * hierarchies into lists, findNamedViews maps transition names to views, and getBoundsOnScreen
 * turns a view's screen position into an epicenter rectangle.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TransitionImpl {

    /**
     * A null list counts the same as an empty one.
     */
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Appends viewTree and, level by level, all its descendants to existingViews unless viewTree
     * is already in the list. Duplicates are checked by identity, and only against the views that
     * were in the list before the call.
     */
    public static void addViewTree(List<View> existingViews, View viewTree) {

        int initialSize = existingViews.size();
        boolean viewAlreadyExists = false;

        for (int i = 0; i < initialSize; i++) {
            if (existingViews.get(i) == viewTree) {
                viewAlreadyExists = true;
                break;
            }
        }

        if (viewAlreadyExists) {
            return;
        }

        existingViews.add(viewTree);

        // Iteramos en la lista y vamos añadiendo dentro del padre
        for (int i = initialSize; i < existingViews.size(); i++) {
            // existingViews.size() is read again on every pass, so children appended here are
            // visited later and the list acts as its own breadth-first queue. For example, a group
            // with two leaf children yields [group, child1, child2].
            View potentialParent = existingViews.get(i);
            if (potentialParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) potentialParent;
                int children = parent.getChildCount();
                for (int j = 0; j < children; j++) {
                    View child = parent.getChildAt(j);
                    boolean childAlreadyExists = false;
                    // Only the first initialSize entries are checked, so a view added during this
                    // call is never compared against.
                    for (int h = 0; h < initialSize; h++) {
                        if (existingViews.get(h) == child) {
                            childAlreadyExists = true;
                            break;
                        }
                    }
                    if (!childAlreadyExists) {
                        existingViews.add(child);
                    }
                }
            }
        }
    }

    public abstract boolean canHandle(Object obj);

    public abstract Object wrapTransitionSet(Object obj, Object obj2, Object obj3);

    public abstract void addTarget(Object obj, View view);

    public abstract void addTargets(Object obj, ArrayList<View> list);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object obj);

    public abstract void replaceTargets(Object obj, ArrayList<View> inViews, ArrayList<View> outTargets);

    public abstract void setEpicenter(Object obj, Rect epicenter);

    public abstract void setSourceTarget(Object obj, View view);

    public abstract void scheduleExit(Object obj, View view, ArrayList<View> arrayList);

    public abstract void scheduleTargetsSwap(Object obj, ArrayList<View> fragmentViews, ArrayList<View> activityViews);

    public abstract void removeTarget(Object obj, View view);

    public abstract void scheduleHideTarget(Object goodbyeTransition, View recyclerViewSnapshotImage, ArrayList<View> disappearingItemViews);

    public abstract void scheduleTargetChange(Object goodbyeTransition, Object transitionToDisappear, ArrayList<View> disappearingItemViews, Object transitionToMove, ArrayList<View> reappearingItemViews,
                                              Object shrinkTransition, ArrayList<View> alphaViews);

    public abstract Object mergeTransitions(Object obj, Object obj2, Object obj3);

    public abstract Object cloneTransition(Object obj);

    /**
     * Collects, depth-first, every visible leaf view and every transition group under view. A view
     * that is not visible drops its whole subtree. A ViewGroup flagged as a transition group is
     * added as one unit instead of being searched for its children.
     */
    public final void captureTransitioningViews(ArrayList<View> transitioningViews, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!(view instanceof ViewGroup) || ViewGroupCompat.isTransitionGroup((ViewGroup) view)) {
            transitioningViews.add(view);
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            captureTransitioningViews(transitioningViews, child);
        }
    }

    public abstract Object wrapTransition(Object transition);

    /**
     * Maps each visible view that has a transition name, walking the tree depth-first. A later
     * view with the same name replaces an earlier one, and a group that is not visible hides all
     * its descendants.
     */
    public final void findNamedViews(Map<String, View> namedViews, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            String transitionName = ViewCompat.getTransitionName(view);
            if (transitionName != null) {
                namedViews.put(transitionName, view);
            }

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = viewGroup.getChildAt(i);
                    findNamedViews(namedViews, child);
                }
            }
        }
    }

    /**
     * Fills epicenter with the view's rectangle in screen coordinates; a 100x50 view at (10,20)
     * gives left 10, top 20, right 110 and bottom 70.
     */
    public final void getBoundsOnScreen(View view, Rect epicenter) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        epicenter.set(loc[0], loc[1],
                loc[0] + view.getWidth(),
                loc[1] + view.getHeight());
    }
}
