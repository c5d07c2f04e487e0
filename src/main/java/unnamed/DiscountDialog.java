/*
 * Shows and applies the two discounts of an order line. onCreateView fills two percent fields from
 * the line's current discounts and recomputes the line total, with and without units, on every
 * edit. On confirm it parses each field and, when the supplier's mode asks, checks it against the
 * order's maximum. It then saves it on the Pedido and hands it to the static lineController. The
 * static holder and lineController are shared with the caller and must be set before the view is
 * built, and calcLineTotal reads holder directly.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class DiscountDialog extends BaseDialogFragment {

	/**
	 * Created anew in each onCreateView. calcLineTotal reads its totals value, and its blocked
	 * flag makes both discount fields non-focusable.
	 */
	public AppPreferences priceHelper;
	/**
	 * Static and used without a null check, so the caller must assign it before the dialog is
	 * shown.
	 */
	public static PedidoLineaHandler lineController;
	/**
	 * Static and read without a check in onCreateView and calcLineTotal. priceInput carries the
	 * first discount and discountInput the second.
	 */
	public static LineaRowViews holder;
	/**
	 * When true, the totalOpciones panel is hidden whatever AppSettings says.
	 */
	public static boolean locked;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		priceHelper = new AppPreferences(getActivity());
		priceHelper.loadSecondaryPreferences();

		PedirActivity.recargaPendiente = false;
		LayoutInflater main = LayoutInflater.from(getActivity());
		View lay = main.inflate(2131493026, container);

		final TextView title = (TextView) lay.findViewById(2131297430);
		final Button confirmButton = (Button) lay.findViewById(2131297402);
		final Button exitButton = (Button) lay.findViewById(2131297432);
		Button lastButton = (Button) lay.findViewById(2131297424);
		final LinearLayout totalOpciones = (LinearLayout) lay.findViewById(2131297444);
		LinearLayout subtotalOpciones = (LinearLayout) lay.findViewById(2131297445);
		// The holder's view fields are rebound to this layout, so every later use of holder works
		// on this dialog's widgets.
		holder.priceInput = (EditText) lay.findViewById(2131296616);
		holder.discountInput = (EditText) lay.findViewById(2131296617);
		holder.codigoLabel = (TextView) lay.findViewById(2131296618);
		holder.ivaLabel = (TextView) lay.findViewById(2131296619);
		final CheckBox checkDto1 = (CheckBox) lay.findViewById(2131297442);
		final CheckBox checkDto2 = (CheckBox) lay.findViewById(2131297443);
		final Context ctx = checkDto2.getContext();

		// INVISIBLE rather than GONE, so a hidden panel still keeps its space in the layout.
		if (!locked && AppSettings.isTotalOpciones()) {
			totalOpciones.setVisibility(LinearLayout.VISIBLE);
		}
		else {
			totalOpciones.setVisibility(LinearLayout.INVISIBLE);
		}
		if (AppSettings.isSubtotalOpciones()) {
			subtotalOpciones.setVisibility(LinearLayout.VISIBLE);
		}
		else {
			subtotalOpciones.setVisibility(LinearLayout.INVISIBLE);
		}
		Pedido ped = holder.linea.getPedido();
		if (ped.isAplicardto1fijo()) checkDto1.setChecked(true); else checkDto1.setChecked(false);
		if (ped.isAplicardto2fijo()) checkDto2.setChecked(true); else checkDto2.setChecked(false);
		title.setText(getActivity().getResources().getString(2131690934));

		lastButton.setVisibility(View.GONE);

		// Both fields stop taking focus when the preferences are blocked or the article doesn't
		// use the customer discount for the line's tariff.
		if (priceHelper.blocked || !holder.linea.getArticulo().isUsarDescuentoCliente(holder.linea.getTarifa())) {
			holder.priceInput.setFocusable(false);
			holder.discountInput.setFocusable(false);
		}
		else {
			holder.priceInput.setFocusable(true);
			holder.discountInput.setFocusable(true);
		}
		// Initial texts are set before the watchers below are added, so filling them doesn't
		// trigger a recalculation. For example, a discount of 7.5 shows as "7,500".
		String priceText = formatDecimal(scaleToThree(3, holder.linea.getDescuentoLinea(1)));
		holder.priceInput.setText(priceText);
		priceText = formatDecimal(scaleToThree(3, holder.linea.getDescuentoLinea(2)));
		holder.discountInput.setText(priceText);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BigDecimal dto1 = null;
				// Strips % and turns a comma into a point so BigDecimal can parse it, e.g. "12,5%"
				// becomes "12.5".
				String txt = holder.priceInput.getText()
					.toString()
					.replace("%", "")
					.replace(",", ".");
				// Empty input and values above 100 fall back to the line's current first discount.
				// For example, "150" keeps the old value while "100" is accepted.
				if(!ViewUtils.isEmpty(holder.priceInput) && !txt.equals(",") && !txt.equals(".") && !txt.equals("") &&
						new BigDecimal(txt).compareTo(new BigDecimal(100)) != 1 ) {
					dto1 = new BigDecimal(txt);
				} else {
					dto1 = holder.linea.getDescuentoLinea(1);
				}
				Pedido pedido = holder.linea.getPedido();
				// The supplier's mode chooses the path: OBLIGATORIO and INFORMATIVO compare
				// against the order's maximum, and any other value saves directly.
				final String maximodto= AppSettings.getDtoMax(holder.linea.getCodigoProveedor());
				switch (maximodto) {
					case "OBLIGATORIO":
					case "INFORMATIVO": {
						BigDecimal desctomax = holder.linea.getPedido().getDescuentoMaximo(1, holder.linea.getCodigoProveedor());
						// compareTo == 1 means strictly greater, so a value equal to the maximum
						// is saved without asking.
						if (dto1.compareTo(desctomax) == 1) {
							ConfirmDialog2 dialog = new ConfirmDialog2(ctx);
							dialog.showDescuentoMaximo(maximodto, desctomax);
							dialog.show();
							// dto1 is assigned more than once, so the anonymous listener needs this
							// final copy.
							BigDecimal finalD = dto1;
							dialog.resultListener = new NumericEntryDialog.ResultListener() {

								@Override
								public void onResult(int action, int value1, int value2, Object extra) {
									// The action and values passed in are ignored. Only
									// INFORMATIVO saves, so answering the confirmation in
									// OBLIGATORIO changes nothing.
									if (maximodto.equals("INFORMATIVO")) {
										pedido.setDto1fijo(finalD);
										pedido.setAplicardto1fijo(checkDto1.isChecked());
										try {
											pedido.update();
										}
										catch (SQLException e) {
											e.printStackTrace();
										}
										lineController.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO1, finalD, holder);
										dismiss();
									}
								}
							};
							// In OBLIGATORIO the dialog stays open with both values for a new first
							// discount; the second is handled on the next confirmation.
							if (maximodto.equals("OBLIGATORIO"))
								return;
						} else {
							// Stores the value and the fixed-discount flag on the order, then lets
							// lineController apply it to the line. A failed update is only logged
							// and the flow goes on.
							pedido.setDto1fijo(dto1);
							pedido.setAplicardto1fijo(checkDto1.isChecked());
							try {
								pedido.update();
							}
							catch (SQLException e) {
								e.printStackTrace();}
							lineController.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO1, dto1, holder);
							// dismiss() doesn't end this handler, so the second discount below is
							// still read and saved.
							dismiss();
						}
						break;
					}
					default: {
						pedido.setDto1fijo(dto1);
						pedido.setAplicardto1fijo(checkDto1.isChecked());
						try {
							pedido.update();
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
						lineController.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO1, dto1, holder);
						dismiss();
						break;
					}
				}
				// In INFORMATIVO this runs even while the first discount's confirmation is open, so
				// one click can show two confirmations. It uses the same mode read above.
				BigDecimal dto2 = null;
				String txt2 = holder.discountInput.getText()
						.toString()
						.replace("%", "")
						.replace(",", ".");
				if (!ViewUtils.isEmpty(holder.discountInput) && !txt2.equals(",") && !txt2.equals(".") && !txt2.equals("") &&
						new BigDecimal(txt2).compareTo(new BigDecimal(100)) != 1) {
					dto2 = new BigDecimal(txt2);
				} else {
					dto2 = holder.linea.getDescuentoLinea(2);
				}
				// Same mode logic for the second discount, using maximum index 2. Here an
				// OBLIGATORIO excess just shows the confirmation and falls through to break.
				switch (maximodto) {
					case "OBLIGATORIO":
					case "INFORMATIVO": {
						BigDecimal desctomax = holder.linea.getPedido().getDescuentoMaximo(2, holder.linea.getCodigoProveedor());
						if (dto2.compareTo(desctomax) == 1) {
							ConfirmDialog2 dialog = new ConfirmDialog2(ctx);
							dialog.showDescuentoMaximo(maximodto, desctomax);
							dialog.show();
							BigDecimal finalD = dto2;
							dialog.resultListener = new NumericEntryDialog.ResultListener() {
								@Override
								public void onResult(int action, int value1, int value2, Object extra) {
									if (maximodto.equals("INFORMATIVO")) {
										pedido.setDto2fijo(finalD);
										pedido.setAplicardto2fijo(checkDto2.isChecked());
										try {
											pedido.update();
										}
										catch (SQLException e) {
											e.printStackTrace();
										}
										lineController.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO2, finalD, holder);
										dismiss();
									}
								}
							};
						} else {
							pedido.setDto2fijo(dto2);
							pedido.setAplicardto2fijo(checkDto2.isChecked());
							try {
								pedido.update();
							}
							catch (SQLException e) {
								e.printStackTrace();
							}
							lineController.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO2, dto2, holder);
							dismiss();
						}
						break;
					}
					default:
						pedido.setDto2fijo(dto2);
						pedido.setAplicardto2fijo(checkDto2.isChecked());
						try {
							pedido.update();
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
						lineController.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO2, dto2, holder);
						dismiss();
						break;
				}
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		holder.priceInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable editable) {

					// Every edit of either field recomputes two totals: without units into
					// ivaLabel and with units into codigoLabel, each followed by the hint text.
					BigDecimal total = scaleToThree(3, calcLineTotal(DiscountDialog.this, false));
					String textoSinUnidades = formatDecimal(total);
					holder.ivaLabel.setText(StringConcat.startBuilder(textoSinUnidades).append(NTVTablet.getHintText()).toString());
					total = scaleToThree(3, calcLineTotal(DiscountDialog.this, true));
					String textoConUnidades = formatDecimal(total);
					holder.codigoLabel.setText(StringConcat.startBuilder(textoConUnidades).append(NTVTablet.getHintText()).toString());
				}
			});
		holder.discountInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable editable) {
					BigDecimal total = scaleToThree(3, calcLineTotal(DiscountDialog.this, false));
					String textoSinUnidades = formatDecimal(total);
					holder.ivaLabel.setText(StringConcat.startBuilder(textoSinUnidades).append(NTVTablet.getHintText()).toString());
					total = scaleToThree(3, calcLineTotal(DiscountDialog.this, true));
					String textoConUnidades = formatDecimal(total);
					holder.codigoLabel.setText(StringConcat.startBuilder(textoConUnidades).append(NTVTablet.getHintText()).toString());
				}
			});
		lineController.updateDescuentos(holder);
		// Selecting all of the first field lets typing replace its value at once.
		holder.priceInput.selectAll();
		return lay;
	}


	/**
	 * Always three decimals with a comma separator, e.g. 21.6 gives "21,600". Other symbols come
	 * from the default locale.
	 */
	public final String formatDecimal(BigDecimal decimal) {
		DecimalFormatSymbols symb = new DecimalFormatSymbols();
		symb.setDecimalSeparator(',');
		DecimalFormat dformat = new DecimalFormat("0.000", symb);
		return dformat.format(decimal);
	}

	/**
	 * Converts percent text to the factor that leaves the price after it, e.g. "25" gives 0.75.
	 * Empty text, zero or a lone "." gives 1, which calcLineTotal treats as not applied. Division
	 * by 100 always terminates, so no rounding mode is needed.
	 */
	public final BigDecimal parsePercent(String text) {
		BigDecimal result = BigDecimal.ONE;
		if (!TextUtils.isEmpty(text)) {
			String texto = text.replace("%", "").replace(",", ".");
			if (texto.equals(".")) texto = "0";
			BigDecimal valor = new BigDecimal(texto);
			if (valor.compareTo(BigDecimal.ZERO) == 0) {
				result = new BigDecimal("1");
			}
			else {
				result = new BigDecimal(100).subtract(valor).divide(new BigDecimal(100));
			}
		}
		return result;
	}

	/**
	 * With price 10, 3 units, a first field of 10 and a second of 20: 10*0.90*0.80*3 = 21.6, the
	 * second discount taken from the price left by the first, which is then multiplied by div.
	 * Units are truncated to an int. With units counted, fewer than 1 unit gives a price of zero.
	 */
	public static BigDecimal calcLineTotal(DiscountDialog dialog, boolean withUnits) {
		BigDecimal descuento1 = dialog.parsePercent(holder.priceInput.getText().toString().replace("%", ""));
		BigDecimal descuento2 = dialog.parsePercent(holder.discountInput.getText().toString().toString().replace("%", ""));
		// div multiplies the final result after units, including the zero price.
		BigDecimal div = new BigDecimal(dialog.priceHelper.getTotalsBlocked());
		BigDecimal precio = holder.linea.getPrecio();
        BigDecimal unidades = new BigDecimal(holder.linea.getUnidades().intValue());
        boolean setero = false;
        
        if (!withUnits){
            // no se tienen en cuenta las unidades
            unidades = BigDecimal.ONE;
        } else {
            // se tienen en cuenta las unidades
            if (unidades.compareTo(BigDecimal.ONE) == -1) {
                setero = true;  
            }
        }
            
        if (setero){
            precio = BigDecimal.ZERO;
	    } else {
	        // precio con descuento
	        if (descuento1.compareTo(BigDecimal.ONE) == 0 &&
	        	descuento2.compareTo(BigDecimal.ONE) == 0) {
	            // descuento no aplicado
	        } else {
	            precio = precio.multiply(descuento1).multiply(descuento2);
	        }
	        // precio por cantidad
	        precio = precio.multiply(unidades); 
	    }

        precio = precio.multiply(div);
		return precio;
	}

	
	@Override
	public final void onResume() {
		super.onResume();
		DisplayMetrics dim = getActivity().getResources().getDisplayMetrics();
		// The dialog takes six sevenths of the screen width, e.g. 1400 px gives 1200, with its
		// height fitting the content.
		getDialog().getWindow().setLayout(6 * dim.widthPixels / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard each time the dialog resumes.
		imm.toggleSoftInput(0, 0);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dim = getActivity().getResources().getDisplayMetrics();
		// Reapplies the width after a rotation or other change, since the screen width may differ.
		getDialog().getWindow().setLayout(6 * dim.widthPixels / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The result always has three decimals rounded half up, whatever scale is passed, e.g. 1.2345
	 * becomes 1.235. Null returns null.
	 */
	public final BigDecimal scaleToThree(int scale, BigDecimal value) {
		if(value!=null) {
			return value.setScale(3, RoundingMode.HALF_UP);
		}
		return null;
	}
	
}
