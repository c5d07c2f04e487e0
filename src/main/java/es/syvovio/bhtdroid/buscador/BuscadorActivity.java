/*
 * Article search screen for an order. It has a tabbed search bar whose filter buttons persist
 * settings through AppSettings, a background LoadArticulosTask that builds a BuscadorArticulos
 * result for the current tab mode along with the client's article states, and a grid or list view
 * over those results. Selecting a cell or row highlights it and fills a shared footer
 * (detailContainer) with that article's order line through LineRowBinder2. Static fields hold the
 * grid, footer, order and selection so that the static click handlers and ItemClickListener can
 * reach them. Line editors requested through dispatch open managed dialogs, which onCreateDialog
 * builds from dialogData and dialogHelper.
 */
package es.syvovio.bhtdroid.buscador;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ArticleAdapter;
import unnamed.ArticuloGridAdapter;
import unnamed.BaseDialogFragment;
import unnamed.BuscadorFragment;
import unnamed.ConfirmDialog2;
import unnamed.ContextHelper;
import unnamed.NumericEntryDialog;
import unnamed.HideOnScrollListener;
import unnamed.LineRowBinder2;
import unnamed.LineaRowViews;
import unnamed.MiscUtils;
import unnamed.PedidoLineaHandler;
import unnamed.SaveClickListener;
import unnamed.SearchFilterDialog;
import unnamed.ColumnSeekListener;
import unnamed.StringConcat;
import unnamed.TextFields;
import unnamed.ThemeUtils;
import unnamed.ViewUtils;

