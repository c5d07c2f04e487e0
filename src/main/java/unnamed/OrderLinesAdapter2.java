/*
 * Supplies the rows of an order screen for one article. Row 0 is a header with packaging and a
 * clear-all button. Each later row shows the order's line for one article line type, with units,
 * price, tariff, two discounts and an optional deposit. The constructor builds tipoArticuloLines,
 * whose positions are the rows. getView fetches each row's Linea, tags the row root with it, and
 * tags the inner views with names ending in the type id (3000 when untyped). Click listeners read
 * the Linea from an ancestor's tag and put it into the static sharedState, so dialogs and their
 * result callbacks act on the same line, then persist changes and refresh sibling views found by
 * those tag names.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for order lines. Handles price, quantities and discount. Uses the
 * bht_lineapl_header and bht_lineapl_linea layouts for rendering the rows.
 */
public final class OrderLinesAdapter2 extends BaseAdapter {
	// one shared state for the touch operations of all rows.
	public static LineaRowViews sharedState = new LineaRowViews();

	/**
	 * Assigned only after its refresh succeeds in the constructor; it stays null if that refresh
	 * throws.
	 */
	public transient Articulo articulo;
	public final transient Pedido pedido;
	public transient PedidoLineaHandler host;
	public transient AppPreferences settings;
	public transient LayoutInflater inflater;
	public transient Animation flashAnimation;

	public transient Proveedor proveedor;

	/**
	 * Index 0 is a null entry for the header row, and it may end with a null entry for the direct
	 * line; it becomes null when the constructor hits a SQLException.
	 */
	public transient List<TiposArticuloLinea> tipoArticuloLines =
			new ArrayList<TiposArticuloLinea>();

	/**
	 * Packaging types read once in the constructor and handed to every LineRowBinder.
	 */
	public ArrayList extraLines = new ArrayList<>();
	public final transient android.content.Context context;

	/**
	 * Both flags are computed once per adapter, so later setting changes are not seen until a new
	 * adapter is built.
	 */
	public Boolean showLineButton;
	public Boolean showDeposit;
	public Embalaje clienteEmbalaje;
	public Embalaje pedidoEmbalaje;

	/**
	 * Constructor
	 * 
	 * @param pedido
	 *            the orden
	 * @param articulo
	 *            Articulo
	 * @param host
	 */
	public OrderLinesAdapter2(android.content.Context context, Pedido pedido,
			Articulo articulo, PedidoLineaHandler host) {
		this.pedido = pedido;
		this.host = host;
		settings = AppPreferences.newInstanceWithLocks();

		// The supplier comes from the article before it is refreshed; it keys the packaging,
		// setting and tariff lookups below.
		proveedor = articulo.getProveedor();
		this.context = context;
		inflater = LayoutInflater.from(context);
		flashAnimation =
				AnimationUtils.loadAnimation(context,
						R.anim.fade_in_fast);

		showLineButton =
				AppSettings.isEmbalajeEnLista(proveedor,
						Embalaje.BORRAR);
		showDeposit = AppSettings.isDeposito();
		pedidoEmbalaje = pedido.getEmbalaje();
		clienteEmbalaje =
				pedido.getCliente().getEmbalaje(proveedor);
		try {
			articulo.refresh();
			this.articulo = articulo;
			// Line types for this article's type code and supplier; any null entries are added
			// below.
			tipoArticuloLines =
					articulo
							.getCodigotipo()
							.getTiposLinea(
									articulo.getProveedor());
			// una linea adicional para la linea directa (sin tipo de
			// articulo)
			if (pedido.isLineaSinTipoArticulo(articulo) ||
					!AppSettings.isTipoArticulo(articulo.getProveedor()))
				tipoArticuloLines.add(null);
			tipoArticuloLines.add(0, null);

			extraLines = (ArrayList) AppSettings.getTiposEmbalaje(proveedor, false);
		} catch (SQLException e) {
			e.printStackTrace();
			// With a null list, getCount reports 0 and no rows are shown.
			tipoArticuloLines = null;
		}

	}

