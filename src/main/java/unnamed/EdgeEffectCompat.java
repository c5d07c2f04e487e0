package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.EdgeEffect;

/**
 * Helper for accessing features in {@link EdgeEffect}.
 */
@SuppressWarnings("deprecation")
public final class EdgeEffectCompat
{
	/**
	 * Creates an {@link EdgeEffect} for the given context.
	 * 
	 * @param con The context used to theme the effect
	 */
	@Deprecated
	public EdgeEffectCompat(Context con)
	{
		// The effect is created and immediately discarded; no instance field keeps it.
		new EdgeEffect(con);
	}

	/**
	 * Pulls the edge; the displacement is only passed on API 21 and above.
	 */
	public static void onPull(EdgeEffect edge, float deltaDistance, float displacement)
	{
		// The two-argument onPull exists only from API 21, so older devices must use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			edge.onPull(deltaDistance, displacement);
		else
			edge.onPull(deltaDistance);
	}
}
