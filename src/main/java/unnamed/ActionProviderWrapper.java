/*
 * Adapts a platform ActionProvider to the app's provider base so that an app menu item can use it.
 * createActionProvider wraps each platform provider in a VisibilityActionProvider. That wrapper
 * passes view creation and visibility queries straight to the wrapped provider. It relays the
 * platform's visibility-change callbacks to a listener of the compat type.
 */
package unnamed;

import android.content.Context;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

public final class ActionProviderWrapper extends BaseActionProvider {

    public ActionProviderWrapper(Context context, AppMenuItem appMenuItem) {
        super(context, appMenuItem);
    }

    @Override
    public final BaseActionProvider.BaseProvider createActionProvider(ActionProvider provider) {
        return new VisibilityActionProvider(context, provider);
    }

    public final class VisibilityActionProvider extends BaseActionProvider.BaseProvider implements ActionProvider.VisibilityListener {
        public CompatActionProvider.VisibilityListener visibilityListener;

        @Override
        public final void onActionProviderVisibilityChanged(boolean z) {
            // The field is read once into a local so the null check and the call use the same
            // reference; when no listener is set, changes are dropped.
            CompatActionProvider.VisibilityListener visibilityListener = this.visibilityListener;
            if (visibilityListener != null) {
                // lets the owning menu item tell its menu that its visibility changed
                visibilityListener.onActionProviderVisibilityChanged(z);
            }
        }

        public VisibilityActionProvider(Context context, ActionProvider actionProvider) {
            super(context, actionProvider);
        }

        @Override
        public final View onCreateActionView(MenuItem menuItem) {
            return provider.onCreateActionView(menuItem);
        }

        @Override
        public final boolean overridesItemVisibility() {
            return provider.overridesItemVisibility();
        }

        @Override
        public final boolean isVisible() {
            return provider.isVisible();
        }

        @Override
        public final void setVisibilityListener(CompatActionProvider.VisibilityListener visibilityListener) {
            // The compat listener is stored before this wrapper registers itself on the platform
            // provider, so platform callbacks reach that listener through
            // onActionProviderVisibilityChanged.
            this.visibilityListener = visibilityListener;
            provider.setVisibilityListener(this);

        }
    }

}
