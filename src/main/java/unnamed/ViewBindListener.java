package unnamed;

import android.view.View;

/**
 * Told when a view is bound and when its binding is reset.
 */
public interface ViewBindListener {
    void onReset();

    void onViewBound(View view);
}
