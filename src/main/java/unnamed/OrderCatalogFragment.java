package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.UnitechReceiver;
import es.syvovio.bhtdroid.barras.BarrasResultadoActivity;
import es.syvovio.bhtdroid.bodegon.CustomViewPager;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoPosicion;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogo visual del pedido que aloja PedirActivity: navegacion por proveedor, familia,
 * subfamilia y coleccion, el paginador de articulos o bodegones, el panel de la linea del articulo
 * seleccionado y la ficha. Las acciones de las filas de linea llegan por dispatch y se abren como
 * dialogos de la actividad.
 */
public final class OrderCatalogFragment extends Fragment implements PedidoLineaHandler.ActionListener {

	/** Datos de navegacion del catalogo, compartidos con el cajon de navegacion. */
	public static CatalogCache catalogData;
	/** Paginador activo; PedirActivity lo limpia en onDestroy. */
	public static BasePedidoPagerAdapter pagerAdapter;
	/** Hay filtros de articulos aplicados al catalogo. */
	public static boolean filtrosActivos = false;
	/** Al recargar se rehace tambien la navegacion. */
	public static boolean recargaForzada = false;
	public static Activity appActivity;

	public Pedido pedido;
	public Proveedor proveedor;
	/** Proveedores con catalogo, en el orden de navegacion. */
	public ArrayList<Proveedor> proveedores = new ArrayList<Proveedor>();
	/** Proveedores con catalogo que el usuario deja visibles (disponibles). */
	public List<Proveedor> proveedoresCatalogo = new ArrayList<Proveedor>();
	public Familia currentFamilia;
	public List<Familia> familias = new ArrayList<Familia>();
	public Subfamilia currentSubfamilia;
	public Coleccion currentColeccion;
	public List<Coleccion> colecciones;
	/** Condicion SQL sobre el alias "a" de articulo; "1" sin filtros. */
	public String filtro = "1";

	public Articulo articuloSeleccionado;
	/** Primer articulo de la pagina actual. */
	public Articulo articuloPrincipal;
	/** Ultimo articulo tocado y el anterior, para detectar el segundo toque. */
	public Articulo currentArticulo;
	public Articulo lastArticulo;

	/** Fila, controlador y dato de la ultima accion pedida desde una linea. */
	public Object elementoActual;
	public PedidoLineaHandler lineaHandler;
	public Object estadoArticulo;

	public ConfigurarCatalogoElementosAux catalogoAux;
	public AppPreferences preferencias;
	public int filas;
	public int columnas;

	public View rootView;
	public CustomViewPager viewPager;
	public View progressView;
	public View bodegonIndicator;
	public View fichaView;
	public ArticuloPanel panel;
	public NavigationOverlay navigationOverlay;
	public Session session = new Session();
	public FiltrosPanel filtrosPanel;
	public boolean mostrarFiltros = false;

	public UnitechReceiver unitechReceiver;
	public Handler handler;
	public AgentStatsLogger statsTracker;
	public boolean hasStats = false;

	public boolean isInitializing = false;
	public boolean isNavigating = false;
	public boolean isPagerSetting = false;
	public boolean navigationPending = false;
	public boolean coleccionMode = false;
	public boolean pagingDisabled = false;
	public boolean hasRequested = false;
	public boolean returningFromActivity = false;

	public OpenHelperBHT dbHelper;

