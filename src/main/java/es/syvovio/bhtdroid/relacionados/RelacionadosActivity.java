/*
 * Shows in a grid the articles related to the code passed in the launching intent, and lets the
 * user open a popup for the order line of any tapped article. onCreate and onNewIntent read the
 * extras into codigoNtv and pedido, then refreshView calls loadArticulos, which runs a raw SQL
 * query and looks up each returned id through the Articulo DAO before building the adapter and the
 * seek-bar column control. clickImageBuscador dims the tapped image and fills the popup through
 * cargarOpciones. Line edits come back through dispatch, which must store controller, dialogArg
 * and dialogItem before showDialog, because onCreateDialog builds each ConfirmDialog2 from those
 * fields.
 */
package es.syvovio.bhtdroid.relacionados;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ArticuloGridAdapter;
import unnamed.CaracteristicasDialog;
import unnamed.ConfirmDialog2;
import unnamed.ContextHelper;
import unnamed.LineRowBinder2;
import unnamed.LineaRowViews;
import unnamed.NumericEntryDialog;
import unnamed.PedidoLineaHandler;

public class RelacionadosActivity extends Activity implements PedidoLineaHandler.ActionListener  {

	/**
	 * Managed dialog ids for showDialog; dispatch maps its command numbers onto them, and id 46 is
	 * used directly as both command and dialog id.
	 */
	private static final int DIALOGO_UNIDADES = 5;
	private static final int DIALOGO_BIGDECIMAL = 6;
	private static final int DIALOGO_DESCUENTO1 = 7;
	private static final int DIALOGO_DESCUENTO2 = 8;
	private static final int DIALOGO_ESPECIALES = 4;
	private static final int DIALOGO_SUMAR_TIPO_ARTICULO=22;
	private static final int DIALOGO_ESTADO_ARTICULO=21;
	private static final int DIALOGO_ESTADO_ARTICULO_SUMAR=32;
	private static final int DIALOGO_DEPOSITO=23;
	private static final int DIALOGO_TARIFAS=44;
	private static final int DIALOGO_EMBALAJES=45;

	/**
	 * Cleared and refilled only when loadArticulos gets a non-null code, so loadArticulos(null)
	 * redraws the list already loaded.
	 */
	public ArrayList<Articulo> articulos = new ArrayList<Articulo>();
	/**
	 * Last dialog built by onCreateDialog; onConfigurationChanged leaves the layout alone while it
	 * is showing.
	 */
	public ConfirmDialog2 currentDialog = null;
	public PedidoLineaHandler controller;
	public ArticuloGridAdapter adapter;
	public GridView gridView;
	/**
	 * dialogArg, dialogItem and controller are written by dispatch and read later by
	 * onCreateDialog and by the remove-unit listener.
	 */
	public Object dialogArg;
	public Object dialogItem;
	public FrameLayout popupContainer;
	public Pedido pedido;
	/**
	 * Grid position of the last tapped image, scrolled back to after the column count changes.
	 */
	public int selectedPosition = 0;
	public int columns = 3;
	/**
	 * hostActivity and rootActivity are both set to this in onCreate, and they stay null until
	 * then.
	 */
	public RelacionadosActivity hostActivity;
	public OpenHelperBHT dbHelper = null;

	/**
	 * Handed to LineRowBinder2 for each popup; this class never adds entries to it.
	 */
	public HashMap<Proveedor, Boolean> extraMap = new HashMap<>();
	/**
	 * Set from the "codigoNTV" extra and null if the bundle lacks that key; refreshView replaces
	 * null or empty with "0".
	 */
	public String codigoNtv="";
	public RelacionadosActivity rootActivity;


