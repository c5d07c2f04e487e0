/*
 * Ignores all four result arguments and opens the app's store listing with an ACTION_VIEW intent
 * started from the owner's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public final class RateAppListener implements NumericEntryDialog.ResultListener {
	public final MainActivity owner;
	
	public RateAppListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(int dialogType, int value, int id, Object context) {
		owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=es.syvovio.bhtdroid")));
	}
}
