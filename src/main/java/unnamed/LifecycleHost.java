package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * Adds only getLifecycle on top of LifecycleProvider.
 */
@Deprecated
public interface LifecycleHost extends LifecycleProvider{
	 Lifecycle getLifecycle();
}
