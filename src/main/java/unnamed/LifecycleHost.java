/*
 * Deprecated LifecycleOwner subtype that only redeclares getLifecycle.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.Lifecycle;

@Deprecated
public interface LifecycleHost extends LifecycleOwner{
	 Lifecycle getLifecycle();
}
