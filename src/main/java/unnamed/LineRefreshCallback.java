/*
 * Runs when the quantity dialog reports a result. It reloads the line held in
 * OrderLinesAdapter2.sharedState, stores it back on its order, tags the row with it, and rewrites
 * the units, price and both discount texts of that row. The adapter's quantityClickListener puts
 * the line into sharedState before opening the dialog and then installs this callback.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

public final class LineRefreshCallback implements NumericEntryDialog.ResultListener {
	/**
	 * The clicked units text; its text is overwritten, and its grandparent is searched for the
	 * sibling price and discount views.
	 */
	public final View view;

	public LineRefreshCallback(View view) {
		this.view = view;
	}

	@Override
	public final void onResult(int requestCode,
			int resultCode, int year, Object data) {
		// Read from the shared state rather than captured, so it is whichever line was last stored
		// there.
		Linea linea = OrderLinesAdapter2.sharedState.linea;

		try {
			linea.refresh();
			// actualiza la linea en el pedido.
			linea.getPedido().setLinea(linea);
		} catch (
				SQLException e) {
			e.printStackTrace();
		}
		View active =
				(View) ViewUtils
						.getRowView(view);

		active.setTag(linea);

		((TextView) view).setText(String.valueOf(linea
				.getUnidades()));

		// Suffix used when the line has no type, matching the tags getView gives untyped rows.
		int tipoArtLinea = 3000;
		try {

			if (linea.getTiposarticulolinea() != null)
				tipoArtLinea =
						linea.getTiposarticulolinea()
								.extractId()
								.intValue();

			TextView gTarifaTextView =
					(TextView) ((View) view
							.getParent().getParent())
							.findViewWithTag("tarifa_texto"
									+ tipoArtLinea);
			LineRowBinder.setPriceText(linea, gTarifaTextView);
			TextView gDto1TextView =
					(TextView) ((View) view
							.getParent().getParent())
							.findViewWithTag("dto1"
									+ tipoArtLinea);
			LineRowBinder.setDiscountText(1,
					linea, gDto1TextView);
			TextView gDto2TextView =
					(TextView) ((View) view
							.getParent().getParent())
							.findViewWithTag("dto2"
									+ tipoArtLinea);
			LineRowBinder.setDiscountText(2,
					linea, gDto2TextView);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