	public final OpenHelperBHT getHelper() {
		if (dbHelper == null) {
			dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		}
		return dbHelper;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appActivity = getActivity();
		preferencias = AppPreferences.getInstance(appActivity);
		preferencias.loadSecondaryPreferences();
		catalogoAux = new ConfigurarCatalogoElementosAux(appActivity);

		Bundle extras = appActivity.getIntent().getExtras();
		pedido = extras != null ? (Pedido) extras.getSerializable("Pedido") : null;
		if (pedido != null) {
			try {
				pedido.setDao(getHelper().getDao(Pedido.class));
				pedido.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		rootView = inflater.inflate(R.layout.fragment_pedir_catalogo, container, false);
		viewPager = (CustomViewPager) rootView.findViewById(R.id.pedir_viewpager);
		progressView = rootView.findViewById(R.id.pedir_progress);
		bodegonIndicator = rootView.findViewById(R.id.pedir_bodegon);
		fichaView = rootView.findViewById(R.id.pedir_ficha);
		TextView filtrosText = (TextView) rootView.findViewById(R.id.pedir_filtros);
		filtrosPanel = new FiltrosPanel(filtrosText);
		mostrarFiltros = filtrosText != null;
		progressView.setVisibility(View.INVISIBLE);
		prepararLector((EditText) rootView.findViewById(R.id.pedir_codigo_barras));
		fichaView.setVisibility(preferencias.modoFicha ? View.VISIBLE : View.GONE);
		session.overlayPinned = preferencias.modoFicha;

		panel = new ArticuloPanel(rootView, appActivity, pedido, preferencias, catalogoAux);
		navigationOverlay = new NavigationOverlay();
		handler = new ProductMessageHandler(this);
		statsTracker = new AgentStatsLogger(appActivity, pedido.getCliente().getCodigo());
		hasStats = AppSettings.isEstadisticasAgente();

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!isPagerSetting) {
					paginaSeleccionada(position);
				}
			}
		});

		HashMap<Proveedor, String> plantillas = pedido.getCliente().getPlantillasCatalogo();
		HashMap<Proveedor, Boolean> excluirMarcados = new HashMap<Proveedor, Boolean>();
		if (plantillas != null) {
			for (Proveedor p : plantillas.keySet()) {
				excluirMarcados.put(p, catalogoAux.isFiltroPlantillaBuscador(p));
			}
		}
		catalogData = new CatalogCache(plantillas, excluirMarcados, plantillas != null && !plantillas.isEmpty());

		filas = AppSettings.getPedirVistaFilas();
		columnas = leerEntero(AppSettings.PEDIR_VISTA_COLUMNAS, 1);
		if (filas <= 0)
			filas = 1;
		if (columnas <= 0)
			columnas = 1;

		return rootView;
	}

	/**
	 * La primera posicion se toma con la vista ya puesta en la actividad: el panel de la linea
	 * busca las fotos del catalogo desde la ventana.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PedirActivity activity = (PedirActivity) getActivity();
		if (!cargarProveedores()) {
			mostrarMensaje(appActivity.getString(R.string.pedir_sin_catalogo));
		} else {
			iniciarPosicion();
		}

		if (proveedor != null && NTVTablet.esUnitech()) {
			unitechReceiver = new UnitechReceiver(pedido, proveedor, proveedores, filtro,
					currentFamilia != null ? currentFamilia.hashCode() : 0, appActivity);
			unitechReceiver.startScanner();
		}
		if (proveedor != null && activity.listView != null) {
			activity.listView.setAdapter(new NavAdapter(activity, this));
			activity.updateHeader(NavAdapter.mode);
		}
		PedirActivity.updateModeIcon(activity);
	}

	/**
	 * Campo del lector del catalogo. Con el lector de teclado activado recibe el codigo que teclea
	 * el lector y, con Intro, lo busca; sin el, un toque abre la lectura con la camara.
	 */
	public final void prepararLector(final EditText campo) {
		if (AppSettings.isLectorTeclado()) {
			campo.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Solo la pulsacion: un Intro busca el codigo una vez.
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
						String codigo = campo.getText().toString().replaceAll(" ", "");
						campo.setText("");
						leerCodigo(BarrasResultadoActivity.TECLADO_BUSCADOR, codigo);
						return true;
					}
					return false;
				}
			});
		} else {
			campo.setFocusable(false);
			campo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leerCodigo(BarrasResultadoActivity.LECTOR_CAMARA, null);
				}
			});
		}
	}

	/**
	 * Abre el resultado de la lectura con el pedido, la familia, los proveedores y el filtro del
	 * catalogo; el articulo elegido vuelve por onActivityResult de la actividad.
	 */
	public final void leerCodigo(int lector, String codigo) {
		Bundle bundle = new Bundle();
		bundle.putInt("lector", lector);
		if (codigo != null)
			bundle.putString("codBarras", codigo);
		bundle.putSerializable("PedidoPedir", pedido);
		bundle.putInt("PedirFamilia", currentFamilia != null ? currentFamilia.hashCode() : 0);
		bundle.putSerializable("Proveedor", proveedor);
		bundle.putSerializable("PedirProveedores", proveedores);
		bundle.putString("Filtro", filtro);
		Intent intent = new Intent(appActivity, BarrasResultadoActivity.class);
		intent.putExtras(bundle);
		appActivity.startActivityForResult(intent, PedirActivity.ACTIVITY_BUSCADOR_RESULT);
	}

	/**
	 * Lee un entero de la configuracion del catalogo, con un valor por defecto si falta o no es
	 * numerico.
	 */
	public static int leerEntero(String campo, int defecto) {
		ConfigurarCatalogo cfg = AppSettings.getConfigurarCatalogo(null, campo, false);
		if (cfg == null || cfg.getCaracteristicas() == null)
			return defecto;
		try {
			return Integer.parseInt(cfg.getCaracteristicas().trim());
		} catch (NumberFormatException e) {
			return defecto;
		}
	}

	/**
	 * Recarga los proveedores con catalogo (filtrado si hay filtros activos) que la configuracion
	 * del catalogo deja visibles. Devuelve false si no queda ninguno.
	 */
	public final boolean cargarProveedores() {
		ArrayList<Proveedor> visibles = new ArrayList<Proveedor>();
		for (Proveedor p : Proveedor.getProveedores()) {
			boolean enCatalogo = filtrosActivos ? p.isCatalogoNavegacionAuxFiltro() : p.isCatalogoNavegacionAux();
			if (enCatalogo && (p.isDisponible() == null || p.isDisponible()))
				visibles.add(p);
		}
		proveedores = visibles;
		proveedoresCatalogo = visibles;
		return !visibles.isEmpty();
	}

	/**
	 * Vuelve a la posicion guardada al salir del pedido o, si no hay, al primer proveedor visible.
	 */
	public final void iniciarPosicion() {
		PedidoPosicion posicion = null;
		try {
			Dao<PedidoPosicion, Integer> posiciones = getHelper().getDao(PedidoPosicion.class);
			posicion = posiciones.queryForId(pedido.getPedido());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Proveedor p = posicion != null ? posicion.getProveedor() : null;
		if (p == null || !proveedoresCatalogo.contains(p)) {
			seleccionarProveedor(proveedoresCatalogo.get(0));
			return;
		}
		seleccionarProveedor(p);
		Familia f = posicion.getFamilia();
		if (f == null || familias.indexOf(f) < 0)
			return;
		Subfamilia sf = posicion.getSubfamilia(f.getId());
		Articulo articulo = sf != null ? posicion.getArticulo(sf.getId()) : null;
		if (sf != null && catalogData.getSubfamilias(f).indexOf(sf) >= 0)
			seleccionar(articulo, f, sf, false);
	}

	/**
	 * Crea el paginador del proveedor: bodegones o articulos, con la variante filtrada cuando hay
	 * filtros activos.
	 */
	public final BasePedidoPagerAdapter crearAdaptador(Proveedor p) {
		PedirActivity activity = (PedirActivity) appActivity;
		Map<Proveedor, Boolean> tipos = activity.proveedoresSeleccionados;
		BasePedidoPagerAdapter adaptador;
		if (p.isBodegon()) {
			if (filtrosActivos)
				adaptador = new BodegonPagerAdapter(getChildFragmentManager(), handler, pedido, this, tipos,
						catalogoAux, filtro, catalogData, p);
			else
				adaptador = new BodegonPageAdapter(getChildFragmentManager(), handler, pedido, this, tipos,
						catalogoAux, catalogData, p);
		} else {
			if (filtrosActivos)
				adaptador = new ArticuloPager(getChildFragmentManager(), handler, pedido, this, tipos, catalogoAux,
						filtro, catalogData);
			else
				adaptador = new ArticuloPageProvider(getChildFragmentManager(), handler, pedido, this, tipos,
						catalogoAux, catalogData);
		}
		adaptador.setColumnLayout(filas, columnas);
		adaptador.ocultoSinDatos = AppSettings.isFamiliasSeguidas();
		return adaptador;
	}

	/**
	 * Carga el catalogo del proveedor en un paginador nuevo: todas sus familias seguidas o la
	 * primera familia.
	 */
	public final void cargarProveedor(Proveedor p) {
		if (p == null)
			return;
		proveedor = p;
		familias = catalogData.getFamiliasMarcadas(p);
		colecciones = catalogData.getColecciones(p);
		currentColeccion = null;
		pagerAdapter = crearAdaptador(p);
		pagerAdapter.proveedor = null;
		if (pagerAdapter.ocultoSinDatos) {
			pagerAdapter.setItemsAndRefresh(familias, true);
		} else if (!familias.isEmpty()) {
			pagerAdapter.setFamilia(familias.get(0));
		}
		isPagerSetting = true;
		viewPager.setAdapter(pagerAdapter);
		isPagerSetting = false;
		indicarBodegon(p);
	}

	/**
	 * Selecciona el proveedor y su primera familia y subfamilia marcadas. Si cambia de proveedor
	 * se carga antes su catalogo.
	 */
	public final void seleccionarProveedor(Proveedor p) {
		if (p == null)
			return;
		if (pagerAdapter == null || proveedor == null || !p.equals(proveedor))
			cargarProveedor(p);
		if (unitechReceiver != null)
			unitechReceiver.proveedor = p;
		if (familias.isEmpty()) {
			mostrarMensaje(appActivity.getString(R.string.no_families_marked));
			return;
		}
		Familia f = familias.get(0);
		List<Subfamilia> sfs = catalogData.getSubfamiliasMarcadas(f);
		seleccionar(null, f, sfs.isEmpty() ? null : sfs.get(0), false);
	}

	/**
	 * Lleva el paginador a la subfamilia (o al articulo, si se da) de la familia indicada,
	 * cargando la familia si no es la actual.
	 */
	public final void seleccionar(Articulo articulo, Familia familia, Subfamilia subfamilia, boolean reabrir) {
		if (familia == null)
			return;
		currentColeccion = null;
		boolean recargar = pagerAdapter == null || (!pagerAdapter.ocultoSinDatos && !familia.equals(currentFamilia));
		currentFamilia = familia;
		currentSubfamilia = subfamilia;
		try {
			Proveedor p = familia.getProveedor();
			if (p != null && !p.equals(proveedor)) {
				cargarProveedor(p);
				recargar = !pagerAdapter.ocultoSinDatos;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (recargar) {
			pagerAdapter.setFamilia(familia);
			isPagerSetting = true;
			pagerAdapter.notifyDataSetChanged();
			isPagerSetting = false;
		}
		int pagina;
		if (articulo != null) {
			pagina = subfamilia != null ? pagerAdapter.indexOfArticuloEnSubfamilia(articulo, subfamilia)
					: pagerAdapter.indexOfArticuloEnFamilia(articulo, familia);
		} else if (subfamilia != null) {
			pagina = paginaDe(pagerAdapter.getSubfamiliaItem(subfamilia), familia);
		} else {
			pagina = paginaDe(pagerAdapter.getFamiliaItem(familia), familia);
		}
		irAPaginaDatos(pagina);
		if (reabrir)
			((PedirActivity) appActivity).drawerLayout.openDrawer(((PedirActivity) appActivity).headerLayout);
		actualizarNavegacion();
	}

	/**
	 * Pagina del elemento (articulo u orden de bodegon) en el paginador, 0 si no esta.
	 */
	public final int paginaDe(Object elemento, Familia familia) {
		if (elemento instanceof OrdenBodegon)
			return pagerAdapter.indexOfOrden((OrdenBodegon) elemento);
		if (elemento instanceof Articulo)
			return pagerAdapter.indexOfArticuloEnFamilia((Articulo) elemento, familia);
		return 0;
	}

	public final boolean tienePortada() {
		return pagerAdapter.ocultoSinDatos ? pagerAdapter.pendienteCarga : pagerAdapter.seleccionMultiple;
	}

	public final void irAPagina(int pagina) {
		if (pagina < 0)
			pagina = 0;
		isPagerSetting = true;
		viewPager.setCurrentItem(pagina, false);
		isPagerSetting = false;
		paginaSeleccionada(viewPager.getCurrentItem());
	}

	/** Pagina de datos del paginador, detras de la portada cuando la hay. */
	public final void irAPaginaDatos(int pagina) {
		irAPagina(pagina + (tienePortada() ? 1 : 0));
	}

	/**
	 * Con las familias seguidas, mueve el paginador al principio de la familia i de la lista.
	 */
	public final void goToFamilia(int i) {
		if (i < 0 || i >= familias.size())
			return;
		Familia familia = familias.get(i);
		currentFamilia = familia;
		List<Subfamilia> sfs = catalogData.getSubfamiliasMarcadas(familia);
		currentSubfamilia = sfs.isEmpty() ? null : sfs.get(0);
		irAPaginaDatos(paginaDe(pagerAdapter.getFamiliaItem(familia), familia));
		actualizarNavegacion();
	}

	/**
	 * Al cambiar de pagina se toma su primer elemento como articulo principal y se siguen su
	 * familia y coleccion.
	 */
	public final void paginaSeleccionada(int position) {
		if (pagerAdapter == null || pagerAdapter.getPageCount() == 0)
			return;
		int pagina = tienePortada() ? position - 1 : position;
		if (pagina < 0)
			pagina = 0;
		Object[] elementos = (Object[]) pagerAdapter.getItemType(pagina);
		Object primero = elementos != null && elementos.length > 0 ? elementos[0] : null;
		articuloPrincipal = primero instanceof OrdenBodegon ? ((OrdenBodegon) primero).getArticulo() : (Articulo) primero;
		Familia f = pagerAdapter.getFamilia2(pagina);
		if (f != null && currentColeccion == null && !f.equals(currentFamilia)) {
			currentFamilia = f;
			List<Subfamilia> sfs = catalogData.getSubfamiliasMarcadas(f);
			currentSubfamilia = sfs.isEmpty() ? null : sfs.get(0);
		}
		if (articuloPrincipal != null && articuloPrincipal.getSubfamilia() != null)
			currentSubfamilia = articuloPrincipal.getSubfamilia();
		navigationOverlay.bind(position, pagerAdapter);
		if (preferencias.modoFicha && articuloPrincipal != null && pagerAdapter.startIndex == 1
				&& pagerAdapter.columnCount == 1)
			mostrarFicha(articuloPrincipal, pagerAdapter, currentFamilia);
		actualizarNavegacion();
	}

	/** Coleccion elegida en el cajon de navegacion. */
	public final void onColeccionSelected(int i) {
		if (colecciones == null)
			colecciones = catalogData.getColecciones(proveedor);
		if (colecciones == null || i < 0 || i >= colecciones.size())
			return;
		currentColeccion = colecciones.get(i);
		coleccionMode = AppSettings.isFamiliasSeguidas();
		if (coleccionMode) {
			pagerAdapter.setItemsAndRefresh(colecciones, false);
			isPagerSetting = true;
			pagerAdapter.notifyDataSetChanged();
			isPagerSetting = false;
		}
	}

	/** Con las colecciones seguidas, va a la primera pagina de la coleccion i. */
	public final void selectColeccion(int i) {
		if (colecciones == null || i < 0 || i >= colecciones.size())
			return;
		currentColeccion = colecciones.get(i);
		Object primero = pagerAdapter.getColeccionItem(currentColeccion);
		int pagina = primero instanceof Articulo ? pagerAdapter.indexOfArticulo((Articulo) primero) : 0;
		irAPaginaDatos(pagina);
	}

	/** Carga en el paginador solo la coleccion indicada. */
	public final void setColeccion(Coleccion coleccion) {
		currentColeccion = coleccion;
		pagerAdapter.setColeccion(coleccion);
	}

	/**
	 * Muestra la coleccion indicada en el paginador, o el articulo dado dentro de ella.
	 */
	public final void showArticulo(Articulo articulo, Coleccion coleccion, boolean reabrir) {
		setColeccion(coleccion);
		isPagerSetting = true;
		pagerAdapter.notifyDataSetChanged();
		isPagerSetting = false;
		int pagina = articulo != null ? pagerAdapter.indexOfArticulo(articulo) : 0;
		irAPaginaDatos(pagina);
		if (reabrir)
			((PedirActivity) appActivity).drawerLayout.openDrawer(((PedirActivity) appActivity).headerLayout);
	}

	/**
	 * Cambia rejilla de filas x columnas y vuelve a la pagina del articulo principal.
	 */
	public final void configurarVista(int filas, int columnas) {
		configurarVista(filas, columnas, articuloPrincipal);
	}

	/**
	 * Cambia la rejilla y lleva el paginador a la pagina del elemento (articulo u orden de
	 * bodegon); sin elemento, a la primera.
	 */
	public final void configurarVista(int filas, int columnas, Object elemento) {
		this.filas = filas;
		this.columnas = columnas;
		if (pagerAdapter == null)
			return;
		pagerAdapter.setColumnLayout(filas, columnas);
		isPagerSetting = true;
		viewPager.setAdapter(pagerAdapter);
		isPagerSetting = false;
		int pagina = 0;
		if (elemento instanceof OrdenBodegon)
			pagina = pagerAdapter.indexOfOrden((OrdenBodegon) elemento);
		else if (elemento instanceof Articulo)
			pagina = pagerAdapter.indexOfArticulo((Articulo) elemento);
		irAPaginaDatos(pagina);
	}

	/** Reajusta la cabecera y los contadores de la navegacion. */
	public final void actualizarNavegacion() {
		PedirActivity activity = (PedirActivity) appActivity;
		if (activity == null || activity.listView == null)
			return;
		NavAdapter navAdapter = (NavAdapter) activity.listView.getAdapter();
		if (navAdapter == null)
			return;
		navAdapter.proveedor = proveedor;
		navAdapter.familia = currentFamilia;
		navAdapter.subfamilia = currentSubfamilia;
		activity.updateHeader(NavAdapter.mode);
	}

	/** Vuelve a cargar en el cajon las listas del proveedor actual. */
	public final void refrescarNavegacion() {
		PedirActivity activity = (PedirActivity) appActivity;
		if (activity == null || activity.listView == null)
			return;
		NavAdapter navAdapter = (NavAdapter) activity.listView.getAdapter();
		if (navAdapter == null)
			return;
		navAdapter.familias = catalogData.getFamilias(proveedor);
		navAdapter.subfamilias = currentFamilia != null ? catalogData.getSubfamilias(currentFamilia)
				: new ArrayList<Subfamilia>();
		navAdapter.colecciones = catalogData.getColecciones(proveedor);
		actualizarNavegacion();
	}

	/** El proveedor ha cambiado de configuracion: indicador, lector y cabecera. */
	public final void actualizarProveedor(Proveedor p) {
		if (p == null)
			return;
		indicarBodegon(p);
		if (unitechReceiver != null) {
			unitechReceiver.proveedor = p;
			unitechReceiver.proveedores = proveedores;
			unitechReceiver.filtro = filtro;
		}
		refrescarNavegacion();
	}

	public final void enableBodegonIndicator() {
		bodegonIndicator.setAlpha(1F);
	}

	/** El indicador de bodegon se ve entero con un proveedor de bodegones y apagado con otro. */
	public final void indicarBodegon(Proveedor p) {
		if (p.isBodegon())
			enableBodegonIndicator();
		else
			bodegonIndicator.setAlpha(0.15F);
	}

	/**
	 * Al tocar un articulo: se muestra su linea en el panel y, en modo ficha, su ficha.
	 */
	public final void highlightArticulo(Articulo articulo, BasePedidoPagerAdapter adapter, Familia familia) {
		OrdenBodegon orden = adapter.getOrdenBodegon(articulo, familia);
		panel.mostrarArticulo(articulo, adapter, familia, orden);
		if (preferencias.modoFicha)
			mostrarFicha(articulo, adapter, familia);
	}

	public final void selectArticulo(Articulo articulo) {
		articuloSeleccionado = articulo;
	}

	/**
	 * Rellena la ficha del articulo (descripcion y adicionales A a D) y la muestra.
	 */
	public final void mostrarFicha(Articulo articulo, BasePedidoPagerAdapter adapter, Familia familia) {
		if (articulo == null || fichaView == null)
			return;
		try {
			articulo.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		((TextView) fichaView.findViewWithTag("textview_descripcion")).setText(articulo.getDescripcionLarga());
		String[] tags = {"textview_adicionales_A", "textview_adicionales_B", "textview_adicionales_C",
				"textview_adicionales_D"};
		for (int i = 0; i < tags.length; i++) {
			((TextView) fichaView.findViewWithTag(tags[i])).setText(articulo.getInformacion(i, catalogoAux));
		}
		fichaView.setVisibility(View.VISIBLE);
	}

	public final void ocultarFicha() {
		if (fichaView != null)
			fichaView.setVisibility(View.GONE);
	}

	public final void activarModoFicha() {
		session.overlayPinned = true;
	}

	public final void desactivarModoFicha() {
		session.overlayPinned = false;
		ocultarFicha();
	}

	public final void mostrarMensaje(String mensaje) {
		Toast.makeText(NTVTablet.getAppContext(), mensaje, Toast.LENGTH_LONG).show();
	}

	public final void showLoading(boolean mostrar, String mensaje) {
		progressView.setVisibility(mostrar ? View.VISIBLE : View.INVISIBLE);
		if (mensaje != null)
			mostrarMensaje(mensaje);
	}

	public final void setPagingMode(int modo) {
		viewPager.setPagingEnabled(!pagingDisabled);
		viewPager.setPagingMode(modo);
	}

	public static void setPagerPosition(OrderCatalogFragment fragment, int filas, int columnas, Object elemento) {
		fragment.configurarVista(filas, columnas, elemento);
	}

	/** Abre la pantalla de caracteristicas del articulo sobre el pedido. */
	public static void showArticuloCaracteristicas(OrderCatalogFragment fragment, Articulo articulo) {
		pagerAdapter.listener.openCaracteristicas(fragment.getActivity(), articulo, fragment.pedido);
	}

	/**
	 * Acciones pedidas desde la linea del panel: se guardan la fila y el controlador y se abre el
	 * dialogo de la actividad que le corresponde.
	 */
	@Override
	public final boolean dispatch(int action, PedidoLineaHandler handler, Object payload, Object row) {
		lineaHandler = handler;
		estadoArticulo = payload;
		elementoActual = row;
		Activity activity = getActivity();
		switch (action) {
			case UNIDADES:
				activity.showDialog(PedirActivity.DIALOGO_UNIDADES);
				return true;
			case PRECIO_UNITARIO:
				activity.showDialog(PedirActivity.DIALOGO_BIGDECIMAL);
				return true;
			case DESCUENTO1:
				activity.showDialog(PedirActivity.DIALOGO_DESCUENTO1);
				return true;
			case DESCUENTO2:
				activity.showDialog(PedirActivity.DIALOGO_DESCUENTO2);
				return true;
			case ESPECIALES:
				activity.showDialog(PedirActivity.DIALOGO_ESPECIALES);
				return true;
			case ESTADO_ARTICULO:
				activity.showDialog(PedirActivity.DIALOGO_ESTADO_ARTICULO);
				return true;
			case SUMAR_TIPO_ARTICULO:
				activity.showDialog(PedirActivity.DIALOGO_SUMAR_TIPO_ARTICULO);
				return true;
			case DEPOSITO:
				activity.showDialog(PedirActivity.DIALOGO_DEPOSITO);
				return true;
			case TARIFAS:
				activity.showDialog(PedirActivity.DIALOGO_TARIFAS);
				return true;
			case EMBALAJES:
				activity.showDialog(PedirActivity.DIALOGO_EMBALAJES);
				return true;
			case ESTADO_ARTICULO_SUMAR:
				activity.showDialog(PedirActivity.DIALOGO_ESTADO_ARTICULO_SUMAR);
				return true;
			case PUNTO_VERDE:
				activity.showDialog(PedirActivity.DIALOGO_PUNTO_VERDE);
				return true;
			case BONIFICACION:
				activity.showDialog(PedirActivity.DIALOGO_BONIFICACIONES);
				return true;
			case DTOS_AVANZADOS:
				activity.showDialog(DTOS_AVANZADOS);
				return true;
			case ERROR_SQL:
				mostrarMensaje(String.valueOf(payload));
				return true;
			default:
				return false;
		}
	}

	/**
	 * Regiones de articulos de la imagen de bodegon del orden indicado.
	 */
	public final List<BodegonReg> queryBodegonRegs(OrdenBodegon orden) throws SQLException {
		QueryBuilder<BodegonReg, ?> qb = getHelper().getDao(BodegonReg.class).queryBuilder();
		qb.where().eq("proveedor_id", orden.getProveedor()).and().eq("imagen", orden.getImagen());
		return qb.query();
	}

	/**
	 * Construye el filtro SQL de articulos con las lineas de los filtros activos.
	 */
	public final void reiniciarFiltros() {
		StringBuilder condicion = new StringBuilder("1");
		for (FiltrosCabecera cabecera : new FiltrosCabecera().getFiltrosActivos()) {
			for (FiltrosLinea linea : cabecera.getFiltrosLinea()) {
				try {
					String consulta = linea.getConsulta(pedido.getCliente());
					if (consulta != null && !consulta.trim().isEmpty())
						condicion.append(" AND (").append(consulta).append(")");
				} catch (NoSuchFieldException | ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		filtro = condicion.toString();
		catalogData.reset(filtrosActivos, catalogData.withTemplates);
	}

	/** Rehace las caches de navegacion del catalogo. */
	public final void recargarDatos() {
		catalogData.reset(filtrosActivos, catalogData.withTemplates);
		recargaForzada = false;
	}

	/** Catalogo vuelto a cargar tras cambiar su configuracion (por ejemplo el codigo de barras). */
	public final void reiniciarCatalogo(Proveedor p) {
		catalogoAux = new ConfigurarCatalogoElementosAux(appActivity);
		catalogData.reset(filtrosActivos, catalogData.withTemplates);
		Proveedor actual = p != null ? p : proveedor;
		proveedor = null;
		cargarProveedor(actual);
	}

	/** Cierre del catalogo al salir: se guarda el pedido y se para el lector. */
	public final void finalizar() {
		try {
			pedido.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (unitechReceiver != null)
			unitechReceiver.stopScanner();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		hasRequested = false;
		returningFromActivity = false;
		try {
			pedido.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Articulo articulo = null;
		if (data != null && data.getExtras() != null)
			articulo = (Articulo) data.getExtras().getSerializable("articuloBuscador");
		if (articulo != null && resultCode == Activity.RESULT_OK) {
			try {
				articulo.refresh();
				seleccionar(articulo, articulo.getFamilia(), articulo.getSubfamilia(), false);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			selectArticulo(articulo);
			highlightArticulo(articulo, pagerAdapter, currentFamilia);
		}
		((PedirActivity) appActivity).refreshSelectedPosition();
	}

	/**
	 * Panel de linea que acompana al paginador: se oculta al cambiar de navegacion y sigue la
	 * pagina actual en las rejillas de un solo articulo.
	 */
	public final class NavigationOverlay {
		public final void clear() {
			panel.ocultarPanel();
		}

		public final void bind(int position, BasePedidoPagerAdapter adapter) {
			panel.seleccionarArticulo(position, adapter);
		}

		public final void hide() {
			panel.ocultarPanel();
		}
	}

	/** Estado de la sesion de pedido: con la ficha fijada el panel no se oculta al tocar. */
	public static final class Session {
		public boolean overlayPinned = false;
	}

	/** Linea con los nombres de los filtros activos. */
	public static final class FiltrosPanel {
		public final TextView texto;

		public FiltrosPanel(TextView texto) {
			this.texto = texto;
		}

		public final void actualizar() {
			if (texto == null)
				return;
			StringBuilder nombres = new StringBuilder();
			for (FiltrosCabecera cabecera : new FiltrosCabecera().getFiltrosActivos()) {
				if (nombres.length() > 0)
					nombres.append(", ");
				nombres.append(cabecera.getNombre());
			}
			texto.setText(nombres.toString());
			texto.setVisibility(nombres.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
