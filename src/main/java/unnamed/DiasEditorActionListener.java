/*
 * Handles the confirm action of a settings dialog's numeric field: it saves the typed value under
 * one settings key and updates the matching label. The key is chosen by the tags on the six label
 * views, checked in a fixed order, so the target view must be tagged before the action fires.
 * After the value is saved, the dialog is dismissed.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class DiasEditorActionListener implements TextView.OnEditorActionListener {
	public final EditText text;
	public final SettingsDialog dialog;
	public final TextView diasView;
	public final TextView novedadDiasView;
	public final TextView avisoStockMinimoView;
	public final TextView limitStockView;
	public final TextView precioTituloView;
	public final TextView unidadesTituloView;

	public DiasEditorActionListener(SettingsDialog dialog, EditText text, TextView diasView, TextView novedadDiasView, TextView avisoStockMinimoView, TextView limitStockView, TextView precioTituloView, TextView unidadesTituloView) {
		this.dialog = dialog;
		this.text = text;
		this.diasView = diasView;
		this.novedadDiasView = novedadDiasView;
		this.avisoStockMinimoView = avisoStockMinimoView;
		this.limitStockView = limitStockView;
		this.precioTituloView = precioTituloView;
		this.unidadesTituloView = unidadesTituloView;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Acts on either a hardware Enter key-down or the IME Done action; other editor actions
		// and the Enter key-up skip this block and only return false.
		if ((event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
			// conserva el texto para pasarlo al lugar correspondiente
			String item = text.getText().toString();
			// Empty input is stored as "0", so confirming a blank field sets the setting to zero
			// rather than skipping it.
			if (item == null || item.equals("")) {
				item = "0";
			}
			// The first matching tag wins; the two day counters keep their tags after saving, so
			// while tagged they take precedence over every later branch.
			if (this.diasView != null && this.diasView.getTag() != null && this.diasView.getTag().equals("puntoverde_dias")) {

				AppSettings.setCatalogoValor(null, "puntoverde_dias", item);
				// Day settings show the value followed by a space and the localized days label.
				diasView.setText(item + " " + dialog.context.getString(R.string.label_dias));
			} else if (this.novedadDiasView != null && this.novedadDiasView.getTag() != null && this.novedadDiasView.getTag().equals("configurarNovedadDiasBuscador")) {
				AppSettings.setCatalogoValor(null, "configurarNovedadDiasBuscador", item);
				novedadDiasView.setText(item + " " + dialog.context.getString(R.string.label_dias));
			} else if (this.avisoStockMinimoView != null && this.avisoStockMinimoView.getTag() != null && this.avisoStockMinimoView.getTag().equals("configurarMostrarAvisoStockMinimo")) {

				AppSettings.setCatalogoValor(null, "configurarMostrarAvisoStockMinimo", item);
				avisoStockMinimoView.setText(item + " ");

				// Clearing the tag stops this view from matching on a later confirm, so the next
				// tagged view can be chosen.
				this.avisoStockMinimoView.setTag(null);

			} else if (this.limitStockView != null && this.limitStockView.getTag() != null && this.limitStockView.getTag().equals("configurarLimitarStockMinimo")) {

				AppSettings.setCatalogoValor(null, "configurarLimitarStockMinimo", item);
				limitStockView.setText(item + " ");

				this.limitStockView.setTag(null);

			} else if (precioTituloView != null && precioTituloView.getTag() != null && precioTituloView.getTag().equals("dto_titulo_precio")) {

				AppSettings.setCatalogoValor(null, "dto_titulo_precio", item);
				precioTituloView.setText(item + " ");

				this.precioTituloView.setTag(null);

			} else if (unidadesTituloView != null && unidadesTituloView.getTag() != null && unidadesTituloView.getTag().equals("dto_titulo_unidades")) {

				AppSettings.setCatalogoValor(null, "dto_titulo_unidades", item);
				unidadesTituloView.setText(item + " ");

				this.unidadesTituloView.setTag(null);

			}

			// Reached on every accepted action, even when no tag matched and nothing was saved.
			dialog.dismiss(); // cierra el popup
		}
		// Returning false leaves the event unconsumed, so the editor's default handling for the
		// action still runs.
		return false;
	}
}
