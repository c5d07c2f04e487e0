/*
 * Modal dialogs for viewing and editing one order line, each built by a show method that inflates
 * a layout into the inherited container and wires the inherited title, confirm and cancel views.
 * Answers leave in two ways. A PedidoLineaHandler receives handleAction with an action code, a
 * value and the row tag, or the base dialog's sendCodeValue and notifyConfirm report to its own
 * listener. Several methods first store a FormViews in the shared form field, and later listeners
 * such as applyDescuento read form.input and form.checkBox from it, so the show method must run
 * before those listeners fire. Discount edits compare the value with a per-supplier maximum and
 * may open a second ConfirmDialog2 whose result listener finishes the save. Where a method takes
 * persist, true makes it call show() itself; otherwise the caller must show the returned dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoDescuentos;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * Fields used here, such as inflater, container, titleText, confirmButton, cancelButton,
 * bottomBar, rootFrame, form, context and resultListener, are inherited, since none is declared in
 * this class. The same holds for sendCodeValue, notifyConfirm, roundDecimal and formatDecimal.
 */
public final class ConfirmDialog2 extends NumericEntryDialog {


	/**
	 * The constructor only hands the context to the base dialog, and content comes from a later
	 * show call. Each show call inflates its layout into container with attachToRoot true, so two
	 * show calls on one instance would stack both layouts.
	 */
	public ConfirmDialog2(Context context) {
		super(context);
	}

	/**
	 * Builds and shows an untitled notice with the offline-compatibility string. Passing false
	 * hides the cancel button, and since showMessageDialog makes the dialog non-cancelable, the
	 * confirm button is the only way to close it.
	 */
	public static void showMessage(Context context) {
		ConfirmDialog2 errorDialog = new ConfirmDialog2(context);
		errorDialog.showMessageDialog("", context.getString(R.string.compatibilidad_offline),false);
		errorDialog.show();
	}


	/**
	 * setCancelable(false) stops the back key and outside taps from closing the dialog, so one of
	 * the buttons must be used. cerrarCancelar is a Boolean that is unboxed at the check, so it
	 * must not be null. False hides the cancel button with INVISIBLE, which keeps its space in the
	 * button bar.
	 */
	public final Dialog showMessageDialog(final String title, String text, final Boolean cerrarCancelar) {
		setCancelable(false);
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);

