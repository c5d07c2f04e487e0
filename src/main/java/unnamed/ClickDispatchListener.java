/*
 * Forwards every click on the view it is attached to into ConfigFragment as option 9.
 */
package unnamed;

import android.view.View;

public final class ClickDispatchListener implements View.OnClickListener {
	public final ConfigFragment mCf;

	public ClickDispatchListener(ConfigFragment cf) {
		mCf = cf;
	}

	@Override
	public void onClick(View paramView) {
		mCf.selectOption(9);
	}

}
