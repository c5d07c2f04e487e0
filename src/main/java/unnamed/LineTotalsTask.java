/*
 * Runs as an AsyncTask. onPreExecute blanks and animates the total views. doInBackground updates
 * and refreshes the order, then works out the line count, units, order totals,
 * getTotalAbonosConDtoSinIVA total and percentage, and the supplier total, all as comma-decimal
 * strings. onPostExecute writes those strings into views found by id or by tags built from the
 * supplier code, the order and the line. The views are looked up in the constructor and again
 * after the work if they were not found; each background step is skipped once the task is
 * cancelled, so fields it would set keep their defaults.
 */
package unnamed;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.trx.DataException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** Calculates the order totals in the background and shows them in the views of the screen. */
public final class LineTotalsTask extends AsyncTask<String, Void, Void> {

	public View rootView;

	public Pedido order;

	public Proveedor supplier;

	public Linea line;

	public TextView lineCountView;

	public TextView lineTotalView;

	public TextView lineDiscountView;

	public TextView orderTotalView;

	public TextView unitsView;

	public TextView supplierTotalView;

	public Animation inAnimation;

	public Animation outAnimation;

	public ImageView commentView;

	public int lineCount;

	public int lineUnits;

	public String totalWithoutTaxText;

	public String totalWithTaxText;

	public String supplierTotalText;

	public String paymentsText;

	public BigDecimal supplierTotalWithTax;

	public int totalUnits;

