/*
 * Runs the order-taking catalogue screen. It hosts an OrderCatalogFragment, kept in the static
 * catalogo field, and drives the navigation drawer header, the options menu, a set of numbered
 * dialogs and the barcode input around it. Most state is shared through statics (instance,
 * catalogo, OrderCatalogFragment.pagerAdapter and catalogData), so the listeners, the fragment and
 * the scan receiver all read the same objects. Dialogs use the legacy showDialog path:
 * onCreateDialog builds one per id behind the dialogShowing guard, and onPrepareDialog drops most
 * ids from the cache so that each showing is built anew. After a dialog changes the order, the
 * refresh methods re-read order lines for the page at posicionActual and redraw units and prices.
 * Scans reach scanReceiver, which onResume registers, and open BarrasResultadoActivity; its result
 * returns to the fragment through onActivityResult.
 */
package es.syvovio.bhtdroid.pedir;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.UnitechReceiver;
import es.syvovio.bhtdroid.barras.BarrasResultadoActivity;
import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.buscador.BuscadorRapido;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoPosicion;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BarcodeGenerator;
import unnamed.ConfirmDialog2;
import unnamed.IncrementoClickListener;
import unnamed.LineaRowViews;
import unnamed.IncrementoEditorListener;
import unnamed.SettingsDialog;
import unnamed.ViewUtils;
import unnamed.CatalogoNavegacionBuilder;
import unnamed.PermissionChecks;
import unnamed.NumericEntryDialog.ActionListener;
import unnamed.NumericEntryDialog.FormViews;
import unnamed.NumericEntryDialog.ResultListener;
import unnamed.LocationGate;
import unnamed.LectorBluetooth;
import unnamed.ContextHelper;
import unnamed.ArticuloPageProvider;
import unnamed.TabsDialogFragment;
import unnamed.BasePedidoPagerAdapter;
import unnamed.OrientationClickListener;
import unnamed.BodegonPageAdapter;
import unnamed.HorizontalOrientationListener;
import unnamed.ArticuloPager;
import unnamed.BaseBodegonFragment;
import unnamed.DialogCallbacks;
import unnamed.OrientacionVerticalListener;
import unnamed.BodegonPagerAdapter;
import unnamed.CommentSaveClickListener;
import unnamed.ArticuloPanel;
import unnamed.ConfirmDialog3;
import unnamed.NavAdapter;
import unnamed.CheckBoxClickListener;
import unnamed.FiltrosCabeceraAdapter;
import unnamed.ProveedorItemClickListener;
import unnamed.AppSettings;
import unnamed.PinDialog;
import unnamed.ProveedorSpinnerListener;
import unnamed.StringConcat;
import unnamed.ProveedorSelectedListener;
import unnamed.AppPreferences;
import unnamed.CaracteristicasDialog;
import unnamed.CatalogoSaveListener;
import unnamed.SignatureDialog;
import unnamed.CantidadStepListener;
import unnamed.DescuentoClickListener;
import unnamed.UnidadesClickListener;
import unnamed.DescuentoEditorListener;
import unnamed.DialogCancelListener;
import unnamed.ThemeUtils;
import unnamed.ClasePedidoListener;
import unnamed.ActivityCompat;
import unnamed.OrderCatalogFragment;
import unnamed.CheckBoxConfirmListener;

public class PedirActivity extends AppCompatActivity {
	/**
	 * Broadcast actions for the integrated reader. When NTVTablet.esUnitech() holds, onResume adds
	 * all four actions to the receiver filter. On other devices SCAN_ACTION is the fallback, used
	 * when the scanner reports no action of its own.
	 */
	private static final String ACTION_RECEIVE_DATA = "unitech.scanservice.data";
	private static final String ACTION_RECEIVE_DATABYTES = "unitech.scanservice.databyte";
	private static final String ACTION_RECEIVE_DATALENGTH = "unitech.scanservice.datalength";
	private static final String ACTION_RECEIVE_DATATYPE = "unitech.scanservice.datatype";
	private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

	/**
	 * Request codes for startActivityForResult. In onActivityResult, ZOOM_ACTIVITY_RESULT always
	 * goes to the fragment. The search and enlarged-article codes also go to the fragment, and
	 * enProceso is cleared after them.
	 */
	public static final int ACTIVITY_ARTICULO_AMPLIADO_RESULT = 3;
	public static final int ACTIVITY_BUSCADOR_RESULT = 2;
	public static final int ZOOM_ACTIVITY_RESULT = 40;

	/**
	 * Ids for showDialog, onCreateDialog and onPrepareDialog. They must stay non-zero, because
	 * onPrepareDialog uses 0 to mean nothing to remove. Id 46 is handled in both dialog methods
	 * without a named constant.
	 */
	public static final int DIALOGO_BIGDECIMAL = 1;
	private static final int DIALOGO_CONFIGURAR = 2;
	private static final int DIALOGO_COMENTARIO = 3;
	private static final int DIALOGO_COMPATIBILIDAD = 4;
	private static final int DIALOGO_TIPOARTICULO = 5;
	private static final int DIALOGO_CONTACTO = 6;
	public static final int DIALOGO_DEPOSITO = 7;
	private static final int DIALOGO_DESBLOQUEAR = 8;
	public static final int DIALOGO_DESCUENTO1 = 9;
	public static final int DIALOGO_DESCUENTO2 = 10;
	private static final int DIALOGO_DTO_TOTAL = 11;
	public static final int DIALOGO_EMBALAJES = 12;
	private static final int DIALOGO_ERROR_COMPATIBILIDAD = 13;
	private static final int DIALOGO_ERROR_DATABASE = 14;
	private static final int DIALOGO_ERROR_PEDIDO = 15;
	private static final int DIALOGO_ERROR_PROVEEDOR = 16;
	public static final int DIALOGO_ESPECIALES = 17;
	public static final int DIALOGO_ESTADO_ARTICULO = 18;
	private static final int DIALOGO_PEDIDO = 19;
	private static final int DIALOGO_SALIR = 20;
	private static final int DIALOGO_SUMAR_RESTAR_TODO = 21;
	public static final int DIALOGO_SUMAR_TIPO_ARTICULO = 22;
	public static final int DIALOGO_TARIFAS = 23;
	public static final int DIALOGO_UNIDADES = 24;
	private static final int DIALOGO_VISTAS = 25;
	private static final int DIALOGO_FILTROS = 26;
	private static final int DIALOGO_ERROR_FILTROS = 27;
	private static final int DIALOGO_ORIENTACION = 28;
	private static final int DIALOGO_PEDIDO_SIN_LINEAS = 29;
	private static final int DIALOGO_PEDIDO_ACERCADE = 30;
	public static final int DIALOGO_CLASE_PEDIDO = 31;
	public static final int DIALOGO_ESTADO_ARTICULO_SUMAR = 32;
	private static final int DIALOGO_PEDIDO_FIRMA_SALIR = 33;
	private static final int DIALOGO_PEDIDO_FIRMA_TERMINAR = 34;
	private static final int DIALOGO_INCREMENTO = 35;
	public static final int DIALOGO_PUNTO_VERDE = 36;
	private static final int DIALOGO_PEDIR_TODOS = 37;
	public static final int DIALOGO_ERROR_FAMILIA = 40;
	private static final int DIALOGO_CBARTICULO = 41;
	public static final int DIALOGO_BONIFICACIONES = 45;
	private static final int DIALOGO_ERROR_SIN_DATOS = 55;
	private static final int DIALOGO_PRECIO_ZERO = 60;

	/**
	 * Levels accepted by updateHeader, which stores the chosen one in the static NavAdapter.mode.
	 * Any other value makes updateHeader return before the list is notified.
	 */
	private static final int NAV_PROVEEDORES = 0;
	public static final int NAV_FAMILIAS = 1;
	private static final int NAV_SUBFAMILIAS = 2;
	private static final int NAV_COLECCIONES = 3;

	/**
	 * Static handles set in onCreate. scanReceiver starts the result activity through instance,
	 * and almost every method reads the fragment through catalogo, so both point at the latest
	 * created screen.
	 */
	public static PedirActivity instance;
	/**
	 * Spinner shown while the quick search is launched and dismissed at the top of
	 * onActivityResult. DataLoadTask keeps its own spinner in a field of the same name.
	 */
	public static ProgressDialog progressDialog;
	public static OrderCatalogFragment catalogo;
	public static boolean recargaPendiente;
	/** Whether the line rows show their price and discount inputs. */
	public static boolean descuentosVisibles;
	/**
	 * Start broadcast sent to the scan service when NTVTablet.esUnitech() holds. Once it is set,
	 * onResume stops sending it, and the registration check there also skips scanReceiver.
	 */
	public static Intent serviceIntent;
	/**
	 * Whether onResume has registered scanReceiver. It stays registered while the screen is
	 * paused, so a code read on the result screen still reaches it, and is released in onDestroy.
	 */
	public boolean receptorRegistrado = false;

	/**
	 * Guard set by onCreateDialog. While it is true, onCreateDialog returns null, so no second
	 * dialog is built. Every path that ends a dialog clears it, which is why callbacks set it to
	 * false before chaining into another showDialog.
	 */
	public boolean dialogShowing = false;
	/**
	 * Last dialog returned by onCreateDialog, together with dialogId. onConfigurationChanged
	 * rebuilds it when the id is DIALOGO_VISTAS or DIALOGO_TIPOARTICULO.
	 */
	public Dialog dialog = null;
	/**
	 * Bluetooth reader, created in onResume or after the order dialog when AppSettings enables it.
	 * It receives the order, the suppliers and the filter. It is stopped and set to null before
	 * the order dialog opens and again in onDestroy.
	 */
	public LectorBluetooth printer = null;
	/**
	 * Decides which list onDrawerOpened scrolls to and which level it shows: families when true,
	 * collections when false.
	 */
	public boolean porFamilia = true;
	/**
	 * Preferences from AppPreferences.getInstance, with secondary values loaded in onCreate. The
	 * class reads blocked, modoFicha, language and the totals factor from it.
	 */
	public transient AppPreferences config;
	public ConfirmDialog3 menuDialog;
	/**
	 * Alias of this, set in onCreate and used as the context inside the anonymous listeners.
	 */
	public PedirActivity self;
	/**
	 * Id passed to the latest onCreateDialog call. It is recorded even when that call returns
	 * null.
	 */
	public int dialogId;
	public Button btnPrev, btnNext, btnColecciones, btnFamilias, btnProveedores, btnSubfamilias;
	public DrawerLayout drawerLayout;
	public TextView txtTotal, txtCodigo, txtCantidad, txtDescripcion, txtEstado;
	public ImageView imgProveedor;
	public ListView listView;
	public LinearLayout headerLayout;
	/**
	 * Database helper that DataLoadTask fetches on its first need and reuses on later runs.
	 */
	public transient OpenHelperBHT dbHelper = null;
	/**
	 * Page index read by the refresh methods, and compared with viewPager.getCurrentItem() in onResume.
	 */
	public int posicionActual = 0;
	/**
	 * Per-supplier flags from AppSettings.isTipoArticulo. The result of DIALOGO_TIPOARTICULO
	 * rebuilds them and hands them to the pager adapter's listener.
	 */
	public Map<Proveedor, Boolean> proveedoresSeleccionados = new HashMap<>();
	/**
	 * True while the quick search or the order dialog is in progress. It blocks a second quick
	 * search and makes onActivityResult pass any request code to the fragment and then clear the
	 * flag.
	 */
	public boolean enProceso = false;
	/**
	 * Previous scanned code. Each new scan is compared with it to set the codRepetido extra.
	 */
	public String ultimoCodigo = "";
	/**
	 * Scanner for integrated readers where NTVTablet.esUnitech() is false. onResume creates and
	 * opens a new one on each resume.
	 */
	public ScanManager scanManager;
	/**
	 * Scan sound. onResume loads it, and onReceive plays soundId at full volume on each broadcast.
	 */
	public SoundPool soundPool = null;
	public int soundId;
	public String scannedCode;