		titleText.setText(title);
		TextView textView = (TextView) dialogView.findViewById(
				R.id.dialog_text1);
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
		if(!cerrarCancelar) {
			cancelButton.setVisibility(View.INVISIBLE);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports code 0 and value 0 to the base dialog's listener before closing, so a
				// caller waiting on the result learns the notice was acknowledged.
				sendCodeValue(0, 0);
				dismiss();
			}
		});
		return this;
	}

	public static final int DIALOGO_PLANOGRAMAS_ACTUALIZAR_DATOS = 0;
	public static final int DIALOGO_PLANOGRAMAS_ARTICULOS_EXISTENTES = 1;
	public static final int DIALOGO_PLANOGRAMAS_ELIMINAR_PEDIDOS_ERRONEOS=2;
	public static final int DIALOGO_PLANOGRAMAS_CANCELAR = 3;

	/**
	 * Mostrar panel de info del articulo
	 */
	public final Dialog showArticuloInfo(Context context, Articulo articulo, Pedido pedido){
			// Fills the article panel for the given order. The title depends on
			// AppSettings.getPuntoVerdeInfo(): "punto_verde_ntvvia" gives the last-order title and
			// any other value the stock title. The body then takes one of two paths.
			// "punto_verde_tablet" looks up the client's last sent order holding this article, and
			// every other value reads the client's EstadoArticulo row.
			View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);

			if(AppSettings.getPuntoVerdeInfo().equals("punto_verde_ntvvia"))
				titleText.setText(context.getString(R.string.title_article_last_order));
			else
				titleText.setText(context.getString(R.string.title_article_stock));

			// form is the shared field that the rest of this method fills. Its title carries the
			// long description, and its label receives the details below.
			form = new FormViews(dialogView);
			form.title.setVisibility(View.VISIBLE);
			form.label.setVisibility(View.VISIBLE);
			form.title.setText(articulo.getDescripcionLarga()+"\n");

		// The builder is only filled in the EstadoArticulo path; the last-order path writes
		// form.label directly.
		StringBuilder sb = new StringBuilder();
			if (AppSettings.getPuntoVerdeInfo().equals("punto_verde_tablet")){
			//puntoverde ultimo pedido
				OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
				Pedido ultimoPedido;
				try {
					// The two builders become one joined query. It takes Linea rows for this
					// article at the tariff of the current order's line for it, joined to Pedido
					// rows of this client in state ENVIADO, newest fechaPedido first.
					// queryForFirst therefore yields the most recent sent order that bought the
					// article at that tariff.
					Dao<Pedido, Integer> pedidoDao = helper.getDao(Pedido.class);
					Dao<Linea, Integer> lineaDao = helper.getDao(Linea.class);
					QueryBuilder<Linea, Integer> lineaQb = lineaDao.queryBuilder();
					QueryBuilder<Pedido, Integer> pedidoQb = pedidoDao.queryBuilder();
					Where<Linea, Integer> lineaWhere = lineaQb.where();
					Where<Pedido, Integer> pedidoWhere = pedidoQb.where();
					lineaWhere.eq("articulo", articulo);
					lineaWhere.and().eq("tarifa", pedido.getLinea(articulo).getTarifa());
					Cliente cliente = pedido.getCliente();
					// refresh reloads the client from the database before it serves as the value
					// of the cliente condition.
					cliente.refresh();
					pedidoWhere.eq("cliente", cliente);
					pedidoWhere.and().eq("estado", Pedido.Estado.ENVIADO);
					pedidoQb.orderBy("fechaPedido", false);
					ultimoPedido = pedidoQb.join(lineaQb).queryForFirst();
					if (ultimoPedido == null)
						ultimoPedido = null;
				} catch (SQLException e) {
					// A failing query is treated like an empty result, so the not-found text below
					// is shown instead of an error.
					ultimoPedido = null;
				}
				if (ultimoPedido!=null) {
					int unidades;
					BigDecimal totalpuntoverde;
					BigDecimal precio;

					try{
						// Units and price come from the found order's own line for the article. If
						// that lookup throws, the panel shows 0 units and a zero total instead of
						// failing.
						unidades = ultimoPedido.getLinea(articulo).getUnidades();
						precio = ultimoPedido.getLinea(articulo).getPrecio();
					}catch(SQLException e){
						unidades = 0;
						precio = BigDecimal.ZERO;
					}

					DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

					// The lock-totals preference acts as a multiplier on the price, and it stays 1
					// when the stored text is null, empty or ".". For example, a price of 2.50
					// with a stored "3" gives 7.50, which is then rounded to
					// AppSettings.getMaxDecimales() places.
					String strTotalesBloqueo = AppPreferences.newInstanceWithLocks().getTotalsBlocked();

					BigDecimal totalesBloqueo = new BigDecimal(1);
					if (strTotalesBloqueo != null
							&& !strTotalesBloqueo.equals("")
							&& !strTotalesBloqueo.equals("."))
						totalesBloqueo = new BigDecimal(strTotalesBloqueo);
					totalpuntoverde= (precio.multiply(totalesBloqueo));
					totalpuntoverde = roundDecimal(AppSettings.getMaxDecimales(), totalpuntoverde);
					// The label joins four label-and-value pairs with " | ": the order's toString,
					// its date as day/month/year, the units, and the total followed by the
					// currency label.
					form.label.setText(NTVTablet.getAppContext().getString(R.string.puntoverde_pedido) + ": "
							+ ultimoPedido.toString() + " | "
							+ NTVTablet.getAppContext().getString(R.string.puntoverde_fecha) + ": "
							+ dateFormat.format(ultimoPedido.getFecha()) + " | "
							+ NTVTablet.getAppContext().getString(R.string.puntoverde_unidades) + ": "
							+ unidades + " | "
							+ NTVTablet.getAppContext().getString(R.string.puntoverde_total) + ": "
							+ totalpuntoverde + " " + NTVTablet.getAppContext().getString(R.string.puntoverde_euros));
				}else{
					// With no matching order, the title is replaced by the not-found message and
					// the label is removed from layout with GONE.
					form.title.setText(NTVTablet.getAppContext().getString(R.string.puntoverde_estado_articulo_no_encontrado));
					form.label.setVisibility(View.GONE);
				}
			}else {
				//Puntoverde bht
				try {
					// Article and client are reloaded before being used as query values, and the
					// first EstadoArticulo row matching both is taken.
					articulo.refresh();
					Cliente cliente = pedido.getCliente();
					cliente.refresh();
					OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
					Dao<EstadoArticulo, Integer> estadoArticuloDao = helper.getDao(EstadoArticulo.class);

					QueryBuilder<EstadoArticulo, Integer> articuloQueryBuilder = estadoArticuloDao.queryBuilder();
					Where<EstadoArticulo, Integer> articuloWhere = articuloQueryBuilder.where();
					articuloWhere.eq("articulo", articulo);
					articuloWhere.and();
					articuloWhere.eq("cliente", cliente);

					EstadoArticulo estadoArticulo = articuloQueryBuilder.queryForFirst();
					if (estadoArticulo != null) {
						//Pendiente
						ConfigurarCatalogo configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "puntoverde_cantidadpendiente", true);
						// Each of the five fields has its own catalogue key, and the same rule
						// applies to all. A field is shown when its key has no ConfigurarCatalogo
						// entry or when its caracteristicas is "1", "true" or "-1"; any other
						// value hides it. Each shown quantity is followed by a blank line, so they
						// read as separate paragraphs.
						boolean visible = false;
						if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
							visible = true;
						if (visible) {
							sb.append(NTVTablet.getAppContext().getString(R.string.informe_estado_articulo_cantidad_pendiente) + " " + estadoArticulo.getPendiente() + "\n\n");
						}

						//Pedido
						configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "puntoverde_cantidadpedida", true);
						visible = false;
						if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
							visible = true;
						if (visible) {
							sb.append(NTVTablet.getAppContext().getString(R.string.informe_estado_articulo_cantidad_pedida) + " " + estadoArticulo.getPedido() + "\n\n");
						}
						//Servida
						configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "puntoverde_cantidadservida", true);
						visible = false;
						if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
							visible = true;
						if (visible) {
							sb.append(NTVTablet.getAppContext().getString(R.string.informe_estado_articulo_cantidad_servida) + " " + estadoArticulo.getServida() + "\n\n");
						}

						//Servida Anterior
						configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "puntoverde_cantidadservidaant", true);
						visible = false;
						if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
							visible = true;
						if (visible) {
							sb.append(NTVTablet.getAppContext().getString(R.string.informe_estado_articulo_cantidad_servida_ant) + " " + estadoArticulo.getServidasAnt() + "\n\n");
						}

						//Comentario
						configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "puntoverde_comentario", true);
						visible = false;
						if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
							visible = true;
						if (visible) {
							// The comment goes last, without a label or trailing blank line.
							sb.append(estadoArticulo.getComentario());
						}
						form.label.setText(sb.toString());
					} else {
						// No status row for this article and client gives the same not-found
						// presentation as the last-order path.
						form.title.setText(NTVTablet.getAppContext().getString(R.string.puntoverde_estado_articulo_no_encontrado));
						form.label.setVisibility(View.GONE);
					}
				} catch (SQLException e) {
					// A database error is only printed, and the form keeps the description title
					// and whatever the label held from the layout.
					e.printStackTrace();
				}
			}
			// Cancel is hidden with INVISIBLE, leaving the confirm button as the visible way out.
			cancelButton.setVisibility(View.INVISIBLE);

		return this;
	}

	/**
	 * item must be a LineaRowViews, or the cast throws. Its line supplies the article and order,
	 * and showArticuloInfo fills the panel using this dialog's context field.
	 */
	public final Dialog showArticuloDetail(final Object item) {
		LineaRowViews tag = (LineaRowViews)item;
		Articulo articulo = null;
		Pedido pedido = null;
		if (tag != null) {
			articulo = tag.linea.getArticulo();
			pedido = tag.linea.getPedido();
		}
		showArticuloInfo(context,articulo,pedido);
		return this;
	}

	/**
	 * Muestra la lista de los descuentos de un artículo
	 */
	public final Dialog showDescuentos(final Object done, final PedidoLineaHandler handler) {
		// Lists the discounts attached to the line, and done must be a LineaRowViews whose line's
		// article gives the title. The header cells are relabelled for this table: the view with
		// id stock carries the percentage label and the one with id dinero the tariff label.
		// Confirm is hidden, so tapping an item is the only way to pick a discount.
		final LineaRowViews tag = (LineaRowViews) done;
		Articulo articulo = tag.linea.getArticulo();
		View dialogView = inflater.inflate(R.layout.dialog_table_tafa, container, true);
		titleText.setText(context.getString(R.string.label_descuentos)+" "+articulo.getDescripcion());
		TextView cantidad = (TextView) dialogView.findViewById(R.id.cantidad);
		TextView precio = (TextView) dialogView.findViewById(R.id.precio);
		TextView porcentaje = (TextView) dialogView.findViewById(R.id.stock);
		TextView tarifa = (TextView) dialogView.findViewById(R.id.dinero);
		TextView commentD = (TextView) dialogView.findViewById(R.id.dialog_comment);
		TextView dto = (TextView) dialogView.findViewById(R.id.dialog_dto);
		cantidad.setText(R.string.label_cantidad);
		precio.setText(R.string.label_precio);
		porcentaje.setText(R.string.label_porcentaje);
		tarifa.setText(R.string.label_tarifa);
		commentD.setText(R.string.label_comentario);
		dto.setText(R.string.label_dto);
		confirmButton.setVisibility(View.INVISIBLE);

		// Removing the container padding lets the table use the full dialog width.
		container.setPadding(0, 0, 0, 0);
		ListView listView = (ListView) dialogView.findViewById(2131298135);
		try {
			final List<Descuento> descuentos = tag.linea.getDescuentos();
			Tarifa tarifaLinea = tag.linea.getTarifa();
			Linea line = ((LineaRowViews) done).linea;

			// Collections.sort is stable, so sorting by price first and then by units leaves the
			// list ordered by units, with equal-unit entries kept in price order. Swapping the two
			// calls would change which ordering wins.
			Collections.sort(descuentos, new Descuento.ComparadorPrecios(line.getArticulo(), tarifaLinea));
			Collections.sort(descuentos, new Descuento.ComparadorUnidades(true));
			ListAdapter adapter = new DescuentoAdapter(context, descuentos, line);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Given the second test, the third one reduces to the flag stored for the
					// article's supplier. The choice is therefore refused with a centred toast
					// only when proveedorFlags maps that supplier to true; otherwise the chosen
					// discount is passed on.
					if(handler.proveedorFlags.size()!=0
							&& handler.proveedorFlags.containsKey(((LineaRowViews) done).linea.getArticulo().getProveedor()) 
							&& (!handler.proveedorFlags.containsKey(((LineaRowViews) done).linea.getArticulo().getProveedor()) 
									|| handler.proveedorFlags.get(((LineaRowViews) done).linea.getArticulo().getProveedor()))){
						Toast toast = Toast.makeText(context,NTVTablet.getAppContext().getString(R.string.error_push_discount),Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{
						// position indexes the same sorted list the adapter holds, so the
						// Descuento handed over as ESPECIALES matches the tapped row.
						Object selected = descuentos.get(position);
						handler.handleAction(PedidoLineaHandler.ActionListener.ESPECIALES, selected, done);
						dismiss();
					}
				}
			});
		} catch (SQLException e) {
			// On a database error the title turns into the error text and the list gets no
			// adapter, so it shows nothing.
			titleText.setText(NTVTablet.getAppContext().getString(R.string.error_discounts_dialog));
		}

		return this;
	}

	/**
	 * Muestra el detalle de un descuento
	 */
	public final Dialog showDtoEdit(final int numDto, final Object done, final PedidoLineaHandler handler,final boolean persist) {
		// Edits discount numDto of a line. The field takes at most six characters on a decimal
		// keypad and starts with the line's current discount rounded to three places. That text is
		// fully selected, so typing replaces it. In applyDescuento, the checkbox decides whether
		// the value is applied as the order's fixed discount for that number.
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);

		titleText.setText(context.getString(R.string.title_discount) + " " + numDto);
		form = new FormViews(dialogView);
		form.title.setVisibility(View.VISIBLE);
		form.input.setVisibility(View.VISIBLE);
		form.input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6)});
		form.title.setText(R.string.title_quantity);
		form.input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

		final LineaRowViews tag = (LineaRowViews)done;
		String stock = formatDecimal(roundDecimal(3,tag.linea.getDescuentoLinea(numDto)));
		form.input.setText(stock);
		form.input.selectAll();
		form.input.setSelected(true);
		form.checkBox.setVisibility(View.VISIBLE);
		form.checkBox.setText(R.string.label_generalizar_descuento);
		//Obtenemos el pedido para comprobar si tenemos un descuento fijo
		final Pedido pedido = tag.linea.getPedido();
		// && binds tighter than ||, so this reads as (numDto 1 and fixed discount 1 applied) or
		// (numDto 2 and fixed discount 2 applied). Any other numDto starts unchecked.
		if((numDto ==1 && pedido.isAplicardto1fijo()) || numDto == 2 && pedido.isAplicardto2fijo())
			form.checkBox.setChecked(true);
		else
			form.checkBox.setChecked(false);

		// The confirm button and the keyboard both go through applyDescuento with the same
		// arguments, so both paths parse and save alike.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				applyDescuento(numDto, tag, handler, persist,pedido,done);
			}
		});

		// Accepts either a hardware Enter key-down or the keyboard's Done action. Returning false
		// leaves the event to the default editor handling.
		form.input.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((event != null 
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) 
					|| actionId == EditorInfo.IME_ACTION_DONE) {
					applyDescuento(numDto, tag, handler, persist,pedido,done);
				}
				return false;
			}
		});
		// With persist the dialog shows itself; otherwise the caller must call show().
		if (persist)
			show();
		return this;
	}

	/**
	 * Muestra el detalle de un descuento desde el text
	 */
	public final Dialog showDtoEditFromText(final int numDto, final BigDecimal descuento, final Linea tag, final EditText editTextDto1) {
		// Same discount form as showDtoEdit, but the starting value comes from the descuento
		// argument and the result is written into editTextDto1 as text. No keyboard action
		// listener is set, so only the confirm button applies the value.
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);

		titleText.setText(context.getString(R.string.title_discount)+" "+numDto);
		form = new FormViews(dialogView);
		form.title.setVisibility(View.VISIBLE);
		form.input.setVisibility(View.VISIBLE);
		form.input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6)});
		form.title.setText(R.string.title_quantity);
		form.input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

		String stock = formatDecimal(roundDecimal(3,descuento));
		form.input.setText(stock);
		form.input.selectAll();
		form.input.setSelected(true);
		form.checkBox.setVisibility(View.VISIBLE);
		form.checkBox.setText(R.string.label_generalizar_descuento);
		//Obtenemos el pedido para comprobar si tenemos un descuento fijo
		if((numDto ==1 && tag.getPedido().isAplicardto1fijo()) || numDto == 2 && tag.getPedido().isAplicardto2fijo())
			form.checkBox.setChecked(true);
		else
			form.checkBox.setChecked(false);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view){
				// applyDescuentoEditText writes the field with the resolved value and closes this
				// dialog, unless it stops at the maximum-discount notice: the field then keeps its
				// value, and the notice's answer saves it and closes this dialog for "INFORMATIVO",
				// while for "OBLIGATORIO" this dialog stays open for a new value.
				applyDescuentoEditText (numDto, editTextDto1, tag);
			}
		});
		return this;
	}

	/**
	 * Reads form.input, so it must run after showDtoEdit has set form. Commas become dots, so
	 * "12,5" is read as 12.5. Empty text, a lone separator or a value above 100 falls back to the
	 * line's current discount: "150" keeps the old value, while "100" passes because compareTo
	 * returns 0.
	 */
	public final void applyDescuento(final int numDto, final LineaRowViews tag, final PedidoLineaHandler handler, final boolean persist, final Pedido pedido, final Object done) {
		String dto = form.input.getText().toString().replace(",",".");

		BigDecimal decimal;
		if (ViewUtils.isEmptyText(form.input)
				||dto.equals(",")
				||dto.equals(".")
				||new BigDecimal(dto).compareTo(new BigDecimal(100))==1) {
			decimal = ((LineaRowViews) done).linea.getDescuentoLinea(numDto);
		} else {
			decimal = new BigDecimal(dto);
		}
		// The persist path writes the discount straight into the line, stores it and reports 0,0.
		// It does not check the maximum or touch the order's fixed discounts.
		if (persist) {
				try {
					((LineaRowViews) done).linea.setDescuentoLinea(numDto, decimal);
					((LineaRowViews) done).linea.update();
					sendCodeValue(0, 0);
				} catch (SQLException e) {
					e.printStackTrace();
				}

		}else {
			// The non-persist path checks the supplier's maximum only when AppSettings.getDtoMax
			// returns "OBLIGATORIO" or "INFORMATIVO"; any other setting skips the check. accion is
			// the action code later given to handleAction: 3 for discount 1 and 4 otherwise.
			BigDecimal dtoMax;
			String tipoMax;
			int accion;
			if (numDto==1){
				tipoMax = AppSettings.getDtoMax(tag.linea.getCodigoProveedor());
				accion = 3;
				if(tipoMax.equals("OBLIGATORIO") || tipoMax.equals("INFORMATIVO")) {
					dtoMax = tag.linea.getPedido().getDescuentoMaximo(1, tag.linea.getCodigoProveedor());
					// Only a value strictly above the maximum triggers the notice. With a maximum
					// of 10, an entry of 10 is saved directly and 12 opens the notice.
					if (decimal.compareTo(dtoMax) == 1) {
						// The notice is a separate ConfirmDialog2, and this method returns before
						// dismiss, so the discount dialog stays open underneath. Its result
						// listener is set right after show, which works because the result only
						// arrives when the user answers. For "INFORMATIVO" the answer stores the
						// value anyway, reads this dialog's checkbox at that moment and closes
						// this dialog. For "OBLIGATORIO" nothing is saved, and the user can enter
						// a lower value.
						final ConfirmDialog2 notificationDialog = new ConfirmDialog2(context);
						notificationDialog.showDescuentoMaximo(tipoMax, dtoMax);
						notificationDialog.show();
						final BigDecimal finalDecimal = decimal;
						notificationDialog.resultListener = new NumericEntryDialog.ResultListener() {
							@Override
							public void onResult(int dialog, int id, int codigo, Object extra) {
								if (tipoMax.equals("INFORMATIVO")) {
									pedido.setDto1fijo(finalDecimal);
									pedido.setAplicardto1fijo(form.checkBox.isChecked());
									try {
										pedido.update();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									handler.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO1,finalDecimal, done);
									dismiss();
								}
							}
						};
						return;
					}
				}
				// Within the limit, or with no limit configured, the value becomes the order's
				// fixed discount 1, and the checkbox decides whether it is applied.
				pedido.setDto1fijo(decimal);
				pedido.setAplicardto1fijo(form.checkBox.isChecked());
			}else{
				// Every numDto other than 1 is handled as discount 2.
				tipoMax = AppSettings.getDtoMax(tag.linea.getCodigoProveedor());
				accion = 4;
				if(tipoMax.equals("OBLIGATORIO") || tipoMax.equals("INFORMATIVO")){
					dtoMax = tag.linea.getPedido().getDescuentoMaximo(2, tag.linea.getCodigoProveedor());
					if(decimal.compareTo(dtoMax) ==1){
						final ConfirmDialog2 notificationDialog = new ConfirmDialog2(context);
						notificationDialog.showDescuentoMaximo(tipoMax, dtoMax);
						notificationDialog.show();
						final BigDecimal finalDecimal = decimal;
						notificationDialog.resultListener = new NumericEntryDialog.ResultListener() {
							@Override
							public void onResult(int dialog, int id, int codigo, Object extra) {
								if(tipoMax.equals("INFORMATIVO")) {
									pedido.setDto2fijo(finalDecimal);
									pedido.setAplicardto2fijo(form.checkBox.isChecked());
									try {
										pedido.update();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									handler.handleAction(PedidoLineaHandler.ActionListener.DESCUENTO2,finalDecimal, done);
									dismiss();
								}
							}
						};
						return;
					}
				}
				pedido.setDto2fijo(decimal);
				pedido.setAplicardto2fijo(form.checkBox.isChecked());
			}
			// A failing order update is only printed, and the handler is still told about the new
			// discount.
			try {
				pedido.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			handler.handleAction(accion, decimal, done);
		}

		// Reached by the persist path and by a value within the limit; the notice paths return
		// earlier and leave the dialog open.
		dismiss();
	}

	/**
	 * Permite seleccionar un determinada tarifa
	 */
	public final Dialog showTarifas(final Object done, final PedidoLineaHandler handler) {
		// Lets the user pick a tariff for the line. The bottom bar is hidden, so a tap or long tap
		// on a row is the only way to choose. The title may wrap to three lines within the
		// max_width_title dimension.
		View dialogView = inflater.inflate(R.layout.dialog_list_tarifa, container, true);
		final ListView listView = (ListView) dialogView.findViewById(R.id.tariffsList);

		final LineaRowViews tag= ((LineaRowViews)done);
		final Pedido pedido = tag.linea.getPedido();

		List<TariffItem> tariffItemList = new ArrayList<>(30);
		List<Tarifa> tarifas;
		TariffItem tariffItem;

		Proveedor proveedor= tag.linea.getArticulo().getProveedor();
		Tarifa articuloTarifa = tag.linea.getTarifa();
		Tarifa clienteTarifa = pedido.getTarifa(proveedor);

		List<Tarifa> tarifasPadre = null;

		bottomBar.setVisibility(View.GONE);
		titleText.setSingleLine(false);
		titleText.setMaxLines(3);
		titleText.setMaxWidth(dialogView.getResources().getDimensionPixelSize(R.dimen.max_width_title));
		titleText.setText(NTVTablet.getAppContext().getString(R.string.title_select_tariff));
		// When the supplier uses compatibility and the order has one, the choices are that
		// compatibility's available tariffs, filtered to the visible ones. Otherwise they are the
		// visible tariffs for the supplier, which may be null.
		if(proveedor!=null && proveedor.isUsarCompatibilidad() && tag.linea.getPedido().getCompatibilidad()!=null) {
			tarifasPadre = tag.linea.getPedido().getCompatibilidad().getTarifasDisponibles();
			tarifas = AppSettings.filtrarTarifasVisibles(tarifasPadre);
		}else
			tarifas = AppSettings.getTarifasVisiblesPara(proveedor);

		// Each row wraps the tariff in a Tarifas for the supplier. checked marks the order's
		// tariff for that supplier and selected marks the line's current tariff, so one row can
		// carry both marks.
		for (Tarifa tarifa : tarifas) {
			tariffItem = new TariffItem();
			tariffItem.tariff = new Tarifas(tarifa, proveedor);

			tariffItem.label = tarifa.name();
			tariffItem.description = tariffItem.tariff.getDescripcion();
			tariffItem.checked = tarifa.equals(clienteTarifa);
			if (tarifa.equals(articuloTarifa))
				tariffItem.selected = true;
			else
				tariffItem.selected = false;
			tariffItemList.add(tariffItem);
		}

		listView.refreshDrawableState();
		final TarifaAdapter adapter = new TarifaAdapter(context, tariffItemList, tag.linea.getArticulo());
		listView.setAdapter(adapter);

		// A tap changes only the line's tariff. When the price filter is on for the supplier, a
		// tariff is accepted only if the article's price under it is above zero; otherwise a short
		// toast says the price was not changed. The dialog closes in both cases.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TariffItem item = (TariffItem)listView.getItemAtPosition(position);
				Tarifas tarifa = item.tariff;
				item.selected = true;
				Proveedor proveedor;
				Articulo articulo = ((LineaRowViews) done).linea.getArticulo();
				if(articulo!=null)
					proveedor = articulo.getProveedor();
				else
					proveedor = null;
				boolean preciosvacios = false;
				// The filter map is looked up by supplier and falls back to the entry stored under
				// the null key. Without a supplier the filter stays off.
				HashMap<Proveedor, Boolean> preciosVacios = AppSettings.getFiltroArticulosConPrecio();
				if(proveedor!=null) {
					if (preciosVacios.get(proveedor) != null) {
						preciosvacios = preciosVacios.get(proveedor);
					}else{
						preciosvacios = preciosVacios.get(null);
					}
				}
				if(preciosvacios){
					if (((LineaRowViews) done).linea.getArticulo().getPrecio(tarifa).compareTo(new BigDecimal("0"))==1){
						handler.handleAction(PedidoLineaHandler.ActionListener.TARIFAS, tarifa, tag);
						// Only the filtered path reports 0,0 through sendCodeValue; the unfiltered
						// path below notifies the handler alone.
						sendCodeValue(0,0);
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.warning_precio_no_modificado), Toast.LENGTH_SHORT).show();
					}
				}else{
					handler.handleAction(PedidoLineaHandler.ActionListener.TARIFAS, tarifa, tag);
				}
				dismiss();
			}
		});

		// A long tap sets the tariff on the whole order, saves and reloads the order, then
		// notifies the handler for the line as a tap would. Returning true consumes the gesture,
		// so the tap listener does not also fire.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				TariffItem item = (TariffItem)listView.getItemAtPosition(position);
				Tarifas tarifa = item.tariff;
				pedido.setTarifa(tarifa);
				try {
					pedido.update();
					pedido.refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				handler.handleAction(PedidoLineaHandler.ActionListener.TARIFAS, tarifa, tag);
				sendCodeValue(0,0);
				dismiss();
				return true;
			}
		});

		return this;
	}

	/**
	 * Permite seleccionar un determinado embalaje
	 */
	public final Dialog showEmbalajes(final Object done, final PedidoLineaHandler handler) {
		// Lets the user pick a packaging for the line. Each of the five row layouts is mapped to
		// its Embalaje, and the shared listeners find the choice through v.getParent(). Each row's
		// button must therefore be a direct child of its RelativeLayout.
		final LineaRowViews tag = ((LineaRowViews)done);
		View dialogView = inflater.inflate(R.layout.dialog_list_embalajes, container, true);
		bottomBar.setVisibility(View.GONE);
		titleText.setText(NTVTablet.getAppContext().getString(R.string.title_select_embalaje));
		final HashMap<RelativeLayout, Embalaje> layouts = new HashMap<>();

		layouts.put((RelativeLayout) dialogView.findViewById(R.id.linearlayout_subembalaje), Embalaje.SUBEMBALAJE);
		layouts.put((RelativeLayout) dialogView.findViewById(R.id.linearlayout_embalaje), Embalaje.EMBALAJE);
		layouts.put((RelativeLayout) dialogView.findViewById(R.id.linearlayout_caja), Embalaje.CAJA);
		layouts.put((RelativeLayout) dialogView.findViewById(R.id.linearlayout_pale), Embalaje.PALE);
		layouts.put((RelativeLayout) dialogView.findViewById(R.id.linearlayout_defecto), Embalaje.DEFECTO);
		// A tap changes only the line's packaging, through the handler.
		View.OnClickListener click_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Embalaje embalaje = layouts.get(v.getParent());
				handler.handleAction(PedidoLineaHandler.ActionListener.EMBALAJES, embalaje, tag);
				dismiss();
			}
		};

		// A long tap also makes the packaging the order's default, saves the order and reports 0,0
		// after closing. Returning true stops the tap listener from firing too.
		OnLongClickListener long_click_listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Embalaje embalaje = layouts.get(v.getParent());
				tag.linea.getPedido().setEmbalaje(embalaje);

				try {
					tag.linea.getPedido().update();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				handler.handleAction(PedidoLineaHandler.ActionListener.EMBALAJES, embalaje, tag);
				dismiss();
				sendCodeValue(0, 0);
				return true;
			}
		};

		final Pedido pedido = tag.linea.getPedido();
		Proveedor proveedor = tag.linea.getArticulo().getProveedor();
		final Embalaje embalajeActual = pedido.getEmbalaje();
		final Embalaje embalajeDefecto = pedido.getCliente().getEmbalaje(proveedor);

		// HashMap order is not fixed, but each row is set up on its own, so the order of the loop
		// does not matter.
		for (Entry<RelativeLayout, Embalaje> entry : layouts.entrySet()) {
			Embalaje current = entry.getValue();
			RelativeLayout rl = entry.getKey();
			TextView texto = (TextView) entry.getKey().findViewWithTag("texto");
			ImageView tick = (ImageView) entry.getKey().findViewWithTag("tick");
			ImageButton button = (ImageButton) entry.getKey().findViewWithTag("boton");

			texto.setVisibility(View.GONE);

			// Rows whose packaging type is switched off in AppSettings are hidden and get no
			// listeners, while the DEFECTO row is shown whatever the setting. Visible rows other
			// than DEFECTO show the article's unit count for that packaging.
			if (!AppSettings.isEmbalajeVisibleTipo(current) && !current.equals(Embalaje.DEFECTO))
				rl.setVisibility(View.GONE);
			else {
				rl.setVisibility(View.VISIBLE);
				button.setOnClickListener(click_listener);
				button.setOnLongClickListener(long_click_listener);
				if (!current.equals(Embalaje.DEFECTO)) {
					texto.setVisibility(View.VISIBLE);
					texto.setText(String.valueOf(tag.linea.getArticulo().getUnidades(current)));
				}
			}

			// The tick marks the order's current packaging, even on a hidden row.
			if (embalajeActual.equals(current))
				tick.setVisibility(View.VISIBLE);
			else
				tick.setVisibility(View.INVISIBLE);

			// The selected state is inverted: the client's default packaging for this supplier is
			// the only button left unselected.
			if(current.equals(embalajeDefecto))
				button.setSelected(false);
			else
				button.setSelected(true);
		}
		return this;
	}

	/**
	 * Does the same parsing and maximum check as the non-persist path of applyDescuento, but
	 * writes into editTextDto instead of calling a handler. It also reads form.input, so
	 * showDtoEditFromText must have set form. The text written is BigDecimal.toString plus "%", so
	 * an entry of "7,50" ends up as "7.50%".
	 */
	private void applyDescuentoEditText(final int numDto,final EditText editTextDto,final Linea linea) {
		final Pedido pedido = linea.getPedido();
		final String dto = form.input.getText().toString().replace(",",".");
		BigDecimal dtoMax;
		BigDecimal decimal;
		String tipoMax;
		if ((ViewUtils.isEmptyText(form.input)
				||dto.equals(",")
				||dto.equals("."))
				||new BigDecimal(dto).compareTo(new BigDecimal(100))==1) {
			// Empty text, a lone separator or a value above 100 falls back to the line's own
			// discount for numDto, not to the value the dialog opened with.
			decimal = linea.getDescuentoLinea(numDto);
		} else {
			decimal = new BigDecimal(dto);
		}
		if (numDto==1){
			tipoMax = AppSettings.getDtoMax(linea.getCodigoProveedor());
			if(tipoMax.equals("OBLIGATORIO") || tipoMax.equals("INFORMATIVO")) {
				dtoMax = linea.getPedido().getDescuentoMaximo(1, linea.getCodigoProveedor());
				if (decimal.compareTo(dtoMax) == 1) {
					final ConfirmDialog2 notificationDialog = new ConfirmDialog2(context);
					notificationDialog.showDescuentoMaximo(tipoMax, dtoMax);
					notificationDialog.show();
					final BigDecimal finalDecimal = decimal;
					notificationDialog.resultListener = new ResultListener() {
						@Override
						public void onResult(int dialog, int id, int codigo, Object extra) {
							if (tipoMax.equals("INFORMATIVO")) {
								pedido.setDto1fijo(finalDecimal);
								pedido.setAplicardto1fijo(form.checkBox.isChecked());
								try {
									pedido.update();
								}catch(SQLException e){
									e.printStackTrace();
								}
								editTextDto.setText(finalDecimal+"%");
								dismiss();
							}
						}
					};
					return;
				}
			}
			pedido.setDto1fijo(decimal);
			pedido.setAplicardto1fijo(form.checkBox.isChecked());
		}else{
			tipoMax = AppSettings.getDtoMax(linea.getCodigoProveedor());
			if(tipoMax.equals("OBLIGATORIO") || tipoMax.equals("INFORMATIVO")){
				dtoMax = linea.getPedido().getDescuentoMaximo(2, linea.getCodigoProveedor());
				if(decimal.compareTo(dtoMax) ==1){
						final ConfirmDialog2 notificationDialog = new ConfirmDialog2(context);
						notificationDialog.showDescuentoMaximo(tipoMax, dtoMax);
						notificationDialog.show();
					final BigDecimal finalDecimal = decimal;
						notificationDialog.resultListener = new NumericEntryDialog.ResultListener() {
						@Override
						public void onResult(int dialog, int id, int codigo, Object extra) {
							if(tipoMax.equals("INFORMATIVO")) {
								pedido.setDto2fijo(finalDecimal);
								pedido.setAplicardto2fijo(form.checkBox.isChecked());
								try {
									pedido.update();
								}catch(SQLException e){
									e.printStackTrace();
								}
								editTextDto.setText(finalDecimal+"%");
								dismiss();
							}
						}
					};
					return;
				}
			}
			pedido.setDto2fijo(decimal);
			pedido.setAplicardto2fijo(form.checkBox.isChecked());
			}
		// Reached only within the limit or with no limit configured. An update error is printed,
		// and the field is still written.
		try {
			pedido.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		editTextDto.setText(decimal+"%");
		dismiss();
	}

	/**
	 * Permite editar el precio de venta fija de la línea
	 */
	public final Dialog showPrecioEdit(final Object done, final PedidoLineaHandler handler, final Boolean persist) {
		// Edits the line's fixed sale price. The dialog cannot be cancelled by back or outside
		// taps, so the two buttons are the only exits. With persist, SOFT_INPUT_ADJUST_NOTHING
		// keeps the window from resizing or panning when the keyboard opens.
		setCancelable(false);
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);

		if (persist) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

		final EditText input = (EditText) dialogView.findViewById(R.id.dialog_cantidad_edittext);
		input.setVisibility(View.VISIBLE);
		titleText.setText(R.string.precio_venta_fija);

		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		// A decimal keypad and a nine-character limit bound the text that reaches the BigDecimal
		// parse below.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(9)});

		final LineaRowViews tag= (LineaRowViews)done;
		BigDecimal ventafija = tag.linea.getPrecio();
		BigDecimal ventafijaRound = roundDecimal(DECIMALES_REDONDEAR,ventafija);

		// The field is left empty when rounding returns null.
		if (ventafijaRound != null)
			input.setText(String.valueOf(ventafijaRound));

		input.selectAll();
		input.setSelected(true);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BigDecimal ventafijaNueva;
				// Empty text or a lone "," or "." keeps the current price. Any other text goes to
				// BigDecimal unchanged, without the comma-to-dot swap that the discount dialogs
				// apply.
				if (ViewUtils.isEmptyText(input)
						|| ViewUtils.textEquals(input, ",")
						|| ViewUtils.textEquals(input, "."))
					ventafijaNueva = tag.linea.getPrecio();
				else
					ventafijaNueva = new BigDecimal(input.getText().toString());

				// Without persist, the new price goes to the handler as PRECIO_UNITARIO. With
				// persist, it is written into the line and stored, a database error is printed and
				// shown in a long toast, and 0,0 is reported either way.
				if (!persist) {
					handler.handleAction(PedidoLineaHandler.ActionListener.PRECIO_UNITARIO, ventafijaNueva, done);
				}else {
					try {
						tag.linea.setPrecio(ventafijaNueva);
						tag.linea.update();
					} catch (SQLException e) {
						e.printStackTrace();
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					}
					sendCodeValue(0, 0);
				}
				dismiss();
			}
		});

		// Repeats the confirm logic for Enter or Done, so a change to the price handling has to be
		// made in both listeners.
		input.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				BigDecimal ventafijaNueva;
				if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					if (ViewUtils.isEmptyText(input)
							|| ViewUtils.textEquals(input, ",")
							|| ViewUtils.textEquals(input, "."))
						ventafijaNueva = tag.linea.getPrecio();
					else
						ventafijaNueva = new BigDecimal(input.getText().toString());

					if (!persist) {
						handler.handleAction(PedidoLineaHandler.ActionListener.PRECIO_UNITARIO, ventafijaNueva, done);
					}else {
						try {
							tag.linea.setPrecio(ventafijaNueva);
							tag.linea.update();
						} catch (SQLException e) {
							e.printStackTrace();
							Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
						}
						sendCodeValue(0, 0);
					}
					dismiss();
				}
				return false;
			}
		});
		if(persist)
			show();

		return this;
	}
	
	/**
	 * Permite editar el depósito de la línea
	 */
	public final Dialog showDepositoEdit(final Object done, final PedidoLineaHandler handler, final boolean persist) {
		// Edits the line's deposit as a whole number on a numeric keypad, at most six characters.
		// The field starts from the current deposit, fully selected.
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);

		titleText.setText(context.getString(R.string.title_deposito));
		form = new FormViews(dialogView);
		form.input.setVisibility(View.VISIBLE);
		form.input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
		form.title.setText(R.string.title_deposito);
		form.input.setInputType(InputType.TYPE_CLASS_NUMBER);

		final LineaRowViews tag = (LineaRowViews)done;
		form.input.setText(String.valueOf(tag.linea.getDeposito()));
		form.input.selectAll();
		form.input.setSelected(true);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String editTextContent = form.input.getText().toString();

				if(!persist){
					// Without persist, empty text or a value above 100 shows the deposit error,
					// reselects the text and returns early, so the dialog stays open for a new
					// value. 100 itself is accepted.
					if (ViewUtils.isEmptyText(form.input) || (new BigDecimal(editTextContent)).compareTo(new BigDecimal(100)) == 1  ) {
						form.errorText.setText(R.string.er_deposito);
						form.errorText.setVisibility(View.VISIBLE);
						form.input.selectAll();
						form.input.setSelected(true);
						return;
					}
					BigDecimal decimal = new BigDecimal(editTextContent);
					form.input.selectAll();
					form.input.setSelected(true);
					handler.handleAction(PedidoLineaHandler.ActionListener.DEPOSITO, decimal, done);
				}else {
					try {
						// With persist, a valid value is written into the line and stored before
						// reporting 0,0. An empty or too large value is not saved, and the dialog
						// still closes.
						if (!form.input.getText().toString().isEmpty() && new BigDecimal(editTextContent).compareTo(new BigDecimal(100)) != 1) {
							BigDecimal decimal = new BigDecimal(editTextContent);
							tag.linea.setDeposito(decimal);
							tag.linea.update();
							sendCodeValue(0, 0);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				dismiss();
			}
		});

		form.input.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter or Done runs the same checks as the non-persist confirm path; on success
				// it passes the value to the handler and closes.
				if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_DONE) {

					String editTextContent = form.input.getText().toString();

					if (ViewUtils.isEmptyText(form.input) || (new BigDecimal(editTextContent)).compareTo(new BigDecimal(100)) == 1  ) {
						form.errorText.setText(R.string.er_deposito);
						form.errorText.setVisibility(View.VISIBLE);
						form.input.selectAll();
						form.input.setSelected(true);
						return false;
					}
					BigDecimal decimal = new BigDecimal(editTextContent);
				    form.input.selectAll();
				    form.input.setSelected(true);
				    handler.handleAction(PedidoLineaHandler.ActionListener.DEPOSITO, decimal, done);
					dismiss();
				}
				return false;
			}
		});
		if (persist)
			show();
		
		return this;
	}
	
	
	/**
	 * msg fills the dialog's title bar while title fills the form's body line, and the input,
	 * second input, label and error rows are hidden. isNegativo only recolours the body text with
	 * the text_color resource.
	 */
	public final Dialog showConfirm(String title, String msg, boolean isNegativo) {
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);

		titleText.setText(msg);

		form = new FormViews(dialogView);
		
		form.input.setVisibility(View.GONE);
		form.secondInput.setVisibility(View.GONE);
		form.title.setVisibility(View.VISIBLE);
		form.label.setVisibility(View.GONE);
		form.errorText.setVisibility(View.GONE);

		form.title.setText(title);


		if (isNegativo) {
			int color = NTVTablet.getAppContext().getResources().getColor(R.color.text_color);
			form.title.setTextColor(color);
		}
		
		// Confirm closes and reports 0,0 through sendCodeValue, while cancel closes and calls
		// notifyConfirm. A caller tells the two answers apart by which callback fires.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				sendCodeValue(0, 0);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				notifyConfirm();
			}
		});
		
		return this;
	}

	/**
	 * Este Dialog compone una lista de bonificaciones
	 */
	public final Dialog showBonificaciones(final Object done,final PedidoLineaHandler handler) {
		// Lists every bonus of the line, and confirm is hidden, so a row tap is the only choice.
		// The handler receives the chosen bonus's unit count, not the Bonificaciones object.
		LineaRowViews tag = (LineaRowViews) done;
		Linea linea = tag.linea;
		final List<Bonificaciones> bonos = linea.getListadoTodasBonificaciones();
		View dialogView = inflater.inflate(R.layout.dialog_list_family, container, true);
		titleText.setText(context.getString(R.string.title_bonifications));
		confirmButton.setVisibility(View.INVISIBLE);
		container.setPadding(0, 0, 0, 0);
		ListView listView = (ListView) dialogView.findViewById(R.id.bonos_list);

		listView.setAdapter(new BonusAdapter(context, bonos));
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bonificaciones bono = bonos.get(position);
				handler.handleAction(PedidoLineaHandler.ActionListener.BONIFICACION, bono.getUnidades(), done);
				dismiss();
			}
		});
		return this;
	}

	public final Dialog showDtoList(final Object done, final PedidoLineaHandler handler) {
		// Shows the order's lines for the article through OrderLinesAdapter2 with the handler, and
		// cancel is hidden. The adapter's unit total is reported as SUMAR_TIPO_ARTICULO when
		// confirm is pressed, when the root frame is tapped or when the dialog is cancelled. Every
		// way out therefore sends the current total.
		container.setPadding(0, 0, 0, 0);
		View dialogView = inflater.inflate(R.layout.dialog_order_line_list, container, true);

		titleText.setText(NTVTablet.getAppContext().getString(R.string.title_total_dtos)+" - "+((LineaRowViews)done).linea.getArticulo().getDescripcionLarga());
		cancelButton.setVisibility(View.INVISIBLE);
		ListView listView = (ListView) dialogView.findViewById(R.id.lineas_list);
		final OrderLinesAdapter2 adapter = new OrderLinesAdapter2 (context, ((LineaRowViews)done).linea.getPedido(), ((LineaRowViews)done).linea.getArticulo(), handler);
		listView.setAdapter(adapter);

		View.OnClickListener click_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int totaldtos = adapter.getTotalUnits ();
				handler.handleAction(PedidoLineaHandler.ActionListener.SUMAR_TIPO_ARTICULO, totaldtos, done);
				sendCodeValue(0,0);
				dismiss();
			}
		};
		
		rootFrame.setOnClickListener(click_listener);
		confirmButton.setOnClickListener(click_listener);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				int totaldtos = adapter.getTotalUnits ();
				
				handler.handleAction(PedidoLineaHandler.ActionListener.SUMAR_TIPO_ARTICULO, totaldtos, done);
				sendCodeValue(0,0);
				dismiss();
			}
		});

		return this;
	}

	/**
	 * Pide las unidades y bultos de la línea y, si el proveedor tiene abonos, permite elegir uno
	 */
	public final Dialog showCantidadAbonoEdit(final Object done, final PedidoLineaHandler handler, final Boolean persist, boolean bloquearUnidades) {
		// Asks for units and packages of a line and, when the article's supplier has credits,
		// lists them beside the quantity fields. A supplier without credits, a missing supplier or
		// a failing credit query sends the call to showCantidadEdit with the same arguments.
		LineaRowViews tag = (LineaRowViews) done;
		Articulo articulo = tag.linea.getArticulo();
		Proveedor proveedor;
		if (articulo != null)
			proveedor = articulo.getProveedor();
		else
			proveedor = null;
		List<Abono> abonos;
		if (proveedor != null) {
			try {
				abonos = proveedor.getAbonos();
			} catch (SQLException e) {
				abonos = null;
			}
		} else
			abonos = null;

		if (abonos != null && abonos.size() > 0) {
			View dialogView = inflater.inflate(2131493049, container, true);
			titleText.setVisibility(View.GONE);
			((TextView) ((FrameLayout) dialogView.findViewById(2131297431)).findViewById(2131297430)).setText(2131690974);
			TextView stockText = (TextView) dialogView.findViewById(2131297097);
			TextView unidadesLabel = (TextView) dialogView.findViewById(R.id.dialog_text1);
			unidadesLabel.setVisibility(View.VISIBLE);
			unidadesLabel.setText(2131690974);
			EditText unidadesInput = (EditText) dialogView.findViewById(R.id.dialog_cantidad_edittext);
			unidadesInput.setVisibility(View.VISIBLE);
			EditText bultosInput = (EditText) dialogView.findViewById(2131297136);
			bultosInput.setVisibility(View.VISIBLE);
			TextView bultosLabel = (TextView) dialogView.findViewById(2131297135);
			bultosLabel.setVisibility(View.VISIBLE);
			bultosLabel.setText(2131690913);
			Button embalajeButton = (Button) dialogView.findViewById(2131297156);
			embalajeButton.setVisibility(View.VISIBLE);
			unidadesInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			bultosInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			unidadesInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(9)});
			bultosInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(9)});
			Articulo articuloLinea = tag.linea.getArticulo();
			container.setPadding(0, 0, 0, 0);
			Proveedor proveedorLinea;
			if (articuloLinea != null)
				proveedorLinea = articuloLinea.getProveedor();
			else
				proveedorLinea = null;
			// The credit flag is read before the line is swapped below, and it is passed on to the
			// confirm listener.
			boolean abono = tag.linea.isAbono();
			if (abono) {
				// Una línea de abono se sustituye por la línea normal del artículo
				try {
					// The credit line in the caller's LineaRowViews is replaced by the article's
					// normal line, so everything below and every listener reads that line. If the
					// lookup throws, tag.linea stays the credit line.
					tag.linea = tag.linea.getPedido().getLinea(articuloLinea);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The fields start from the line the tag now holds, with packages derived from units
			// by unidadesToBultos.
			unidadesInput.setText(String.valueOf(tag.linea.getUnidades()));
			bultosInput.setText(String.valueOf(tag.linea.unidadesToBultos()));
			List<Abono> abonosProveedor;
			if (proveedorLinea != null) {
				try {
					abonosProveedor = proveedorLinea.getAbonos();
				} catch (SQLException e) {
					abonosProveedor = null;
				}
			} else
				abonosProveedor = null;
			OrderLinesAdapter abonoAdapter;
			if (abonosProveedor != null && !abonosProveedor.isEmpty()) {
				ListView abonosList = (ListView) dialogView.findViewById(2131297400);
				abonoAdapter = new OrderLinesAdapter(done, abonosProveedor, context);
				abonosList.setAdapter(abonoAdapter);
				// Both extras are half the widest row's width. With a widest row of 200 px and a
				// tallest of 40 px, the list is sized 300 by 140.
				int extraWidth = measureMaxWidth(NTVTablet.getAppContext(), abonoAdapter) / 2;
				int extraHeight = measureMaxWidth(NTVTablet.getAppContext(), abonoAdapter) / 2;
				abonosList.getLayoutParams().width = measureMaxWidth(NTVTablet.getAppContext(), abonoAdapter) + extraWidth;
				abonosList.getLayoutParams().height = measureMaxHeight(NTVTablet.getAppContext(), abonoAdapter) + extraHeight;
				((TextView) ((FrameLayout) dialogView.findViewById(2131297427)).findViewById(2131297430)).setText(2131690909);
			} else {
				((LinearLayout) dialogView.findViewById(2131297401)).setVisibility(View.GONE);
				abonoAdapter = null;
			}
			// Units are editable only when not blocked, the supplier is missing or does not use
			// compatibility, and AppSettings.isEditarUnidades allows it. Otherwise the units field
			// is disabled and focus goes to packages.
			if (!bloquearUnidades && (proveedorLinea == null || !proveedorLinea.isUsarCompatibilidad()) && AppSettings.isEditarUnidades(proveedorLinea)) {
				unidadesInput.requestFocus();
			} else {
				unidadesInput.setEnabled(false);
				bultosInput.requestFocus();
			}
			// The packages field is enabled and selected in every case, so typing replaces its
			// value.
			bultosInput.setEnabled(true);
			bultosInput.selectAll();
			// Besides drawing the button, this writes the line back into its order through
			// setLinea.
			updateEmbalajeButton(embalajeButton, tag.linea);
			embalajeButton.setOnClickListener(new QuantityClickListener2(this, proveedorLinea, done, embalajeButton, unidadesInput, bultosInput));
			confirmButton.setOnClickListener(new QuantityClickListener3(this, unidadesInput, done, proveedorLinea, persist, abono, handler, articuloLinea, abonoAdapter));
			unidadesInput.addTextChangedListener(new QuantityTextWatcher4(this, unidadesInput, stockText, done, bultosInput));
			bultosInput.addTextChangedListener(new QuantityTextWatcher2(this, bultosInput, done, stockText, unidadesInput));
			unidadesInput.setOnEditorActionListener(new QuantityEditorListener2(this, unidadesInput, done, persist, handler));
			bultosInput.setOnEditorActionListener(new QuantityEditorListener2(this, unidadesInput, done, persist, handler));
			if (persist)
				show();
		} else {
			showCantidadEdit(done, handler, persist, bloquearUnidades);
		}
		return this;
	}

	/**
	 * Pide las unidades y bultos de la línea, o muestra el abono si la línea es de abono
	 */
	public final Dialog showCantidadEdit(final Object done, final PedidoLineaHandler handler, final Boolean persist, boolean bloquearUnidades) {
		// A credit line gets a read-only list holding only the line's Abono, sized at twice its
		// widest and tallest row (a 150 by 30 px row gives 300 by 60). Three views of the layout
		// are hidden, and UnitsConfirmListener handles confirm. Any other line gets the
		// units-and-packages form.
		LineaRowViews tag = (LineaRowViews) done;
		if (tag.linea.isAbono()) {
			Linea linea = tag.linea;
			View dialogView = inflater.inflate(2131493014, container, true);
			titleText.setText(2131690909);
			Articulo articulo = tag.linea.getArticulo();
			container.setPadding(0, 0, 0, 0);
			if (articulo != null)
				articulo.getProveedor();
			ListView abonosList = (ListView) dialogView.findViewById(2131297400);
			ArrayList<Abono> abonos = new ArrayList<>();
			abonos.add(linea.getAbono());
			OrderLinesAdapter abonoAdapter = new OrderLinesAdapter(done, abonos, context);
			abonosList.setAdapter(abonoAdapter);
			abonosList.getLayoutParams().width = measureMaxWidth(NTVTablet.getAppContext(), abonoAdapter) * 2;
			abonosList.getLayoutParams().height = measureMaxHeight(NTVTablet.getAppContext(), abonoAdapter) * 2;
			dialogView.findViewById(2131297398).setVisibility(View.GONE);
			dialogView.findViewById(2131297399).setVisibility(View.GONE);
			dialogView.findViewById(2131297397).setVisibility(View.GONE);
			confirmButton.setOnClickListener(new UnitsConfirmListener(this, dialogView, done, handler));
			if (persist)
				show();
		} else {
			View dialogView = inflater.inflate(2131493050, container, true);
			titleText.setText(2131690974);
			TextView stockText = (TextView) dialogView.findViewById(2131297097);
			TextView unidadesLabel = (TextView) dialogView.findViewById(R.id.dialog_text1);
			unidadesLabel.setVisibility(View.VISIBLE);
			unidadesLabel.setText(2131690974);
			EditText unidadesInput = (EditText) dialogView.findViewById(R.id.dialog_cantidad_edittext);
			unidadesInput.setVisibility(View.VISIBLE);
			EditText bultosInput = (EditText) dialogView.findViewById(2131297136);
			bultosInput.setVisibility(View.VISIBLE);
			TextView bultosLabel = (TextView) dialogView.findViewById(2131297135);
			bultosLabel.setVisibility(View.VISIBLE);
			bultosLabel.setText(2131690913);
			Button embalajeButton = (Button) dialogView.findViewById(2131297156);
			embalajeButton.setVisibility(View.VISIBLE);
			unidadesInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			bultosInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			unidadesInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(9)});
			bultosInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(9)});
			Articulo articulo = tag.linea.getArticulo();
			container.setPadding(0, 0, 0, 0);
			Proveedor proveedor = articulo != null ? articulo.getProveedor() : null;
			unidadesInput.setText(String.valueOf(tag.linea.getUnidades()));
			bultosInput.setText(String.valueOf(tag.linea.unidadesToBultos()));
			// && binds tighter than ||, so when not blocked, a missing supplier makes units
			// editable without consulting isEditarUnidades. With a supplier present, it must not
			// use compatibility and editing must be allowed.
			if (!bloquearUnidades && (proveedor == null || !proveedor.isUsarCompatibilidad() && AppSettings.isEditarUnidades(proveedor))) {
				unidadesInput.requestFocus();
			} else {
				unidadesInput.setEnabled(false);
				bultosInput.requestFocus();
			}
			bultosInput.setEnabled(true);
			bultosInput.selectAll();
			updateEmbalajeButton(embalajeButton, tag.linea);
			embalajeButton.setOnClickListener(new QuantityClickListener2(this, proveedor, done, embalajeButton, unidadesInput, bultosInput));
			confirmButton.setOnClickListener(new QuantityConfirmClickListener(this, unidadesInput, done, proveedor, persist, handler));
			unidadesInput.addTextChangedListener(new QuantityTextWatcher(this, unidadesInput, stockText, done, bultosInput));
			bultosInput.addTextChangedListener(new UnitsTextWatcher(this, bultosInput, done, stockText, unidadesInput));
			unidadesInput.setOnEditorActionListener(new UnitsEditorActionListener(this, unidadesInput, done, persist, handler));
			bultosInput.setOnEditorActionListener(new EditorActionListener(this, unidadesInput, done, persist, handler));
			if (persist)
				show();
		}
		return this;
	}

	/**
	 * Pone en el botón el icono y las unidades del embalaje de la línea
	 */
	public final void updateEmbalajeButton(Button button, Linea linea) {
		// Sets the button's top icon from the line's packaging unless icons are hidden. DEFECTO
		// keeps the current icon, and any other value hides the button. Whenever a packaging is
		// set, the text shows the article's units for the line, even with icons hidden. The line
		// is then stored back into its order, and a failure there is only printed.
		Embalaje embalaje = linea.getEmbalaje();
		if (embalaje != null) {
			if (!NTVTablet.isOcultarIconos()) {
				switch (embalaje) {
					case CAJA:
						button.setCompoundDrawablesWithIntrinsicBounds(0, 2131230924, 0, 0);
						break;
					case PALE:
						button.setCompoundDrawablesWithIntrinsicBounds(0, 2131230928, 0, 0);
						break;
					case EMBALAJE:
						button.setCompoundDrawablesWithIntrinsicBounds(0, 2131230925, 0, 0);
						break;
					case SUBEMBALAJE:
						button.setCompoundDrawablesWithIntrinsicBounds(0, 2131230929, 0, 0);
						break;
					case DEFECTO:
						break;
					default:
						button.setVisibility(View.INVISIBLE);
						break;
				}
			}
			button.setText(String.valueOf(linea.getArticulo().getUnidades(linea)));
		}
		try {
			linea.getPedido().setLinea(linea);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Avisa de que el descuento supera el máximo permitido
	 */
	public final NumericEntryDialog showDescuentoMaximo(String tipoMax, BigDecimal dtoMax) {
		// Builds the notice used when a discount exceeds its maximum. "INFORMATIVO" picks one
		// title and message and every other value the other, and both messages insert dtoMax
		// through String.format. The notice cannot be cancelled and only confirm is visible.
		// Callers in this class set resultListener on it to act on the answer.
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);
		form = new FormViews(dialogView);
		setCancelable(false);
		if (tipoMax.equals("INFORMATIVO")) {
			titleText.setText(context.getString(2131690377));
			form.title.setText(String.format(context.getResources().getString(2131690378), dtoMax));
		} else {
			titleText.setText(context.getString(2131690379));
			form.title.setText(String.format(context.getResources().getString(2131690380), dtoMax));
		}
		form.title.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Muestra una lista con los distintos estados para pedidos BHT
	 */
	public final Dialog showSimpleList() {
		// Offers three fixed options from string resources. The tapped position, 0, 1 or 2, goes
		// out as the code, so the third row sends sendCodeValue(2, 0).
		View dialogView = inflater.inflate(R.layout.dialog_select_state, container, true);

		ListView listView = (ListView) dialogView.findViewById(R.id.state_list);

		final String[] options = {context.getString(R.string.title_all), context.getString(R.string.title_order_send_unsent), context.getString(R.string.title_order_send_sent)};


		ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, options);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendCodeValue(position, 0);
				dismiss();
			}
		});

		return this;
	}

	/**
	 * Mostrar el panel del descuento avanzado que se ha aplicado al artículo
	 */
	public final Dialog showDescuentosAvanzados(final Object done) {

		// Shows the line's applied advanced discounts in a DiscountListAdapter. Confirm is hidden
		// and no row listener is set, so the list is read-only.
		LineaRowViews tag = (LineaRowViews)done;
		Articulo articulo = tag.linea.getArticulo();

		View dialogView = inflater.inflate(R.layout.dialog_table_pedido_descuentos_avanzados, container, true);
		titleText.setText(context.getString(R.string.title_approved_discount)+" "+articulo.getDescripcion());
		TextView descripcion = (TextView) dialogView.findViewById(R.id.descripcion);
		TextView tipoDto = (TextView) dialogView.findViewById(R.id.tipo_dcto);
		TextView dto = (TextView) dialogView.findViewById(R.id.dto);
		TextView nro = (TextView) dialogView.findViewById(R.id.nro_dcto);
		TextView filtroCantidad = (TextView) dialogView.findViewById(R.id.solo_filtro_cantidad);
		TextView columna6 = (TextView) dialogView.findViewById(2131298127);
		TextView columna7 = (TextView) dialogView.findViewById(2131298124);

		confirmButton.setVisibility(View.INVISIBLE);
		container.setPadding(0, 0, 0, 0);

		ListView listView = (ListView) dialogView.findViewById(2131298130);

		List<PedidoDescuentos> lineasDto = tag.linea.getDescuentosAvanzadosAplicados();

		final DiscountListAdapter adapter = new DiscountListAdapter(context,lineasDto);

		listView.setAdapter(adapter);

		return this;
	}

	/**
	 * Simple dialog para mostrar textos
	 */
	public final Dialog showTextInfo(String msg, Context context) {
		// Uses the context argument, not the field, for the title string. The dialog cannot be
		// cancelled, and only confirm is visible.
		View dialogView = inflater.inflate(R.layout.dialog_text_form, container, true);
		form = new FormViews(dialogView);
		this.setCancelable(false);
		titleText.setText(context.getString(R.string.title_texto));
		form.title.setText(msg);
		form.title.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		return this;
	}

	/*
	 * Metodo para medir el adapter con el fin de redimensionar el list_view al tamaño del adapterview
	 */
	public static int measureMaxWidth(Context context, Adapter adapter) {
		// Measures every row the adapter produces and returns the largest width, or 0 for an empty
		// adapter. measure(0, 0) passes unspecified specs, so each row reports its natural size.
		// The previous row is handed back as convertView, so an adapter may reuse one view, and
		// the throwaway FrameLayout serves as parent for inflation.
		FrameLayout mMeasureParent = new FrameLayout(context);
		View item = null;
		int maxWidth = 0;
		int adapterCount = adapter.getCount();

		for (int i = 0; i < adapterCount; i++) {
			item = adapter.getView(i, item, mMeasureParent);
			item.measure(0, 0);

			int itemWidth;
			itemWidth = item.getMeasuredWidth();

			if (itemWidth > maxWidth){
				maxWidth = itemWidth;
			}
		}

		return maxWidth;
	}

	/*
	 * Metodo para medir el adapter con el fin de redimensionar el list_view al tamaño del adapterview
	 */
	public static int measureMaxHeight(Context context, Adapter adapter) {
		// Same walk as measureMaxWidth, keeping the largest measured height instead.
		FrameLayout mMeasureParent = new FrameLayout(context);
		View item = null;
		int maxHeight = 0;
		int adapterCount = adapter.getCount();

		for (int i = 0; i < adapterCount; i++) {
			item = adapter.getView(i, item, mMeasureParent);
			item.measure(0, 0);

			int itemHeight;
			itemHeight = item.getMeasuredHeight();

			if (itemHeight > maxHeight){
				maxHeight = itemHeight;
			}
		}

		return maxHeight;
	}

	public final Dialog showEstadoArticuloDetail(final Object done) {
		// done must be an EstadoArticulo. Each field follows the same visibility rule as the
		// article panel but under keys starting with "estadoarticulo_", and a hidden field is
		// removed with GONE. Cancel is hidden.
		View dialogView = inflater.inflate(R.layout.dialog_estadoarticulo_tablecolumns_layout, container, true);
		titleText.setText(R.string.title_state);
		TextView pendiente = (TextView) dialogView.findViewById(R.id.pendiente);
		TextView pedido = (TextView) dialogView.findViewById(R.id.pedido);
		TextView servida = (TextView) dialogView.findViewById(R.id.servida);
		TextView servidaAnt = (TextView) dialogView.findViewById(R.id.servidaAnterior);
		TextView comentario = (TextView) dialogView.findViewById(R.id.comentario);

		final EstadoArticulo estadoArticulo = (EstadoArticulo) done;
		boolean visible = false;
		//Pendiente
		ConfigurarCatalogo configurarCatalogo = AppSettings.getConfigurarCatalogo(null,"estadoarticulo_cantidadpendiente",true);
		if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
			visible = true;
		if (visible){
			pendiente.setText(context.getString(R.string.informe_estado_articulo_cantidad_pendiente) + " " +estadoArticulo.getPendiente());
		}else {
			pendiente.setVisibility(View.GONE);
		}
		//Pedido
		configurarCatalogo = AppSettings.getConfigurarCatalogo(null,"estadoarticulo_cantidadpedida",true);
		visible = false;
		if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
			visible = true;
		if (visible){
			pedido.setText(context.getString(R.string.informe_estado_articulo_cantidad_pedida) + " " +estadoArticulo.getPedido());
		}else {
			pedido.setVisibility(View.GONE);
		}
		//Servida
		configurarCatalogo = AppSettings.getConfigurarCatalogo(null,"estadoarticulo_cantidadservida",true);
		visible = false;
		if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
			visible = true;
		if (visible){
			servida.setText(context.getString(R.string.informe_estado_articulo_cantidad_servida) + " " +estadoArticulo.getServida());
		}else {
			servida.setVisibility(View.GONE);
		}
		//Servida Anterior
		configurarCatalogo = AppSettings.getConfigurarCatalogo(null,"estadoarticulo_cantidadservidaant",true);
		visible = false;
		if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
			visible = true;
		if (visible){
			servidaAnt.setText(context.getString(R.string.informe_estado_articulo_cantidad_servida_ant) + " " +estadoArticulo.getServidasAnt());
		}else {
			servidaAnt.setVisibility(View.GONE);
		}
		//Comentario
		configurarCatalogo = AppSettings.getConfigurarCatalogo(null,"estadoarticulo_comentario",true);
		visible = false;
		if (configurarCatalogo == null || configurarCatalogo.getCaracteristicas().equals("1") || configurarCatalogo.getCaracteristicas().equals("true") || configurarCatalogo.getCaracteristicas().equals("-1"))
			visible = true;
		if (visible){
			comentario.setText(estadoArticulo.getComentario());
		}else {
			comentario.setVisibility(View.GONE);
		}
		cancelButton.setVisibility(View.INVISIBLE);
		return this;
	}

	public final Dialog showEstadoArticuloConfirm(final Object done) {
		// Shows all five status fields with no visibility check, and the dialog cannot be
		// cancelled. The buttons are relabelled: the cancel button reads as continue and calls
		// notifyConfirm before closing, while the confirm button gets the cancel label and has no
		// listener set here.
		View dialogView = inflater.inflate(R.layout.dialog_estadoarticulo_tablecolumns_layout, container, true);
		titleText.setText(R.string.title_state);
		TextView pendiente = (TextView) dialogView.findViewById(R.id.pendiente);
		TextView pedido = (TextView) dialogView.findViewById(R.id.pedido);
		TextView servida = (TextView) dialogView.findViewById(R.id.servida);
		TextView servidaAnt = (TextView) dialogView.findViewById(R.id.servidaAnterior);
		TextView comentario = (TextView) dialogView.findViewById(R.id.comentario);
		final EstadoArticulo estadoArticulo = (EstadoArticulo) done;
		pendiente.setText(context.getString(R.string.informe_estado_articulo_cantidad_pendiente) + " " +estadoArticulo.getPendiente());
		pedido.setText(context.getString(R.string.informe_estado_articulo_cantidad_pedida) + " " +estadoArticulo.getPedido());
		servida.setText(context.getString(R.string.informe_estado_articulo_cantidad_servida) + " " +estadoArticulo.getServida());
		servidaAnt.setText(context.getString(R.string.informe_estado_articulo_cantidad_servida_ant) + " " +estadoArticulo.getServidasAnt());
		comentario.setText(estadoArticulo.getComentario());

		setCancelable(false);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(R.string.gci_continue);
		confirmButton.setText(R.string.gci_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyConfirm();
				dismiss();
			}
		});
		return this;
	}
}