public class BuscadorActivity extends AppCompatActivity implements View.OnClickListener, PedidoLineaHandler.ActionListener {
	/**
	 * Article of the highlighted cell or row. It is also stored as the grid's tag, so the next
	 * click can find the old view with findViewWithTag and restore its look.
	 */
	public static Object selectedTag;
	public static GridView gridView;
	public ArticuloGridAdapter gridAdapter;
	/**
	 * currentActivity and mainActivity are both set to this activity in onCreate and read by the
	 * static handlers, which have no instance of their own.
	 */
	public static BuscadorActivity currentActivity;
	public static BuscadorActivity mainActivity;
	/**
	 * Grid column count. setupGridView shows it on the seek bar as numColumns * 10, so the default
	 * of 3 appears as 30.
	 */
	public int numColumns = 3;
	/**
	 * Footer holding the order-line editor. setupGridView re-points it at R.id.europe each time
	 * the grid is rebuilt.
	 */
	public static FrameLayout detailContainer;
	public List<EstadoArticulo> estadosArticulo;
	/**
	 * NTV codes of the current results. updateListView builds them once, and they are reset to
	 * null whenever a new load replaces articulosBuscador.
	 */
	public List<String> codigosNTV;
	/**
	 * Grid position of the last clicked item. It is restored with setSelection after an adapter is
	 * set and after a configuration change.
	 */
	public static int selectedPosition = 0;
	public static Pedido pedido;
	public int familia;
	public Proveedor proveedor;
	public List<Proveedor> proveedores = null;
	public BuscadorArticulos articulosBuscador;
	public int orden;
	public androidx.fragment.app.FragmentTransaction fragmentTransaction;
	public boolean gridSelected = true;
// Controles para la búsqueda
	public static TextFields priceOption;
	public static TextFields stockOption;
	public static Button stockButton;
	public static Button priceButton;
// Opciones de búsqueda
	public String filtro = "1";
// Pestañas de búsqueda
	public TabHost tabHost;
	public int tabIndex = 0;
	public static OpenHelperBHT dbHelper;
	public AppPreferences preferencias;
// Layout de la pestaña de búsqueda
	public LinearLayout layoutPrimary;
// Layout de las otras pestañas
	public LinearLayout layoutSecondary;
// Botón flotante
	public ImageButton fabButton;
// Mis botones
	public Button proveedorButton;
	public Button totalButton;
	public Button descripcionButton;
	public Button referenciaButton;
	public Button auxiliarButton;
	public Button familiaButton;
	public Button infoExtraButton1;
	public Button infoExtraButton2;
	public Button infoExtraButton3;
	public Button infoExtraButton4;
	public Button searchButton;
	public ConfirmDialog2 dialogo = null;
	private static final int DIALOGO_BIGDECIMAL = 6;
	private static final int DIALOGO_DESCUENTO1 = 7;
	private static final int DIALOGO_DESCUENTO2 = 8;
	private static final int DIALOGO_UNIDADES = 5;
	private static final int DIALOGO_ESPECIALES = 4;
	private static final int DIALOGO_ESTADO_ARTICULO = 21;
	private static final int DIALOGO_ESTADO_ARTICULO_SUMAR = 32;
	private static final int DIALOGO_PUNTO_VERDE = 36;
	private static final int DIALOGO_SUMAR_TIPO_ARTICULO = 42;
	private static final int DIALOGO_DEPOSITO = 43;
	private static final int DIALOGO_TARIFAS = 44;
	private static final int DIALOGO_EMBALAJES = 45;
	// Listado de tipo segun proveedor que se desea sumar
	public static HashMap proveedorSelection = new HashMap();
	// Diálogo gráfico
	public Object dialogData;
	/**
	 * dispatch fills dialogArg, dialogData and dialogHelper just before showDialog, and
	 * onCreateDialog reads them, so they describe the dialog most recently requested.
	 */
	public Object dialogArg;
	public PedidoLineaHandler dialogHelper;
	// Teclado numérico
	public ImageButton keyboardButton;
	// Limpiar texto del buscador
	public ImageButton clearButton;
	// Orientacion
	public int orientacion = 0;
	// Evitar rehacer la vista en onConfigurationChanged mientras se cargan los artículos
	public boolean cargando = false;
	// Listener para las pestañas
	public TabHost.OnTabChangeListener changeTabListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabTag) {
			tabIndex = tabHost.getCurrentTab();
			updateTabVisibility(tabIndex);
			findViewById(R.id.lySearchOptionsBottom).setVisibility(View.GONE);
			// Stops the old adapters' loading before a new result set replaces them.
			pauseAdapters();
			cancelTasks();

			switch (tabTag) {

				case "Todo":
					findViewById(R.id.lySearchOptionsBottom).setVisibility(View.VISIBLE);
					sortButton.setVisibility(View.GONE);
					search();
					break;
				case "Ofertas":
					sortButton.setVisibility(View.GONE);
					new LoadArticulosTask().execute(3);
					break;
				case "Pendientes":
					sortButton.setVisibility(View.VISIBLE);
					new LoadArticulosTask().execute(2);
					break;
				case "Novedades":
					sortButton.setVisibility(View.GONE);
					new LoadArticulosTask().execute(4);
					break;
				case "Marcadores":
					sortButton.setVisibility(View.GONE);
					new LoadArticulosTask().execute(1);
					break;
			}
		}
	};
	public ArticleAdapter listAdapter;
	public EditText editText;
	public ImageButton sortButton;

	/**
	 * Rebuilds the result view after a load or a configuration change. It syncs the grid and list
	 * toggle buttons and the seek bar with gridSelected and numColumns, attaches this layout's
	 * footer, fills the grid or list through updateListView and hides the soft keyboard. When the
	 * search returned exactly one article, its order line opens at once through loadArticulo; any
	 * other count hides the footer.
	 */
	public final void setupGridView() {
		View iButtonGrid = findViewById(R.id.imgButtonGrid);
		iButtonGrid.setSelected(gridSelected);
		findViewById(R.id.imgButtonList).setSelected(!gridSelected);

		gridView = findViewById(R.id.externalGrid);
		gridView.setNumColumns(numColumns);
		gridView.setTag(selectedTag);
		gridView.setScrollbarFadingEnabled(true);
		gridView.setOnScrollListener(new HideOnScrollListener());
		SeekBar seekBar = findViewById(R.id.seekBar);
		seekBar.setProgress(numColumns * 10);
		seekBar.setOnSeekBarChangeListener(new ColumnSeekListener(this));

		pauseAdapters();

		// At this point detailContainer still points at the footer of the previous layout, or is
		// null on the first call. That old view is emptied and re-inflated before the field moves
		// to this layout's R.id.europe.
		if (detailContainer != null) {
			detailContainer.setVisibility(View.VISIBLE);
			detailContainer.setBackgroundColor(Color.TRANSPARENT);
			detailContainer.removeAllViewsInLayout();
			LayoutInflater.from(currentActivity).inflate(R.layout.lineas_pedido_row, detailContainer);
		}

		detailContainer = findViewById(R.id.europe);
		// The grid button is passed even in list mode; updateListView takes the grid branch only
		// when that view is the grid button and is selected.
		updateListView(iButtonGrid);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}

		if (articulosBuscador.articulos.size() == 1) {
			loadArticulo(articulosBuscador.articulos.get(0).getCodigoNTV());
		} else {
			detailContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the result set off the main thread. The search text is not passed in: it is read back
	 * from the buscadorTexto setting that search() stores just before execute. cargando stays true
	 * from onPreExecute to onPostExecute, so onConfigurationChanged leaves the grid alone in
	 * between.
	 */
	public final class LoadArticulosTask extends AsyncTask<Object, Void, Boolean> {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			cargando = true;
			progressDialog = new ProgressDialog(currentActivity);
			progressDialog.setMessage(getString(R.string.message_cargando));
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(3);
			// Any exception from show() is ignored, so the load goes ahead without a visible
			// progress dialog.
			try {
				progressDialog.show();

			} catch (Exception e) {

			}
		}

		@Override
		public Boolean doInBackground(final Object... params) {
			// params[0] is the mode integer chosen by the caller; a non-Integer argument fails
			// this cast.
			Integer modo = (Integer) params[0];
			String textoBuscado;
			ConfigurarCatalogo configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "buscadorTexto", false);
			// With no stored configuration or a null text, the search runs with an empty text, and
			// that empty value is written back to the setting.
			if (configurarCatalogo == null || (textoBuscado = configurarCatalogo.getCaracteristicas()) == null) {
				textoBuscado = "";
				ViewUtils.saveValue(null, "buscadorTexto", "");
			}
			articulosBuscador = new BuscadorArticulos(currentActivity, textoBuscado, pedido, familia, proveedor, proveedores, modo, filtro,
					new ConfigurarCatalogoElementosAux(), true);

			// Article states are queried only for a load that was not cancelled. A failed query is
			// printed, and estadosArticulo keeps whatever list it held before. The task returns
			// true in every case.
			if (!isCancelled()) {
				// Estados de artículo del cliente para los proveedores del pedido
				GenericRawResults<EstadoArticulo> rawResults;
				try {
					Dao dao = getDbHelper().getDao(EstadoArticulo.class);
					rawResults = dao.queryRaw(buildQuery(), dao.getRawRowMapper());
					estadosArticulo = rawResults.getResults();
					try {
						// Closing errors are swallowed; getResults has already copied the rows
						// into the list.
						rawResults.close();
					} catch (Exception e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onPostExecute(final Boolean success) {
			// Adapters and codes are reset so updateListView builds new ones over the new
			// articulosBuscador instead of reusing those of the previous result.
			progressDialog.dismiss();
			codigosNTV = null;
			gridAdapter = null;
			listAdapter = null;
			setupGridView();
			cargando = false;
		}
	}

	/**
	 * Handles a tap on a grid cell. A cell whose image carries the "+" description restarts the
	 * grid loader, shows the count as " loaded / total ", and clears that marker and its count
	 * image. Any other cell with an Articulo tag is highlighted, opens its line in the footer and
	 * places the footer next to the cell. Finally, the previously selected image returns to full
	 * opacity.
	 */
	public void clickImageBuscador(View view) {
		selectedPosition = gridView.getPositionForView(view);
		Articulo lastArticulo = (Articulo) gridView.getTag();
		ImageView imageView = (ImageView) view.getTag();
		if (imageView.getContentDescription() == "+") {
			gridAdapter.reiniciarCarga();
			TextView textView = findViewById(R.id.textViewCount);
			String totalArticulos = ((Integer) articulosBuscador.articulos.size()).toString();
			StringBuilder builder = StringConcat.startBuilder(" ");
			builder.append(gridAdapter.getNumCargados());
			builder.append(" / ");
			builder.append(totalArticulos);
			builder.append(" ");
			textView.setText(builder.toString());
			imageView.setContentDescription("");
			view.findViewById(R.id.imageCount).setVisibility(View.GONE);
		} else {
			if (imageView.getTag() != null) {

				imageView.setAlpha(0.8f);
				gridView.setTag(imageView.getTag());
				selectedTag = imageView.getTag();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm != null) {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}

				cargarOpciones(imageView);
				FrameLayout details = detailContainer;

				float headerTop = view.getTop();
				int headerHeight = view.getMeasuredHeight();
				int detailsHeight = details.getMeasuredHeight();
				int gridHeight = gridView.getMeasuredHeight();

				// The footer goes above the cell when it would overflow the grid below it.
				// Example: cell top 600, cell height 200, footer 300, grid 1000 gives 600 + 200 +
				// 300 = 1100 > 1000, so Y = 600 - 150 = 450. With top 100 instead, 600 fits, and Y
				// = 100 + 220 = 320 is kept since 320 < 700. A position that fails its check
				// leaves the footer's Y unchanged.
				if (headerTop + headerHeight + detailsHeight > gridHeight) {
					// Debo mostrarlo arriba
					float top = (float)(headerTop - (detailsHeight * 0.50));
					if (top > 0) {
						details.setY(top);
					}

				} else {
					// Debo mostrarlo abajo
					float y = (float)(headerTop + (headerHeight * 1.10));
					if (y < gridHeight - detailsHeight) {
						details.setY(y);
					}
				}
				selectedPosition = gridView.getPositionForView(imageView);
			}
		}
		// The grid's tag was replaced above, so lastArticulo, read before the change, is what
		// locates the old cell.
		final View lastSelected = gridView.findViewWithTag(lastArticulo);
		if (lastSelected != null && lastSelected instanceof ImageView) {
			lastSelected.setAlpha(1f);
		}
	}


	/**
	 * Single click handler for the search bar, tab and footer buttons, chosen by view id. Every
	 * click prepares a fragment transaction that removes any earlier "dialogo" fragment, but only
	 * the floating button case hands it to a dialog.
	 */
	@Override
	public void onClick(View v) {
		SearchFilterDialog filterDialog = new SearchFilterDialog(currentActivity);
		androidx.fragment.app.FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		Fragment prev = currentActivity.getSupportFragmentManager().findFragmentByTag("dialogo");
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}

		fragmentTransaction.addToBackStack(null);

		switch (v.getId()) {

			case R.id.btnEraserTextSearch: {
				editText.setText("");
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				break;
			}
			case R.id.btnKeyboardType: {
				Toast toast = Toast.makeText(currentActivity, R.string.toast_teclado_numerico, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				// The flag is inverted, saved, then read back from AppSettings to choose the input
				// type, so the keyboard follows the stored value.
				boolean newValor = !AppSettings.isBuscadorTecladoNumerico();
				AppSettings.setCatalogoValor(null, "buscador_teclado_numerico", newValor ? "true" : "");
				keyboardButton.setSelected(newValor);
				editText.setInputType(AppSettings.isBuscadorTecladoNumerico() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
				break;
			}
			case R.id.floatingButton: {
				BaseDialogFragment dialog = new BuscadorFragment();
				dialog.setCancelable(false);
				dialog.show(fragmentTransaction, "dialogo");
				break;
			}
			case R.id.btnSearch: {
				// Borrar resultados previos
				pauseAdapters();
				// Clearing codigosNTV and gridAdapter makes updateListView rebuild both for the
				// new results. selectAll lets the next typed text replace the current query.
				cancelTasks();
				codigosNTV = null;
				gridAdapter = null;
				search();
				editText.selectAll();
				break;
			}
			// Switching between grid and list restarts the loader of the adapter about to be
			// shown, marks the chosen button and clears the other before refreshing the view.
			case R.id.imgButtonGrid:
			case R.id.imgButtonList: {
				pauseAdapters();
				cancelTasks();
				View toDeselect;
				if (v.getId() == R.id.imgButtonGrid) {
					gridSelected = true;
					if (gridAdapter != null) {
						gridAdapter.reiniciarCarga();
					}
					v.setSelected(true);
					toDeselect = findViewById(R.id.imgButtonList);
				} else {
					gridSelected = false;
					if (listAdapter != null) {
						listAdapter.restartLoader();
					}
					v.setSelected(true);
					toDeselect = findViewById(R.id.imgButtonGrid);
				}
				toDeselect.setSelected(false);
				updateListView(v);
				break;
			}
			// The price and stock buttons open SearchFilterDialog with the option's TextFields and
			// the button it updates.
			case R.id.btnExistenciasSearchBar: {
				filterDialog.createDialog(stockOption, stockButton);
				filterDialog.show();
				break;
			}
			case R.id.btnPreciosSearchBar: {
				filterDialog.createDialog(priceOption, priceButton);
				filterDialog.show();
				break;
			}
			// Each remaining filter button flips its stored setting through toggleFilter.
			case R.id.btnProveedorSearchBar: {
				toggleFilter(AppSettings.isBuscadorProveedorActual(), "buscadorProveedorActual", proveedorButton);
				break;
			}
			case R.id.btnFamiliasSearchBar: {
				toggleFilter(AppSettings.isBuscadorFamiliaActual(), "buscadorFamiliaActual", familiaButton);
				break;
			}
			case R.id.btnDescripcionSearchBar: {
				toggleFilter(AppSettings.isBuscadorDescripcion(), "buscadorDescripcion", descripcionButton);
				break;
			}
			case R.id.btnReferenciaSearchBar: {
				toggleFilter(AppSettings.isBuscadorReferencia(), "buscadorReferencia", referenciaButton);
				break;
			}
			case R.id.btnAuxiliarSearchBar: {
				toggleFilter(AppSettings.isBuscadorAuxiliar(), "buscadorAuxiliar", auxiliarButton);
				break;
			}
			case R.id.btnExtra1SearchBar: {
				toggleFilter(AppSettings.isBuscadorInfoExtra1(), "buscadorInfoExtra1", infoExtraButton1);
				break;
			}
			case R.id.btnExtra2SearchBar: {
				toggleFilter(AppSettings.isBuscadorInfoExtra2(), "buscadorInfoExtra2", infoExtraButton2);
				break;
			}
			case R.id.btnExtra3SearchBar: {
				toggleFilter(AppSettings.isBuscadorInfoExtra3(), "buscadorInfoExtra3", infoExtraButton3);
				break;
			}
			case R.id.btnExtra4SearchBar: {
				toggleFilter(AppSettings.isBuscadorInfoExtra4(), "buscadorInfoExtra4", infoExtraButton4);
				break;
			}
			// Edits the number of days the Novedades tab covers. On dismiss, the button label is
			// rebuilt from the stored value and Novedades (mode 4) is reloaded. The listener is
			// set after show but still fires when the dialog closes.
			case R.id.btnNovedadTotalSearchBar: {
				dialogo = new ConfirmDialog2(currentActivity);
				View dialogView = dialogo.inflater.inflate(R.layout.box_dialogo_personalizar_unidades_pedido, dialogo.container, true);
				dialogo.titleText.setText(dialogo.context.getResources().getString(R.string.Desde));
				TextView textView = (TextView) dialogView.findViewById(R.id.txtNovedadesDias);
				textView.setText(String.valueOf(AppSettings.getNovedadDiasBuscador()));
				dialogo.confirmButton.setOnClickListener(new SaveClickListener(dialogo, textView));
				dialogo.show();
				dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						totalButton.setText(
								AppSettings.getNovedadDiasBuscador().toString() + " " + getResources().getString(R.string.Desde));
						new LoadArticulosTask().execute(4);
					}
				});
				break;
			} case R.id.imgOrdenPendientes: {
				dialogo = new ConfirmDialog2(currentActivity);
				dialogo.showSimpleList();
				dialogo.resultListener = new NumericEntryDialog.ResultListener() {
					@Override
					public void onResult(int accion, int unidades, int tipo, Object data) {
						orden = accion;
						AppSettings.setCatalogoValor(null, "orden_pendientes", new StringBuilder().append("").append(orden).toString());
						new LoadArticulosTask().execute(2);
					}
				};
				dialogo.show();
				break;
			}
		}
	}// end onClick

	/**
	 * Fills the footer with the order line of the Articulo tagged on v. It works only through
	 * static fields, so it relies on onCreate having set currentActivity, mainActivity and pedido,
	 * and on detailContainer pointing at the current layout. The footer is re-inflated and bound
	 * by LineRowBinder2, and it is left invisible when the order has no line for the article.
	 */
	public static void cargarOpciones(View v) {
		AppPreferences preferences = new AppPreferences(currentActivity);
		preferences.loadSecondaryPreferences();
		LineRowBinder2 binder = new LineRowBinder2(mainActivity, proveedorSelection);
		// Muestro el footer
		detailContainer.setVisibility(View.VISIBLE);
		detailContainer.setBackgroundColor(Color.TRANSPARENT);
		detailContainer.removeAllViewsInLayout();
		LayoutInflater.from(currentActivity).inflate(R.layout.lineas_pedido_row, detailContainer);
		// Enlazo las vistas
		binder.bindViews(detailContainer);
		// Cargo los datos en esas vistas
		LineaRowViews row = (LineaRowViews) detailContainer.getTag();
		// The quantity box sits in the cell that contains v, two parents up, so the binder edits
		// that cell's field.
		binder.quantityField = (EditText) ((View) v.getParent().getParent()).findViewById(R.id.txtAddUnidadLinea);
		row.context = currentActivity;
		try {
			Articulo articulo = (Articulo) v.getTag();
			if (articulo != null) {
				// The article, and its supplier when a line exists, are refreshed from the
				// database before the line is looked up. An SQL error is printed and the rest of
				// the lookup is skipped.
				articulo.refresh();
				row.linea = pedido.getLinea(articulo);
				if (row.linea != null) {
					row.linea.getArticulo().getProveedor().refresh();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (row.linea == null) {
			detailContainer.setVisibility(View.INVISIBLE);
		} else {
			detailContainer.setVisibility(View.VISIBLE);
		}

		if (AppSettings.isDescripcion() && row.linea != null) {
			String descripcion = row.linea.getArticulo().getDescripcionLarga();
			row.totalLabel.setText(descripcion);
		} else {
			row.totalLabel.setVisibility(View.INVISIBLE);
		}

		binder.saveLine(row);
		// With searchBarNumber n above 0, the footer's clear button is tagged with n - 1 and
		// clicked; for example, 2 gives the tag "1".
		if (preferences.searchBarNumber > 0) {
			LineaRowViews tagViews = (LineaRowViews) detailContainer.getTag();
			View detailsView = null;
			if (tagViews != null) {
				detailsView = tagViews.detailsContainer;
			}
			if (detailsView != null) {
				Button fab = detailsView.findViewById(R.id.clear_btn);
				fab.setTag("" + (preferences.searchBarNumber - 1));
				fab.performClick();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle ntvBundle = getIntent().getExtras();
		preferencias = AppPreferences.getOrCreateInstance(this);
		mainActivity = this;
		currentActivity = this;
		dbHelper = getDbHelper();

		preferencias = new AppPreferences(getApplicationContext());
		preferencias.loadSecondaryPreferences();
		ContextHelper.applyLanguage(this, preferencias.language);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pedido = (Pedido) bundle.get("PedidoPedir");
			familia = bundle.getInt("PedirFamilia");
			proveedor = (Proveedor) bundle.get("Proveedor");
			proveedores = (List) bundle.get("PedirProveedores");
			filtro = bundle.getString("Filtro");
			// When article types are enabled, each supplier of the order maps to its own
			// isTipoArticulo value; proveedores must be present in the extras in that case.
			if (AppSettings.isTipoArticulo(null)) {
				for (Proveedor proveedor : proveedores) {
					proveedorSelection.put(proveedor, AppSettings.isTipoArticulo(proveedor));
				}
			}
			orientacion = bundle.getInt("Orientacion");
		}
		setupUi();

		int pestanya = 0;
		if (ntvBundle != null) {

			if (ntvBundle.getString("busqueda") != null) {
				editText.setText(ntvBundle.getString("busqueda"));
			}

			// A missing "pestaña" extra gives 0, so the search tab is the default.
			try {
				pestanya = ntvBundle.getInt("pestaña");
			} catch (Exception e) {
				pestanya = 0;
			}
		}
		// setupUi has already left tab 0 current and registered the listener. A different tab
		// therefore triggers onTabChanged and its load, while tab 0 does not change and is set up
		// and searched explicitly below.
		tabHost.setCurrentTab(pestanya);
		if (tabHost.getCurrentTab() == 0) {
			if (layoutPrimary != null) {
				layoutPrimary.setVisibility(View.VISIBLE);
			}
			layoutSecondary.setVisibility(View.GONE);
			setFloatingVisible(true);
			search();
		}

		// Ocultar el teclado al abrir la pantalla
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		dialogo = new ConfirmDialog2(currentActivity);
		switch (id) {
			case DIALOGO_ESTADO_ARTICULO:
				dialogo.showEstadoArticuloDetail(dialogArg);
				break;
			case DIALOGO_ESPECIALES:
				dialogo.showDescuentos(dialogData, dialogHelper);
				break;
			case DIALOGO_UNIDADES:
				dialogo.showCantidadAbonoEdit(dialogData, dialogHelper, Boolean.FALSE, false);
				break;
			case DIALOGO_BIGDECIMAL:
				dialogo.showPrecioEdit(dialogData, dialogHelper, Boolean.FALSE);
				break;
			case DIALOGO_DESCUENTO1:
				dialogo.showDtoEdit(1, dialogData, dialogHelper, false);
				break;
			case DIALOGO_DESCUENTO2:
				dialogo.showDtoEdit(2, dialogData, dialogHelper, false);
				break;
			case DIALOGO_ESTADO_ARTICULO_SUMAR:
				dialogo.showEstadoArticuloConfirm(dialogArg);
				dialogo.actionListener = new NumericEntryDialog.ActionListener() {
					@Override
					public void onAction() {
						try {
							dialogHelper.removeUnidad((LineaRowViews) dialogData);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				};
				break;
			case DIALOGO_PUNTO_VERDE:
				dialogo.showArticuloDetail(dialogData);
				break;
			case DIALOGO_SUMAR_TIPO_ARTICULO:
				dialogo.showDtoList(this.dialogData, this.dialogHelper);
				break;
			case DIALOGO_DEPOSITO:
				dialogo.showDepositoEdit(dialogData, dialogHelper, false);
				break;
			case DIALOGO_EMBALAJES:
				dialogo.showEmbalajes(dialogData, dialogHelper);
				break;
			case DIALOGO_TARIFAS:
				dialogo.showTarifas(dialogData, dialogHelper);
				break;
		}
		return dialogo;
	}

	/**
	 * Does the same footer fill as cargarOpciones, but looks the article up by its NTV code and
	 * reuses the footer without inflating it again. In the Pendientes list, the binder is given
	 * that list's quantity field instead.
	 */
	public final void loadArticulo(String codigoNTV) {
		AppPreferences pref = new AppPreferences(currentActivity);
		pref.loadSecondaryPreferences();
		// Muestro el footer
		detailContainer.setVisibility(View.VISIBLE);
		LineRowBinder2 binder = new LineRowBinder2(mainActivity, proveedorSelection);
		binder.bindViews(detailContainer);
		LineaRowViews row = (LineaRowViews) detailContainer.getTag();
		row.context = currentActivity;
		if (tabHost.getCurrentTabTag().equals("Pendientes") && !gridSelected) {
			binder.quantityField = (EditText) findViewById(R.id.txtAddUnidadLineaPendientes);
		}
		dbHelper = getDbHelper();
		// An SQL error is printed, and the footer's visibility then follows whatever row.linea
		// holds.
		try {
			OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			Dao<Articulo, String> articuloDao = helper.getDao(Articulo.class);
			Articulo articulo = articuloDao.queryForId(codigoNTV);
			row.linea = pedido.getLinea(articulo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (row.linea == null) {
			detailContainer.setVisibility(View.INVISIBLE);
		} else {
			detailContainer.setVisibility(View.VISIBLE);
		}
		if (AppSettings.isDescripcion() && row.linea != null) {
			row.totalLabel.setText(row.linea.getArticulo().getDescripcionLarga());
		} else {
			row.totalLabel.setVisibility(View.INVISIBLE);
		}
		binder.saveLine(row);
		if (pref.searchBarNumber > 0) {
			LineaRowViews tagViews = (LineaRowViews) detailContainer.getTag();
			View detailsView = null;
			if (tagViews != null) {
				detailsView = tagViews.detailsContainer;
			}
			if (detailsView != null) {
				Button fab = detailsView.findViewById(R.id.clear_btn);
				fab.setTag("" + (pref.searchBarNumber - 1));
				fab.performClick();
			}
		}
	}

	/**
	 * Cancels, with interruption allowed, the background loader of each adapter that exists.
	 */
	public final void cancelTasks() {
		if (gridAdapter != null) {
			gridAdapter.tareaCarga.cancel(true);
		}
		if (listAdapter != null) {
			listAdapter.loader.cancel(true);
		}
	}

	/**
	 * List-row counterpart of clickImageBuscador, reached through ItemClickListener. A click on an
	 * inner LinearLayout moves up to its parent, where the row's TextView is tagged under
	 * R.id.articuloTexto. That text gets the selected background, its Articulo becomes the
	 * selection and the footer is filled; the previously selected text goes back to the plain
	 * background.
	 */
	public static void clickTextoBuscador(View view) {
		selectedPosition = gridView.getPositionForView(view);
		Articulo lastArticulo = (Articulo) gridView.getTag();
		if (view instanceof LinearLayout) {
			view = (View) view.getParent();
		}
		TextView textView = (TextView) view.getTag(R.id.articuloTexto);
		if (textView != null && textView.getTag() != null) {
			textView.setBackgroundResource(R.drawable.rounded_background);
			gridView.setTag(textView.getTag());
			selectedTag = textView.getTag();
			cargarOpciones(textView);
		}
		View lastSelected = gridView.findViewWithTag(lastArticulo);
		if (lastSelected != null && lastSelected instanceof TextView) {
			lastSelected.setBackgroundResource(R.drawable.rounded_background_simple);
		}
	}

	/**
	 * Binds the result set to the shared GridView: with numColumns columns and the grid adapter in
	 * grid mode, otherwise with one column and the list adapter. Adapters are created only when
	 * null, so callers set them to null to force a rebuild. With no results, the grid is hidden
	 * and the empty message is shown.
	 */
	public final void updateListView(final View v) {
		if (codigosNTV == null) {
			codigosNTV = new ArrayList();
			for (Articulo articulo : articulosBuscador.articulos) {
				codigosNTV.add(articulo.getCodigoNTV());
			}
		}
		TextView textView = findViewById(R.id.textViewCount);
		String sizeInfo = ((Integer) articulosBuscador.articulos.size()).toString();
		if (v.getId() == R.id.imgButtonGrid && v.isSelected()) {
			if (gridAdapter == null) {
				gridAdapter = new ArticuloGridAdapter(currentActivity, articulosBuscador.articulos, codigosNTV);
			}
			WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Cell width is the display width divided by the column count, e.g. 1080 / 3 = 360
			// pixels.
			gridAdapter.anchoCelda = display.getWidth() / numColumns;

			gridAdapter.refrescar();
			// Grid mode shows loaded over total, e.g. " 40 / 120 "; list mode shows only the
			// total, e.g. "( 120 )".
			textView.setText(" " + gridAdapter.getNumCargados() + " / " + sizeInfo + " ");
			gridView.setNumColumns(numColumns);
			gridView.setAdapter(gridAdapter);
		} else {
			if (listAdapter == null) {

				// Only the Pendientes list receives the article states and the footer, with fast
				// scroll off; other lists get no states and fast scroll on.
				if (tabHost.getCurrentTabTag().equals("Pendientes")) {
					listAdapter = new ArticleAdapter(currentActivity, articulosBuscador.articulos, true, estadosArticulo, pedido);
					listAdapter.footer = detailContainer;
					gridView.setFastScrollEnabled(false);
				} else {
					listAdapter = new ArticleAdapter(currentActivity, articulosBuscador.articulos, false, null, pedido);
					gridView.setFastScrollEnabled(true);
				}
			}
			StringBuilder sizeTotal = new StringBuilder();
			sizeTotal.append("( ");
			sizeTotal.append(sizeInfo);
			sizeTotal.append(" )");
			textView.setText(sizeTotal.toString());
			gridView.setNumColumns(1);
			gridView.setAdapter(listAdapter);
			gridView.setOnItemClickListener(new ItemClickListener());
		}
		if (articulosBuscador.articulos.size() > 0) {
			findViewById(R.id.textSinResultados).setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setSelection(selectedPosition);
		} else {
			findViewById(R.id.textSinResultados).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Moves the highlight like clickTextoBuscador, but without climbing from a LinearLayout and
	 * without filling the footer.
	 */
	public static void desseleccionarRegistro(final View view) {
		selectedPosition = gridView.getPositionForView(view);
		Articulo lastArticulo = (Articulo) gridView.getTag();
		TextView textView = (TextView) view.getTag(R.id.articuloTexto);
		if (textView != null && textView.getTag() != null) {
			textView.setBackgroundResource(R.drawable.rounded_background);
			gridView.setTag(textView.getTag());
			selectedTag = textView.getTag();
		}
		View lastSelected = gridView.findViewWithTag(lastArticulo);
		if (lastSelected instanceof TextView) {
			lastSelected.setBackgroundResource(R.drawable.rounded_background_simple);
		}
	}


	/**
	 * Showing uses a forced toggle of the soft input; hiding targets the search box's window.
	 */
	public static void setKeyboardVisible(BuscadorActivity activity, boolean visible) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (visible) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			} else {
				imm.hideSoftInputFromWindow(activity.editText.getWindowToken(), 0);
			}
		}
	}

	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(ContextHelper.wrapContext(base));
	}


	@Override
	public final boolean dispatch(int numero, PedidoLineaHandler helper, Object removeData, Object data) {
		dialogHelper = helper;
		dialogArg = removeData;
		dialogData = data;
		switch (numero) {
			case UNIDADES:
				showDialog(DIALOGO_UNIDADES);
				return true;
			case PRECIO_UNITARIO:
				showDialog(DIALOGO_BIGDECIMAL);
				return true;
			case DESCUENTO1:
				showDialog(DIALOGO_DESCUENTO1);
				return true;
			case DESCUENTO2:
				showDialog(DIALOGO_DESCUENTO2);
				return true;
			case ESPECIALES:
				showDialog(DIALOGO_ESPECIALES);
				return true;
			case ESTADO_ARTICULO:
				showDialog(DIALOGO_ESTADO_ARTICULO);
				return true;
			case SUMAR_TIPO_ARTICULO:
				showDialog(DIALOGO_SUMAR_TIPO_ARTICULO);
				return true;
			case DEPOSITO:
				showDialog(DIALOGO_DEPOSITO);
				return true;
			case TARIFAS:
				showDialog(DIALOGO_TARIFAS);
				return true;
			case EMBALAJES:
				showDialog(DIALOGO_EMBALAJES);
				return true;
			case ESTADO_ARTICULO_SUMAR:
				showDialog(DIALOGO_ESTADO_ARTICULO_SUMAR);
				return true;
			case PUNTO_VERDE:
				showDialog(DIALOGO_PUNTO_VERDE);
				return true;
			case DTOS_AVANZADOS:
				showDialog(46);
				return true;
		}
		return false;
	}

	/**
	 * Invierte el filtro indicado, lo guarda y actualiza el estado de su botón.
	 */
	public final void toggleFilter(boolean enabled, String claveFiltro, Button boton) {
		boolean newValor = !enabled;
		AppSettings.setCatalogoValor(null, claveFiltro, newValor ? "true" : "");
		boton.setActivated(!newValor);
	}

	/**
	 * Tab 0 shows the search layout and the floating button, and tab 4 (Novedades) shows the
	 * secondary layout. Every other tab hides both layouts and the button.
	 */
	public final void updateTabVisibility(int tabIndex) {
		if (tabIndex == 0) {
			if (layoutPrimary != null) {
				layoutPrimary.setVisibility(View.VISIBLE);
			}
			layoutSecondary.setVisibility(View.GONE);
			setFloatingVisible(true);
		} else if (tabIndex == 4) {
			if (layoutPrimary != null) {
				layoutPrimary.setVisibility(View.GONE);
			}
			layoutSecondary.setVisibility(View.VISIBLE);
			setFloatingVisible(false);
		} else {
			if (layoutPrimary != null) {
				layoutPrimary.setVisibility(View.GONE);
			}
			layoutSecondary.setVisibility(View.GONE);
			setFloatingVisible(false);
		}
	}

	public final void setFloatingVisible(boolean visible) {
		if (fabButton != null) {
			fabButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Inflates the screen and wires every control. It runs again on each configuration change,
	 * replacing all views and listeners. Filter buttons are activated when their setting is off,
	 * and the price and stock buttons append their stored value to the label.
	 */
	public final void setupUi() {
		priceOption = new TextFields();
		AppSettings.isBuscadorPrecioActivo();
		priceOption.first = "buscadorPrecio";
		priceOption.second = getString(R.string.Precio);
		priceOption.third = getString(R.string.Precio);
		priceOption.fourth = AppSettings.getBuscadorPrecio();

		stockOption = new TextFields();
		AppSettings.isBuscadorExistenciasActivo();
		stockOption.first = "buscadorExistencias";
		stockOption.second = getString(R.string.Stock);
		stockOption.third = getString(R.string.Stock);
		stockOption.fourth = AppSettings.getBuscadorExistencias();
		// The theme is applied before setContentView so the inflated views use it.
		setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
		setContentView(R.layout.activity_buscador);

		setRequestedOrientation(orientacion);
		fabButton = findViewById(R.id.floatingButton);
		if (fabButton != null) {
			fabButton.setSelected(true);
			fabButton.setOnClickListener(this);
		}
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(createTab("Todo"));
		tabHost.addTab(createTab("Marcadores"));
		tabHost.addTab(createTab("Ofertas"));
		tabHost.addTab(createTab("Pendientes"));
		tabHost.addTab(createTab("Novedades"));
		// Both tab switches happen before the listener is attached, so neither starts a load.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(changeTabListener);
		layoutPrimary = (LinearLayout) findViewById(R.id.container_buscador);
		fabButton = (ImageButton) findViewById(R.id.floatingButton);
		layoutSecondary = (LinearLayout) findViewById(R.id.container_novedades);
		findViewById(R.id.imgButtonGrid).setOnClickListener(this);
		findViewById(R.id.imgButtonList).setOnClickListener(this);
		layoutSecondary = (LinearLayout) findViewById(R.id.container_novedades);
		totalButton = this.findViewById(R.id.btnNovedadTotalSearchBar);
		totalButton.setText(AppSettings.getNovedadDiasBuscador().toString() + " " + this.getResources().getString(R.string.Desde));
		totalButton.setOnClickListener(this);
		proveedorButton = (Button) findViewById(R.id.btnProveedorSearchBar);
		if (proveedorButton != null) {
			proveedorButton.setActivated(!AppSettings.isBuscadorProveedorActual());
			proveedorButton.setOnClickListener(this);
		}
		familiaButton = (Button) findViewById(R.id.btnFamiliasSearchBar);
		if (familiaButton != null) {
			familiaButton.setActivated(!AppSettings.isBuscadorFamiliaActual());
			familiaButton.setOnClickListener(this);
		}
		descripcionButton = (Button) findViewById(R.id.btnDescripcionSearchBar);
		if (descripcionButton != null) {
			descripcionButton.setActivated(!AppSettings.isBuscadorDescripcion());
			descripcionButton.setOnClickListener(this);
		}
		referenciaButton = (Button) findViewById(R.id.btnReferenciaSearchBar);
		if (referenciaButton != null) {
			referenciaButton.setActivated(!AppSettings.isBuscadorReferencia());
			referenciaButton.setOnClickListener(this);
		}
		auxiliarButton = (Button) findViewById(R.id.btnAuxiliarSearchBar);
		if (auxiliarButton != null) {
			auxiliarButton.setActivated(!AppSettings.isBuscadorAuxiliar());
			auxiliarButton.setOnClickListener(this);
		}
		infoExtraButton1 = (Button) findViewById(R.id.btnExtra1SearchBar);
		if (infoExtraButton1 != null) {
			infoExtraButton1.setActivated(!AppSettings.isBuscadorInfoExtra1());
			infoExtraButton1.setOnClickListener(this);
		}
		infoExtraButton2 = (Button) findViewById(R.id.btnExtra2SearchBar);
		if (infoExtraButton2 != null) {
			infoExtraButton2.setActivated(!AppSettings.isBuscadorInfoExtra2());
			infoExtraButton2.setOnClickListener(this);
		}
		infoExtraButton3 = (Button) findViewById(R.id.btnExtra3SearchBar);
		if (infoExtraButton3 != null) {
			infoExtraButton3.setActivated(!AppSettings.isBuscadorInfoExtra3());
			infoExtraButton3.setOnClickListener(this);
		}
		infoExtraButton4 = (Button) findViewById(R.id.btnExtra4SearchBar);
		if (infoExtraButton4 != null) {
			infoExtraButton4.setActivated(!AppSettings.isBuscadorInfoExtra4());
			infoExtraButton4.setOnClickListener(this);
		}
		priceButton = (Button) findViewById(R.id.btnPreciosSearchBar);
		if (priceButton != null) {
			priceButton.setActivated(!AppSettings.isBuscadorPrecioActivo());
			priceButton.setText(getString(R.string.Precio) + " " + AppSettings.getBuscadorPrecio());
			priceButton.setOnClickListener(this);
		}
		stockButton = findViewById(R.id.btnExistenciasSearchBar);
		if (stockButton != null) {
			stockButton.setActivated(!AppSettings.isBuscadorExistenciasActivo());
			stockButton.setText(stockOption.second + " " + AppSettings.getBuscadorExistencias());
			stockButton.setOnClickListener(this);
		}
		searchButton = findViewById(R.id.btnSearch);
		searchButton.setText(R.string.buscador);
		searchButton.setOnClickListener(this);
		sortButton = findViewById(R.id.imgOrdenPendientes);

		sortButton.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.editTextSearch);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the box holds text.
				clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});

		// Enter is consumed on both key down and key up but searches only on up, so one press runs
		// one search.
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						search();
					}
					return true;
				}
				return false;
			}
		});

		// Opening the keyboard requires at least one text-field filter (descripción, referencia,
		// auxiliar or an extra info). With none active, the keyboard is hidden and a notice is
		// shown. The listener consumes the touch, so the other branch calls performClick by hand.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!(AppSettings.isBuscadorInfoExtra1() || AppSettings.isBuscadorDescripcion() ||
						AppSettings.isBuscadorInfoExtra2() || AppSettings.isBuscadorInfoExtra3() || AppSettings.isBuscadorInfoExtra4() ||
						AppSettings.isBuscadorReferencia() || AppSettings.isBuscadorAuxiliar())) {
						setKeyboardVisible(BuscadorActivity.this, false);
						Toast toast = Toast.makeText(currentActivity, BuscadorActivity.this.getString(R.string.aviso_buscador), Toast.LENGTH_LONG);
						TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
						textView.setSingleLine(false);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						v.requestFocus();
						setKeyboardVisible(BuscadorActivity.this, true);
						detailContainer.setVisibility(View.GONE);
						v.performClick();
					}
				}
				return true;
			}
		});
		this.clearButton = findViewById(R.id.btnEraserTextSearch);

		// Sets the initial state for any text already in the box; the watcher keeps it in step
		// afterwards.
		if (TextUtils.isEmpty(editText.getText())) {
			clearButton.setVisibility(View.GONE);

		} else {
			clearButton.setVisibility(View.VISIBLE);

		}
		clearButton.setOnClickListener(this);

		keyboardButton = findViewById(R.id.btnKeyboardType);
		if (keyboardButton != null) {
			keyboardButton.setSelected(AppSettings.isBuscadorTecladoNumerico());
			keyboardButton.setOnClickListener(this);
			editText.setInputType(AppSettings.isBuscadorTecladoNumerico() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Stores the box text under buscadorTexto, or an empty text when the box is disabled, then
	 * starts mode 0, whose task reads that setting back.
	 */
	public final void search() {
		editText.selectAll();
		AppSettings.setCatalogoValor(null, "buscadorTexto", editText.isEnabled() ? editText.getText().toString() : "");
		new LoadArticulosTask().execute(0);
	}

	/**
	 * Builds a tab indicator labelled from string resources; an unknown tag keeps the blank
	 * placeholder text. Every tab shares android.R.id.tabcontent, and the visible layout is
	 * switched by updateTabVisibility.
	 */
	public final TabHost.TabSpec createTab(String tabClass) {
		View tabView = LayoutInflater.from(currentActivity).
			inflate(R.layout.tab_search, (ViewGroup) findViewById(android.R.id.tabs), false);
	TextView textView = tabView.findViewById(R.id.texto);
	String texto = "                          ";
	switch (tabClass) {
	case "Todo":
		texto = getString(R.string.todo);
		break;
	case "Pendientes":
		texto = getString(R.string.pendientes);
		break;
	case "Ofertas":
		texto = getString(R.string.Ofertas);
		break;

	case "Marcadores":
		texto = getString(R.string.Marcadores);
		break;

	case "Novedades":
		texto = getString(R.string.novedades);
		break;
	}
	textView.setText(texto);
	// The minimum width is in pixels.
	tabView.setMinimumWidth(110);
	return tabHost.newTabSpec(tabClass).setContent(android.R.id.tabcontent).setIndicator(tabView);
	}

	/**
	 * Pauses the grid loader and cancels the list's row tasks without discarding the adapters.
	 */
	public final void pauseAdapters() {
		if (gridAdapter != null) {
			gridAdapter.pausarCarga();
		}
		if (listAdapter != null) {
			listAdapter.cancelRowTasks();
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String textoBusqueda = editText.getText().toString();
		// Visibility is read before setupUi replaces the views.
		boolean detalleVisible = detailContainer != null ? (detailContainer.getVisibility() == View.VISIBLE ? true : false) : false;
		setupUi();
		editText.requestFocus();
		editText.append(textoBusqueda);
		tabHost.setCurrentTab(tabIndex);
		updateTabVisibility(tabIndex);
		if (!cargando) {
			setupGridView();
			if (gridView != null) {
				// Grid content is bound again unless a ConfirmDialog2 is showing.
				if ((dialogo == null || !dialogo.isShowing()) && gridSelected) {
					updateListView(findViewById(R.id.imgButtonGrid));
				}
				if (detalleVisible) {
					gridView.setSelection(selectedPosition);
					loadArticulo(articulosBuscador.articulos.get(selectedPosition).getCodigoNTV());
				}
			}
		}

	}

	@Override
	public final void onDestroy() {
		// Stops the adapters' loaders when the activity is destroyed.
		super.onDestroy();
		pauseAdapters();
		cancelTasks();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with a null articuloBuscador extra and finishes; the event still
		// goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent();
			Bundle myBundle = new Bundle();
			myBundle.putSerializable("articuloBuscador", null);
			myIntent.putExtras(myBundle);
			setResult(RESULT_OK, myIntent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPause() {
		// Stops loading and writes the order back to the database each time the screen leaves the
		// foreground; an SQL error is only printed.
		super.onPause();
		pauseAdapters();
		cancelTasks();
		try {
			pedido.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	@Override
	@SuppressWarnings("deprecation")
	public final void onPrepareDialog(int id, Dialog dialog) {
		// removeDialog discards the activity's kept instance for the id, so the next showDialog
		// goes through onCreateDialog again with the current dialogData.
		switch (id) {
			case DIALOGO_ESTADO_ARTICULO:
				removeDialog(DIALOGO_ESTADO_ARTICULO);
				break;
			case DIALOGO_PUNTO_VERDE:
				removeDialog(DIALOGO_PUNTO_VERDE);
				break;
			case DIALOGO_ESPECIALES:
				removeDialog(DIALOGO_ESPECIALES);
				break;
			case DIALOGO_UNIDADES:
				removeDialog(DIALOGO_UNIDADES);
				break;
			case DIALOGO_BIGDECIMAL:
				removeDialog(DIALOGO_BIGDECIMAL);
				break;
			case DIALOGO_DESCUENTO1:
				removeDialog(DIALOGO_DESCUENTO1);
				break;
			case DIALOGO_DESCUENTO2:
				removeDialog(DIALOGO_DESCUENTO2);
				break;
			case DIALOGO_SUMAR_TIPO_ARTICULO:
				removeDialog(DIALOGO_SUMAR_TIPO_ARTICULO);
				break;
			case DIALOGO_ESTADO_ARTICULO_SUMAR:
				removeDialog(DIALOGO_ESTADO_ARTICULO_SUMAR);
				break;
			case DIALOGO_DEPOSITO:
				removeDialog(DIALOGO_DEPOSITO);
				break;
			case DIALOGO_TARIFAS:
				removeDialog(DIALOGO_TARIFAS);
				break;
			case DIALOGO_EMBALAJES:
				removeDialog(DIALOGO_EMBALAJES);
				break;
			default:
				break;
		}

	}

	/**
	 * Método de acceso
	 *
	 * @return Helper de base de datos.
	 */
	public final OpenHelperBHT getDbHelper() {
		// Reuses the cached helper while it is open; otherwise obtains one for the ORM singleton's
		// context.
		Context context = ORMSingleton.getInstancia(this).getContext();
		if (dbHelper == null || !dbHelper.isOpen()) {
			dbHelper = OpenHelperBHT.getHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Builds the raw SQL for the client's article states: EstadoArticulo rows joined to article,
	 * supplier, family and subfamily, limited to the order's client and to any supplier in
	 * proveedores, then to the filtro expression, and ordered by article. The inner join on
	 * familia drops states whose article has no matching family row. The client id, supplier ids
	 * and filtro are concatenated into the text as they are.
	 */
	public final String buildQuery() {
		String query = " SELECT e.articulo, e.cliente, e.comentario, e.pedido FROM  EstadoArticulo e LEFT JOIN articulo a ON e.articulo = a.articulo   LEFT JOIN proveedor p ON a.proveedor_id=p.proveedor INNER JOIN familia f on a.familia_id = f.familia LEFT JOIN subfamilia s on s.subfamilia = a.subfamilia  ";
		String where = MiscUtils.concat3(" WHERE (e.cliente = '", pedido.getCliente().getCliente(), "' AND ( ");

		// Each supplier adds an e.proveedor_id condition followed by an OR separator. trimEnd then
		// processes the accumulated text before both parentheses are closed.
		for (Proveedor proveedor : this.proveedores) {
			where = ViewUtils.appendSupplierCondition(proveedor, StringConcat.appendTwo(where, "e.proveedor_id='"), "' OR ");
		}

		where = StringConcat.concatTwo(ViewUtils.trimEnd(where, -3, 0), "))");
		query = StringConcat.appendThree(query, where, " AND (").toString();

		query = ViewUtils.concatFive(query, this.filtro, ") ", "", " order by e.articulo");
		return query;
	}
}