	/**
	 * Sets up the toolbar views, optionally requeries, then builds the grid only when at least one
	 * article is loaded. The SQL is built from codigoNtv, so codigo only decides whether the query
	 * runs at all.
	 */
	public final void loadArticulos(String codigo) {
		
		int numColumns;

		ImageButton listModeButton=(ImageButton)findViewById(R.id.botonModoVistaLista);
		listModeButton.setSelected(true);
		ImageButton gridModeButton=(ImageButton)findViewById(R.id.botonModoVistaGridImg);
		gridModeButton.setVisibility(View.GONE);
		SeekBar sk = (SeekBar) findViewById(R.id.seekBar1);
		// This maps the column count onto the seek bar's scale, e.g. 3 columns gives 20. On the
		// first load no listener is attached yet, so this does not fire onProgressChanged.
		sk.setProgress((columns - 1) * 10);
		View combo = findViewById(R.id.spinnerVistaTiendaUbicacion);
		combo.setVisibility(View.GONE);



		if (codigo != null) {
			articulos.clear();
			String sentence;
			String columna = "B";
			// Settings for column "B" supply the condition flag, field, comparison flag and value
			// passed with codigoNtv to the SQL builder.
			Boolean condicion = AppSettings.isArticulosRelacionadosCondicion(columna);
			String campo = AppSettings.getArticulosRelacionadosCampo(columna);
			Boolean comparacion = AppSettings.isArticulosRelacionadosComparacion(columna);
			int valor = AppSettings.getArticulosRelacionadosValor(columna);
			sentence = Articulo.getArticulosRelacionadosSQL(condicion, campo, comparacion, valor, codigoNtv, columna, false);
			String RawResultString;
			dbHelper = getDbHelper();
			GenericRawResults<String[]> rawResults;
			try {
				// getResults reads every row into memory; each row is expected to hold just the
				// article id.
				rawResults = dbHelper.getDao(Articulo.class).queryRaw(sentence);
				List<String[]> listado = rawResults.getResults();
				for (String[] resultArray : listado) {
					try {
						Dao dao = dbHelper.getDao(Articulo.class);
						// Strip the brackets added by Arrays.toString to get the id
						RawResultString = Arrays.toString(resultArray);
						// For a one-column row {"123"} this gives "[123]" and then "123"; a row
						// with more columns would keep the ", " separators and yield a string that
						// is not a single id.
						RawResultString = RawResultString.substring(1, RawResultString.length() - 1);
						Articulo articulo = (Articulo) dao.queryForId(RawResultString);
						articulos.add(articulo);
					} catch (SQLException ex) {
					}
				}
				// An SQLException on the outer query leaves the list empty, because it was cleared
				// before the query ran.
				try {
					rawResults.close();
				} catch (IOException ex) {
				}
			} catch (SQLException ex) {
			}
		}
		
		
		Button botonListaGuardar = (Button)findViewById(R.id.buttonAddCaracteristicas);
		botonListaGuardar.setVisibility(View.GONE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (articulos.size() > 0) {
			View error = findViewById(R.id.mensajeVacioLista);
			error.setVisibility(View.INVISIBLE);
			numColumns = columns;
			// With fewer than five articles the column count follows the list: one article gives 3
			// columns, and 2 to 4 articles give that many columns. Five or more keep the current
			// setting.
			if (articulos.size() <5 ) {
				if (articulos.size() == 1) {
					columns = 3;
					numColumns = columns;
				} else {
					columns = articulos.size();
					numColumns = columns;
				}

			}

			gridView = (GridView) findViewById(R.id.gridViewObjetos);
			
			gridView.setNumColumns(numColumns);
			gridView.setScrollbarFadingEnabled(true);
			// No similar lines are passed, so the adapter gets an empty list.
			ArrayList pedidolineasSimilares = new ArrayList(); 
			adapter = new ArticuloGridAdapter(hostActivity, this.articulos, pedidolineasSimilares);
			Display display = ((WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Each cell gets an equal share of the display width, e.g. 1080 px over 3 columns
			// gives 360 px.
			adapter.anchoCelda = display.getWidth() / numColumns;
			adapter.refrescar();
			gridView.setAdapter(adapter);
			
			final Display screen = ((WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					//not used
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					//not used
				}

				@Override
				public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
					
					// Integer division maps progress to columns: 0 to 9 give 1, 20 to 29 give 3.
					int newNumColumns = (10 + progress) / 10;
					
					// Only a real change in the count rebuilds the adapter, resizes cells and
					// scrolls back to selectedPosition.
					if (newNumColumns != columns) {
						columns = newNumColumns;	
						if(adapter!=null) {
							adapter.limpiar();
					    }
						adapter.refrescar();
						adapter.anchoCelda = screen.getWidth() / newNumColumns;
						gridView.setNumColumns(columns);
						gridView.setSelection(selectedPosition);
					}
				}
			});
		}
	}


	/**
	 * Because a null or empty code becomes "0", the query branch of loadArticulos always runs from
	 * here. With clearAdapter set (onNewIntent), the popup's children are removed and the adapter
	 * is emptied and notified after loading.
	 */
	public final void refreshView(boolean clearAdapter) {
		popupContainer = (FrameLayout) findViewById(R.id.popupContainerBuscador);
		popupContainer.setVisibility(View.INVISIBLE);
		String actualCodigos = (codigoNtv!=null && !codigoNtv.isEmpty())?codigoNtv:"0";
		loadArticulos(actualCodigos);

		if (clearAdapter) {
			popupContainer.removeAllViewsInLayout();
			if (adapter != null) {
				adapter.limpiar();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * If there are no extras, the previous codigoNtv and pedido are kept.
	 */
	public final void loadIntentExtras(Intent intent) 
	{
		Bundle extras = intent.getExtras();
		if (extras != null) {
			this.codigoNtv = extras.getString("codigoNTV");
			pedido= (Pedido) extras.getSerializable("pedido");
			
		}
		
	}


	/**
	 * Every resource lookup of this activity goes through the context returned by
	 * ContextHelper.wrapContext.
	 */
	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(ContextHelper.wrapContext(newBase));
	}
	/**
	 * The grid's tag holds the previously selected article, and the clicked view's tag holds an
	 * ImageView whose own tag is the Articulo. The new image is dimmed to 0.2, recorded as the
	 * grid tag and its popup is filled. The old selection is then restored to full opacity;
	 * tapping the same article twice finds the image just dimmed and undims it.
	 */
	public void clickImageBuscador(View iv) {
		
		selectedPosition = gridView.getPositionForView(iv);
		Articulo buscado = (Articulo) gridView.getTag();

		ImageView imageView = (ImageView) iv.getTag();
		if (imageView != null) {
			final Object articulo = imageView.getTag();
			if (articulo != null) {
				imageView.setAlpha(0.2f);
				gridView.setTag(articulo);
				cargarOpciones(imageView);
				final View popup = popupContainer;
				final View clickedImage = iv;
				final View grid = gridView;
				float anchorTop = clickedImage.getTop();
				int imageHeight = clickedImage.getMeasuredHeight();
				int popupHeight = popup.getMeasuredHeight();
				int gridHeight = grid.getMeasuredHeight();
				float posY;
				// If the popup would overflow the grid bottom, it moves half its height above the
				// image top, e.g. top 600, image 200, popup 300, grid 1000 gives 1100 > 1000 and Y
				// = 450. Otherwise it goes 1.1 image heights below the top, e.g. top 100 gives Y =
				// 320. In either case the position is applied only if it stays inside the grid.
				if (anchorTop + imageHeight + popupHeight > gridHeight) {
					posY = (float) (anchorTop - 0.5 * popupHeight);
					if (posY > 0) {
						popup.setY(posY);
					}
				} else {
					posY = (float) (anchorTop + 1.1 * imageHeight);
					if (posY < gridHeight - popupHeight) {
						popup.setY(posY);
					}
				}
			}
		}
		
		if(buscado!=null) {
			View selected = gridView.findViewWithTag(buscado);
			if(selected!=null && selected instanceof ImageView) {
				selected.setAlpha(1f);
			}
		}
	}
	
	/**
	 * Shows a transparent, emptied popup and inflates a single order-line row into it. The binder
	 * leaves its LineaRowViews as the container's tag, and that row is then linked to the pedido
	 * line for the article on clickedView, so clickedView must be the ImageView carrying the
	 * Articulo.
	 */
	public void cargarOpciones(View clickedView) {

		dbHelper = getDbHelper();

		popupContainer.setVisibility(View.VISIBLE);
		popupContainer.setBackgroundColor(Color.TRANSPARENT);
		popupContainer.removeAllViewsInLayout();


		LayoutInflater inflater = LayoutInflater.from(hostActivity);

		LineaRowViews views;
		LineRowBinder2 binder;
		View lineaRootView;

		int productLayoutId = R.layout.single_line_popup_dark;

		// Inflating with a parent attaches the layout and returns the parent, so lineaRootView is
		// popupContainer itself and the visibility toggle below hides or shows the whole popup.
		lineaRootView = inflater.inflate(productLayoutId, popupContainer);
		binder = new LineRowBinder2(rootActivity, extraMap);
		binder.bindViews(popupContainer);
		views = (LineaRowViews) popupContainer.getTag();
		try {
			Articulo lineaActual = (Articulo) clickedView.getTag();
			views.linea = pedido.getLinea(lineaActual);
		} catch (SQLException e) {
			e.printStackTrace();
			popupContainer.setVisibility(View.INVISIBLE);
			return;
		}

		// With no existing line the popup stays invisible, but the description is still bound and
		// saveLine still runs.
		if (views.linea == null) {
			lineaRootView.setVisibility(View.INVISIBLE);
		} else {
			lineaRootView.setVisibility(View.VISIBLE);
		}
		binder.bindDescription(views);
		views.context = hostActivity;
		binder.saveLine(views);
	}

	/**
	 * The layout must be set, and hostActivity assigned, before refreshView, since loadArticulos
	 * uses both for views, the adapter and the display size.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vista_pedido);
		rootActivity = RelacionadosActivity.this;
		hostActivity =  this;
		new CaracteristicasDialog(hostActivity);
		loadIntentExtras(getIntent());
		refreshView(false);
	}


	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		loadIntentExtras(intent);
		refreshView(true);
	}

	/**
	 * While a dialog is showing nothing is rebuilt. Otherwise the saved language is reapplied, the
	 * layout is inflated again, popupContainer is refetched from the new views, and the grid is
	 * rebuilt from the current list without a new query.
	 */
	@SuppressLint("NewApi")
	@Override
	public final void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if (currentDialog == null || !currentDialog.isShowing()) {
			AppPreferences prefs = AppPreferences.getOrCreateInstance(hostActivity);
			String lang = prefs.language;
			ContextHelper.applyLanguage(hostActivity, lang);
			setContentView(R.layout.vista_pedido);
			popupContainer = (FrameLayout) findViewById(R.id.popupContainerBuscador);
			popupContainer.setVisibility(View.INVISIBLE);
			loadArticulos(null);
		}
	}

	
	/**
	 * Every case builds a fresh ConfirmDialog2 from the fields set by dispatch, and unknown ids
	 * get a bare ConfirmDialog2.
	 */
	@Override
	public final Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOGO_ESPECIALES:
			// descuento porcentajes e importes.
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showDescuentos(this.dialogItem, this.controller);
			break;
		case DIALOGO_UNIDADES:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showCantidadAbonoEdit(this.dialogItem, this.controller, false, false);
			break;
		case DIALOGO_DESCUENTO1:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showDtoEdit(1, this.dialogItem, this.controller, false);
			break;
		case DIALOGO_DESCUENTO2:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showDtoEdit(2,  this.dialogItem, this.controller, false);
			break;
		case DIALOGO_SUMAR_TIPO_ARTICULO:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showDtoList(this.dialogItem, this.controller);
			break;
		case DIALOGO_DEPOSITO:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showDepositoEdit(this.dialogItem, this.controller, false);
			break;
		case DIALOGO_ESTADO_ARTICULO_SUMAR:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showEstadoArticuloDetail(dialogArg);
			// The listener reads controller and dialogItem when the action fires, not when the
			// dialog is built, and it requires dialogItem to be a LineaRowViews.
			currentDialog.actionListener = new NumericEntryDialog.ActionListener() {
				@Override
				public void onAction() {
					try {
						controller.removeUnidad( (LineaRowViews) dialogItem);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			};
			break;
		case DIALOGO_BIGDECIMAL:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showPrecioEdit(this.dialogItem, this.controller, false);
			break;
		case 46:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showDescuentosAvanzados(this.dialogItem);
			break;
		case DIALOGO_ESTADO_ARTICULO:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showEstadoArticuloDetail(dialogArg);
			break;
		case DIALOGO_TARIFAS:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showTarifas(this.dialogItem, this.controller);
			break;
		case DIALOGO_EMBALAJES:
			currentDialog = new ConfirmDialog2(hostActivity);
			currentDialog.showEmbalajes(this.dialogItem, this.controller);
			break;
		default:
			currentDialog = new ConfirmDialog2(hostActivity);
			break;
		}

		return currentDialog;
	}

	/**
	 * Fields are stored before showDialog so onCreateDialog sees this call's values. Command 8 and
	 * any unlisted command return false without showing anything.
	 */
	@Override
	public final boolean dispatch(int command, PedidoLineaHandler controller, Object dialogArg,	Object dialogItem) {
		this.controller=controller;
		this.dialogArg=dialogArg;
		this.dialogItem=dialogItem;
		switch (command) {
		case 1:
			showDialog(DIALOGO_UNIDADES);
			return true;
		case 2:
			showDialog(DIALOGO_BIGDECIMAL);
			return true;
		case 3:
			showDialog(DIALOGO_DESCUENTO1);
			return true;
		case 4:
			showDialog(DIALOGO_DESCUENTO2);
			return true;
		case 5:
			showDialog(DIALOGO_ESPECIALES);
			return true;
		case 6:
			showDialog(DIALOGO_ESTADO_ARTICULO);
			return true;
		case 7:
			showDialog(DIALOGO_SUMAR_TIPO_ARTICULO);
			return true;
		case 9:
			showDialog(DIALOGO_DEPOSITO);
			return true;
		case 10:
			showDialog(DIALOGO_TARIFAS);
			return true;
		case 11:
			showDialog(DIALOGO_EMBALAJES);
			return true;
		case 46:
			showDialog(46);
			return true;
		}
		return false;
	}

	/**
	 * Ids 21..45 and 46 that appear below are removed on every show. DIALOGO_ESTADO_ARTICULO_SUMAR
	 * and default ids are not, so after their first creation showDialog reuses the dialog built
	 * with that first call's arguments.
	 */
	@Override
	public final void onPrepareDialog(int id, Dialog dialog){
		// Drop the managed dialog so it is created again the next time it is shown
		switch (id) {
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
		case DIALOGO_ESPECIALES:
			removeDialog(DIALOGO_ESPECIALES);
			break;
		case DIALOGO_ESTADO_ARTICULO:
			removeDialog(DIALOGO_ESTADO_ARTICULO);
			break;
		case DIALOGO_SUMAR_TIPO_ARTICULO:
			removeDialog(DIALOGO_SUMAR_TIPO_ARTICULO);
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
		case 46:
			removeDialog(46);
			break;
		}
	}


	/**
	 * ORMSingleton.getInstancia is called on every call, and its result is not used. The helper is
	 * fetched once from the application context and cached in dbHelper.
	 */
	public final OpenHelperBHT getDbHelper() {
		ORMSingleton.getInstancia(hostActivity);
		if (dbHelper==null) {
			dbHelper= OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		}
		return dbHelper;
	}
}
