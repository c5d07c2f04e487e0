/*
 * Turns an ActionBarContextView and a BaseActionMode.Callback into an action mode. The constructor
 * builds a MenuBuilder and registers this object as its callback, so item selections and menu-mode
 * changes come back here and go on to the client callback. Title, subtitle and custom-view setters
 * forward to the bar, and the getters read the bar's fields directly. finish is guarded by the
 * finished flag, so teardown runs once per instance.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends BaseActionMode implements
        MenuBuilder.Callback
{
    public ActionBarContextView contextView;

    public BaseActionMode.Callback callback;

    public Context context;

    public MenuBuilder menu;

    /**
     * Held weakly so this mode does not keep the custom view reachable. getCustomView returns null
     * when no view was set or the view has been collected.
     */
    public WeakReference<View> customViewRef;

    public boolean finished;

    public ActionModeImpl(Context context, ActionBarContextView contextBar,
            BaseActionMode.Callback callback) {
        this.context = context;
        this.contextView = contextBar;
        this.callback = callback;
         // The menu is built on the bar's context, not on the context argument, which is used only
         // to resolve string resources.
         menu =  new MenuBuilder(contextBar.getContext())
                .setDefaultShowAsAction(1);
         // Registering this object routes onMenuItemSelected and onMenuModeChange to the overrides
         // below.
         menu.setCallback(this);
    }

    @Override
    public void finish() {
        // Later calls do nothing, so onDestroyActionMode reaches the callback at most once even if
        // finish is called again.
        if (finished) return;
        finished = true;
        contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Each call returns a fresh inflater on the bar's context. Nothing is cached.
        return new CompatMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.j;
    }

    @Override
    public CharSequence getTitle() {
        return contextView.i;
    }

    @Override
    public void invalidate() {
        // Re-runs the callback's prepare step on the same menu instance that getMenu returns.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.r;
    }

    @Override
    public void setCustomView(View view) {
    	 contextView.setCustomView(view);
         customViewRef = view != null ? new WeakReference<View>(view) : null;
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // The hint is stored in the inherited field before being forwarded, so the base class can
        // report it without asking the bar.
        this.titleOptionalHint = titleOptional;
        contextView.setTitleOptional(titleOptional);
    }

    @Override
    public void setSubtitle(int resId) {
        // Resolved through the constructor's context, then handled like a plain CharSequence
        // subtitle.
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        invalidate();
        // After the menu is prepared again, f() is called on the bar's field d, but only when d is
        // non-null.
        androidx.appcompat.widget.a mActionMenuPresenter = contextView.d;
        if (mActionMenuPresenter != null) {
        	mActionMenuPresenter.f();
        }
    }
    

}