	/**
	 * Turns each scanner broadcast into a search. It reads the code, strips newlines, flags a
	 * repeat of the previous code, and starts BarrasResultadoActivity with the current order,
	 * family, supplier, supplier list and filter.
	 */
	public BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// The sound plays before any check, so a broadcast that yields no code still plays it.
			soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);

			// On these devices the code arrives in the "text" extra of ACTION_RECEIVE_DATA. Any
			// other of the registered actions leaves scannedCode as the previous broadcast set it.
			if (NTVTablet.esUnitech()) {
				if (intent.getAction().equals(ACTION_RECEIVE_DATA)) {
					scannedCode = intent.getExtras().getString("text");
					serviceIntent.removeExtra("text");
					serviceIntent.getExtras().keySet().clear();
				}
			} else {
				// Other readers send raw bytes and a length. Only the first length bytes are
				// decoded, with the platform charset: a 20-byte buffer with length 13 gives a
				// 13-character code.
				byte[] scanResult = intent.getByteArrayExtra("barcode");
				int length = intent.getIntExtra("length", 0);
				Log.i("debug", "----codetype--" + (int) intent.getByteExtra("barcodeType", (byte) 0));
				scannedCode = new String(scanResult, 0, length);
			}

			Bundle extras = intent.getExtras();
			// Nothing is launched when the broadcast has no extras or no code has been read yet.
			if (extras != null && scannedCode != null) {
				extras.getString("text");
				// The "text" entry keeps the code as received, newlines included. The codBarras
				// entry below gets the stripped code.
				Bundle bundle = new Bundle();
				bundle.putString("text", scannedCode);

				// Newlines are removed before comparing, so "ABC\n" and "ABC" count as the same
				// code.
				scannedCode = scannedCode.replaceAll("\n", "");
				// The comparison runs before ultimoCodigo is overwritten, so reading the same code
				// twice in a row sets codRepetido to true on the second read.
				boolean codRepetido = scannedCode.equals(ultimoCodigo);
				ultimoCodigo = scannedCode;

				Intent i = new Intent(context, BarrasResultadoActivity.class);
				bundle.putBoolean("codRepetido", codRepetido);
				bundle.putInt("lector", 2);
				bundle.putString("codBarras", scannedCode);
				bundle.putSerializable("PedidoPedir", catalogo.pedido);
				bundle.putInt("PedirFamilia", catalogo.currentFamilia.hashCode());
				bundle.putSerializable("Proveedor", catalogo.proveedor);
				bundle.putSerializable("PedirProveedores", catalogo.proveedores);
				bundle.putString("Filtro", catalogo.filtro);
				i.putExtras(bundle);
				// With SINGLE_TOP plus CLEAR_TOP, if a result screen is already in the task, the
				// activities above it are closed and it receives the new intent instead of a
				// second copy being stacked.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started through the static instance with ACTIVITY_BUSCADOR_RESULT, so
				// onActivityResult forwards the answer to the fragment.
				instance.startActivityForResult(i, ACTIVITY_BUSCADOR_RESULT);
			}
			// On non-esUnitech devices, decoding is stopped and the scanner reopened after each
			// read, ready for the next one.
			if (!NTVTablet.esUnitech()) {
				if (scanManager != null) {
					scanManager.stopDecode();
				}
				scanManager.openScanner();
			}
		}
	};

	/**
	 * Shows the fragment's icon view while config.blocked is set and hides it otherwise.
	 * onPrepareOptionsMenu toggles the same view id as lockedIcon.
	 */
	public static void updateModeIcon(PedirActivity activity) {
		((ImageView) catalogo.rootView.findViewById(2131298180))
				.setVisibility(activity.config.blocked ? View.VISIBLE : View.GONE);
	}

	/**
	 * Common header state is set first, and the switch then overrides it per level and records the
	 * level in the static NavAdapter.mode. An unknown mode returns before notifyDataSetChanged.
	 */
	public final void updateHeader(int modo) {
		// The selected article is cleared on every header change, whatever level is requested.
		catalogo.articuloSeleccionado = null;
		NavAdapter navAdapter = (NavAdapter) listView.getAdapter();
		Proveedor p = navAdapter.proveedor;
		// The supplier is re-read from the database when present. A SQLException is swallowed and
		// the values already loaded are shown.
		if (p != null) {
			try {
				p.refresh();
			} catch (SQLException e) {
			}
		}
		txtCodigo.setText(p.getCodigo() + " - ");
		// The family count of the adapter followed by a fixed resource string and a separator.
		txtCantidad.setText(navAdapter.familias.size() + getResources().getString(2131690720) + " - ");
		// The image is built by BarcodeGenerator.generar from the supplier description, passed
		// twice, at a size of 96 by 96.
		imgProveedor.setImageBitmap(
				new BarcodeGenerator(self).generar(p.getDescripcion(), p.getDescripcion(), 96, 96));

		txtDescripcion.setText(p.getDescripcion());
		findViewById(2131297553).setVisibility(View.VISIBLE);
		findViewById(2131296533).setVisibility(View.VISIBLE);
		btnFamilias.setVisibility(View.VISIBLE);
		final List<Proveedor> proveedoresCatalogo = catalogo.proveedoresCatalogo;
		// The supplier button appears only when the catalogue has more than one supplier. With one
		// supplier, or a null list, it is hidden.
		if (proveedoresCatalogo != null && proveedoresCatalogo.size() > 1) {
			btnProveedores.setVisibility(View.VISIBLE);
			updateProveedorButtons(false, catalogo.proveedor);
			setFooterVisible(true);
		} else {
			btnProveedores.setVisibility(View.GONE);
		}
		// The footer is shown again in every case. The NAV_FAMILIAS branch may hide it afterwards.
		setFooterVisible(true);

		findViewById(2131298239).setVisibility(View.VISIBLE);
		findViewById(2131298240).setVisibility(View.VISIBLE);

		// The default total is the supplier total with false as the flag, followed by
		// getModeLabel(). The NAV_SUBFAMILIAS and NAV_COLECCIONES branches replace it.
		txtTotal.setText(OrderCatalogFragment.catalogData.getTotalProveedor(p, false) + getModeLabel());

		switch (modo) {
			// At supplier level, the four views made visible above are hidden again and the
			// supplier title is shown.
			case NAV_PROVEEDORES:
				findViewById(2131297553).setVisibility(View.GONE);
				findViewById(2131296533).setVisibility(View.GONE);
				findViewById(2131298239).setVisibility(View.GONE);
				findViewById(2131298240).setVisibility(View.GONE);
				txtEstado.setText(self.getResources().getString(2131690722));
				NavAdapter.mode = NAV_PROVEEDORES;
				break;
			case NAV_FAMILIAS:
				// With exactly one supplier, the footer follows whether
				// updateProveedorButtons(false, ...) found collections for that supplier.
				if (catalogo.proveedoresCatalogo != null && catalogo.proveedoresCatalogo.size() == 1) {
					if (updateProveedorButtons(false, catalogo.proveedor))
						setFooterVisible(true);
					else
						setFooterVisible(false);
				}

				// At family level the family button is hidden, and the collections button is shown
				// only if this supplier has collections.
				btnFamilias.setVisibility(View.GONE);
				updateProveedorButtons(true, p);
				txtEstado.setText(self.getResources().getString(2131690719));
				NavAdapter.mode = NAV_FAMILIAS;
				break;
			// At subfamily level the header describes the adapter's family instead of the
			// supplier: its code, description and navigation total, with the count hidden.
			// FetchClickListener only requests this level when navAdapter.familia is set.
			case NAV_SUBFAMILIAS:
				btnNext.setVisibility(View.VISIBLE);
				updateProveedorButtons(true, p);
				txtEstado.setText(self.getResources().getString(2131690723));
				txtTotal.setText(OrderCatalogFragment.catalogData.getTotalNavegacion(navAdapter.familia) + getModeLabel());
				txtCodigo.setText(navAdapter.familia.getCodigo());
				txtCantidad.setVisibility(View.GONE);
				txtDescripcion.setText(navAdapter.familia.getDescripcion());
				NavAdapter.mode = NAV_SUBFAMILIAS;
				break;
			// At collection level the supplier total is computed with true as the flag, and the
			// collections button is hidden.
			case NAV_COLECCIONES:
				txtTotal.setText(OrderCatalogFragment.catalogData.getTotalProveedor(p, true) + getModeLabel());
				btnColecciones.setVisibility(View.GONE);
				txtEstado.setText(self.getResources().getString(2131690715));
				NavAdapter.mode = NAV_COLECCIONES;
				break;
			default:
				return;
		}
		// The list is notified only after NavAdapter.mode holds the new level.
		navAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns one label when OrderCatalogFragment.pagerAdapter is an ArticuloPageProvider or
	 * ArticuloPager, and the other label in every other case, including a null adapter.
	 * updateHeader appends it to each total.
	 */
	public final String getModeLabel() {
		BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
		if (!(pagerAdapter instanceof ArticuloPageProvider) && !(pagerAdapter instanceof ArticuloPager))
			return self.getResources().getString(2131690721);
		else
			return self.getResources().getString(2131690714);
	}

	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(ContextHelper.wrap(newBase));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orientacion = AppSettings.getPedidosOrientacion();

		// Any value other than the two fixed ones, including the automatic one, lets the screen
		// follow the sensor in all four directions.
		switch (orientacion) {
			case "ORIENTACION_HORIZONTAL":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case "ORIENTACION_VERTICAL":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				break;
		}

		// self, config and instance are set before anything reads them. Secondary preferences are
		// loaded here so that language, blocked and modoFicha are current for the rest of the
		// setup.
		self = this;
		config = AppPreferences.getInstance(this);
		config.loadSecondaryPreferences();

		instance = this;
		// The theme is set before setContentView, so the layout is inflated with it. The index
		// from AppSettings.getTema() selects an entry of ThemeUtils.temas.
		setTheme(ThemeUtils.temas[AppSettings.getTema()]);

		ContextHelper.setIdioma(this, config.language);

		setContentView(2131492915);

		btnPrev = (Button) findViewById(2131296524);
		btnNext = (Button) findViewById(2131296525);
		btnColecciones = (Button) findViewById(2131296526);
		btnFamilias = (Button) findViewById(2131296527);
		btnProveedores = (Button) findViewById(2131296528);
		btnSubfamilias = (Button) findViewById(2131296530);
		drawerLayout = (DrawerLayout) findViewById(2131297513);

		txtTotal = (TextView) findViewById(2131296391);
		txtCodigo = (TextView) findViewById(2131296951);
		txtCantidad = (TextView) findViewById(2131297577);
		imgProveedor = (ImageView) findViewById(2131297662);
		txtDescripcion = (TextView) findViewById(2131297690);
		txtEstado = (TextView) findViewById(2131297514);
		listView = (ListView) findViewById(2131297655);
		headerLayout = (LinearLayout) findViewById(2131297511);
		// btnPrev moves to the previous supplier and btnNext to the next one, wrapping at the end.
		// The three level buttons redraw the header, and btnSubfamilias opens the subfamily level.
		btnPrev.setOnClickListener(new LoadOrdersClickListener());
		btnNext.setOnClickListener(new RefreshClickListener());
		btnColecciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				updateHeader(NAV_COLECCIONES);
			}
		});
		btnFamilias.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				updateHeader(NAV_FAMILIAS);
			}
		});
		btnProveedores.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				updateHeader(NAV_PROVEEDORES);
			}
		});
		btnSubfamilias.setOnClickListener(new FetchClickListener());

		// findViewById can return null for the drawer, so the listener is installed only when it
		// is found.
		if (drawerLayout != null) {
			drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public final void onDrawerStateChanged(int newState) {
				}

				@Override
				public final void onDrawerSlide(View drawerView, float slideOffset) {
				}

				// Each opening points the adapter at catalogData's families and collections for
				// the current supplier, then scrolls to the current family or collection and shows
				// the matching level.
				@Override
				public final void onDrawerOpened(View drawerView) {
					NavAdapter navAdapter = (NavAdapter) listView.getAdapter();
					navAdapter.proveedor = catalogo.proveedor;
					navAdapter.familia = catalogo.currentFamilia;
					navAdapter.familias = OrderCatalogFragment.catalogData.getFamilias(catalogo.proveedor);
					navAdapter.colecciones = OrderCatalogFragment.catalogData.getColecciones(catalogo.proveedor);

					int position = 0;
					// indexOf gives -1 when the current family is not in the list, and that -1 is
					// passed to smoothScrollToPosition. With no family list or no current family,
					// the scroll goes to 0.
					if (porFamilia) {
						if (OrderCatalogFragment.catalogData.getFamilias(catalogo.proveedor) != null
								&& catalogo.currentFamilia != null) {
							position = OrderCatalogFragment.catalogData.getFamilias(catalogo.proveedor)
									.indexOf(catalogo.currentFamilia);
						}
						listView.smoothScrollToPosition(position);
						updateHeader(NAV_FAMILIAS);
					} else {
						List<Coleccion> colecciones = catalogo.colecciones;
						if (colecciones != null) {
							Coleccion c = catalogo.currentColeccion;
							if (c != null) {
								// Collections are matched by code, not by identity. With no match
								// the loop ends at size and position becomes -1. Example: codes
								// [A, B, C] with current B give 1.
								for (position = 0; position < colecciones.size(); position++) {
									Coleccion c2 = colecciones.get(position);
									if (c2.getCodigo().equals(c.getCodigo())) {
										break;
									}
								}

								if (position >= colecciones.size()) {
									position = -1;
								}
							}
						}
						listView.smoothScrollToPosition(position);
						updateHeader(NAV_COLECCIONES);
					}
				}

				@Override
				public final void onDrawerClosed(View drawerView) {
					// The selection logic runs only when the fragment flagged navigation as
					// pending and the adapter's ocultoSinDatos is false. Otherwise only the
					// refresh at the end runs.
					if (catalogo.navigationPending && !OrderCatalogFragment.pagerAdapter.ocultoSinDatos) {
						// Fast path: if the current family is still in this supplier's list and
						// the current subfamily is in that family's list, the panel is refreshed
						// and the method returns without selecting again.
						if (catalogo.navigationPending) {
							List<Familia> familias = OrderCatalogFragment.catalogData.getFamilias(catalogo.proveedor);
							if (familias.indexOf(catalogo.currentFamilia) >= 0) {
								List<Subfamilia> sfs = OrderCatalogFragment.catalogData.getSubfamilias(catalogo.currentFamilia);
								if (sfs.indexOf(catalogo.currentSubfamilia) >= 0) {
									catalogo.panel.refrescar();
									catalogo.actualizarNavegacion();
									catalogo.navigationPending = false;
									return;
								}
							}
						}

						// Busca la familia y subfamilia para mostrar... La
						// seleccionada o la primera del proveedor
						Subfamilia sfSeleccionada = catalogo.currentSubfamilia;
						Familia fSeleccionada = catalogo.currentFamilia;
						boolean indexError;

						// Otherwise a fallback is chosen: the current family with its first
						// subfamily, or, when that family is gone, the supplier's first family
						// with its first subfamily. Any empty list shows a message and sets
						// indexError, which skips the selection.
						List<Familia> familias = OrderCatalogFragment.catalogData.getFamilias(catalogo.proveedor);
						if (familias.indexOf(catalogo.currentFamilia) >= 0
								&& OrderCatalogFragment.catalogData.getSubfamilias(catalogo.currentFamilia)
										.indexOf(catalogo.currentSubfamilia) >= 0) {
							indexError = false;
						} else if (OrderCatalogFragment.catalogData.getFamilias(catalogo.proveedor)
								.indexOf(catalogo.currentFamilia) < 0) {
							familias = OrderCatalogFragment.catalogData.getFamilias(catalogo.proveedor);
							if (familias.size() > 0) {
								fSeleccionada = familias.get(0);
								if (fSeleccionada != null) {
									// Here, unlike the other empty cases, the message is shown but
									// the drawer lock mode is not changed.
									List<Subfamilia> sfs = OrderCatalogFragment.catalogData.getSubfamilias(fSeleccionada);
									if (sfs.size() > 0) {
										sfSeleccionada = sfs.get(0);
										indexError = false;
									} else {
										catalogo.mostrarMensaje(self.getString(2131690990));
										indexError = true;
									}
								} else {
									catalogo.mostrarMensaje(self.getString(2131690990));
									indexError = true;
								}
							} else {
								catalogo.mostrarMensaje(self.getString(2131690990));
								// Lock mode 2 is DrawerLayout.LOCK_MODE_LOCKED_OPEN, so the drawer
								// is held open when the supplier has no families.
								drawerLayout.setDrawerLockMode(2);
								indexError = true;
							}
						} else {
							List<Subfamilia> sfs = OrderCatalogFragment.catalogData.getSubfamilias(catalogo.currentFamilia);
							if (sfs.size() <= 0) {
								catalogo.mostrarMensaje(self.getString(2131690990));
								drawerLayout.setDrawerLockMode(2);
								indexError = true;
							} else {
								sfSeleccionada = sfs.get(0);
								indexError = false;
							}
						}

						// The article comes from the adapter's entry for
						// catalogo.currentSubfamilia. For non-article adapters that entry is an
						// OrdenBodegon and its article is taken; for article adapters the entry is
						// the Articulo itself.
						if (!indexError) {
							Articulo article = null;
							BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
							if (!(pagerAdapter instanceof ArticuloPageProvider) && !(pagerAdapter instanceof ArticuloPager)) {
								OrdenBodegon oB = (OrdenBodegon) pagerAdapter.getSubfamiliaItem(catalogo.currentSubfamilia);
								if (oB != null) {
									article = oB.getArticulo();
								}
							} else {
								article = (Articulo) pagerAdapter.getSubfamiliaItem(catalogo.currentSubfamilia);
							}

							// An article counts as valid only if refresh() succeeds. A null or
							// failed article shows the message and holds the drawer open, and
							// seleccionar is still called with it.
							boolean articuloValido = false;
							if (article != null) {
								try {
									article.refresh();
									articuloValido = true;
								} catch (SQLException e) {
								}
							}
							if (!articuloValido) {
								catalogo.mostrarMensaje(self.getString(2131690990));
								drawerLayout.setDrawerLockMode(2);
							}

							catalogo.seleccionar(article, fSeleccionada, sfSeleccionada, true);
						}
					}
					// Reached after a fallback selection, or directly when nothing was pending or
					// the adapter hides empty data. navigationPending is always cleared here.
					catalogo.panel.refrescar();
					catalogo.actualizarNavegacion();
					catalogo.navigationPending = false;
				}
			});
		}

		// Whatever is in the container is replaced with a new fragment, which is also stored in
		// the static catalogo.
		catalogo = new OrderCatalogFragment();
		androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		transaction.replace(2131297364, catalogo);
		transaction.commit();
	}

	/**
	 * With conColecciones true it toggles btnColecciones, otherwise btnPrev, depending on whether
	 * the supplier has any collections. It returns true only when the button was shown. Example: a
	 * supplier with 3 collections and false shows btnPrev and returns true.
	 */
	public final boolean updateProveedorButtons(boolean conColecciones, Proveedor proveedor) {
		if (conColecciones) {
			if (OrderCatalogFragment.catalogData.getColecciones(proveedor) != null
					&& OrderCatalogFragment.catalogData.getColecciones(proveedor).size() > 0) {
				// Hay colecciones
				btnColecciones.setVisibility(View.VISIBLE);
				return true;
			} else {
				// No hay colecciones
				btnColecciones.setVisibility(View.GONE);
			}
		} else {
			if (OrderCatalogFragment.catalogData.getColecciones(proveedor).size() > 0) {
				// Hay colecciones
				btnPrev.setVisibility(View.VISIBLE);
				return true;
			} else {
				// No hay colecciones
				btnPrev.setVisibility(View.GONE);
			}
		}
		return false;
	}

	/**
	 * Shows or hides the footer, which is the same view updateHeader toggles directly. It does
	 * nothing when the view is not in the layout.
	 */
	public final void setFooterVisible(boolean mostrar) {
		LinearLayout footer = (LinearLayout) findViewById(2131296533);
		if (footer != null) {
			int visible = mostrar ? View.VISIBLE : View.GONE;
			footer.setVisibility(visible);
		}
	}

	/**
	 * Moves to the previous supplier in catalogo.proveedores and does not wrap. At index 0, or
	 * when the shown supplier is not in the list (index -1), it does nothing. Example: index 2 of
	 * 5 selects index 1.
	 */
	private final class LoadOrdersClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NavAdapter adapter = (NavAdapter) listView.getAdapter();
			Proveedor pAux = adapter.proveedor;
			int posicion = catalogo.proveedores.indexOf(pAux);
			if (posicion <= 0) {
				return;
			} else if (posicion >= catalogo.proveedores.size()) {
				posicion = catalogo.proveedores.size() - 1;
			}
			pAux = catalogo.proveedores.get(--posicion);
			// The supplier is selected in the fragment first, and the navigation is then redrawn
			// from that selection.
			catalogo.seleccionarProveedor(pAux);
			catalogo.refrescarNavegacion();
		}
	}

	/**
	 * Moves to the next supplier and wraps from the last back to the first: with 5 suppliers,
	 * index 4 goes to 0 and index 1 goes to 2. A supplier not in the list does nothing.
	 */
	private final class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Proveedor pAux = ((NavAdapter) listView.getAdapter()).proveedor;
			int posicion = catalogo.proveedores.indexOf(pAux);
			if (posicion < 0) {
				return;
			} else if (posicion >= (catalogo.proveedores.size() - 1)) {
				posicion = 0;
			} else
				posicion = posicion + 1;
			pAux = catalogo.proveedores.get(posicion);
			catalogo.seleccionarProveedor(pAux);
			catalogo.refrescarNavegacion();
		}
	}

	/**
	 * Opens the subfamily level only when the adapter has a family, because updateHeader reads
	 * that family's code, description and total.
	 */
	private final class FetchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NavAdapter adapter = (NavAdapter) listView.getAdapter();
			if (adapter.familia != null) {
				updateHeader(NAV_SUBFAMILIAS);
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(2131558405, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem dtoMenu = menu.findItem(2131298156);
		if (dtoMenu != null && AppSettings.ocultarDescuentoTotal()) {
			dtoMenu.setVisible(false);
		}
		MenuItem configMenu = menu.findItem(2131298154);
		if (configMenu != null) {
			ConfigurarCatalogo catalogoCfg = AppSettings.getConfigurarCatalogo(null,
					"ocultar_configuracion_catalogo", true);
			// The configuration item is hidden when the setting is missing or its value is "1",
			// "true" or "-1". Any other value leaves it as inflated.
			if (catalogoCfg == null || catalogoCfg.getCaracteristicas().equals("1")
					|| catalogoCfg.getCaracteristicas().equals("true")
					|| catalogoCfg.getCaracteristicas().equals("-1")) {
				configMenu.setVisible(false);
			}
		}
		MenuItem incrementoMenu = menu.findItem(2131298158);
		if (incrementoMenu != null) {
			ConfigurarCatalogo catalogoCfg = AppSettings.getConfigurarCatalogo(null,
					"ocultar_porcentaje_incremento", true);
			// The increment item follows the same rule, using its own setting key.
			if (catalogoCfg == null || catalogoCfg.getCaracteristicas().equals("1")
					|| catalogoCfg.getCaracteristicas().equals("true")
					|| catalogoCfg.getCaracteristicas().equals("-1")) {
				incrementoMenu.setVisible(false);
			}
		}
		MenuItem lockMenu = menu.findItem(2131298149);
		MenuItem aListToPrint = menu.findItem(2131298157);
		ImageView lockedIcon = (ImageView) findViewById(2131298180);

		MenuItem modoMenu = menu.findItem(2131298159);
		if (modoMenu != null) {
			if (config.modoFicha) {
				modoMenu.setIcon(2131231013);
				modoMenu.setTitle(2131691028);
			} else {
				modoMenu.setIcon(2131231012);
				modoMenu.setTitle(2131691026);
			}
		}

		// Both the lock item and the icon view must exist. The title and the icon's visibility
		// then follow config.blocked.
		if (lockMenu != null && lockedIcon != null) {
			if (config.blocked) {
				lockMenu.setTitle(getString(2131691021));
				lockedIcon.setVisibility(View.VISIBLE);
			} else {
				lockMenu.setTitle(getString(2131691015));
				lockedIcon.setVisibility(View.GONE);
			}
		}

		// The extra item is only made visible here; nothing in this method hides it.
		if (AppSettings.mostrarMenuExtra()) {
			menu.findItem(2131296451).setVisible(true);
		}

		// The filters item gets one of two icons, depending on
		// OrderCatalogFragment.filtrosActivos.
		if (OrderCatalogFragment.filtrosActivos)
			aListToPrint.setIcon(getResources().getDrawable(2131230978));
		else
			aListToPrint.setIcon(getResources().getDrawable(2131230977));

		MenuItem item = menu.findItem(2131298152);
		// Order class 1 gets one title and any other class gets the other. DIALOGO_CLASE_PEDIDO
		// uses the same test to preset its checkboxes.
		if (catalogo.pedido.getClasePedido().intValue() == 1)
			item.setTitle(2131691018);
		else
			item.setTitle(2131691017);

		String orientaWeb = AppSettings.getPedidosOrientacion();
		// A setting outside the three known values leaves the orientation item's title as
		// inflated, although onCreate treats such a value like the automatic mode.
		switch (orientaWeb) {
			case "ORIENTACION_AUTOMATICA":
				menu.findItem(2131298161).setTitle(2131690347);
				break;
			case "ORIENTACION_HORIZONTAL":
				menu.findItem(2131298161).setTitle(2131690348);
				break;
			case "ORIENTACION_VERTICAL":
				menu.findItem(2131298161).setTitle(2131690350);
				break;
			default:
				break;
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			return true;
		}

		switch (item.getItemId()) {
			case 2131296451:
				menuDialog = new ConfirmDialog3(self);
				menuDialog.createDialog(0);
				menuDialog.show();
				break;
			case 2131298148:
				showDialog(DIALOGO_PEDIDO_ACERCADE);
				break;
			case 2131298149:
				showDialog(DIALOGO_DESBLOQUEAR);
				break;
			case 2131298150:
				// enProceso blocks a second launch until onActivityResult clears it. The
				// non-cancelable spinner is also dismissed there.
				if (!enProceso) {
					enProceso = true;
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(getResources().getString(2131689735));
					progressDialog.setCancelable(false);
					progressDialog.setProgressStyle(3);
					progressDialog.show();
					// Lanza el buscador rapido
					Bundle bundle = new Bundle();
					bundle.putSerializable("PedidoPedir", catalogo.pedido);
					bundle.putInt("PedirFamilia", catalogo.currentFamilia.hashCode());
					bundle.putSerializable("Proveedor", catalogo.proveedor);
					bundle.putSerializable("PedirProveedores", catalogo.proveedores);
					bundle.putString("Filtro", catalogo.filtro);
					// The quick search receives the orientation constant derived from the same
					// setting onCreate uses, so it opens in the same fixed or sensor-driven
					// orientation.
					int orientacion;
					String orientacionRobotPos = AppSettings.getPedidosOrientacion();
					switch (orientacionRobotPos) {
						case "ORIENTACION_HORIZONTAL":
							orientacion = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;
						case "ORIENTACION_VERTICAL":
							orientacion = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;
						default:
							orientacion = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
							break;
					}
					bundle.putInt("Orientacion", orientacion);
					Intent i = new Intent(self, BuscadorRapido.class);
					i.putExtras(bundle);
					// Request code 5 has no constant. onActivityResult forwards it to the fragment
					// only because enProceso is true at that point.
					startActivityForResult(i, 5);
				}
				break;
			case 2131298151:
				showDialog(DIALOGO_VISTAS);
				break;
			case 2131298152:
				showDialog(DIALOGO_CLASE_PEDIDO);
				break;
			case 2131298153:
				showDialog(DIALOGO_COMENTARIO);
				break;
			case 2131298154:
				// While the screen is blocked, configuration is refused with a toast and no dialog
				// is shown.
				if (config.blocked) {
					Toast.makeText(self, self.getString(2131690992), Toast.LENGTH_LONG).show();
					return false;
				}
				showDialog(DIALOGO_CONFIGURAR);
				break;
			case 2131298155:
				showDialog(DIALOGO_CONTACTO);
				break;
			case 2131298156:
				showDialog(DIALOGO_DTO_TOTAL);
				break;
			case 2131298157:
				showDialog(DIALOGO_FILTROS);
				break;
			case 2131298158:
				showDialog(DIALOGO_INCREMENTO);
				break;
			case 2131298159:
				// Switching detail mode saves the flag at once. Turning it on shows
				// articuloPrincipal when an article adapter shows one item per page (startIndex
				// and columnCount both 1); otherwise it shows the selected article when both
				// articles are set.
				if (config.modoFicha) {
					catalogo.ocultarFicha();
					// invalidateOptionsMenu only takes effect on the next preparation, so the
					// item's icon and title are also set directly below.
					instance.invalidateOptionsMenu();
					catalogo.desactivarModoFicha();
					config.modoFicha = false;
					config.savePreferences();
					item.setIcon(2131231012);
					item.setTitle(2131691026);
				} else {
					catalogo.activarModoFicha();
					config.modoFicha = true;
					config.savePreferences();
					OrderCatalogFragment catalogoActual = catalogo;
					BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
					if ((pagerAdapter instanceof ArticuloPageProvider || pagerAdapter instanceof ArticuloPager) && pagerAdapter.startIndex == 1
							&& pagerAdapter.columnCount == 1 && catalogoActual.articuloPrincipal != null) {
						catalogoActual.mostrarFicha(catalogoActual.articuloPrincipal, pagerAdapter, catalogoActual.currentFamilia);
					} else if (catalogoActual.articuloPrincipal != null && catalogoActual.articuloSeleccionado != null) {
						catalogoActual.mostrarFicha(catalogoActual.articuloSeleccionado, pagerAdapter, catalogoActual.currentFamilia);
					}
					item.setIcon(2131231013);
					item.setTitle(2131691028);
				}
				break;
			case 2131298160:
				showDialog(DIALOGO_CBARTICULO);
				break;
			case 2131298161:
				showDialog(DIALOGO_ORIENTACION);
				break;
			case 2131298162:
				showDialog(DIALOGO_PEDIDO);
				break;
			case 2131298163:
				showDialog(DIALOGO_PEDIR_TODOS);
				break;
			case 2131298164:
				// Finishing is refused while the screen is blocked. Otherwise an order without
				// lines offers deletion, and any other order goes to the exit dialog.
				if (config.blocked) {
					Toast.makeText(self, self.getString(2131690995), Toast.LENGTH_LONG).show();
					return false;
				}
				if (catalogo.pedido.isSinLineas()) {
					showDialog(DIALOGO_PEDIDO_SIN_LINEAS);
				} else {
					showDialog(DIALOGO_SALIR);
				}
				break;
			case 2131298165:
				showDialog(DIALOGO_PEDIDO_FIRMA_TERMINAR);
				break;
			case 2131298166:
				showDialog(DIALOGO_TIPOARTICULO);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return false;
	}

	@Override
	public final void onPrepareDialog(int id, Dialog dialog) {
		int dismissDialogId = 0;
		AlertDialog alertCaller;
		switch (id) {
			case DIALOGO_BIGDECIMAL:
				dismissDialogId = DIALOGO_BIGDECIMAL;
				break;
			case DIALOGO_CONFIGURAR:
				dismissDialogId = DIALOGO_CONFIGURAR;
				break;
			case DIALOGO_COMENTARIO:
				dismissDialogId = DIALOGO_COMENTARIO;
				break;
			case DIALOGO_COMPATIBILIDAD:
				dismissDialogId = DIALOGO_COMPATIBILIDAD;
				break;
			case DIALOGO_TIPOARTICULO:
				dismissDialogId = DIALOGO_TIPOARTICULO;
				break;
			case DIALOGO_CONTACTO:
				dismissDialogId = DIALOGO_CONTACTO;
				break;
			case DIALOGO_DEPOSITO:
				dismissDialogId = DIALOGO_DEPOSITO;
				break;
			case DIALOGO_DESBLOQUEAR:
				dismissDialogId = DIALOGO_DESBLOQUEAR;
				break;
			case DIALOGO_DESCUENTO1:
				dismissDialogId = DIALOGO_DESCUENTO1;
				break;
			case DIALOGO_DESCUENTO2:
				dismissDialogId = DIALOGO_DESCUENTO2;
				break;
			case DIALOGO_DTO_TOTAL:
				dismissDialogId = DIALOGO_DTO_TOTAL;
				break;
			case DIALOGO_EMBALAJES:
				dismissDialogId = DIALOGO_EMBALAJES;
				break;
			case DIALOGO_ERROR_COMPATIBILIDAD:
				// The error alerts are built with an empty message by one branch of
				// onCreateDialog. Their text is set only here, per id, and they stay cached.
				alertCaller = (AlertDialog) dialog;
				alertCaller.setTitle(getString(2131690947));
				alertCaller.setMessage(getString(2131690341));
				break;
			case DIALOGO_ERROR_DATABASE:
				alertCaller = (AlertDialog) dialog;
				alertCaller.setTitle(getString(2131690940));
				alertCaller.setMessage(getString(2131690941) + "\n");
				break;
			case DIALOGO_ERROR_PEDIDO:
				alertCaller = (AlertDialog) dialog;
				alertCaller.setTitle(getString(2131690947));
				alertCaller.setMessage(getString(2131690948));
				break;
			case DIALOGO_ERROR_PROVEEDOR:
				alertCaller = (AlertDialog) dialog;
				alertCaller.setTitle(getString(2131690949));
				alertCaller.setMessage(getString(2131690950));
				break;
			case DIALOGO_ERROR_SIN_DATOS:
				alertCaller = (AlertDialog) dialog;
				alertCaller.setTitle(getString(2131690949));
				alertCaller.setMessage(getString(2131690951));
				break;
			case DIALOGO_ESPECIALES:
				dismissDialogId = DIALOGO_ESPECIALES;
				break;
			case DIALOGO_ESTADO_ARTICULO:
				dismissDialogId = DIALOGO_ESTADO_ARTICULO;
				break;
			case DIALOGO_PEDIDO:
				dismissDialogId = DIALOGO_PEDIDO;
				break;
			case DIALOGO_SALIR:
				dismissDialogId = DIALOGO_SALIR;
				break;
			case DIALOGO_SUMAR_RESTAR_TODO:
				dismissDialogId = DIALOGO_SUMAR_RESTAR_TODO;
				break;
			case DIALOGO_SUMAR_TIPO_ARTICULO:
				dismissDialogId = DIALOGO_SUMAR_TIPO_ARTICULO;
				break;
			case DIALOGO_UNIDADES:
				dismissDialogId = DIALOGO_UNIDADES;
				break;
			case DIALOGO_TARIFAS:
				dismissDialogId = DIALOGO_TARIFAS;
				break;
			case DIALOGO_INCREMENTO:
				dismissDialogId = DIALOGO_INCREMENTO;
				break;
			case DIALOGO_PUNTO_VERDE:
				dismissDialogId = DIALOGO_PUNTO_VERDE;
				break;
			case DIALOGO_PEDIR_TODOS:
				dismissDialogId = DIALOGO_PEDIR_TODOS;
				break;
			case DIALOGO_BONIFICACIONES:
				dismissDialogId = DIALOGO_BONIFICACIONES;
				break;
			case 46:
				dismissDialogId = 46;
				break;
			case DIALOGO_FILTROS:
				dismissDialogId = DIALOGO_FILTROS;
				break;
			case DIALOGO_ERROR_FILTROS:
				alertCaller = (AlertDialog) dialog;
				alertCaller.setTitle(getString(2131690944));
				alertCaller.setMessage(getString(2131690945));
				break;
			case DIALOGO_VISTAS:
				dismissDialogId = DIALOGO_VISTAS;
				break;
			case DIALOGO_ORIENTACION:
				dismissDialogId = DIALOGO_ORIENTACION;
				break;
			case DIALOGO_PEDIDO_SIN_LINEAS:
				dismissDialogId = DIALOGO_PEDIDO_SIN_LINEAS;
				break;
			case DIALOGO_PEDIDO_ACERCADE:
				dismissDialogId = DIALOGO_PEDIDO_ACERCADE;
				break;
			case DIALOGO_CLASE_PEDIDO:
				dismissDialogId = DIALOGO_CLASE_PEDIDO;
				break;
			case DIALOGO_ERROR_FAMILIA:
				alertCaller = (AlertDialog) dialog;
				alertCaller.setTitle(getString(2131690942));
				alertCaller.setMessage(getString(2131690943));
				break;
			default:
				break;
		}

		// Zero means an error id or an id not listed; those dialogs stay in the cache.
		if (dismissDialogId != 0)
			removeDialog(dismissDialogId);
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		if (dialogShowing) {
			return null;
		}
		// dialogId and dialog are reset before building, so onConfigurationChanged sees only the
		// latest attempt.
		dialogId = id;
		dialog = null;
		dialogShowing = true;
		// Both helpers are created on every call. Each branch configures whichever one it returns
		// or shows.
		ConfirmDialog2 confirmDialog = new ConfirmDialog2(self);
		final CaracteristicasDialog caracteristicasDialog = new CaracteristicasDialog(self);

		switch (id) {
			case DIALOGO_ERROR_FAMILIA:
			case DIALOGO_ERROR_SIN_DATOS:
			case DIALOGO_ERROR_COMPATIBILIDAD:
			case DIALOGO_ERROR_DATABASE:
			case DIALOGO_ERROR_PEDIDO:
			case DIALOGO_ERROR_PROVEEDOR:
			// All the error ids share this alert, which cannot be cancelled; onPrepareDialog sets
			// its title and message.
			case DIALOGO_ERROR_FILTROS: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
				builder.setCancelable(false)
						.setTitle(self.getString(2131690988))
						.setMessage("")
						.setPositiveButton(2131690910, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface di, int which) {
								// With filters active, confirming turns them off, starts a
								// DataLoadTask in its clearing form with reloadingData taken from
								// recargaForzada, and reopens the filter dialog. Otherwise the
								// catalogue is finalised and the exit flow starts, as with the
								// menu's finish item.
								if (OrderCatalogFragment.filtrosActivos) {
									OrderCatalogFragment.filtrosActivos = false;
									new DataLoadTask(OrderCatalogFragment.recargaForzada, false).execute();
									dialogShowing = false;
									showDialog(DIALOGO_FILTROS);
								} else {
									catalogo.finalizar();
									dialogShowing = false;
									if (catalogo.pedido.isSinLineas()) {
										showDialog(DIALOGO_PEDIDO_SIN_LINEAS);
									} else {
										showDialog(DIALOGO_SALIR);
									}
								}
							}
						});
				dialog = builder.create();
				break;
			}
			// No dialog is returned. This id only starts DataLoadTask in its clearing form with
			// reloadingData set to true.
			case DIALOGO_PRECIO_ZERO:
				new DataLoadTask(true, false).execute();
				break;
			// These editors use catalogo.elementoActual and lineaHandler as they stand when the id
			// is shown.
			case DIALOGO_BIGDECIMAL:
				confirmDialog.showPrecioEdit(catalogo.elementoActual, catalogo.lineaHandler, Boolean.FALSE);
				dialog = confirmDialog;
				break;
			// Configuration is a dialog fragment shown directly, so dialog stays null and the
			// guard is released at the end of this method while the fragment is still open. The
			// result is handled in dismissListener.
			case DIALOGO_CONFIGURAR: {
				TabsDialogFragment configurarDialog = new TabsDialogFragment(self, catalogo.pedido);
				posicionActual = catalogo.viewPager.getCurrentItem();
				configurarDialog.dismissListener = new DialogCallbacks.DismissListener() {
					@Override
					public final void onResult(boolean canceled) {
						// On confirm the preferences are reloaded. If suppliers load, the scanner
						// and the Bluetooth reader get the new list and filter, the current
						// family's supplier is kept or replaced by the first supplier, the grid is
						// rebuilt and the detail panel follows modoFicha.
						if (!canceled) {
							config.loadSecondaryPreferences();
							updateModeIcon(PedirActivity.this);
							if (catalogo.cargarProveedores()) {
								OrderCatalogFragment catalogoActual = catalogo;
								UnitechReceiver reader = catalogoActual.unitechReceiver;
								if (reader != null) {
									reader.proveedores = catalogoActual.proveedores;
									reader.filtro = catalogoActual.filtro;
								}
								if (printer != null) {
									printer.suppliers = catalogoActual.proveedores;
									printer.filter = catalogoActual.filtro;
								}
								try {
									Familia familia = catalogoActual.currentFamilia;
									if (familia != null && familia.getProveedor() != null) {
										Proveedor proveedor = catalogo.currentFamilia.getProveedor();
										// If the current family's supplier was filtered out, the
										// first supplier is loaded and selected, so
										// catalogo.proveedores must then hold at least one entry.
										if (!catalogo.proveedores.contains(proveedor)) {
											catalogo.cargarProveedor(catalogo.proveedores.get(0));
											catalogo.seleccionarProveedor(catalogo.proveedores.get(0));
										} else {
											catalogo.familias = catalogo.familias;
											catalogo.seleccionarProveedor(proveedor);
										}
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
								// Grid size: the fragment's rows and columns when both are
								// positive; otherwise the default rows setting with the fragment's
								// columns when both are positive; otherwise 1 by 1. Example: filas
								// 0, columnas 3 and a default of 2 give 2 by 3.
								if (catalogo.filas > 0 && catalogo.columnas > 0)
									catalogo.configurarVista(catalogo.filas, catalogo.columnas);
								else {
									int defecto = AppSettings.getPedirVistaFilas();
									if (defecto > 0 && catalogo.columnas > 0)
										catalogo.configurarVista(defecto, catalogo.columnas);
									else
										catalogo.configurarVista(1, 1);
								}
								if (catalogo.articuloSeleccionado != null && config.modoFicha) {
									catalogo.mostrarFicha(catalogo.articuloSeleccionado,
											OrderCatalogFragment.pagerAdapter, catalogo.currentFamilia);
								} else {
									catalogo.ocultarFicha();
								}
								catalogo.actualizarProveedor(catalogo.proveedor);
							}
						}
					}
				};
				configurarDialog.show(getSupportFragmentManager(), "");
				break;
			}
			// The comment is stored per supplier. The field is read-only unless the order is
			// PENDIENTE or FIRMADO.
			case DIALOGO_COMENTARIO: {
				Pedido pedidoAux = catalogo.pedido;
				Proveedor proveedor = catalogo.proveedor;
				View comentarioLayout = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690920);
				caracteristicasDialog.form = new FormViews(comentarioLayout);
				caracteristicasDialog.form.title.setVisibility(View.GONE);
				caracteristicasDialog.form.input.setVisibility(View.VISIBLE);
				caracteristicasDialog.form.input.setSelectAllOnFocus(false);
				caracteristicasDialog.form.input.setSingleLine(false);
				caracteristicasDialog.form.input.setMaxLines(8);
				// Without an order the dialog still opens, but no save listener is attached.
				if (pedidoAux != null) {
					if (pedidoAux.getEstado() != Pedido.Estado.PENDIENTE
							&& pedidoAux.getEstado() != Pedido.Estado.FIRMADO) {
						caracteristicasDialog.form.input.setEnabled(false);
					}
					if (proveedor != null) {
						caracteristicasDialog.form.input.setText(pedidoAux.getComentario(proveedor));
					}
					EditText input = caracteristicasDialog.form.input;
					// The cursor is placed after the existing text.
					input.setSelection(input.getText().length());
					caracteristicasDialog.confirmButton.setOnClickListener(
							new CommentSaveClickListener(caracteristicasDialog, proveedor, pedidoAux));
				}
				dialog = caracteristicasDialog;
				break;
			}
			// A client code shorter than 4 characters breaks out with dialog still null, so
			// nothing is shown.
			case DIALOGO_COMPATIBILIDAD: {
				if (catalogo.pedido.getCliente().getCodigo().length() < 4) {
					break;
				}

				List<Compatibilidad> tarifasAux;
				// Candidates are compatibilities whose code starts with the first 4 characters of
				// the client code: client "ABCD123" matches the pattern "ABCD%".
				try {
					QueryBuilder builder = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
							.getDao(Compatibilidad.class).queryBuilder();
					String descCliente2 = catalogo.pedido.getCliente().getCodigo().substring(0, 4);
					Where where = builder.where();
					where.like("codigo", descCliente2 + "%");

					StatementBuilder cpBuilder = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
							.getDao(ClienteProveedor.class).queryBuilder();

					// Caso compatibilidad para VENTA LIBRE
					Compatibilidad compatibilidadLibre = catalogo.pedido.getCliente().getCompatibilidad_codigo();

					Boolean ventaLibre = false;
					// One ClienteProveedor row is looked up per supplier of the order, and its
					// compatibility code is ORed into the candidate query.
					for (Proveedor prov : catalogo.pedido.getProveedores()) {
						ClienteProveedor cliProv = (ClienteProveedor) cpBuilder.where()
								.eq("proveedor_id", prov.getCodigo()).queryForFirst();

						// A provider with no ClienteProveedor row, or with a null or empty
						// compatibility code, marks the order as free sale, and the client's own
						// compatibility is then appended to the results.
						if (cliProv != null && cliProv.getCompatibilidad_codigo() != null
								&& !cliProv.getCompatibilidad_codigo().equals("")) {
							where.or().eq("codigo", cliProv.getCompatibilidad_codigo());
						} else {
							ventaLibre = true;
						}
					}

					tarifasAux = builder.query();
					if (ventaLibre) {
						// The client's own compatibility may be null; the loop below skips null
						// entries.
						tarifasAux.add(compatibilidadLibre);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					dialogShowing = false;
					showDialog(DIALOGO_ERROR_COMPATIBILIDAD);
					return null;
				}

				// Only compatibilities with at least one available tariff are offered.
				final List<Compatibilidad> compatibleAux = new ArrayList<Compatibilidad>();
				for (Compatibilidad comp : tarifasAux) {
					List<String> temp = new ArrayList<String>();
					if (comp != null) {
						temp = comp.getTarifasDisponiblesToString();
					}
					if (temp.size() > 0) {
						compatibleAux.add(comp);
					}
				}

				// With no candidate left, nothing is shown and nothing is reported.
				if (compatibleAux.size() == 0) {
					dialogShowing = false;
					return null;
				}
				caracteristicasDialog.createClienteCompatibilidadDialog(catalogo.pedido.getCliente(), compatibleAux);
				dialog = caracteristicasDialog;
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int tarifa, int indexColumn, Object extra) {
						// value indexes compatibleAux and tarifa indexes the chosen
						// compatibility's tariffs. An out-of-range value shows the order error
						// instead.
						if (compatibleAux.size() > value && value >= 0) {
							Compatibilidad compatSeleccionado = compatibleAux.get(value);
							compatibleAux.get(value);
							catalogo.pedido.setCompatibilidadProveedores(compatSeleccionado, catalogo.proveedores);

							// Si la tarifa esta disponible en el tipo la guardo, si no dejo la que ya existia
							List<Tarifa> tarifas = compatSeleccionado.getTarifasDisponibles();
							if (tarifas != null && tarifas.size() > tarifa && tarifa >= 0) {
								catalogo.pedido.setTarifa(new Tarifas(tarifas.get(tarifa), catalogo.proveedor));
							}

							// If saving the order fails, the error is shown and the pages are not
							// refreshed.
							try {
								catalogo.pedido.update();
							} catch (SQLException e) {
								dialogShowing = false;
								showDialog(DIALOGO_ERROR_PEDIDO);
								return;
							}
							// Refresca la pagina anterior y la siguiente a la actual
							posicionActual = catalogo.viewPager.getCurrentItem() - 1;
							refreshPageAt(PedirActivity.this, posicionActual);
							posicionActual += 2;
							refreshPageAt(PedirActivity.this, posicionActual);
							posicionActual = catalogo.viewPager.getCurrentItem();
							refreshSelectedPosition();
						} else {
							dialogShowing = false;
							showDialog(DIALOGO_ERROR_PEDIDO);
						}
					}
				};
				break;
			}
			// The result rebuilds the per-supplier flags only when
			// AppSettings.isTipoArticulo(null) is true. Otherwise the map is left empty and the
			// adapter's flags are not touched.
			case DIALOGO_TIPOARTICULO: {
				SettingsDialog settingsDialog = new SettingsDialog(self, config);
				settingsDialog.preparar();
				dialog = settingsDialog;
				settingsDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						proveedoresSeleccionados = new HashMap<>();
						if (AppSettings.isTipoArticulo(null)) {
							for (Proveedor proveedor : catalogo.proveedores) {
								proveedoresSeleccionados.put(proveedor, AppSettings.isTipoArticulo(proveedor));
							}
							OrderCatalogFragment.pagerAdapter.listener.proveedorFlags = proveedoresSeleccionados;
						}
					}
				};
				break;
			}
			// Read-only contact text with only the confirm button visible. Back and outside
			// touches do not close it.
			case DIALOGO_CONTACTO: {
				caracteristicasDialog.setCancelable(false);
				View contactoLayout = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690926);
				caracteristicasDialog.form = new FormViews(contactoLayout);
				String contacto = AppSettings.getContacto();
				caracteristicasDialog.form.title.setVisibility(View.VISIBLE);
				caracteristicasDialog.form.title.setText(contacto);
				caracteristicasDialog.cancelButton.setVisibility(View.INVISIBLE);
				dialog = caracteristicasDialog;
				break;
			}
			case DIALOGO_DEPOSITO:
				confirmDialog.showDepositoEdit(catalogo.elementoActual, catalogo.lineaHandler, false);
				dialog = confirmDialog;
				break;
			// The PIN dialog is shown directly, so onCreateDialog returns null. Its dismiss
			// listener refreshes the lock icon, and its title depends on whether the screen is
			// already blocked.
			case DIALOGO_DESBLOQUEAR: {
				PinDialog pinDialog = new PinDialog(self);
				posicionActual = catalogo.viewPager.getCurrentItem();
				pinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public final void onDismiss(DialogInterface di) {
						updateModeIcon(PedirActivity.this);
					}
				});
				String title = self.getString(2131691015);
				title = config.blocked ? self.getString(2131691021) : title;
				pinDialog.setupDialog(config, catalogo.pedido, title);
				pinDialog.show();
				break;
			}
			case DIALOGO_DESCUENTO1:
				confirmDialog.showDtoEdit(1, catalogo.elementoActual, catalogo.lineaHandler, false);
				dialog = confirmDialog;
				break;
			case DIALOGO_DESCUENTO2:
				confirmDialog.showDtoEdit(2, catalogo.elementoActual, catalogo.lineaHandler, false);
				dialog = confirmDialog;
				break;
			// The total discount is per supplier and shown rounded to 3 decimals. Without a
			// supplier the field is left empty and no confirm listener is attached.
			case DIALOGO_DTO_TOTAL: {
				Pedido pAux2 = catalogo.pedido;
				Proveedor proveedor = catalogo.proveedor;
				View dtoTotal = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690937);

				caracteristicasDialog.form = new FormViews(dtoTotal);
				caracteristicasDialog.form.title.setVisibility(View.GONE);
				caracteristicasDialog.form.input.setVisibility(View.VISIBLE);

				EditText dtoTotal_Edit = caracteristicasDialog.form.input;
				// At most 5 characters of number or decimal input, such as "12.50". While blocked,
				// the key listener is removed so the field cannot be typed into.
				dtoTotal_Edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
				dtoTotal_Edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				if (proveedor != null) {
					String cadena = caracteristicasDialog.formatDecimal(
							caracteristicasDialog.roundDecimal(3, pAux2.getDescuento(proveedor)));

					dtoTotal_Edit.setText(cadena);
					dtoTotal_Edit.selectAll();
					dtoTotal_Edit.setTextSize(18.0f);

					if (AppPreferences.instance.blocked) {
						dtoTotal_Edit.setKeyListener(null);
					}

					caracteristicasDialog.confirmButton.setOnClickListener(
							new DescuentoClickListener(caracteristicasDialog, pAux2, proveedor));

					dtoTotal_Edit.setOnEditorActionListener(
							new DescuentoEditorListener(caracteristicasDialog, pAux2, proveedor));
				}
				dialog = caracteristicasDialog;
				break;
			}
			// After the packaging change, the pages around the current one are refreshed in the
			// same way as after a compatibility change.
			case DIALOGO_EMBALAJES:
				confirmDialog.showEmbalajes(catalogo.elementoActual, catalogo.lineaHandler);
				dialog = confirmDialog;
				confirmDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int tipo, int indexColumn, Object extra) {
						posicionActual = catalogo.viewPager.getCurrentItem() - 1;
						refreshPageAt(PedirActivity.this, posicionActual);
						posicionActual += 2;
						refreshPageAt(PedirActivity.this, posicionActual);
						posicionActual = catalogo.viewPager.getCurrentItem();
						refreshSelectedPosition();
					}
				};
				break;
			case DIALOGO_ESPECIALES:
				confirmDialog.showDescuentos(catalogo.elementoActual, catalogo.lineaHandler);
				dialog = confirmDialog;
				break;
			case DIALOGO_ESTADO_ARTICULO:
				confirmDialog.showEstadoArticuloDetail(catalogo.estadoArticulo);
				dialog = confirmDialog;
				break;
			// The order is re-read first, so the signature test uses stored values. If a signature
			// is required and missing, the prompt is shown directly; its result opens
			// SignatureDialog, whose dismissal opens the order dialog. Otherwise the order dialog
			// opens at once. In either case no dialog is returned.
			case DIALOGO_PEDIDO: {
				Pedido pedirAux = catalogo.pedido;
				try {
					pedirAux.refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (pedirAux.esFirmaObligatoria() && !pedirAux.hayFirma()) {
					caracteristicasDialog.prepararFirma();
					caracteristicasDialog.show();
				} else {
					dialogShowing = false;
					openPedidoDialog();
				}
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						// SignatureDialog takes its data from a static field, which is set here
						// before show.
						androidx.fragment.app.FragmentTransaction fTransaction = catalogo.getActivity()
								.getSupportFragmentManager().beginTransaction();
						SignatureDialog df = new SignatureDialog();
						SignatureDialog.gestionDatos = new GestionDatos(catalogo.pedido);
						df.dismissListener = new DialogInterface.OnDismissListener() {
							@Override
							public final void onDismiss(DialogInterface di) {
								dialogShowing = false;
								openPedidoDialog();
							}
						};
						df.show(fTransaction, "dialogoFirma");
					}
				};
				caracteristicasDialog.actionListener = new ActionListener() {
					@Override
					public final void onAction() {
						dialogShowing = false;
						openPedidoDialog();
					}
				};
				break;
			}
			// Confirming stores the order, family, subfamily, first article of the page and
			// supplier as a PedidoPosicion, then finalises the catalogue and finishes the
			// activity, even when that save failed.
			case DIALOGO_SALIR: {
				View salirView = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690970);
				caracteristicasDialog.form = new FormViews(salirView);
				caracteristicasDialog.form.title.setVisibility(View.VISIBLE);
				caracteristicasDialog.form.title.setText(2131690971);
				dialog = caracteristicasDialog;
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						try {
							// The page index is viewPager.getCurrentItem() minus one, clamped to 0.
							int posicion = catalogo.viewPager.getCurrentItem() - 1;
							if (posicion < 0) posicion = 0;
							if (posicion < 0) posicion = 0;
							Articulo articuloSeleccionado;

							BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
							// The first item of the page gives the article: directly for article
							// adapters, through OrdenBodegon for Bodegon adapters. An empty page
							// stores null.
							if (!(pagerAdapter instanceof BodegonPageAdapter) && !(pagerAdapter instanceof BodegonPagerAdapter)) {
								Articulo[] vistaActual = (Articulo[]) pagerAdapter.getItemType(posicion);
								if (vistaActual != null && vistaActual.length > 0)
									articuloSeleccionado = vistaActual[0];
								else
									articuloSeleccionado = null;
							} else {
								OrdenBodegon[] vistaActual = (OrdenBodegon[]) pagerAdapter.getItemType(posicion);
								if (vistaActual != null && vistaActual.length > 0)
									articuloSeleccionado = vistaActual[0].getArticulo();
								else
									articuloSeleccionado = null;
							}

							String aux = articuloSeleccionado != null ? articuloSeleccionado.getArticulo() : null;

							OpenHelperBHT.getHelper(self)
									.getDao(PedidoPosicion.class)
									.createOrUpdate(new PedidoPosicion(
											catalogo.pedido.getPedido(),
											catalogo.currentFamilia.getCodigo(),
											catalogo.currentSubfamilia.getCodigo(),
											aux,
											catalogo.proveedor.getCodigo()));
						} catch (SQLException e) {
							e.printStackTrace();
						}

						catalogo.finalizar();
						finish();
					}
				};
				break;
			}
			// posicionActual keeps the raw current item for the result listener, while the local
			// index steps back one page under the same test refreshArticuloViews uses, clamped at
			// 0.
			case DIALOGO_SUMAR_RESTAR_TODO: {
				int posicionActualAux = catalogo.viewPager.getCurrentItem();
				posicionActual = posicionActualAux;

				BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
				// ocultoSinDatos decides which flag controls the step back: pendienteCarga when it
				// is set, seleccionMultiple otherwise. Example: current item 3 with the chosen
				// flag true uses page 2.
				if (pagerAdapter.ocultoSinDatos ? pagerAdapter.pendienteCarga : pagerAdapter.seleccionMultiple)
					posicionActualAux--;
				if (posicionActualAux < 0)
					posicionActualAux = 0;

				CaracteristicasDialog sumarDialog;
				// For Bodegon pages, every view on the page must be fully loaded. The article list
				// is the union of their articles, in order and without duplicates. A missing or
				// still-loading view shows a toast and no dialog.
				if (!(pagerAdapter instanceof ArticuloPageProvider) && !(pagerAdapter instanceof ArticuloPager)) {
					OrdenBodegon[] ordenBodegons = (OrdenBodegon[]) pagerAdapter.getItemType(posicionActualAux);
					ArrayList<Articulo> articulosAux = new ArrayList<Articulo>();
					boolean todosLosArticulos = true;

					for (OrdenBodegon ordenBodegon : ordenBodegons) {
						// A null entry ends the page; entries after it are not read.
						if (ordenBodegon == null) {
							break;
						}
						CustomTouchImageView ctivAux = (CustomTouchImageView) catalogo.viewPager
								.findViewWithTag(ordenBodegon);
						if (ctivAux != null && ctivAux.cargaCompleta) {
							for (Articulo articulo : ctivAux.getArticulos()) {
								if (!articulosAux.contains(articulo)) {
									articulosAux.add(articulo);
								}
							}
						} else {
							todosLosArticulos = false;
						}
					}
					if (!todosLosArticulos) {
						Toast.makeText(self, self.getString(2131690371), Toast.LENGTH_SHORT).show();
						sumarDialog = null;
					} else {
						// The progress view stays visible until the result listener or the action
						// listener hides it.
						catalogo.progressView.setVisibility(View.VISIBLE);
						Articulo[] articulosSeleccionados = new Articulo[articulosAux.size()];
						int index = 0;
						for (Articulo articulo : articulosAux) {
							articulosSeleccionados[index++] = articulo;
						}
						caracteristicasDialog.createArticulosDialog(articulosSeleccionados, catalogo.pedido,
								catalogo.proveedor);
						sumarDialog = caracteristicasDialog;
					}
				} else {
					catalogo.progressView.setVisibility(View.VISIBLE);
					Articulo[] articulosSeleccionados = (Articulo[]) OrderCatalogFragment.pagerAdapter
							.getItemType(posicionActualAux);
					caracteristicasDialog.createArticulosDialog(articulosSeleccionados, catalogo.pedido,
							catalogo.proveedor);
					sumarDialog = caracteristicasDialog;
				}
				dialog = sumarDialog;

				// After the dialog the current page is redrawn, the detail is shown again in
				// detail mode, and the progress view is hidden.
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						refreshSelectedPosition();
						if (posicionActual != catalogo.viewPager.getCurrentItem()) {
							posicionActual = catalogo.viewPager.getCurrentItem();
							refreshSelectedPosition();
						}
						if (catalogo.articuloSeleccionado != null && config.modoFicha)
							catalogo.mostrarFicha(catalogo.articuloSeleccionado, OrderCatalogFragment.pagerAdapter,
									catalogo.currentFamilia);
						catalogo.progressView.setVisibility(View.INVISIBLE);
					}
				};
				// Cancelling only clears the guard and hides the progress view.
				caracteristicasDialog.actionListener = new HideLoaderListener();
				break;
			}
			case DIALOGO_SUMAR_TIPO_ARTICULO:
				confirmDialog.showDtoList(catalogo.elementoActual, catalogo.lineaHandler);
				dialog = confirmDialog;
				break;
			case DIALOGO_TARIFAS:
				confirmDialog.showTarifas(catalogo.elementoActual, catalogo.lineaHandler);
				dialog = confirmDialog;
				confirmDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int tipo, int indexColumn, Object extra) {
						posicionActual = catalogo.viewPager.getCurrentItem() - 1;
						refreshPageAt(PedirActivity.this, posicionActual);
						posicionActual += 2;
						refreshPageAt(PedirActivity.this, posicionActual);
						posicionActual = catalogo.viewPager.getCurrentItem();
						refreshSelectedPosition();
					}
				};
				break;
			case DIALOGO_UNIDADES:
				confirmDialog.showCantidadEdit(catalogo.elementoActual, catalogo.lineaHandler, Boolean.FALSE, false);
				dialog = confirmDialog;
				break;
			// Shows the current rows and columns with step buttons. The result goes to
			// VistasResultListener, which applies only positive sizes.
			case DIALOGO_VISTAS: {
				int filas = catalogo.filas;
				int columnas = catalogo.columnas;
				View pedirVistas = caracteristicasDialog.inflater.inflate(2131493151,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690975);
				TextView txtColumnas = (TextView) pedirVistas.findViewById(2131298116);
				TextView txtFilas = (TextView) pedirVistas.findViewById(2131298119);
				txtColumnas.setText(String.valueOf(columnas));
				txtFilas.setText(String.valueOf(filas));
				caracteristicasDialog.container.setPadding(0, 0, 0, 0);
				CantidadStepListener stepListener = new CantidadStepListener(caracteristicasDialog, txtFilas,
						txtColumnas, pedirVistas);
				caracteristicasDialog.confirmButton.setOnClickListener(
						new UnidadesClickListener(caracteristicasDialog, txtFilas, txtColumnas));
				caracteristicasDialog.cancelButton.setOnClickListener(new DialogCancelListener(caracteristicasDialog));
				caracteristicasDialog.findViewById(2131298117).setOnClickListener(stepListener);
				caracteristicasDialog.findViewById(2131298118).setOnClickListener(stepListener);
				caracteristicasDialog.findViewById(2131298114).setOnClickListener(stepListener);
				caracteristicasDialog.findViewById(2131298115).setOnClickListener(stepListener);
				caracteristicasDialog.selectTaggedButtons(pedirVistas, filas, columnas, true);
				dialog = caracteristicasDialog;
				caracteristicasDialog.resultListener = new VistasResultListener();
				break;
			}
			// Lists header filters for the current supplier. Applying counts the active
			// FiltrosCabecera rows: with at least one, the catalogue reloads in filter mode; with
			// none, a centred toast appears and the dialog reopens. Clearing resets the catalogue
			// data, deactivates every filter row and reloads only if filters were active.
			case DIALOGO_FILTROS: {
				Proveedor p = catalogo.proveedor;
				View filtrosLayout = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690346);
				LinearLayout mainLayout1 = (LinearLayout) filtrosLayout.findViewById(2131297168);
				mainLayout1.addView(View.inflate(caracteristicasDialog.context, 2131493037, null));
				((LinearLayout) mainLayout1.findViewById(2131296614)).setVisibility(View.GONE);
				SearchView searchView = (SearchView) caracteristicasDialog.findViewById(2131297591);
				((ListView) caracteristicasDialog.findViewById(2131297597))
						.setAdapter(new FiltrosCabeceraAdapter(caracteristicasDialog.context, searchView, p));
				caracteristicasDialog.confirmButton.setText(2131690342);
				caracteristicasDialog.cancelButton.setText(2131690343);
				caracteristicasDialog.form = new FormViews(filtrosLayout);
				caracteristicasDialog.setCancelable(true);
				dialog = caracteristicasDialog;

				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						OrderCatalogFragment catalogoActual = catalogo;
						boolean hayFiltros;
						try {
							Dao dFiltros = catalogoActual.getHelper().getDao(FiltrosCabecera.class);
							QueryBuilder qb = dFiltros.queryBuilder();
							// setCountOf turns the query into a COUNT, so countOf returns the
							// number of active rows.
							qb.where().eq("activo", Boolean.TRUE);
							qb.setCountOf(true);
							long countFiltros = dFiltros.countOf(qb.prepare());
							if (countFiltros > 0L && catalogoActual.mostrarFiltros) {
								catalogoActual.filtrosPanel.actualizar();
							}
							hayFiltros = countFiltros > 0L;
						} catch (SQLException e) {
							hayFiltros = false;
						}

						if (hayFiltros) {
							// The no-argument task is the filter mode: it marks filters active and
							// rebuilds the suppliers with them.
							new DataLoadTask().execute();
						} else {
							Toast toast = Toast.makeText(NTVTablet.getAppContext(), self.getString(2131690946),
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							dialogShowing = false;
							showDialog(DIALOGO_FILTROS);
						}
					}
				};
				caracteristicasDialog.actionListener = new ActionListener() {
					@Override
					public final void onAction() {
						OrderCatalogFragment.catalogData.reset(OrderCatalogFragment.filtrosActivos,
								OrderCatalogFragment.recargaForzada);
						try {
							// A single raw update deactivates every filter row. Any failure is
							// ignored.
							OpenHelperBHT.getHelper(self).getDao(FiltrosCabecera.class)
									.updateRaw("Update filtroscabecera set activo=0");
						} catch (SQLException e) {
						}

						if (OrderCatalogFragment.filtrosActivos)
							new DataLoadTask(OrderCatalogFragment.recargaForzada, false).execute();
					}
				};
				break;
			}
			// Shows three checkboxes, with the one matching the saved setting checked; any unknown
			// value checks the automatic box. The dialog has no buttons, so only the checkbox
			// listeners react to input.
			case DIALOGO_ORIENTACION: {
				View orientacion = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690349);

				caracteristicasDialog.confirmButton.setVisibility(View.GONE);
				caracteristicasDialog.cancelButton.setVisibility(View.GONE);

				((LinearLayout) orientacion.findViewById(2131297168))
						.addView(View.inflate(caracteristicasDialog.context, 2131493040, null));

				CheckBox chAutomatico = (CheckBox) caracteristicasDialog.findViewById(2131296649);
				CheckBox checkHorizontal = (CheckBox) caracteristicasDialog.findViewById(2131296650);
				CheckBox checkVertical = (CheckBox) caracteristicasDialog.findViewById(2131296653);
				String orientacionWeb = AppSettings.getPedidosOrientacion();
				switch (orientacionWeb) {
					case "ORIENTACION_HORIZONTAL":
						chAutomatico.setChecked(false);
						checkHorizontal.setChecked(true);
						checkVertical.setChecked(false);
						break;
					case "ORIENTACION_VERTICAL":
						chAutomatico.setChecked(false);
						checkHorizontal.setChecked(false);
						checkVertical.setChecked(true);
						break;
					default:
						chAutomatico.setChecked(true);
						checkHorizontal.setChecked(false);
						checkVertical.setChecked(false);
						break;
				}

				chAutomatico.setOnClickListener(
						new OrientationClickListener(caracteristicasDialog, checkHorizontal, checkVertical));
				checkHorizontal.setOnClickListener(
						new HorizontalOrientationListener(caracteristicasDialog, chAutomatico, checkVertical));
				checkVertical.setOnClickListener(
						new OrientacionVerticalListener(caracteristicasDialog, chAutomatico, checkHorizontal));

				caracteristicasDialog.form = new FormViews(orientacion);
				caracteristicasDialog.setCancelable(true);
				dialog = caracteristicasDialog;
				break;
			}
			// Confirming deletes the order and finishes the activity, even if the delete failed.
			// Cancelling moves on to the exit dialog.
			case DIALOGO_PEDIDO_SIN_LINEAS: {
				View sinLineasLayout = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690963);
				caracteristicasDialog.form = new FormViews(sinLineasLayout);
				caracteristicasDialog.form.title.setVisibility(View.VISIBLE);
				caracteristicasDialog.form.title.setText(2131690962);
				dialog = caracteristicasDialog;
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						try {
							catalogo.pedido.delete();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						finish();
					}
				};
				caracteristicasDialog.actionListener = new ActionListener() {
					@Override
					public final void onAction() {
						dialogShowing = false;
						showDialog(DIALOGO_SALIR);
					}
				};
				break;
			}
			// Shows the licence number and the device id on one line, with only the confirm
			// button.
			case DIALOGO_PEDIDO_ACERCADE: {
				View acercaDeLayout = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131689517);
				caracteristicasDialog.cancelButton.setVisibility(View.INVISIBLE);
				caracteristicasDialog.form = new FormViews(acercaDeLayout);
				caracteristicasDialog.form.title.setVisibility(View.VISIBLE);
				caracteristicasDialog.form.title.setText(StringConcat.builderWith("Licencia : ")
						.append(AppSettings.getLicenciaNumero()).append("  Id : ")
						.append(AppSettings.getIdDispositivo()).toString());
				dialog = caracteristicasDialog;
				break;
			}
			// ClasePedidoListener keeps the two checkboxes exclusive, and class 1 checks the
			// second one. The result value becomes the order class and is saved, with a toast if
			// saving fails.
			case DIALOGO_CLASE_PEDIDO: {
				Pedido pAux = catalogo.pedido;
				View claseLayout = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690339);
				((LinearLayout) claseLayout.findViewById(2131297168))
						.addView(View.inflate(caracteristicasDialog.context, 2131493036, null));

				CheckBox checkImpute = (CheckBox) caracteristicasDialog.findViewById(2131296651);
				CheckBox checkNoImpute = (CheckBox) caracteristicasDialog.findViewById(2131296652);

				if (pAux.getClasePedido().intValue() == 1) {
					checkImpute.setChecked(false);
					checkNoImpute.setChecked(true);
				} else {
					checkImpute.setChecked(true);
					checkNoImpute.setChecked(false);
				}

				checkImpute.setOnClickListener(new ClasePedidoListener(checkImpute, checkNoImpute));
				checkNoImpute.setOnClickListener(new ClasePedidoListener(checkNoImpute, checkImpute));

				caracteristicasDialog.form = new FormViews(claseLayout);
				caracteristicasDialog.setCancelable(false);

				caracteristicasDialog.confirmButton.setOnClickListener(
						new CheckBoxConfirmListener(caracteristicasDialog, checkNoImpute));
				caracteristicasDialog.cancelButton.setOnClickListener(
						new DialogCancelListener(caracteristicasDialog));

				dialog = caracteristicasDialog;
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int field, int ndecimales, Object txt) {
						catalogo.pedido.setClasePedido(value);
						try {
							catalogo.pedido.update();
						} catch (SQLException e) {
							Toast.makeText(NTVTablet.getAppContext(), getString(2131690989), Toast.LENGTH_LONG).show();
						}
					}
				};
				break;
			}
			// Cancelling clears the guard and hides the progress view.
			case DIALOGO_ESTADO_ARTICULO_SUMAR:
				confirmDialog.showEstadoArticuloConfirm(catalogo.estadoArticulo);
				dialog = confirmDialog;
				confirmDialog.actionListener = new UserAbortListener();
				break;
			// Same signature gate as DIALOGO_PEDIDO, but every path ends in the exit dialog. The
			// back key reaches it when the order has lines.
			case DIALOGO_PEDIDO_FIRMA_SALIR: {
				Pedido pedidoAceptado1 = catalogo.pedido;
				if (pedidoAceptado1.esFirmaObligatoria() && !pedidoAceptado1.hayFirma()) {
					caracteristicasDialog.prepararFirma();
					caracteristicasDialog.show();
				} else {
					dialogShowing = false;
					showDialog(DIALOGO_SALIR);
				}
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						androidx.fragment.app.FragmentTransaction fTransaction = catalogo.getActivity()
								.getSupportFragmentManager().beginTransaction();
						SignatureDialog df = new SignatureDialog();
						SignatureDialog.gestionDatos = new GestionDatos(catalogo.pedido);
						df.dismissListener = new DialogInterface.OnDismissListener() {
							@Override
							public final void onDismiss(DialogInterface di) {
								dialogShowing = false;
								showDialog(DIALOGO_SALIR);
							}
						};
						df.show(fTransaction, "dialogoFirma");
					}
				};
				caracteristicasDialog.actionListener = new ActionListener() {
					@Override
					public final void onAction() {
						dialogShowing = false;
						showDialog(DIALOGO_SALIR);
					}
				};
				break;
			}
			// Signature gate in front of DIALOGO_PEDIDO. That dialog re-reads the order and checks
			// the signature again.
			case DIALOGO_PEDIDO_FIRMA_TERMINAR: {
				Pedido pedidoAceptado = catalogo.pedido;
				if (pedidoAceptado.esFirmaObligatoria() && !pedidoAceptado.hayFirma()) {
					caracteristicasDialog.prepararFirma();
					caracteristicasDialog.show();
				} else {
					dialogShowing = false;
					showDialog(DIALOGO_PEDIDO);
				}
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						androidx.fragment.app.FragmentTransaction fTransaction = catalogo.getActivity()
								.getSupportFragmentManager().beginTransaction();
						SignatureDialog df = new SignatureDialog();
						SignatureDialog.gestionDatos = new GestionDatos(catalogo.pedido);
						df.dismissListener = new DialogInterface.OnDismissListener() {
							@Override
							public final void onDismiss(DialogInterface di) {
								dialogShowing = false;
								showDialog(DIALOGO_PEDIDO);
							}
						};
						df.show(fTransaction, "dialogoFirma");
					}
				};
				caracteristicasDialog.actionListener = new ActionListener() {
					@Override
					public final void onAction() {
						dialogShowing = false;
						showDialog(DIALOGO_PEDIDO);
					}
				};
				break;
			}
			// Edits the order's percentage increment, shown rounded to 3 decimals, limited to 5
			// characters and read-only while blocked. After saving, the order is re-read and the
			// previous, next and current pages are refreshed.
			case DIALOGO_INCREMENTO: {
				Pedido pAux11 = catalogo.pedido;
				View dptoDto = caracteristicasDialog.inflater.inflate(2131492978,
						caracteristicasDialog.container, true);
				caracteristicasDialog.titleText.setText(2131690958);

				caracteristicasDialog.form = new FormViews(dptoDto);
				caracteristicasDialog.form.title.setVisibility(View.GONE);
				caracteristicasDialog.form.input.setVisibility(View.VISIBLE);

				EditText proveedoresPorcentaje_Edit = caracteristicasDialog.form.input;
				proveedoresPorcentaje_Edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
				proveedoresPorcentaje_Edit
						.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

				String cadenaN = caracteristicasDialog.formatDecimal(
						caracteristicasDialog.roundDecimal(3, pAux11.getIncremento()));

				proveedoresPorcentaje_Edit.setText(cadenaN);
				proveedoresPorcentaje_Edit.selectAll();
				proveedoresPorcentaje_Edit.setTextSize(18.0f);

				if (AppPreferences.instance.blocked) {
					proveedoresPorcentaje_Edit.setKeyListener(null);
				}

				caracteristicasDialog.confirmButton
						.setOnClickListener(new IncrementoClickListener(caracteristicasDialog, pAux11));
				proveedoresPorcentaje_Edit
						.setOnEditorActionListener(new IncrementoEditorListener(caracteristicasDialog, pAux11));

				dialog = caracteristicasDialog;
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						try {
							catalogo.pedido.refresh();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						posicionActual = catalogo.viewPager.getCurrentItem() - 1;
						refreshPageAt(PedirActivity.this, posicionActual);
						posicionActual += 2;
						refreshPageAt(PedirActivity.this, posicionActual);
						posicionActual = catalogo.viewPager.getCurrentItem();
						refreshPageAt(PedirActivity.this, posicionActual);
						refreshSelectedPosition();
					}
				};
				break;
			}
			case DIALOGO_PUNTO_VERDE:
				confirmDialog.showArticuloDetail(catalogo.elementoActual);
				dialog = confirmDialog;
				break;
			// For non-article adapters the list is every article of the current supplier read from
			// the database, not only the page. For article adapters it is the adapter's selection.
			// A failed query leaves the list empty and the dialog still opens.
			case DIALOGO_PEDIR_TODOS: {
				BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
				Dialog pedirDialog;
				if (!(pagerAdapter instanceof ArticuloPageProvider) && !(pagerAdapter instanceof ArticuloPager)) {
					// Obtengo la lista de articulos a pedir
					List listaDeArticulos = new ArrayList<Articulo>();
					try {
						QueryBuilder qbAux = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
								.getDao(Articulo.class).queryBuilder();
						qbAux.where().eq("proveedor_id", catalogo.proveedor.getCodigo());
						listaDeArticulos = qbAux.query();
					} catch (Exception e) {
						e.printStackTrace();
					}
					catalogo.progressView.setVisibility(View.VISIBLE);
					Articulo[] articulosArray = new Articulo[listaDeArticulos.size()];
					listaDeArticulos.toArray(articulosArray);
					pedirDialog = caracteristicasDialog.createConfirmDialog(articulosArray, catalogo.pedido);
				} else {
					catalogo.progressView.setVisibility(View.VISIBLE);
					catalogo.proveedor.getCodigo();
					pedirDialog = caracteristicasDialog.createConfirmDialog(
							(Articulo[]) OrderCatalogFragment.pagerAdapter.getSelection(), catalogo.pedido);
				}
				dialog = pedirDialog;

				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						refreshSelectedPosition();
						if (posicionActual != catalogo.viewPager.getCurrentItem()) {
							posicionActual = catalogo.viewPager.getCurrentItem();
							refreshSelectedPosition();
						}
						if (catalogo.articuloSeleccionado != null && config.modoFicha)
							catalogo.mostrarFicha(catalogo.articuloSeleccionado, OrderCatalogFragment.pagerAdapter,
									catalogo.currentFamilia);
						catalogo.progressView.setVisibility(View.INVISIBLE);
					}
				};
				caracteristicasDialog.actionListener = new HideProgressListener();
				break;
			}
			// Edits the barcode settings per supplier: a global on/off flag, barcode type, source
			// field and size. The supplier list comes from every Proveedor row; its first row is
			// checked and preselected, and the list is hidden when there is exactly one supplier.
			case DIALOGO_CBARTICULO: {
				final ConfigurarCatalogoElementosAux confCatAux = catalogo.catalogoAux;
				View code128Dlg = caracteristicasDialog.inflater.inflate(2131493142,
						caracteristicasDialog.container, true);

				CheckBox cb = (CheckBox) code128Dlg.findViewById(2131298082);
				Spinner spBarcode = (Spinner) code128Dlg.findViewById(2131298083);
				Spinner spCampo = (Spinner) code128Dlg.findViewById(2131298080);
				EditText edAltura = (EditText) code128Dlg.findViewById(2131298076);
				EditText edAncho = (EditText) code128Dlg.findViewById(2131298078);
				edAltura.setText("" + confCatAux.cbArticuloAltura);
				edAncho.setText("" + confCatAux.cbArticuloAncho);
				OrmLiteSqliteOpenHelper dbhelper = OpenHelperBHT.getHelper(caracteristicasDialog.context);

				List<Map<String, Object>> tarifas2 = new ArrayList<Map<String, Object>>();

				ListView lvProveedores = (ListView) code128Dlg.findViewById(2131297657);

				// Spinner position 0 is EAN 13 and position 1 is CODE 39. The stored type is
				// mapped onto these positions below.
				String[] barcodeType = new String[] {"EAN 13", "CODE 39"};
				spBarcode.setAdapter(new ArrayAdapter<String>(caracteristicasDialog.context,
						android.R.layout.simple_spinner_item, barcodeType));

				// The eight field names offered. The stored field of a supplier is found in this
				// list by name.
				ArrayList<String> barcodeArt = new ArrayList<String>(Arrays.asList("codigopropio", "cbarticulo",
						"cbcaja", "referenciafab1", "referenciafab2", "auxiliar1", "auxiliar2", "auxiliar3"));
				spCampo.setAdapter(new ArrayAdapter<String>(caracteristicasDialog.context,
						android.R.layout.simple_spinner_item, barcodeArt));

				AppPreferences preferencias = AppPreferences.getInstance(caracteristicasDialog.context);
				preferencias.loadSecondaryPreferences();
				cb.setChecked(preferencias.barcodes);
				cb.setOnClickListener(new CheckBoxClickListener(cb, preferencias));

				try {
					Dao pdao = dbhelper.getDao(Proveedor.class);
					QueryBuilder qb = pdao.queryBuilder();
					qb.selectColumns("proveedor", "descripcion");
					qb.orderBy("proveedor", true);

					for (Proveedor prov : (List<Proveedor>) pdao.queryForAll()) {
						Map<String, Object> tarifa = new HashMap<String, Object>(2);
						tarifa.put("Codigo", prov.getCodigo());
						tarifa.put("Nombre", prov.getDescripcion());
						tarifas2.add(tarifa);
					}
				} catch (SQLException e) {
				}

				lvProveedores.setAdapter(new SimpleAdapter(caracteristicasDialog.context, tarifas2, 2131493159,
						new String[] {"Codigo", "Nombre"}, new int[] {2131296664, 2131296665}));
				// Single choice, with the first row checked to match the initial pdSeleccionado.
				lvProveedores.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lvProveedores.setSelector(android.R.color.darker_gray);
				lvProveedores.setItemChecked(0, true);

				if (tarifas2.size() == 1) {
					lvProveedores.setVisibility(View.INVISIBLE);
				}

				// The selected supplier is held in a one-element array so that the listeners can
				// replace it. It starts as the first row, so at least one supplier row is
				// required.
				final Proveedor[] pdSeleccionado = {Proveedor.getProveedor((String) tarifas2.get(0).get("Codigo"))};
				spCampo.setSelection(barcodeArt.indexOf(confCatAux.getCbArticuloCampo(pdSeleccionado[0])));
				String tipoBarcode = confCatAux.getCbArticuloTipo(pdSeleccionado[0]);
				// A stored type of "CODE39" selects the second entry. Anything else, null
				// included, selects EAN 13.
				spBarcode.setSelection(tipoBarcode != null && tipoBarcode.equals("CODE39") ? 1 : 0);

				lvProveedores.setOnItemClickListener(new ProveedorItemClickListener(caracteristicasDialog,
						pdSeleccionado, confCatAux, spBarcode, barcodeArt, spCampo));
				spBarcode.setOnItemSelectedListener(new ProveedorSpinnerListener(pdSeleccionado, confCatAux));
				spCampo.setOnItemSelectedListener(new ProveedorSelectedListener(pdSeleccionado, barcodeArt, confCatAux));

				caracteristicasDialog.cancelButton.setText(2131689732);
				caracteristicasDialog.confirmButton.setText(2131689516);
				caracteristicasDialog.confirmButton.setOnClickListener(
						new CatalogoSaveListener(caracteristicasDialog, edAltura, edAncho));

				dialog = caracteristicasDialog;
				// After saving, the catalogue restarts, the preferences reload, a new settings
				// holder replaces catalogoAux, and the grid is rebuilt with the usual size
				// fallback.
				caracteristicasDialog.resultListener = new ResultListener() {
					@Override
					public final void onResult(int value, int caso, int k, Object extra) {
						catalogo.reiniciarCatalogo(null);
						config.loadSecondaryPreferences();
						ConfigurarCatalogoElementosAux nuevoAux = new ConfigurarCatalogoElementosAux();
						OrderCatalogFragment catalogoActual = catalogo;
						catalogoActual.catalogoAux = nuevoAux;

						if (catalogoActual.filas > 0 && catalogoActual.columnas > 0)
							catalogoActual.configurarVista(catalogoActual.filas, catalogoActual.columnas);
						else {
							int defecto = AppSettings.getPedirVistaFilas();
							if (defecto > 0 && catalogoActual.columnas > 0)
								catalogoActual.configurarVista(defecto, catalogoActual.columnas);
							else
								catalogoActual.configurarVista(1, 1);
						}
					}
				};
				break;
			}
			case DIALOGO_BONIFICACIONES:
				confirmDialog.showBonificaciones(catalogo.elementoActual, catalogo.lineaHandler);
				dialog = confirmDialog;
				break;
			case 46:
				confirmDialog.showDescuentosAvanzados(catalogo.elementoActual);
				dialog = confirmDialog;
				break;
			default:
				break;
		}

		// setOnDismissListener replaces any dismiss listener already on the returned dialog; this
		// one only clears the guard.
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public final void onDismiss(DialogInterface di) {
					dialogShowing = false;
				}
			});
		} else {
			dialogShowing = false;
		}

		return dialog;
	}

	/**
	 * Checks position against the page count, then redraws through the Bodegon or article refresh.
	 * Those methods read activity.posicionActual rather than position. Out-of-range positions,
	 * such as -1 on the first page, do nothing.
	 */
	public static void refreshPageAt(PedirActivity activity, int position) {
		if (position >= 0 && position < OrderCatalogFragment.pagerAdapter.getPageCount()) {
			BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
			if (!(pagerAdapter instanceof ArticuloPageProvider) && !(pagerAdapter instanceof ArticuloPager)) {
				activity.refreshBodegonViews();
			} else {
				activity.refreshArticuloViews();
			}
		}
	}

	/**
	 * Always re-reads viewPager.getCurrentItem() into posicionActual before redrawing.
	 */
	public final void refreshSelectedPosition() {
		posicionActual = catalogo.viewPager.getCurrentItem();

		BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
		if (!(pagerAdapter instanceof ArticuloPageProvider) && !(pagerAdapter instanceof ArticuloPager)) {
			refreshBodegonViews();
		} else {
			refreshArticuloViews();
		}

		// If a line row tagged with LineaRowViews is present, its line is re-read from the order
		// for the same article and the adapter's listener binds it again. Each step logs its own
		// SQLException and continues.
		FrameLayout ordenBodegon = (FrameLayout) findViewById(2131296503);
		LineaRowViews rowViewHolder = null;
		if (ordenBodegon != null) {
			rowViewHolder = (LineaRowViews) ordenBodegon.getTag();
		}
		if (rowViewHolder != null) {
			try {
				rowViewHolder.linea = catalogo.pedido.getLinea(rowViewHolder.linea.getArticulo());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				OrderCatalogFragment.pagerAdapter.listener.bindItem(rowViewHolder);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the integrated scanner and the Bluetooth reader, then shows DialogoPedidoActivity for
	 * the order, with enProceso true until its callback runs. When not canceled, the grid is
	 * rebuilt, the selected article shown again and the readers restarted. When canceled, the
	 * position is saved like in DIALOGO_SALIR, from the current item, and the activity finishes.
	 */
	public final void openPedidoDialog() {
		enProceso = true;
		UnitechReceiver reader = catalogo.unitechReceiver;
		if (reader != null)
			reader.stopScanner();

		DialogoPedidoActivity dialog2 = new DialogoPedidoActivity(self, catalogo.pedido);

		if (printer != null) {
			printer.stopConnection();
			printer = null;
		}
		posicionActual = catalogo.viewPager.getCurrentItem();
		dialog2.show(getSupportFragmentManager(), "");
		dialog2.dismissListener = new DialogCallbacks.DismissListener() {
			@Override
			public final void onResult(boolean canceled) {
				if (!canceled) {
					OrderCatalogFragment catalogoActual = catalogo;
					// The default rows setting is not consulted here: without both sizes the grid
					// becomes 1 by 1.
					if (catalogoActual.filas > 0 && catalogoActual.columnas > 0)
						catalogoActual.configurarVista(catalogoActual.filas, catalogoActual.columnas);
					else
						catalogoActual.configurarVista(1, 1);

					if (catalogo.articuloSeleccionado != null) {
						BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
						if (!(pagerAdapter instanceof BodegonPageAdapter) && !(pagerAdapter instanceof BodegonPagerAdapter)) {
							catalogo.panel.mostrarArticulo(catalogo.articuloSeleccionado, pagerAdapter, catalogo.currentFamilia, null);
						} else {
							catalogo.panel.mostrarArticulo(catalogo.articuloSeleccionado, pagerAdapter, catalogo.currentFamilia,
									pagerAdapter.getOrdenBodegon(catalogo.articuloSeleccionado, catalogo.currentFamilia));
						}
					}

					// The Bluetooth reader is recreated only when the setting is on. It was set to
					// null before the dialog opened.
					if (AppSettings.isLectorBluetoothActivado()) {
						if (printer == null) {
							try {
								printer = new LectorBluetooth(self);
								printer.connectSaved();
								printer.order = catalogo.pedido;
								printer.suppliers = catalogo.proveedores;
								printer.supplier = catalogo.proveedor;
								printer.familyFilter = 0;
								printer.filter = catalogo.filtro;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					UnitechReceiver reader = catalogo.unitechReceiver;
					if (reader != null) {
						reader.startScanner();
					}
				} else {
					try {
						int posicion = catalogo.viewPager.getCurrentItem();
						Articulo artSeleccionado;
						BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
						if (!(pagerAdapter instanceof BodegonPageAdapter) && !(pagerAdapter instanceof BodegonPagerAdapter)) {
							// getItemAt takes the current item directly, whereas the exit dialog
							// steps back one page and uses getItemType.
							artSeleccionado = (Articulo) pagerAdapter.getItemAt(posicion);
						} else {
							OrdenBodegon seleccion = (OrdenBodegon) pagerAdapter.getItemAt(posicion);
							if (seleccion != null)
								artSeleccionado = seleccion.getArticulo();
							else
								artSeleccionado = null;
						}

						String seleccion = artSeleccionado != null ? artSeleccionado.getArticulo() : null;
						OpenHelperBHT.getHelper(self)
								.getDao(PedidoPosicion.class)
								.createOrUpdate(new PedidoPosicion(
										catalogo.pedido.getPedido(),
										catalogo.currentFamilia.getCodigo(),
										catalogo.currentSubfamilia.getCodigo(),
										seleccion,
										catalogo.proveedor.getCodigo()));
					} catch (SQLException e) {
						e.printStackTrace();
					}
					finish();
				}
				enProceso = false;
			}
		};
	}

	/**
	 * Redraws each article view on page posicionActual. For every article whose tagged view is
	 * found, its order line supplies the units, the price times the totals factor rounded by
	 * scalePrice, and the packaging. posicionActual is decremented first when the adapter's flag
	 * is set and it is above 0, and it stays decremented.
	 */
	public final void refreshArticuloViews() {
		BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
		if ((pagerAdapter.ocultoSinDatos ? pagerAdapter.pendienteCarga : pagerAdapter.seleccionMultiple) && posicionActual > 0)
			posicionActual--;
		Articulo[] aAux = (Articulo[]) pagerAdapter.getItemType(posicionActual);
		// BigDecimal parses the totals factor from config; onDestroy resets it to "1". Example:
		// price 10.00 with factor 1.21 gives 12.1000, which rounds to 12.10 at 2 decimals.
		BigDecimal apdtoQ = new BigDecimal(config.getTotalsBlocked());
		for (Articulo ai5 : aAux) {
			CustomTouchImageView ctiv = (CustomTouchImageView) catalogo.viewPager.findViewWithTag(ai5);
			if (ctiv != null) {
				try {
					Linea lAux = catalogo.pedido.getLinea(ai5);
					BigDecimal precio = lAux.getPrecio().multiply(apdtoQ);
					BigDecimal precioScale = scalePrice(catalogo.catalogoAux.maxDecimales, precio);
					// Articles with characteristics show their total units and others their plain
					// units. intValue drops any fraction.
					ctiv.setUnidades(ai5, ai5.isCaracteristicas() ? lAux.getUnidadesTotal().intValue()
							: lAux.getUnidades().intValue());
					ctiv.setPrecio(ai5, precioScale);
					ctiv.setEmbalaje(ai5, lAux);
					ctiv.refrescar();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Redraws each Bodegon view on page posicionActual. A view with BodegonReg rows gets units,
	 * price and packaging for each article in them; a view without such rows uses the
	 * OrdenBodegon's own article and gets no packaging. Articles are re-read first, and those
	 * without a line are skipped. Only seleccionMultiple controls the step back here.
	 */
	public final void refreshBodegonViews() {
		BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
		if (pagerAdapter.seleccionMultiple && posicionActual > 0)
			posicionActual--;
		OrdenBodegon[] obs = (OrdenBodegon[]) pagerAdapter.getItemType(posicionActual);
		BigDecimal apdtoQ = new BigDecimal(config.getTotalsBlocked());
		Articulo article2;
		for (OrdenBodegon ordenBodegon2 : obs) {
			CustomTouchImageView ctiv = (CustomTouchImageView) catalogo.viewPager.findViewWithTag(ordenBodegon2);

			if (ctiv != null) {
				try {
					List<BodegonReg> brList = catalogo.queryBodegonRegs(ordenBodegon2);
					if (brList != null && !brList.isEmpty()) {
						for (BodegonReg br : brList) {
							article2 = br.getArticulo();
							article2.refresh();
							Linea lAux = catalogo.pedido.getLinea(article2);
							if (lAux != null) {
								ctiv.setUnidades(article2, article2.isCaracteristicas()
										? lAux.getUnidadesTotal().intValue() : lAux.getUnidades().intValue());
								BigDecimal precio = lAux.getPrecio().multiply(apdtoQ);
								ctiv.setPrecio(article2, scalePrice(AppSettings.getMaxDecimales(), precio));
								ctiv.setEmbalaje(article2, lAux);
							}
						}
					} else {
						article2 = ordenBodegon2.getArticulo();
						article2.refresh();
						Linea lAux = catalogo.pedido.getLinea(article2);
						if (lAux != null) {
							ctiv.setUnidades(article2, article2.isCaracteristicas()
									? lAux.getUnidadesTotal().intValue() : lAux.getUnidades().intValue());
							BigDecimal precio = lAux.getPrecio().multiply(apdtoQ);
							ctiv.setPrecio(article2, scalePrice(AppSettings.getMaxDecimales(), precio));
						}
					}
					ctiv.refrescar();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rounds HALF_UP to catalogo.catalogoAux.maxDecimales places. With 2 places, 3.145 becomes
	 * 3.15 and 3.144 becomes 3.14.
	 */
	public final BigDecimal scalePrice(int maxDecimals, BigDecimal precio) {
		return precio.setScale(catalogo.catalogoAux.maxDecimales, RoundingMode.HALF_UP);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Dialog pd = progressDialog;
		if (pd != null && pd.isShowing()) {
			progressDialog.dismiss();
		}

		if (catalogo.articuloSeleccionado != null) {
			BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
			OrdenBodegon ordenBodegon;
			// Only Bodegon adapters supply an OrdenBodegon for the panel; other adapters pass
			// null.
			if (!(pagerAdapter instanceof BodegonPageAdapter) && !(pagerAdapter instanceof BodegonPagerAdapter)) {
				ordenBodegon = null;
			} else {
				ordenBodegon = pagerAdapter.getOrdenBodegon(catalogo.articuloSeleccionado, catalogo.currentFamilia);
			}
			catalogo.panel.mostrarArticulo(catalogo.articuloSeleccionado, pagerAdapter, catalogo.currentFamilia, ordenBodegon);
		}

		if (requestCode == 2024) {
			if (AppSettings.isForzarLocalizacion()) {
				// The gate is started, and started once more when comprobar() returns false.
				LocationGate locGate = new LocationGate(self, this);
				locGate.iniciar();
				if (!locGate.comprobar())
					locGate.iniciar();
			}
		} else if (requestCode == ZOOM_ACTIVITY_RESULT) {
			catalogo.onActivityResult(requestCode, resultCode, data);
		} else if (!enProceso && requestCode != ACTIVITY_BUSCADOR_RESULT
				&& requestCode != ACTIVITY_ARTICULO_AMPLIADO_RESULT) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			catalogo.onActivityResult(requestCode, resultCode, data);
			enProceso = false;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			catalogo.pedido.update();
		} catch (SQLException e) {
			e.printStackTrace();
			catalogo.mostrarMensaje(self.getString(2131690994));
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0 && config.blocked) {
				Toast.makeText(self, self.getString(2131690995), Toast.LENGTH_LONG).show();
				return true;
			}
			if (catalogo.pedido.isSinLineas()) {
				showDialog(DIALOGO_PEDIDO_SIN_LINEAS);
			} else {
				showDialog(DIALOGO_PEDIDO_FIRMA_SALIR);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onResume() {
		super.onResume();

		ArticuloPanel panel = catalogo.panel;
		if (panel != null) {
			panel.refrescar();
		}

		if (AppSettings.isLectorBluetoothActivado() && printer == null) {
			try {
				// On API level S and above, the two Bluetooth permissions are requested when
				// either is missing. requestPermissions returns at once, and the reader below is
				// created in the same pass.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
						&& (PermissionChecks.checkSelfPermission(self, "android.permission.BLUETOOTH_CONNECT")
								!= PackageManager.PERMISSION_GRANTED
								|| PermissionChecks.checkSelfPermission(self, "android.permission.BLUETOOTH_SCAN")
										!= PackageManager.PERMISSION_GRANTED)) {
					ActivityCompat.requestPermissions(self, new String[] {"android.permission.BLUETOOTH_CONNECT",
							"android.permission.BLUETOOTH_SCAN"}, 0);
				}

				printer = new LectorBluetooth(self);
				printer.connectSaved();
				printer.order = catalogo.pedido;
				printer.suppliers = catalogo.proveedores;
				printer.supplier = catalogo.proveedor;
				printer.familyFilter = 0;
				printer.filter = catalogo.filtro;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		OrderCatalogFragment catalogoActual = catalogo;
		ViewPager vPager = catalogoActual.viewPager;
		// Only when the pager is still on the stored item are the order re-read and the page
		// redrawn, and only if the adapter has pages.
		if (vPager != null && posicionActual == vPager.getCurrentItem()) {
			try {
				BaseDaoEnabled pedido = catalogoActual.pedido;
				if (pedido != null) {
					pedido.refresh();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
			if (pagerAdapter != null && pagerAdapter.getPageCount() > 0) {
				refreshSelectedPosition();
			}
		}

		if (NTVTablet.tieneLectorIntegrado()) {
			if (NTVTablet.esUnitech()) {
				// The start broadcast carries close=true and is sent only while the static
				// serviceIntent is null.
				if (serviceIntent == null) {
					Bundle outData = new Bundle();
					outData.putBoolean("close", true);
					serviceIntent = new Intent().setAction("unitech.scanservice.start").putExtras(outData);
					sendBroadcast(serviceIntent);
				}
			} else {
				// Other devices open a new ScanManager on every resume, with HOST triggering and
				// output mode 0.
				scanManager = new ScanManager();
				scanManager.openScanner();
				scanManager.setTriggerMode(Triggering.HOST);
				scanManager.switchOutputMode(0);
			}

			// One stream at notification volume. The sound is loaded from a fixed system path and
			// played by scanReceiver.
			soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
			soundId = soundPool.load("/etc/Scan_new.ogg", 1);

			IntentFilter filter = new IntentFilter();
			// The action is read from the scanner's parameter strings for the two ids in idbuf.
			// When the first value is null or empty, SCAN_ACTION is used.
			int[] idbuf = new int[] {200000, 200002};
			String accion;

			if (NTVTablet.esUnitech()) {
				filter.addAction(ACTION_RECEIVE_DATA);
				filter.addAction(ACTION_RECEIVE_DATABYTES);
				filter.addAction(ACTION_RECEIVE_DATALENGTH);
				accion = ACTION_RECEIVE_DATATYPE;
			} else {
				String[] valueBuf = scanManager.getParameterString(idbuf);
				if (valueBuf != null && valueBuf[0] != null && !valueBuf[0].equals("")) {
					accion = valueBuf[0];
				} else {
					accion = SCAN_ACTION;
				}
			}
			filter.addAction(accion);

			// On Unitech devices serviceIntent was assigned just above, so only other devices with
			// an integrated reader register scanReceiver here, and they do so on the first resume.
			if (serviceIntent == null && !receptorRegistrado) {
				// The scanner service is another app, so the receiver is exported.
				ContextCompat.registerReceiver(this, scanReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
				receptorRegistrado = true;
			}
		}
	}

	/**
	 * Reloads the catalogue on a background thread under a non-cancelable spinner. The no-argument
	 * form is the filter mode; the two-argument form clears filters and returns 2 without any work
	 * when filters are off and reloadingData is false. Result 0 shows the filter error, -1 reloads
	 * the selected supplier and the view, and 2 only closes the spinner.
	 */
	public final class DataLoadTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * This task's own spinner, separate from the static PedirActivity.progressDialog. It is
		 * created in onPreExecute and dismissed in onPostExecute.
		 */
		public ProgressDialog progressDialog;
		public boolean reloadingData;
		public boolean reload;
		/**
		 * Supplier selected when the task was created. After loading it is kept if it is still in
		 * the catalogue; otherwise it is replaced by the first supplier, or by null.
		 */
		public Proveedor selectedProveedor;

		public DataLoadTask() {
			reloadingData = false;
			reload = true;
			selectedProveedor = catalogo.proveedor;
		}

		/**
		 * The parameter named reload is stored in reloadingData, while the field reload is set to
		 * false, which selects the clearing path in doInBackground. A true first argument makes
		 * that path run even when filters are already off.
		 */
		public DataLoadTask(boolean reload, boolean reloadData) {
			reloadingData = reload;
			this.reload = false;
			selectedProveedor = catalogo.proveedor;
		}

		@Override
		public Integer doInBackground(Void... params) {
			// isInitializing stays true from here until onPostExecute, early returns included.
			catalogo.isInitializing = true;
			if (reload) {
				OrderCatalogFragment.filtrosActivos = true;
				catalogo.reiniciarFiltros();
				if (OrderCatalogFragment.recargaForzada) {
					catalogo.recargarDatos();
				}

				try {
					ORMSingleton.getInstancia(PedirActivity.this);
					// The helper is fetched once and reused on later runs of any task.
					if (dbHelper == null) {
						dbHelper = OpenHelperBHT.getHelper(PedirActivity.this);
					}
					new CatalogoNavegacionBuilder(dbHelper, catalogo.filtro);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// If no supplier matches the filters, the filter falls back to "1" and the
				// suppliers reload before 0 is returned, so the error dialog appears over the
				// catalogue loaded with that filter.
				if (!catalogo.cargarProveedores()) {
					catalogo.filtro = "1";
					catalogo.cargarProveedores();
					if (OrderCatalogFragment.recargaForzada) {
						catalogo.recargarDatos();
					}
					OrderCatalogFragment.catalogData.reset(OrderCatalogFragment.filtrosActivos,
							OrderCatalogFragment.recargaForzada);
					return 0;
				}
			} else {
				if (!OrderCatalogFragment.filtrosActivos && !reloadingData) {
					// No hay cambios respecto a la ultima carga.
					return 2;
				}
				OrderCatalogFragment.filtrosActivos = false;
				catalogo.filtro = "1";
				// With recargaForzada, the data reloads and the navigation builder is rebuilt, and
				// -1 is returned without the final reset.
				if (OrderCatalogFragment.recargaForzada) {
					if (catalogo.cargarProveedores())
						OrderCatalogFragment.catalogData.reset(OrderCatalogFragment.filtrosActivos,
								OrderCatalogFragment.recargaForzada);

					catalogo.recargarDatos();
					OrderCatalogFragment.filtrosActivos = false;

					try {
						ORMSingleton.getInstancia(PedirActivity.this);
						if (dbHelper == null) {
							dbHelper = OpenHelperBHT.getHelper(PedirActivity.this);
						}
						new CatalogoNavegacionBuilder(dbHelper, catalogo.filtro);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					return -1;
				}
				if (!catalogo.cargarProveedores()) {
					return 0;
				}
			}

			OrderCatalogFragment.catalogData.reset(OrderCatalogFragment.filtrosActivos,
					OrderCatalogFragment.recargaForzada);
			return -1;
		}

		@Override
		public void onPostExecute(Integer result) {
			// A supplier still in the catalogue is selected again at once. Otherwise the first
			// supplier, or null, is chosen for the -1 branch.
			if (catalogo.proveedoresCatalogo.contains(selectedProveedor)) {
				catalogo.seleccionarProveedor(selectedProveedor);
			} else {
				ArrayList proveedores = catalogo.proveedores;
				if (proveedores != null && proveedores.size() > 0) {
					selectedProveedor = (Proveedor) proveedores.get(0);
				} else {
					selectedProveedor = null;
				}
			}
			switch (result) {
				case 0:
					showDialog(DIALOGO_ERROR_FILTROS);
					break;
				case -1: {
					boolean refresh;
					OrderCatalogFragment catalogoActual = catalogo;
					UnitechReceiver reader = catalogoActual.unitechReceiver;
					if (reader != null) {
						reader.proveedores = catalogoActual.proveedores;
						reader.filtro = catalogoActual.filtro;
					}
					// With suppliers present, the chosen one is loaded, the grid rebuilt with the
					// usual size fallback, the detail shown in detail mode, the drawer adapter
					// pointed at the new lists and the menu rebuilt. With none, the filter error
					// is shown.
					if (catalogoActual.proveedoresCatalogo.size() > 0) {
						catalogoActual.cargarProveedor(selectedProveedor);
						if (catalogoActual.filas > 0 && catalogoActual.columnas > 0)
							catalogoActual.configurarVista(catalogoActual.filas, catalogoActual.columnas);
						else {
							int defecto = AppSettings.getPedirVistaFilas();
							if (defecto > 0 && catalogoActual.columnas > 0)
								catalogoActual.configurarVista(defecto, catalogoActual.columnas);
							else
								catalogoActual.configurarVista(1, 1);
						}

						if (catalogoActual.articuloSeleccionado != null && catalogoActual.preferencias.modoFicha)
							catalogoActual.mostrarFicha(catalogoActual.articuloSeleccionado, OrderCatalogFragment.pagerAdapter, catalogoActual.currentFamilia);

						// Actualiza vista.
						NavAdapter navAdapter = (NavAdapter) ((PedirActivity) OrderCatalogFragment.appActivity).listView
								.getAdapter();
						navAdapter.proveedor = selectedProveedor;
						navAdapter.familia = catalogoActual.currentFamilia;
						navAdapter.familias = catalogoActual.familias;
						navAdapter.colecciones = catalogoActual.colecciones;
						catalogoActual.getActivity().invalidateOptionsMenu();

						catalogoActual.refrescarNavegacion();
						refresh = true;
					} else {
						catalogoActual.getActivity().showDialog(DIALOGO_ERROR_FILTROS);
						refresh = false;
					}
					if (refresh)
						PedirActivity.this.invalidateOptionsMenu();
					break;
				}
				default:
					break;
			}
			// Reached for every result, so the spinner is closed and isInitializing reset whatever
			// doInBackground returned.
			catalogo.isInitializing = false;
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}

		/**
		 * Runs on the UI thread before doInBackground, so the spinner is showing before any
		 * loading starts.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(self);
			progressDialog.setMessage(getResources().getString(2131690918));
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(3);
			progressDialog.show();
		}
	}

	/**
	 * Stores viewPager.getCurrentItem() so onResume can tell whether the page moved. The scanner is stopped
	 * unless the device keeps its reader.
	 */
	@Override
	public final void onPause() {
		super.onPause();

		OrderCatalogFragment cFragment = catalogo;
		ViewPager vPager = cFragment.viewPager;
		if (vPager != null)
			posicionActual = vPager.getCurrentItem();

		if (cFragment.unitechReceiver != null && !NTVTablet.mantieneLector())
			catalogo.unitechReceiver.stopScanner();
	}

	/**
	 * Handles a click on a view inside a line row. The parent's LineaRowViews tag gives the line.
	 * If its article is flagged as a URL article, the URL opens in a viewer when
	 * URLUtil.isValidUrl accepts it; otherwise a toast shows the rejected value.
	 */
	public void onClickURL(View view) {
		LinearLayout parent = (LinearLayout) view.getParent();
		if (parent.getTag() != null && parent.getTag() instanceof LineaRowViews) {
			LineaRowViews tag = (LineaRowViews) parent.getTag();
			if (tag.vista != null && tag.linea.getArticulo().isArticuloURL()) {
				String url = tag.linea.getArticulo().getUrl();
				if (URLUtil.isValidUrl(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					tag.vista.getContext().startActivity(intent);
				} else {
					Toast.makeText(NTVTablet.getAppContext(), "URL invalid " + url, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (dialog != null && dialog.isShowing()) {
			if ((dialogId == DIALOGO_VISTAS) || (dialogId == DIALOGO_TIPOARTICULO)) {
				dialog.dismiss();
				// The guard is cleared so onCreateDialog accepts the rebuild. Both ids are removed
				// from the cache in onPrepareDialog, so showDialog creates them fresh.
				dialogShowing = false;
				showDialog(dialogId);
			}
		}
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
			menuDialog = new ConfirmDialog3(self);
			menuDialog.createDialog(0);
			menuDialog.show();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		if (NTVTablet.mantieneLector()) {
			UnitechReceiver reader = catalogo.unitechReceiver;
			if (reader != null) {
				reader.startScanner();
			}
		}
	}

	/**
	 * The totals factor is reset to "1" and saved so the next session starts unscaled, the
	 * static pagerAdapter is cleared, and scanReceiver is released if onResume registered it.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (printer != null) {
			printer.stopConnection();
			printer = null;
		}
		if (config != null) {
			config.totalsBlocked = "1";
			config.savePreferences();
		}

		OrderCatalogFragment.pagerAdapter = null;
		if (receptorRegistrado)
			unregisterReceiver(scanReceiver);
	}

	/**
	 * Action for DIALOGO_PEDIR_TODOS: clears the guard, redraws the current page, hides the
	 * progress view and shows the detail again in detail mode.
	 */
	public final class HideProgressListener implements ActionListener {
		@Override
		public void onAction() {
			dialogShowing = false;
			refreshSelectedPosition();
			catalogo.progressView.setVisibility(View.INVISIBLE);

			if (catalogo.articuloSeleccionado != null && catalogo.preferencias.modoFicha)
				catalogo.mostrarFicha(catalogo.articuloSeleccionado, OrderCatalogFragment.pagerAdapter,
						catalogo.currentFamilia);
		}
	}

	/**
	 * Action for DIALOGO_SUMAR_RESTAR_TODO: clears the guard and hides the progress view without
	 * redrawing anything.
	 */
	public final class HideLoaderListener implements ActionListener {
		@Override
		public void onAction() {
			dialogShowing = false;
			catalogo.progressView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Action for DIALOGO_ESTADO_ARTICULO_SUMAR, with the same two steps as HideLoaderListener.
	 */
	public final class UserAbortListener implements ActionListener {
		@Override
		public void onAction() {
			dialogShowing = false;
			catalogo.progressView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Result for DIALOGO_VISTAS: applies the chosen rows and columns only when both are above 0. A
	 * size of 0 or less is ignored.
	 */
	public final class VistasResultListener implements ResultListener {
		@Override
		public void onResult(int filas, int columnas, int k, Object extra) {
			if (filas > 0 && columnas > 0) {
				catalogo.configurarVista(filas, columnas);
			}
		}
	}
}
