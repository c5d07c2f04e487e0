/*
 * Animation callbacks for the owner's view m. On start it is made visible (0 is View.VISIBLE),
 * announced with a TYPE_WINDOW_STATE_CHANGED accessibility event (32), and insets are requested on
 * its parent. On end its alpha returns to 1 and p is released.
 */
package unnamed;

import android.view.View;

public final class ActionBarAnimListener extends AnimationListenerBase {
    public final androidx.appcompat.app.e owner;

    public ActionBarAnimListener(androidx.appcompat.app.e owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd() {
        this.owner.m.setAlpha(1.0f);
        this.owner.p.d(null);
        this.owner.p = null;
    }

    @Override
    public final void onAnimationStart() {
        this.owner.m.setVisibility(0);
        this.owner.m.sendAccessibilityEvent(32);
        if (this.owner.m.getParent() instanceof View) {
            ViewCompat.requestApplyInsets((View) this.owner.m.getParent());
        }
    }
}
