/*
 * Stores the given owner for use as a ContentFrameLayout.a implementation; it defines no callback
 * logic itself.
 */
package unnamed;

import androidx.appcompat.widget.ContentFrameLayout;

public final class ActivityAttachListener implements ContentFrameLayout.a {
    public final androidx.appcompat.app.e owner;
    
    public ActivityAttachListener(androidx.appcompat.app.e owner) {
        this.owner = owner;
    }
}
