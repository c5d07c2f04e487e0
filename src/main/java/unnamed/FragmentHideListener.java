/*
 * When a hide animation ends, ends the container's transition for the view and detaches itself
 * from the animator. It then sets the fragment's current view to GONE.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentHideListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final View myView;
    public final Fragment myFrag;
    
    public FragmentHideListener(final ViewGroup container, final View myView, final Fragment myFrag) {
        this.container = container;
        this.myView = myView;
        this.myFrag = myFrag;
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.container.endViewTransition(this.myView);
        // Removing itself means that if the animator runs again, this listener is not called.
        animator.removeListener(this);
        // The view is hidden only if the fragment still has one.
        if (this.myFrag.getView() != null) {
            this.myFrag.getView().setVisibility(View.GONE);
        }
    }
}