	// views of a single row.
	public static final class LineViewHolder {
		public RelativeLayout rowLayout;
		public RelativeLayout rowBackground;
		public ImageButton selectButton;
		public TextView tipoNameText;
		public EditText unitsInput;
		public EditText dto1Input;
		public EditText dto2Input;
		public TextView tarifaText;
		public Button tarifaButton;
		public TextView depositText;
	}


	/**
	 * Builds a LineRowBinder for the row and inflates one packaging view per binder code into the
	 * row's packaging container.
	 */
	public final void populateRow(LineViewHolder holder, Linea linea,
			boolean preview, Embalaje pedidoEmbalaje, Embalaje clienteEmbalaje) {
		// one packaging view per code, laid out left to right
		LineRowBinder lineBinder =
				new LineRowBinder(context, linea, this.extraLines,
						holder.rowLayout, preview, pedidoEmbalaje,
						clienteEmbalaje);
		// An empty code list still counts as one pass of the loop.
		int codes = lineBinder.mCodes.size() == 0 ? 1 : lineBinder.mCodes.size();
		View lastChild = null;
		for (int i = 0; i < codes; i++) {
			LineRowBinder.PackagingViews pckViews =
					lineBinder.new PackagingViews();
			View packaging =
					lineBinder.mInflater.inflate(
							R.layout.bht_lineapl_packaging, null);
			pckViews.frame =
					(FrameLayout) packaging
							.findViewById(R.id.packaging_frame);
			pckViews.icon =
					(ImageView) packaging.findViewById(R.id.packaging_image);
			pckViews.halfIcon =
					(ImageView) packaging
							.findViewById(R.id.packaging_half_image);
			pckViews.currentIcon =
					(ImageView) packaging
							.findViewById(R.id.selected_packaging_image);

			pckViews.quantityButton =
					(Button) packaging.findViewById(R.id.packaging_units);
			pckViews.controls =
					packaging.findViewById(R.id.packaging_controls);
			// Forced visible on every packaging view, in both header and line rows.
			pckViews.quantityButton.setVisibility(View.VISIBLE);
			pckViews.controls.setVisibility(View.VISIBLE);

			// Binds against the binder's static mCurrentLinea, not the linea parameter.
			lineBinder.bindPackaging(pckViews, lineBinder.mCodes.get(i),
					LineRowBinder.mCurrentLinea);
			RelativeLayout.LayoutParams lp =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Each view after the first is placed right of the previous one, so views sit in code
			// order from left to right. This uses the id given to that view at the end of the
			// prior pass; ids run 1..n.
			if (i > 0)
				lp.addRule(RelativeLayout.RIGHT_OF, lastChild.getId());
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lineBinder.mContainer.addView(packaging, lp);
			packaging.setId(i + 1);
			lastChild = packaging;
		}

	}


	/**
	 * Rounds the discount HALF_UP to AppSettings.getMaxDecimales(), then always prints three
	 * decimals. With a maximum of 2, 12.345 becomes 12.35 and then "12,350".
	 */
	public final String formatDiscount(int set, Linea linea) {
		return formatDecimal(linea.getDescuentoLinea(set).setScale(
				AppSettings.getMaxDecimales(),
				RoundingMode.HALF_UP),
				3);
	}


	/**
	 * Updates the text and the activated/selected state of the tarifa button.
	 * 
	 * @param holder
	 * @param linea
	 */
	public final void updateTarifaButton(LineViewHolder holder,
			Linea linea) {
		Button mTarifaButton = holder.tarifaButton;

		if (mTarifaButton != null) {
			Tarifa lineTarifa = linea.getTarifa();
			Proveedor proveedor =
					linea.getArticulo().getProveedor();
			Pedido pedido = linea.getPedido();
			Tarifa pedidoTarifa = pedido.getTarifa(proveedor);
			Tarifa clienteTarifa =
					pedido.getCliente().getTarifa(proveedor);

			if (lineTarifa != null)
				mTarifaButton.setText(lineTarifa.toString());

			if (pedidoTarifa.equals(lineTarifa))
				mTarifaButton.setActivated(false);
			else
				mTarifaButton.setActivated(true);

			if (clienteTarifa != null && clienteTarifa.equals(lineTarifa))
				mTarifaButton.setSelected(true);
			else
				mTarifaButton.setSelected(false);

		}
	}