	/**
	 * Each tag joins a fixed prefix with the supplier code, the order's toString or the line's
	 * toString, so it must match the tag the screen gave the view; a view not found stays null
	 * here and is searched for again in onPostExecute.
	 */
	public LineTotalsTask(Pedido order, Proveedor supplier, Linea line, View v) {
		this.order = order;
		this.supplier = supplier;
		this.line = line;
		rootView = v.getRootView();
		inAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_out_quick);
		outAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_in_quick);
		supplierTotalView = ((TextView) rootView.findViewWithTag("totalProveedorPestaña" + this.supplier.getCodigo()));
		orderTotalView = ((TextView) rootView.findViewWithTag("totalPedidoLista" + this.order.toString()));
		lineCountView = (TextView) rootView.findViewById(R.id.lineCountView);
		lineTotalView = (TextView) rootView.findViewById(R.id.lineTotalView);
		lineDiscountView = (TextView) rootView.findViewById(R.id.lineDiscountView);
		unitsView = ((TextView) rootView.findViewWithTag("unidadesArticuloFoto" + this.line));
		commentView = ((ImageView) rootView.findViewWithTag("notaComentarioPestaña" + this.supplier.getCodigo()));
	}

	@Override
	public Void doInBackground(String... params) {
		try {
			if (!isCancelled()) {
				// update() runs before refresh(), so the totals below are read from the refreshed
				// order; a SQLException is only printed and the work goes on with the order as it
				// is.
				order.update();
			}
			if (!isCancelled()) {
				order.refresh();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (!isCancelled()) {
			if (line != null) {
				lineUnits = line.getUnidades();
			} else {
				// With no line the units are 0, and onPostExecute skips the units view.
				lineUnits = 0;
			}
		}
		if (!isCancelled()) {
			try {
				lineCount = order.getLineasSinAbonos().size();
				if (lineCount > 0) {
					// totalUnits is fetched only when the order has at least one line from
					// getLineasSinAbonos; otherwise it stays 0.
					totalUnits = order.getTotalUnidades();
				}
			} catch (DataException e) {
				e.printStackTrace();
			}
		}
		// Starts at 100 and is replaced unless the task is cancelled first; the percentage below
		// divides by it.
		BigDecimal pagoFinal = new BigDecimal(100);
		if (!isCancelled()) {
			pagoFinal = order.getTotalConDtoSinIVA();
			// The amount is scaled by the getTotalsBlocked factor before rounding; with a factor
			// of 1 and two decimals, 12.345 becomes 12.35 and is shown as "12,35".
			pagoFinal = roundToDecimals(pagoFinal.multiply(new BigDecimal(AppPreferences.newInstanceWithLocks()
					.getTotalsBlocked())));
			totalWithoutTaxText = pagoFinal.toString();
			totalWithoutTaxText = totalWithoutTaxText.replace(".", ",");
			totalWithTaxText = roundToDecimals(order.getTotalConIVA().multiply(
					new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()))).toString();
			totalWithTaxText = totalWithTaxText.replace(".", ",");
		}
		if (!isCancelled()) {
			BigDecimal totalAbonos = order.getTotalAbonosConDtoSinIVA();
			totalAbonos = roundToDecimals(totalAbonos.multiply(new BigDecimal(AppPreferences.newInstanceWithLocks()
					.getTotalsBlocked())));
			// The percentage is the amount times 100 divided by pagoFinal. A zero pagoFinal gives
			// 0 instead of an ArithmeticException. Example with two decimals: 5.00 against 200.00
			// gives 500.00 / 200.00 = 2.50, so paymentsText reads "5,00", the money string, then
			// "2,50%".
			BigDecimal porcentajeAbonos = roundToDecimals(pagoFinal.compareTo(new BigDecimal(0)) != 0 ? totalAbonos
					.multiply(new BigDecimal(100))
					.divide(pagoFinal, AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP) : new BigDecimal(
					0));
			paymentsText = totalAbonos.toString();
			paymentsText = paymentsText.replace(".", ",") + " " + NTVTablet.getAppContext().getString(R.string.money)
					+ " " + porcentajeAbonos.toString().replace(".", ",") + "%";
		}
		// Totales de proveedor.
		if (!isCancelled()) {
			// Lookups rely on Proveedor equals and hashCode to find the task's supplier among the
			// order's suppliers; only that supplier's entry is used afterwards.
			Map<Proveedor, BigDecimal> totalesProveedores = new HashMap<Proveedor, BigDecimal>();
			for (Proveedor proveedor : order.getProveedores()) {
				BigDecimal total = order.getTotalConDtoSinIVA(proveedor);
				totalesProveedores.put(proveedor, total);
			}
			BigDecimal totalPorProveedor = new BigDecimal(0);
			// Calculamos el total si hay líneas que contiene el proveedor de lo contrario dejamos como predeterminado
			// 0.
			if (totalesProveedores.containsKey(supplier)) {
				totalPorProveedor = totalesProveedores.get(supplier);
				totalPorProveedor = totalPorProveedor.multiply(new BigDecimal(AppPreferences
						.newInstanceWithLocks().getTotalsBlocked()));
				totalesProveedores.put(supplier, totalPorProveedor);
				// Only the display text is rounded; supplierTotalWithTax keeps full precision with
				// the same factor applied, and stays null when the supplier is not in the order.
				supplierTotalText = roundToDecimals(totalPorProveedor).toString();
				supplierTotalText = supplierTotalText.replace(".", ",");
				supplierTotalWithTax = order.getTotalConIVA(supplier).multiply(
						new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
			} else {
				// A supplier with no entry shows "0", the plain string of a zero BigDecimal with
				// no decimals.
				supplierTotalText = totalPorProveedor.toString();
				supplierTotalText = supplierTotalText.replace(".", ",");
			}
		}

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		// Runs on the UI thread once the work is done; views missing at construction, for example
		// because they were not laid out yet, are searched for again here.
		if (lineCountView == null) {
			lineCountView = (TextView) rootView.findViewById(R.id.lineCountView);
		}
		if (lineTotalView == null) {
			lineTotalView = (TextView) rootView.findViewById(R.id.lineTotalView);
		}
		if (lineDiscountView == null) {
			lineDiscountView = (TextView) rootView.findViewById(R.id.lineDiscountView);
		}
		if (null != lineCountView) {
			if (AppSettings.isMostrarPedidoUniTotal()) {
				// Example: 3 lines and 12 units give the mno string, "3/", the unit string, then
				// "12"; without the setting only the line count follows the mno string.
				lineCountView.setText(new StringBuilder().append(NTVTablet.getAppContext().getString(R.string.mno))
						.append(lineCount).append("/").append(NTVTablet.getAppContext().getString(R.string.unit))
						.append(totalUnits).toString());
			} else {
				lineCountView.setText(new StringBuilder().append(NTVTablet.getAppContext().getString(R.string.mno))
						.append(lineCount).toString());
			}
		}
		// When isOcultarBaseTotal is set, the text is left as onPreExecute blanked it.
		if (null != lineTotalView && !(AppSettings.isOcultarBaseTotal())) {
			lineTotalView.setText(totalWithoutTaxText + " " + NTVTablet.getHintText());
		}
		// The discount is hidden when the amount is zero. paymentsText must not be null here.
		if (null != lineDiscountView
				&& new BigDecimal(paymentsText.substring(0, paymentsText.indexOf(" ")).replace(",", ".")).signum() != 0
				&& !(AppSettings.isOcultarBaseTotal())) {
			// The check above parses paymentsText up to its first space and turns the comma back
			// into a dot, so "5,00 …" gives 5.00, which is non-zero and is shown as "- 5,00 …".
			lineDiscountView.setText("- " + paymentsText);
			lineDiscountView.setVisibility(View.VISIBLE);
		} else if (null != lineDiscountView) {
			// A zero amount, or hidden totals, removes the discount view from the layout.
			lineDiscountView.setVisibility(View.GONE);
		}
		if (orderTotalView == null) {
			orderTotalView = ((TextView) rootView.findViewWithTag("totalPedidoLista" + order.toString()));
		}
		if (null != orderTotalView) {
			// The order total shows the text with tax, while the line total above shows the text
			// without tax.
			orderTotalView.setText(totalWithTaxText + " " + NTVTablet.getAppContext().getString(R.string.money));
		}
		if (supplierTotalView == null) {
			supplierTotalView = ((TextView) rootView.findViewWithTag("totalProveedorPestaña" + this.supplier.getCodigo()));
		}
		if (null != supplierTotalView && null != supplierTotalText) {
			supplierTotalView
					.setText(AppSettings.isOcultarBaseProveedor() ? "" : supplierTotalText.toString()
							.replace(".", ",") + " " + NTVTablet.getHintText());
			// The full-precision total with tax is kept on the view under valor_calculado; it is
			// null when the supplier had no lines in the order.
			supplierTotalView.setTag(R.id.valor_calculado, supplierTotalWithTax);
		}
		if (unitsView == null) {
			unitsView = ((TextView) rootView.findViewWithTag("unidadesArticuloFoto" + line));
		}
		if (null != unitsView && line != null) {
			unitsView.setText(String.valueOf(lineUnits));
			// The checks run in order, so a line that is both isAbono and isBonificaciones is
			// shown in red.
			if (line.isAbono()) {
				unitsView.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.red));
				unitsView.setBackgroundColor(AppSettings.getColorUnidadesFondo(unitsView.getContext()));
			} else if (line.isBonificaciones()) {
				unitsView.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.blue));
				unitsView.setBackgroundColor(AppSettings.getColorUnidadesFondo(unitsView.getContext()));
			} else if (line.isPrecioModificado()) {
				// Modified prices show the unit colours inverted.
				unitsView.setTextColor(AppSettings.getColorUnidadesFondo(unitsView.getContext()));
				unitsView.setBackgroundColor(AppSettings.getColorUnidadesTexto(unitsView.getContext()));
			} else {
				unitsView.setTextColor(AppSettings.getColorUnidadesTexto(unitsView.getContext()));
				unitsView.setBackgroundColor(AppSettings.getColorUnidadesFondo(unitsView.getContext()));
			}
		}
		if (commentView == null) {
			commentView = ((ImageView) rootView.findViewWithTag("notaComentarioPestaña" + this.supplier.getCodigo()));
		}
		if (null != commentView) {
			// The icon is activated only when the order has a non-empty comment for this supplier.
			if (!order.getComentario(supplier).isEmpty()) {
				commentView.setActivated(true);
			} else {
				commentView.setActivated(false);
			}
		}
	}

	@Override
	public void onPreExecute() {
		// Only the line count, line total and discount texts are blanked; the other views keep
		// their old text while they animate.
		if (null != orderTotalView) {
			orderTotalView.setAnimation(inAnimation);
		}
		if (null != lineCountView) {
			lineCountView.setText("");
			lineCountView.setAnimation(inAnimation);
		}
		if (null != lineTotalView) {
			lineTotalView.setText("");
			lineTotalView.setAnimation(inAnimation);
		}
		if (null != lineDiscountView) {
			lineDiscountView.setText("");
			lineDiscountView.setAnimation(inAnimation);
		}
		if (null != unitsView) {
			unitsView.setAnimation(inAnimation);
		}
		if (null != supplierTotalView) {
			supplierTotalView.setAnimation(inAnimation);
		}
		if (null != commentView) {
			// The comment icon gets outAnimation, while every other view gets inAnimation.
			commentView.setAnimation(outAnimation);
		}
	}

	@Override
	public final void finalize() throws Throwable {
		// cancel(true) marks the task cancelled and may interrupt its thread; every later
		// isCancelled check in doInBackground then skips its step.
		cancel(true);
		super.finalize();
	}

	// Rounds half up to the configured maximum number of decimals.
	public final BigDecimal roundToDecimals(BigDecimal total) {
		// Example with a maximum of 2: 2.345 becomes 2.35, 2.344 becomes 2.34, and 5 is padded to
		// 5.00.
		return total.setScale(AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);
	}

}
