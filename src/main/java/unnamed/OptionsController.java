/*
 * Builds the options-bar settings page. For each of four options (packaging, secondary, subtotal,
 * zoom), it reads the stored flag, marks the switch selected, shows or hides the matching bar
 * preview, and attaches a listener that gets the controller, the switch and the preview. The four
 * show/hide helpers re-read the setting on every call, so calling one after a flag changes brings
 * its preview in line.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.syvovio.bhtdroid.R;

/**
 * Bar and options page: which buttons the order screen's options bar shows. Each switch refreshes
 * its button in the bar preview at the top of the page.
 */
public final class OptionsController extends BaseFragment {

	public OptionsController(Context c, AppPreferences p) {
		super(c, p);
	}

	/**
	 * Uses GONE rather than INVISIBLE so a hidden button frees its space in the preview bar.
	 */
	public static void mostrar(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the packaging preview only while the packaging option is on.
	 */
	public final void updateEditor(View view) {
		mostrar(view, AppSettings.isEmbalajeOpciones());
	}

	public final void refreshOption(View view) {
		mostrar(view, AppSettings.isSecundariasOpciones());
	}

	public final void actualizarVista(View view) {
		mostrar(view, AppSettings.isSubtotalOpciones());
	}

	public final void updateOptions(View view) {
		mostrar(view, AppSettings.isZoomOpciones());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.configurar_opciones, container, false);

		View embalaje = rootView.findViewById(R.id.opciones_embalaje);
		View barraEmbalaje = rootView.findViewById(R.id.opciones_barra_embalaje);
		// The switch state and the preview are set from the same flag before the listener is
		// attached, so the first display matches the stored setting.
		embalaje.setSelected(AppSettings.isEmbalajeOpciones());
		updateEditor(barraEmbalaje);
		embalaje.setOnClickListener(new EmbalajeToggleListener(this, embalaje, barraEmbalaje));

		View secundarias = rootView.findViewById(R.id.opciones_secundarias);
		View barraSecundarias = rootView.findViewById(R.id.opciones_barra_secundarias);
		secundarias.setSelected(AppSettings.isSecundariasOpciones());
		refreshOption(barraSecundarias);
		secundarias.setOnClickListener(new SecondaryOptionClickListener(this, secundarias, barraSecundarias));

		View subtotal = rootView.findViewById(R.id.opciones_subtotal);
		View barraSubtotal = rootView.findViewById(R.id.opciones_barra_subtotal);
		subtotal.setSelected(AppSettings.isSubtotalOpciones());
		actualizarVista(barraSubtotal);
		subtotal.setOnClickListener(new SubtotalOpcionesClickListener(this, subtotal, barraSubtotal));

		View zoom = rootView.findViewById(R.id.opciones_zoom);
		View barraZoom = rootView.findViewById(R.id.opciones_barra_zoom);
		zoom.setSelected(AppSettings.isZoomOpciones());
		updateOptions(barraZoom);
		zoom.setOnClickListener(new ZoomOptionClickListener(this, zoom, barraZoom));

		return rootView;
	}
}