	/**
	 * Reloads the line so the price comes from the stored row. A failed reload is only logged, and
	 * the in-memory values are shown.
	 */
	public final void showPrice(TextView txtImporteFilas, Linea linea) {
		if (txtImporteFilas == null)
			return;

		if (linea == null)
			return;
		try {
			linea.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The line price is multiplied by the value from settings.getTotalsBlocked() and rounded
		// HALF_UP to the maximum decimals. The same count is used for formatting.
		BigDecimal importe =
				linea.getPrecio().multiply(new BigDecimal(this.settings.getTotalsBlocked()));
		int numDec = AppSettings.getMaxDecimales();

		importe =
				importe.setScale(AppSettings.getMaxDecimales(),
						RoundingMode.HALF_UP);
		txtImporteFilas.setText(formatDecimal(importe, numDec));
		try {
			// The color shows whether the price was modified from its tariff value.
			txtImporteFilas.setTextColor(linea.isPrecioModificado() ? NTVTablet
					.getAppContext().getResources().getColor(R.color.tarif_edt)
					: NTVTablet
							.getAppContext().getResources().getColor(R.color.tarif));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a pattern of "0." plus one zero per decimal, with a comma as separator and no
	 * grouping. For 2 decimals the pattern is "0.00", so 1234.5 prints as "1234,50".
	 */
	public final String formatDecimal(BigDecimal bd, int decimals) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		String pattern = "0.";
		for (int i = 0; i < decimals; i++) {
			pattern = pattern.concat("0");
		}
		DecimalFormat format = new DecimalFormat(pattern, symbols);
		return format.format(bd);
	}

	// sets the units of the row's line to zero and refreshes its texts.
	public transient View.OnClickListener totalUnitsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The grandparent is the row root that getView tags with its Linea.
			View rowRoot = ((View) view.getParent().getParent());
			Object tag = rowRoot.getTag();
			int tipoArtLinea = 3000;
			if (tag instanceof Linea) {
				Linea linea = (Linea) tag;
				sharedState.linea = linea;
				LineaRowViews lineViews = sharedState;

				try {
					linea = lineViews.linea;
					linea.refresh();
					// Zero units are saved with update() and then written back onto the order, so
					// the order's copy agrees with the stored row.
					linea.setUnidades(context, 0);
					linea.update();
					linea.getPedido().setLinea(linea);
					if (linea.getTiposarticulolinea() != null) {
						tipoArtLinea =
								linea.getTiposarticulolinea().extractId()
										.intValue();
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				// Sibling views are located by the tag suffix from getView. For an untyped line
				// the suffix is 3000.
				TextView tv =
						(TextView) ((View) view.getParent().getParent())
								.findViewWithTag("total" + tipoArtLinea);
				tv.setText(String.valueOf(lineViews.linea.getUnidades()));
				tv.setAnimation(flashAnimation);

				// actualizar los textos
				TextView gTarifaTextView =
						(TextView) ((View) view.getParent().getParent())
								.findViewWithTag("tarifa_texto"
										+ tipoArtLinea);
				LineRowBinder.setPriceText(lineViews.linea, gTarifaTextView);
				TextView gDto1TextView =
						(TextView) ((View) view.getParent().getParent())
								.findViewWithTag("dto1" + tipoArtLinea);
				LineRowBinder.setDiscountText(1, lineViews.linea, gDto1TextView);
				TextView gDto2TextView =
						(TextView) ((View) view.getParent().getParent())
								.findViewWithTag("dto2" + tipoArtLinea);
				LineRowBinder.setDiscountText(2, lineViews.linea, gDto2TextView);
			}
		}
	};

	// pone a cero las unidades de todas las lineas de este articulo.
	public transient View.OnClickListener refreshAllClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Climbs four levels from the header's button to a view that holds all rows,
					// so every row's tagged views can be searched.
					View ancestor =
							((View) view.getParent().getParent().getParent()
									.getParent());
					// Starts at 1 to skip the header's null entry; a trailing null entry for the
					// direct line is included.
					for (int i = 1; i < tipoArticuloLines.size(); i++) {
						int tipoArtLinea = 3000;
						Linea linea;
						try {
							linea =
									pedido.getLinea(articulo,
											tipoArticuloLines.get(i));

							// Each line is reset and saved even when its row views are not found
							// below.
							linea.refresh();
							linea.setUnidades(context, 0);
							linea.update();
							linea.getPedido().setLinea(linea);
							if (linea.getTiposarticulolinea() != null) {
								tipoArtLinea =
										linea.getTiposarticulolinea()
												.extractId().intValue();
							}

							TextView tv =
									(TextView) ancestor.findViewWithTag("total"
											+ tipoArtLinea);
							if (tv != null) {
								tv.setText(String
										.valueOf(linea
												.getUnidades()));
								tv.setAnimation(flashAnimation);
								((View) tv.getParent().getParent()
										.getParent())
										.setTag(linea);

								// actualizar los textos
								TextView gTarifaTextView =
										(TextView) ancestor.findViewWithTag("tarifa_texto"
												+ tipoArtLinea);
								LineRowBinder.setPriceText(linea,
										gTarifaTextView);
								TextView gDto1TextView =
										(TextView) ancestor.findViewWithTag("dto1"
												+ tipoArtLinea);
								LineRowBinder.setDiscountText(1, linea,
										gDto1TextView);
								TextView gDto2TextView =
										(TextView) ancestor.findViewWithTag("dto2"
												+ tipoArtLinea);
								LineRowBinder.setDiscountText(2, linea,
										gDto2TextView);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			};

	public transient View.OnClickListener depositClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object tag = ((View) view.getParent().getParent()).getTag();
			if (tag instanceof Linea) {
				Linea linea = (Linea) tag;
				sharedState.linea = linea;
				// When settings are blocked, the click changes nothing. Otherwise the deposit
				// toggles: null or 0 becomes 100, and any other value (such as 40) becomes 0.
				if (!settings.blocked) {
					if (linea.getDeposito() == null
							|| sharedState.linea.getDeposito().compareTo(
									BigDecimal.ZERO) == 0)
						sharedState.linea.setDeposito(new BigDecimal("100"));
					else
						sharedState.linea.setDeposito(BigDecimal.ZERO);
					try {
						((TextView) view).setText(String
								.valueOf(sharedState.linea.getDeposito()));
						// The toggled deposit is put back on the order before the row is saved.
						sharedState.linea.getPedido()
								.setLinea(sharedState.linea);
						sharedState.linea.update();
						((View) view.getParent()).setTag(sharedState.linea);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public transient View.OnClickListener dto1ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object tag = ((View) view.getParent().getParent()).getTag();

			if (tag instanceof Linea) {
				ConfirmDialog2 dialog =
						new ConfirmDialog2(context);
				Linea linea = (Linea) tag;
				LineaRowViews lineViews = sharedState;
				lineViews.linea = linea;
				// Opens the editor for discount 1 on the shared line. The result callback reads
				// sharedState.linea again, reloads it, and reformats this field.
				dialog.showDtoEdit(1, lineViews, host, true);

				dialog.show();
				dialog.resultListener = new NumericEntryDialog.ResultListener() {
					@Override
					public void onResult(int requestCode,
							int resultCode, int year, Object data) {
						Linea linea = sharedState.linea;

						try {
							linea.refresh();
						} catch (SQLException e) {
							e.printStackTrace();
						}

						((TextView) view).setText(formatDiscount(
								1, linea));
					}
				};
			}
		}
	};

	public transient View.OnClickListener dto2ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object tag = ((View) view.getParent().getParent()).getTag();

			if (tag instanceof Linea) {
				ConfirmDialog2 dialog = new ConfirmDialog2(context);
				Linea linea = (Linea) tag;
				LineaRowViews lineViews = sharedState;
				lineViews.linea = linea;
				// Same flow as dto1ClickListener but for discount set 2.
				dialog.showDtoEdit(2, lineViews, host, true);

				dialog.show();
				dialog.resultListener = new NumericEntryDialog.ResultListener() {
					@Override
					public void onResult(int requestCode,
							int resultCode, int year, Object data) {
						Linea linea = sharedState.linea;

						try {
							linea.refresh();
						} catch (SQLException e) {
							e.printStackTrace();
						}

						((TextView) view).setText(formatDiscount(
								2, linea));
					}
				};
			}
		}
	};

	public transient View.OnClickListener tarifaButtonClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A temporary holder is filled from the row's LinearLayout so showPrice and
					// updateTarifaButton can be reused outside getView.
					LineViewHolder holder = new LineViewHolder();
					View active =
							(View) ViewUtils
									.getRowView(view);
					Object tag = active.getTag();

					LinearLayout rowContainer =
							(LinearLayout) view.getParent().getParent();
					holder.tarifaText =
							(TextView) rowContainer
									.findViewById(R.id.pedido_linea_price);
					holder.tarifaButton =
							(Button) rowContainer
									.findViewById(R.id.pedido_linea_tarifa_btn);
					TextView dto1TextView =
							(TextView) rowContainer
									.findViewById(R.id.pedido_linea_disc1);
					TextView dto2TextView =
							(TextView) rowContainer
									.findViewById(R.id.pedido_linea_disc2);
					if (tag instanceof Linea) {
						// When settings are blocked, the views are looked up but the tariff is not
						// rotated.
						if (settings.blocked)
							return;
						try {
							Linea linea = (Linea) tag;
							try {
								linea.refresh();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							// The line moves to the tariff chosen by rotaTarifa and is saved. Then
							// price, button state and both discounts are redrawn, because all of
							// them depend on the tariff.
							linea.setTarifa(linea.rotaTarifa());
							linea.update();

							showPrice(holder.tarifaText, linea);
							updateTarifaButton(holder, linea);
							// actualizamos dto1 y dto2
							dto1TextView.setText(formatDiscount(
									1, linea));
							dto2TextView.setText(formatDiscount(
									2, linea));

						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			};

	public transient View.OnClickListener tarifaTextClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Object tag =
							((View) ViewUtils
									.getRowView(view)).getTag();
					if (tag instanceof Linea) {
						if (settings.blocked)
							return;
						ConfirmDialog2 dialog =
								new ConfirmDialog2(context);

						LineaRowViews lineViews = sharedState;
						lineViews.linea = (Linea) tag;
						// The result callback is attached before the price editor is shown. It
						// reloads the shared line and redraws the price in the clicked text.
						dialog.resultListener = new NumericEntryDialog.ResultListener() {
							@Override
							public void onResult(int requestCode,
									int resultCode,
									int year, Object data) {
								Linea linea = sharedState.linea;
								try {
									linea.refresh();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								showPrice((TextView) view, linea);
							}
						};
						dialog.showPrecioEdit(lineViews, host, true);

						dialog.show();
					}
				}
			};

	public transient View.OnClickListener quantityClickListener = new View.OnClickListener() {
		// show quantity entry dialog.
		@Override
		public void onClick(View view) {
			Object tag =
					((View) ViewUtils
							.getRowView(view)).getTag();
			if (tag instanceof Linea) {
				ConfirmDialog2 dialog =
						new ConfirmDialog2(context);

				Linea linea = (Linea) tag;
				LineaRowViews lineViews = sharedState;
				lineViews.linea = linea;
				// After the quantity is edited, LineRefreshCallback reloads the line and redraws
				// units, price and discounts.
				dialog.showCantidadAbonoEdit(lineViews, host, true, false);

				dialog.show();
				dialog.resultListener = new LineRefreshCallback(view);
			}
		}
	};

	public transient View.OnLongClickListener depositLongClickListener =
			new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					Object tag =
							((View) view.getParent().getParent())
									.getTag();
					if (tag instanceof Linea) {
						ConfirmDialog2 dialog =
								new ConfirmDialog2(context);

						Linea linea = (Linea) tag;
						LineaRowViews lineViews = sharedState;
						lineViews.linea = linea;
						// A line with zero units gets a message instead of the deposit editor.
						if (linea.getUnidades() == 0) {
							Toast.makeText(
									context,
									R.string.deposito_check,
									Toast.LENGTH_LONG).show();
						} else {
							dialog.showDepositoEdit(lineViews, host, true);
							dialog.show();
							dialog.resultListener = new NumericEntryDialog.ResultListener() {
								@Override
								public void onResult(int requestCode,
										int resultCode,
										int actionCode, Object data) {
									// After editing, the deposit is read from the reloaded shared
									// line. A failed reload is also shown as a short toast.
									Linea linea = sharedState.linea;
									try {
										linea.refresh();
									} catch (SQLException e) {
										e.printStackTrace();
										Toast.makeText(context,
												e.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
									((TextView) view).setText(String.valueOf(linea.getDeposito()));
								}
							};
						}
					}
					// Returning true consumes the long press, so depositClickListener
					// does not also run when the finger lifts.
					return true;
				}
			};

	/**
	 * aplica el precio editado a todas las lineas del articulo.
	 */
	public transient View.OnClickListener applyToAllClickListener = new View.OnClickListener() {
		// Bound to the header's background. The price editor opens for the header row's line, and
		// on result that price is copied onto the order's line for each entry of the type list.
		public void onClick(View v) {
			Object tag = ((View) ViewUtils.getRowView(v)).getTag();
			if (tag instanceof Linea) {
				ConfirmDialog2 dialog =
						new ConfirmDialog2(context);

				Linea lineaDescuento = (Linea) tag;
				LineaRowViews lineViews = sharedState;
				lineViews.linea = lineaDescuento;

				dialog.resultListener = new NumericEntryDialog.ResultListener() {

					@Override
					public void onResult(int requestCode,
							int resultCode, int year, Object data) {
						Pedido mPedido = sharedState.linea.getPedido();
						Linea linea;
						// A copy, so the extra null added here never grows the adapter's own list.
						// Since the copy already starts with null, untyped entries can be visited
						// more than once.
						List<TiposArticuloLinea> tiposLinea =
								new ArrayList<TiposArticuloLinea>(tipoArticuloLines);
						try {
							// Appends a null entry to a local copy of the types under the same
							// condition the constructor uses, before the loop runs.
							if (mPedido.isLineaSinTipoArticulo(articulo)
									|| !AppSettings.isTipoArticulo(articulo.getProveedor()))
								tiposLinea.add(null);
						} catch (SQLException e1) {
							Toast.makeText(context, "Error with db", Toast.LENGTH_LONG).show();
							return;
						}
						TextView txtImporteFilas;
						// Price texts are searched from the window root because the header row
						// does not contain the line rows.
						final View rootView = v.getRootView();
						for (TiposArticuloLinea eachTipoLinea : tiposLinea) {
							linea = null;
							try {
								linea =
										mPedido.getLinea(articulo,
												eachTipoLinea);
								// A line that cannot be fetched gets a toast and is skipped; the
								// rest continue.
								linea.setPrecio(sharedState.linea.getPrecio());
							} catch (SQLException e) {
								Toast.makeText(context,
										"Error with db", Toast.LENGTH_LONG)
										.show();
								continue;
							}
							int payId = 3000;
							// update() runs only for typed entries. For null entries payId stays
							// 3000, and the price text tagged with that suffix is redrawn.
							if (eachTipoLinea != null) {
								try {
									payId = eachTipoLinea.extractId().intValue();
									linea.update();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

							txtImporteFilas =
									(TextView) rootView.findViewWithTag("tarifa_texto"
											+ payId);
							if (txtImporteFilas != null)
								showPrice(txtImporteFilas, linea);
						}
					}

				};
				dialog.showPrecioEdit(lineViews, host, true);

				dialog.show();
			}
		}

	};

	/**
	 * Sums the units of all lines matching this order value and article with a raw query. If there
	 * are no matching rows, the sum is null and 0 is returned; a SQLException also gives 0.
	 */
	public final int getTotalUnits() {
		OrmLiteSqliteOpenHelper helper =
				OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Dao<Linea, ?> dao = null;
		GenericRawResults<String[]> rawResults = null;
		try {
			dao = helper.getDao(Linea.class);
			rawResults =
					dao.queryRaw("select sum(unidades) from linea where pedido_id ="
							+ this.pedido.hashCode()
							+ " and articulo=?",
							String.valueOf(articulo.getArticulo()));
			Iterator<String[]> it = rawResults.iterator();
			int total = 0;
			if (it.hasNext()) {
				String[] fila = it.next();
				if (fila[0] == null)
					total = 0;
				else
					total = Integer.valueOf(fila[0]);
			}
			// The raw results are closed before returning, and a failed close is ignored.
			try {
				rawResults.close();
			} catch (IOException e) {
			}
			return total;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the number of line types shown.
	 * 
	 * @return number of line types shown.
	 */
	@Override
	public final int getCount() {
		return tipoArticuloLines == null ? 0 : tipoArticuloLines.size();
	}

	/**
	 * Gets the item associated to the position specified.
	 * 
	 * @param position
	 *            Position of item
	 * @return object for the given position, TiposArticuloLinea
	 */
	@Override
	public final Object getItem(int position) {
		return tipoArticuloLines.get(position);
	}

	/**
	 * Return the long associated to the position specified.
	 * 
	 * @param position
	 *            Position of item
	 * @return long associated to the object for the given position
	 */
	@Override
	public final long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View rowView, ViewGroup parent) {

		// Fetches this row's line from the order for the position's type, including the null type
		// of the header and the direct line. A SQLException is only logged.
		Linea linea = null;
		try {
			linea = pedido.getLinea(null, articulo, tipoArticuloLines.get(position));
			linea.refresh();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// rowView is never reused; each call inflates a new layout and fills a fresh holder.
		LineViewHolder holder = new LineViewHolder();
		View view = null;
		int tipoArtLinea = 3000;
		// Row 0 uses the header layout. Its select button resets every line, and its background
		// applies the edited price to all of them.
		if (position == 0) {
			view = inflater.inflate(R.layout.bht_lineapl_header, null);
			holder.selectButton =
					(ImageButton) view.findViewById(R.id.pedido_linea_sel);
			holder.rowLayout =
					(RelativeLayout) view.findViewById(R.id.lineapl_row_packaging);
			holder.depositText =
					(TextView) view.findViewById(R.id.deposito_txt);
			holder.rowBackground =
					(RelativeLayout) view.findViewById(R.id.lineapl_row_container_background);
			if (!showLineButton) {
				holder.selectButton.setVisibility(View.INVISIBLE);
			} else {
				holder.selectButton.setVisibility(View.VISIBLE);
				holder.selectButton
						.setOnClickListener(refreshAllClickListener);
			}
			if (!showDeposit)
				holder.depositText.setVisibility(View.GONE);
			else
				holder.depositText.setVisibility(View.VISIBLE);

			// pintar fila.
			populateRow(holder, linea, true, pedidoEmbalaje, clienteEmbalaje);
			holder.rowBackground.setOnClickListener(this.applyToAllClickListener);
			view.setTop(-2);
		} else {
			view = inflater.inflate(R.layout.bht_lineapl_linea, null);
			holder.dto1Input =
					(EditText) view.findViewById(R.id.pedido_linea_disc1);
			holder.dto2Input =
					(EditText) view.findViewById(R.id.pedido_linea_disc2);
			holder.tarifaButton =
					(Button) view.findViewById(R.id.pedido_linea_tarifa_btn);
			holder.tarifaButton.setVisibility(View.VISIBLE);
			holder.tarifaText =
					(TextView) view.findViewById(R.id.pedido_linea_price);
			holder.tipoNameText =
					(TextView) view.findViewById(R.id.pedido_linea_associated1);
			holder.unitsInput =
					(EditText) view.findViewById(R.id.pedido_linea_qty);
			holder.selectButton =
					(ImageButton) view.findViewById(R.id.pedido_linea_sel);
			holder.depositText =
					(TextView) view.findViewById(R.id.deposito_txt);
			holder.rowLayout =
					(RelativeLayout) view.findViewById(R.id.lineapl_row_packaging);
			if (!showLineButton) {
				holder.selectButton.setVisibility(View.INVISIBLE);
			} else {
				holder.selectButton.setVisibility(View.VISIBLE);
			}
			holder.dto1Input.setOnClickListener(dto1ClickListener);


			holder.dto2Input.setOnClickListener(dto2ClickListener);


			holder.unitsInput.setOnClickListener(quantityClickListener);


			holder.tarifaButton.setOnClickListener(tarifaButtonClickListener);
			holder.tarifaText.setOnClickListener(tarifaTextClickListener);

			holder.selectButton.setOnClickListener(totalUnitsClickListener);
			if (!this.showDeposit)
				holder.depositText.setVisibility(View.GONE);
			else {
				holder.depositText.setOnClickListener(depositClickListener);
				holder.depositText
						.setOnLongClickListener(depositLongClickListener);
				holder.depositText.setVisibility(View.VISIBLE);
			}
			// Discounts, deposit, type name, units, price and tariff state are filled from the
			// line just fetched.
			holder.dto1Input.setText(formatDiscount(
					1, linea));

			holder.dto2Input.setText(formatDiscount(
					2, linea));
			if (holder.depositText != null)
				holder.depositText.setText(String.valueOf(linea.getDeposito()));
			// An untyped row shows an empty type name.
			if (tipoArticuloLines.get(position) == null) {
				holder.tipoNameText.setText("");
			} else {
				holder.tipoNameText.setText(tipoArticuloLines.get(position)
						.getNombre());
			}
			holder.unitsInput.setText(String.valueOf(linea.getUnidades()));
			showPrice(holder.tarifaText, linea);
			updateTarifaButton(holder, linea);

			if (linea.getTiposarticulolinea() != null) {
				try {
					tipoArtLinea =
							linea.getTiposarticulolinea().extractId().intValue();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// These tag names are how the listeners and LineRefreshCallback find a row's views.
			// Every untyped row gets suffix 3000, so a tag search returns the first such view
			// found.
			holder.unitsInput.setTag("total" + tipoArtLinea);
			holder.dto1Input.setTag("dto1" + tipoArtLinea);
			holder.dto2Input.setTag("dto2" + tipoArtLinea);
			holder.tarifaText.setTag("tarifa_texto" + tipoArtLinea);
			if (holder.depositText != null)
				holder.depositText.setTag("deposito" + tipoArtLinea);

			// pintar fila.
			populateRow(holder, linea, false, pedidoEmbalaje, clienteEmbalaje);
		}

		// The root tag is what every listener reads back to know which line a click belongs to.
		view.setTag(linea);

		return view;
	}



}
