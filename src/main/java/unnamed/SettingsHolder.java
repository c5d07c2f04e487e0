/*
 * Inflates the backups page and makes its local-copy row a toggle. The row's selected state starts
 * from AppSettings, and CopiaSeguridadToggleListener receives this fragment and the row to handle
 * clicks.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import es.syvovio.bhtdroid.R;

/**
 * Backups page: whether a local backup is made before each update.
 */
public final class SettingsHolder extends BaseFragment {

	public SettingsHolder(Context c, AppPreferences p) {
		super(c, p);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.configurar_copias, container, false);
		LinearLayout copiaLocal = (LinearLayout) rootView.findViewById(R.id.copias_actualizar_local);
		// The selected state shows the stored value each time the view is created.
		copiaLocal.setSelected(AppSettings.isCopiaSeguridadActualizarLocal());
		copiaLocal.setOnClickListener(new CopiaSeguridadToggleListener(this, copiaLocal));
		return rootView;
	}
}
