/*
 * Order-list screen. It loads orders into a PedidoCache grouped by state and shows them in a
 * ViewPager of per-state pages that share one search box. Menu actions go to a PedidosSender built
 * over the same cache. onCreate reads the selected order and the send flags from the intent,
 * creates the cache and the sender, and then calls setupViews, which builds the pager and, when
 * asked, starts a send straight away. onPrepareOptionsMenu shows only the actions that fit the
 * current selection and its state, and onOptionsItemSelected runs them, changing order states in
 * the database and in the cache lists. Edits made on another screen come back through
 * onActivityResult, which reloads the cache and redraws the selected order on page 1.
 */
package es.syvovio.bhtdroid.pedidos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.CustomDrawerLayout;
import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.InformesCabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AgentStatsLogger;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ClienteAdapter2;
import unnamed.ClienteDialogAcceptListener;
import unnamed.ClienteDialogClickListener;
import unnamed.ClienteSelectedListener;
import unnamed.ColorSwatchDrawable;
import unnamed.ConfirmDialog3;
import unnamed.ContextHelper;
import unnamed.DrawerToggle;
import unnamed.ByteUtils;
import unnamed.ListRefreshCallback;
import unnamed.LineaDialog;
import unnamed.OrderBundle;
import unnamed.PedidoCache;
import unnamed.PedidoClienteDialog;
import unnamed.PedidoListAdapter;
import unnamed.PedidoRefreshRunnable;
import unnamed.PedidoSelectionFragment;
import unnamed.PedidoItemsListener;
import unnamed.PedidoRefreshCallback;
import unnamed.PedidosPagerAdapter;
import unnamed.StringConcat;
import unnamed.ViewUtils;
import unnamed.ThemeUtils;

public class PedidosActivity extends AppCompatActivity {
    /**
     * Constantes para identificar los diálogos de la clase.
     */
    public final static int DIALOGO_ERROR_PEDIDO_SIN_LINEAS=0;
    public final static int DIALOGO_CLIENTE_ELIMINADO=1;
    public final static int DIALOGO_ERROR_DB=2;

    /**
     * Devolución de llamada de PedidosSender: le da acceso a esta actividad para cambiar de pestaña.
     */
    public static final class PedidosCallback implements PedidosSender.Callback {
        public final PedidosActivity activity;

        public PedidosCallback(PedidosActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Set to this in onCreate and used wherever the screen or a Context is passed on, including
     * from inner listeners and helper objects.
     */
    public PedidosActivity activity;
	/**
	 * Single order cache handed to PedidosSender and to the pager adapter; onCreate loads it with
	 * a null range, and onActivityResult reloads it with fromDate and toDate.
	 */
	public PedidoCache pedidosModel;
	public PedidosSender menuActions;
	public AppPreferences appStorage;
	public FrameLayout container;
	public PedidosPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public Toolbar toolbar;
	/**
	 * Read from the intent extra "enviarYa". setupViews acts on it once, starts a send and then
	 * clears it together with offline, so a later setupViews call does not send again.
	 */
	public boolean sendImmediately=false;
    public boolean offline = false;
	public CustomDrawerLayout drawerLayout;
	public DrawerToggle drawerToggle;
	/**
	 * Pager page index. It starts at 1, so the pager first opens on page 1, whose strip colours
	 * setupViews sets by hand. The page listener keeps it current, and setupViews uses it to pick
	 * the state list.
	 */
	public int currentTab=1;

	/**
	 * Created lazily by setProgressVisible and reused on every later call.
	 */
	public ProgressDialog progressDialog;
    /**
     * Date range used when the cache is reloaded in onActivityResult; nothing in this class
     * assigns it, so onCreate falls back to a wide span for the title.
     */
    public Calendar fromDate;
    public Calendar toDate;

    /**
     * Actualiza el título de la vista en función del rango de fechas
     * @param from fecha desde
     * @param to fecha hasta
     */
	public final void updateTitle(Calendar from, Calendar to) {
		// Calendar.MONTH is zero-based, so one is added: MONTH 0 shows as 1 in the title.
		int fromYear=from.get(Calendar.YEAR);
		int fromMonth=from.get(Calendar.MONTH)+1;
		int fromDay=from.get(Calendar.DAY_OF_MONTH);
		int toYear=to.get(Calendar.YEAR);
		int toMonth=to.get(Calendar.MONTH)+1;
		int toDay=to.get(Calendar.DAY_OF_MONTH);
		int currentYear=Calendar.getInstance().get(Calendar.YEAR);
		ActionBar actionBar=getSupportActionBar();
		if(actionBar!=null) {
			String title;
			// A start more than 20 years back and an end in or after the current year count as an
			// open range and get the generic title. For example, the default range from onCreate
			// gives 100 > 20 and 100 >= 0.
			if((currentYear-fromYear)>20 && (toYear-currentYear)>=0) {
				title=activity.getString(2131689660) + " (" + activity.getString(2131691086) + ")";
			}
			else {
				// Otherwise the range is printed as year/month/day with no zero padding, so month
				// 3 and day 7 appear as 3 and 7, not 03 and 07.
				title=StringConcat.builderWith("G.")
						.append(activity.getString(2131689840))
						.append(" (")
						.append(fromYear)
						.append("/")
						.append(fromMonth)
						.append("/")
						.append(fromDay)
						.append(" - ")
						.append(toYear)
						.append("/")
						.append(toMonth)
						.append("/")
						.append(toDay)
						.append(")")
						.toString();
			}
			actionBar.setTitle(title);
		}
	}

    /**
     * Recarga el modelo con el rango de fechas seleccionado. En caso de haber un pedido
     * seleccionado, lo refresca y lo muestra en el detalle.
     * @param requestCode información sobre la actividad que devolvió el resultado
     * @param resultCode información sobre el resultado
     * @param data datos adicionales (no se usan)
     */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever the request and result codes, so any return from a
        // started screen reloads the cache with the current range before the selection is redrawn.
        pedidosModel.load(fromDate,toDate);
        if (pedidosModel.selectedPedido!=null){
            if( pagerAdapter != null) {
                // Page 1 is the one refreshed here, and currentIndex is pointed at it so later
                // lookups through currentIndex, such as in onBackPressed, use the same fragment.
                pagerAdapter.currentIndex = 1;
                if(pagerAdapter.fragments[1]!=null){
                    PedidoSelectionFragment fragment=pagerAdapter.fragments[1];
                    // The order is taken from the fragment's own selection state and reloaded in
                    // place with refresh, to pick up changes saved by the other screen.
                    final Pedido selectedPedido=fragment.selectionState.selectedPedido;
                    if(selectedPedido!=null) {
                        try {
                            selectedPedido.refresh();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // A failed refresh is only printed; the order is still shown with whatever
                        // fields it held.
                        fragment.showPedido(selectedPedido,true);
                        // indexOf gives -1 when the pedido is not in this fragment's state list.
                        // getChildAt then gets a negative index, returns null and no background is set.
                        int selectedPosition=fragment.selectionState.pedidosPorEstado.get(fragment.state).indexOf(selectedPedido);
                        // getChildAt counts only the rows on screen, so the adapter position is
                        // shifted by the first visible row: position 12 with row 10 first visible
                        // gives child 2.
                        View selectedPedidoView = fragment.listView.getChildAt(selectedPosition - fragment.listView.getFirstVisiblePosition());
                        fragment.listView.setSelection(selectedPosition);
                        if(selectedPedidoView!=null) {
                            selectedPedidoView.setBackgroundColor(ThemeUtils.getTextColorInverse(fragment.context));
                        }
                        // A new empty totals map drops the cached totals, so rows compute them
                        // again on the next redraw.
                        fragment.adapter.totals = new HashMap<>();
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
		}
	}

    /**
     * Al volver atrás se cancelan las tareas asíncronas que se están ejecutando en segundo
     * plano y se sale de la actividad.
     */
    @Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Only the adapter of the page at currentIndex has its running tasks cancelled.
		PedidoListAdapter adapter=pagerAdapter.fragments[pagerAdapter.currentIndex].adapter;
		// The flag is static, so every PedidoListAdapter instance sees it, not only this page's
		// adapter.
		PedidoListAdapter.cancelled = true;
		HashMap<View, PedidoListAdapter.TotalsTask> tasks = adapter.tasks;
		if (tasks != null) {
			Iterator<Map.Entry<View, PedidoListAdapter.TotalsTask>> iterId;
			iterId = tasks.entrySet().iterator();
			while(iterId.hasNext()){
				Map.Entry<View, PedidoListAdapter.TotalsTask> entry = iterId.next();
				View key = entry.getKey();
				// Each task still running is cancelled with interruption allowed; tasks already
				// cancelled are left as they are.
				if (adapter.tasks != null && adapter.tasks.get(key)!=null && !adapter.tasks.get(key).isCancelled()) {
					adapter.tasks.get(key).cancel(true);
				}
			}
		}
		// Back always starts MainActivity1 and then closes this screen.
		Intent intent=new Intent(PedidosActivity.this,MainActivity1.class);
		startActivity(intent);
		finish();
	}

    /**
     * Actualiza la configuración en base a la selección del usuario sobre el idioma.
     * Si el diálogo de opciones está visible, lo cierra y lo regenera en el idioma adecuado.
     * @param newConfig  Configuración actual
     */
	@SuppressLint("NewApi")
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The language is re-applied from the stored preference after each configuration change.
		ContextHelper.applyLanguage(this, appStorage.language);
		// stateHolder holds the dialog opened from the help item. When it is visible, it is
		// replaced by a new dialog built at appStorage.helpPosition, so its texts come out in the
		// language just applied.
		if(menuActions.stateHolder!=null) {
			if (menuActions.stateHolder.isShowing()) {
				menuActions.stateHolder.dismiss();
                menuActions.stateHolder = new ConfirmDialog3(activity);
				ConfirmDialog3 optionsDialog = menuActions.stateHolder;
				optionsDialog.createDialog(appStorage.helpPosition);
				optionsDialog.show();
			}
		}
	}

	/**
	 * Se encarga de la inicialización de la vista. Se crea el objeto
	 * PedidoCache, se cargan los pedidos y se aplica el tema configurado.
	 *
	 * @param savedInstanceState estado guardado de la actividad
	 */
    @SuppressLint("NewApi")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The theme has to be set before setContentView inflates the layout; its index comes from
		// AppSettings.getTema.
		setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
		try {
			// Response files are processed first; IO or database errors are only printed and
			// creation carries on.
			NTVTablet.processResponseFiles(activity);
		}catch (IOException e) {
			e.printStackTrace();
		}catch (SQLException e) {
			e.printStackTrace();
		}
		// Preferences are loaded before the language is applied, because the language is read from
		// them.
		appStorage = new AppPreferences(activity);
        appStorage.loadSecondaryPreferences();
		ContextHelper.applyLanguage(this, appStorage.language);
		pedidosModel=new PedidoCache();
		pedidosModel.load(null,null);
		// The launching intent must carry extras. A missing "Pedido" entry leaves no order
		// selected, and missing boolean flags read as false.
		final Bundle extras = getIntent().getExtras();
		final Pedido selectedPedido = (Pedido) extras.get("Pedido");
		sendImmediately = extras.getBoolean("enviarYa");
        offline = extras.getBoolean("offline");
		pedidosModel.selectedPedido = selectedPedido;
		// menuActions is built before setupViews, because setupViews may call it straight away
		// when enviarYa is set.
		menuActions=new PedidosSender(pedidosModel,activity,this);
		menuActions.callback = new PedidosCallback(activity);
		setContentView(2131493072);
		container = (FrameLayout) findViewById(2131297363);

		toolbar = (Toolbar) findViewById(2131298309);
		// The toolbar can be null depending on the layout
		if (toolbar != null) {
			toolbar.setTitle(2131689660);
			toolbar.setTitleTextColor(ThemeUtils.getDefaultColor(activity));
			setSupportActionBar(toolbar);
		}
		// setupViews runs while pagerAdapter is still null, so its selection checks are skipped
		// and only the first adapter is built.
		setupViews();

		drawerLayout = (CustomDrawerLayout) findViewById(2131297512);
		drawerLayout.setFocusableInTouchMode(false);
		drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar,this);

		drawerLayout.setDrawerListener(drawerToggle);
		// The runnable is posted, so it runs on the main thread after onCreate has returned.
		drawerLayout.post(new PedidoRefreshRunnable(this));

		try {
			// START is tried first. If opening throws, LEFT is tried, and a second failure is only
			// printed.
			drawerLayout.openDrawer(Gravity.START);
		}
        catch(Exception e) {
			try {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
            catch(Exception ex) {
				ex.printStackTrace();
			}
		}
        // With no range chosen, the title gets a span of 100 years either side of now, which
        // updateTitle shows as the generic title.
        Calendar from = fromDate;
        Calendar to = toDate;
        if (from==null || to==null){
            from=Calendar.getInstance();
            from.set(Calendar.YEAR,from.get(Calendar.YEAR)-100);
            to=Calendar.getInstance();
            to.set(Calendar.YEAR,to.get(Calendar.YEAR)+100);
        }
        updateTitle(from, to);

		if(!NTVTablet.isEa630Device()) {
			// Cierra el servicio de lectura de códigos de barras si no es un EA630
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("close", true);
			sendBroadcast(new Intent().setAction("unitech.scanservice.close").putExtras(mBundle));
		}

		((ImageView)findViewById(2131297817)).setOnClickListener(new ClienteDialogClickListener(this));
        // The swatch width is read from a dimension resource, so it follows screen density; its
        // colour is the main order colour from AppSettings.
        int width = (int) activity.getResources().getDimension(2131165353);
        ColorSwatchDrawable drawable = new ColorSwatchDrawable(AppSettings.getMainColorPedidos(),width);
        ((ImageView)findViewById(2131297775)).setBackgroundDrawable(drawable);

	}

    /**
     * Gestiona la opción de menú seleccionada sobre el pedido seleccionado o los pedidos
     * seleccionados.
     * @param item opción del menú seleccionada
     * @return siempre true
     */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    // Si el DrawerToggle no gestiona el evento, se aplica la opción a los pedidos
	    if (!drawerToggle.onOptionsItemSelected(item)) {
			// The selected order is reloaded from the database before any action. If that fails, a
			// dialog showing only a title appears and the item counts as handled.
			Pedido selectedPedido = menuActions.pedidoStore.selectedPedido;
			if (selectedPedido != null) {
				try {
					selectedPedido.refresh();
				} catch (SQLException e) {
					Dialog errorDialog = new Dialog(menuActions.context);
					errorDialog.setTitle(menuActions.context.getString(2131690800));
					errorDialog.show();
					return true;
				}
			}
			// Bulk actions use the multi-selection when it has entries, otherwise the single
			// selected order, and otherwise an empty list. The multi-selection list itself is
			// used, not a copy.
			ArrayList<Pedido> pedidos = new ArrayList<>();
			if (menuActions.pedidoStore.selectedPedidos.size() > 0) {
				pedidos = menuActions.pedidoStore.selectedPedidos;
			} else if (selectedPedido != null) {
				pedidos.add(selectedPedido);
			}
			List<Pedido> toSend;
			// Cases that break out of this switch reach classifyPedidos(toSend, true) below it;
			// every other case returns on its own.
			switch (item.getItemId()) {
				case 2131297830: {
					ConfirmDialog3 helpDialog = new ConfirmDialog3(menuActions.context);
					// The dialog is kept in stateHolder so onConfigurationChanged can rebuild it
					// after a language change.
					menuActions.stateHolder = helpDialog;
					helpDialog.createDialog(0);
					helpDialog.show();
					return true;
				}
				case 2131297831: {
					// With no order selected, the database error dialog is shown.
					if (selectedPedido == null) {
						menuActions.activity.showDialog(DIALOGO_ERROR_DB);
						return true;
					}
					Cliente cliente = selectedPedido.getCliente();
					// Only an order whose client still exists can be edited. It opens
					// PedirActivity with request code 1, and its result comes back through
					// onActivityResult.
					if (cliente != null && cliente.existe()) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("Pedido", selectedPedido);
						Intent intent = new Intent(menuActions.context, PedirActivity.class);
						intent.putExtras(bundle);
						menuActions.activity.startActivityForResult(intent, 1);
						menuActions.onStepChanged(99);
						return true;
					}
					menuActions.activity.showDialog(DIALOGO_CLIENTE_ELIMINADO);
					return true;
				}
				case 2131297832: {
					toSend = new ArrayList<>();
					toSend.add(selectedPedido);
					// Supplier items are gathered for the selected order. If there are any, they
					// are shown in a LineaDialog whose listener receives toSend; otherwise the
					// switch breaks and the order is sent at once.
					List<OrderBundle> warnings = menuActions.buildProveedorItems(menuActions.pedidoStore.selectedPedido);
					if (warnings != null && !warnings.isEmpty()) {
						LineaDialog warningsDialog = new LineaDialog(menuActions.context);
						warningsDialog.setItems(warnings);
						warningsDialog.show();
						warningsDialog.resultListener = new PedidoItemsListener(menuActions, toSend);
						return true;
					}
					break;
				}
				case 2131297833: {
					// Every pending order is checked. When none yields a supplier item, the switch
					// breaks and all of them are sent; for example, three pending orders with no
					// items go straight to classifyPedidos. A null pending list sends nothing.
					toSend = menuActions.pedidoStore.getPedidos(Pedido.Estado.PENDIENTE);
					if (toSend != null) {
						ArrayList<OrderBundle> warnings = new ArrayList<>();
						for (Pedido pedido : toSend) {
							warnings.addAll(menuActions.buildProveedorItems(pedido));
						}
						if (warnings.isEmpty()) {
							break;
						}
						LineaDialog warningsDialog = new LineaDialog(menuActions.context);
						warningsDialog.setItems(warnings);
						warningsDialog.show();
						warningsDialog.resultListener = new ListRefreshCallback(menuActions, toSend);
						return true;
					}
					return true;
				}
				case 2131297834: {
					PedidoClienteDialog dialog = new PedidoClienteDialog(menuActions.context, menuActions.activity);
					// The dialog's activity is locked to portrait before the dialog content is
					// built.
					dialog.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					dialog.pedido = selectedPedido;
					View layout = (LinearLayout) dialog.findViewById(2131297409);
					layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					layout.setPadding(20, 20, 20, 20);
					dialog.titleView.setText(2131690321);
					View content = dialog.inflater.inflate(2131493027, dialog.contentLayout, true);
					dialog.holder.clientesList = (ListView) content.findViewById(2131297525);
					dialog.holder.searchView = (SearchView) content.findViewById(2131297526);
					// The client list starts hidden.
					dialog.holder.clientesList.setVisibility(View.GONE);
					// Ajusta la altura de la lista a la suma de las alturas de sus filas
					ListView clientesList = dialog.holder.clientesList;
					Adapter adapter = clientesList.getAdapter();
					if (adapter != null) {
						int widthSpec = View.MeasureSpec.makeMeasureSpec(clientesList.getWidth(), View.MeasureSpec.UNSPECIFIED);
						View itemView = null;
						int totalHeight = 0;
						for (int position = 0; position < adapter.getCount(); position++) {
							itemView = adapter.getView(position, itemView, clientesList);
							if (position == 0) {
								itemView.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
							}
							itemView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
							totalHeight += itemView.getMeasuredHeight();
						}
						ViewGroup.LayoutParams params = clientesList.getLayoutParams();
						int dividerHeight = clientesList.getDividerHeight();
						// Rows are measured one at a time while reusing a single view, and
						// dividers sit only between rows. For example, three rows of 40 px with a
						// 2 px divider give 2*2+120 = 124.
						params.height = (adapter.getCount() - 1) * dividerHeight + totalHeight;
						clientesList.setLayoutParams(params);
					}
					// The search box always stays expanded, has no submit button and passes each
					// query change to the dialog.
					dialog.holder.searchView.setIconifiedByDefault(false);
					dialog.holder.searchView.setOnQueryTextListener(dialog);
					dialog.holder.searchView.setSubmitButtonEnabled(false);
					dialog.holder.searchView.setQueryHint(NTVTablet.getAppContext().getText(2131689899));
					dialog.holder.searchView.setFocusable(false);
					dialog.holder.pedidoText = (TextView) content.findViewById(2131297529);
					dialog.holder.clienteText = (TextView) content.findViewById(2131297528);
					dialog.holder.fechaText = (TextView) content.findViewById(2131297530);
					dialog.holder.lineasText = (TextView) content.findViewById(2131297531);
					dialog.holder.infoText = (TextView) content.findViewById(2131297532);
					dialog.holder.lineasList = (ListView) content.findViewById(2131297521);
					dialog.holder.checkBox = (CheckBox) content.findViewById(2131297516);
					dialog.holder.primaryLayout = (LinearLayout) content.findViewById(2131297519);
					dialog.holder.secondaryLayout = (LinearLayout) content.findViewById(2131297520);
					dialog.holder.primaryEdit = (EditText) content.findViewById(2131297517);
					dialog.holder.secondaryEdit = (EditText) content.findViewById(2131297518);
					dialog.holder.pedidoText.setText("" + dialog.pedido.hashCode());
					dialog.holder.clienteText.setText(dialog.pedido.getCliente().getNombreoriginal());
					dialog.holder.fechaText.setText(ByteUtils.formatDateDdMmYyyy(dialog.pedido.getFecha()));
					StringBuilder builder = new StringBuilder();
					ViewUtils.appendString(2131690671, builder);
					dialog.holder.lineasText.setText(builder.append(dialog.pedido.getNumeroLineas()).toString());
					dialog.holder.infoText.setText("");
					// The order's lines load in the background through LoadTask, which fills the
					// holder views assigned above.
					new PedidoClienteDialog.LoadTask(dialog.pedido, dialog.holder).execute();
					try {
						QueryBuilder clientesQuery = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Cliente.class)
								.queryBuilder();
						// Only the descripcion and cliente columns are read, sorted by descripcion
						// ascending, and text filtering is turned on for the list.
						clientesQuery.selectColumns("descripcion");
						clientesQuery.selectColumns("cliente");
						clientesQuery.orderBy("descripcion", true);
						List clientes = clientesQuery.query();
						dialog.clienteAdapter = new ClienteAdapter2(dialog.context, clientes, dialog.holder);
						dialog.holder.clientesList.setAdapter(dialog.clienteAdapter);
						dialog.holder.clientesList.setTextFilterEnabled(true);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					dialog.holder.refresh();
					dialog.acceptButton.setText(2131690318);
					dialog.acceptButton.setOnClickListener(new ClienteDialogAcceptListener(dialog));
					dialog.show();
					// The listener is attached after show and links the chosen client to
					// selectedPedido through menuActions.
					dialog.listener = new ClienteSelectedListener(menuActions, selectedPedido);
					return true;
				}
				case 2131297835: {
					for (Pedido pedido : pedidos) {
						// Each order is marked ELIMINADO and saved. A save failure shows the
						// database dialog, but the loop goes on with the next order.
						pedido.setEstado(Pedido.Estado.ELIMINADO);
						try {
							pedido.update();
						} catch (SQLException e) {
							menuActions.activity.showDialog(DIALOGO_ERROR_DB);
						}
						// With statistics enabled, the deletion is logged under the client's code.
						if (menuActions.statsEnabled) {
							new AgentStatsLogger(menuActions.context, pedido.getCliente().getCodigo()).logOrder(pedido.getPedido().toString(), "elim");
						}
						// The cache lists are updated by hand: the order leaves the pending list
						// and joins the deleted list, and the contains checks keep it from being
						// added twice.
						PedidoCache cache = menuActions.pedidoStore;
						if (!pedido.getEstado().equals(Pedido.Estado.ENVIADO)) {
							if (cache.pedidosPorEstado.get(Pedido.Estado.PENDIENTE).contains(pedido)) {
								cache.pedidosPorEstado.get(Pedido.Estado.PENDIENTE).remove(pedido);
							}
							if (!cache.pedidosPorEstado.get(Pedido.Estado.ELIMINADO).contains(pedido)) {
								cache.pedidosPorEstado.get(Pedido.Estado.ELIMINADO).add(pedido);
							}
						}
					}
					// onStepChanged gets 0 here and 1 after a recovery. invalidateOptionsMenu
					// makes onPrepareOptionsMenu run again for the new states.
					menuActions.onStepChanged(0);
					menuActions.activity.invalidateOptionsMenu();
					return true;
				}
				case 2131297836:
					menuActions.checkBeforeSend();
					return true;
				case 2131297837: {
					// Sending all pending orders needs a network and a licence number other than
					// 1001; otherwise a toast is shown.
					if (menuActions.isNetworkAvailable() && AppSettings.getLicenciaNumero().intValue() != 1001) {
						List<Pedido> pendientes = menuActions.pedidoStore.getPedidos(Pedido.Estado.PENDIENTE);
						if (pendientes != null) {
							ArrayList<OrderBundle> warnings = new ArrayList<>();
							for (Pedido pedido : pendientes) {
								warnings.addAll(menuActions.buildProveedorItems(pedido));
							}
							if (warnings.isEmpty()) {
								// With no supplier items, the pending orders go to classifyPedidos
								// with false, while the path below the switch passes true.
								menuActions.classifyPedidos(pendientes, false);
								return true;
							}
							LineaDialog warningsDialog = new LineaDialog(menuActions.context);
							warningsDialog.setItems(warnings);
							warningsDialog.show();
							warningsDialog.resultListener = new PedidoRefreshCallback(menuActions, pendientes);
							return true;
						}
						return true;
					}
					Context context = menuActions.context;
					Toast.makeText(context, context.getString(2131690736), Toast.LENGTH_LONG).show();
					return true;
				}
				// Each export item calls generateDocument with a format number.
				// onPrepareOptionsMenu hides the same item by that number in its string list; for
				// example, this item uses format 1 and is hidden there unless "1" is listed.
				case 2131297839:
					menuActions.generateDocument(selectedPedido, 1);
					return true;
				case 2131297840:
					menuActions.generateDocument(selectedPedido, 20);
					return true;
				case 2131297841:
					menuActions.generateDocument(selectedPedido, 2);
					return true;
				case 2131297842:
					menuActions.generateDocument(selectedPedido, 3);
					return true;
				case 2131297843:
					menuActions.generateDocument(selectedPedido, 4);
					return true;
				case 2131297844:
					menuActions.generateDocument(selectedPedido, 5);
					return true;
				case 2131297845:
					menuActions.generateDocument(selectedPedido, 6);
					return true;
				case 2131297846:
					menuActions.generateDocument(selectedPedido, 13);
					return true;
				case 2131297847:
					menuActions.generateDocument(selectedPedido, 18);
					return true;
				case 2131297848:
					menuActions.generateDocument(selectedPedido, 19);
					return true;
				case 2131297849:
					menuActions.generateDocument(selectedPedido, 17);
					return true;
				case 2131297850:
					// The two fixed report items pass report types 1 and 2.
					menuActions.generateReport(selectedPedido, 1);
					return true;
				case 2131297851:
					menuActions.generateReport(selectedPedido, 2);
					return true;
				case 2131297852:
					menuActions.generateDocument(selectedPedido, 7);
					return true;
				case 2131297853:
					menuActions.generateDocument(selectedPedido, 8);
					return true;
				case 2131297854:
					menuActions.generateDocument(selectedPedido, 9);
					return true;
				case 2131297855:
					menuActions.generateDocument(selectedPedido, 10);
					return true;
				case 2131297856:
					menuActions.generateDocument(selectedPedido, 11);
					return true;
				case 2131297857:
					menuActions.generateDocument(selectedPedido, 12);
					return true;
				case 2131297858:
					menuActions.generateDocument(selectedPedido, 14);
					return true;
				case 2131297859:
					menuActions.generateDocument(selectedPedido, 15);
					return true;
				case 2131297860:
					menuActions.generateDocument(selectedPedido, 16);
					return true;
				case 2131297863: {
					for (Pedido pedido : pedidos) {
						// A recovered order becomes FIRMADO if it has a signature, otherwise
						// PENDIENTE. In the cache it leaves the deleted list and is added to the
						// pending list in both cases.
						pedido.setEstado(pedido.hayFirma() ? Pedido.Estado.FIRMADO : Pedido.Estado.PENDIENTE);
						try {
							pedido.update();
						} catch (SQLException e) {
							menuActions.activity.showDialog(DIALOGO_ERROR_DB);
						}
						if (menuActions.statsEnabled) {
							new AgentStatsLogger(menuActions.context, pedido.getCliente().getCodigo()).logOrder(pedido.getPedido().toString(), "rec");
						}
						PedidoCache cache = menuActions.pedidoStore;
						if (!pedido.getEstado().equals(Pedido.Estado.ENVIADO)) {
							if (cache.pedidosPorEstado.get(Pedido.Estado.ELIMINADO).contains(pedido)) {
								cache.pedidosPorEstado.get(Pedido.Estado.ELIMINADO).remove(pedido);
							}
							if (!cache.pedidosPorEstado.get(Pedido.Estado.PENDIENTE).contains(pedido)) {
								cache.pedidosPorEstado.get(Pedido.Estado.PENDIENTE).add(pedido);
							}
						}
					}
					menuActions.onStepChanged(1);
					menuActions.activity.invalidateOptionsMenu();
					return true;
				}
				default:
					// Los informes se añaden al menú con su id más 100
					try {
						// Report items carry the report id plus 100, so 100 is subtracted for the
						// lookup: item 107 finds report 7, and generateReport still receives 107.
						// Ids with no matching report, and query errors, still count as handled.
						Dao<InformesCabecera, Integer> informesDao = OpenHelperBHT.getHelper(menuActions.context)
								.getDao(InformesCabecera.class);
						if (informesDao.queryForId(item.getItemId() - 100) != null) {
							menuActions.generateReport(selectedPedido, item.getItemId());
						}
						return true;
					} catch (SQLException e) {
						return true;
					}
			}
			// Reached only from the two cases that break: either the single selected order or all
			// pending orders, sent without a warning dialog.
			menuActions.classifyPedidos(toSend, true);
	    }
	    // The item is reported as handled even when the drawer toggle consumed it.
	    return true;
	}

	/**
	 * Cuando se presiona sobre las opciones de menú es necesario desplegar
	 * algunas de ellas o habilitarlas para que el usuario pueda seleccionarlas.
	 *
	 * @param menu menú de la actividad
	 */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (AppSettings.getMostrarAyuda()) {
            menu.findItem(2131297830).setVisible(true);
        }
        // The change-client item starts hidden and is shown only for a single selected order in
        // one of the matching states.
        MenuItem changeClienteItem = menu.findItem(2131297834);
        changeClienteItem.setVisible(false);
        ArrayList<Pedido> seleccionados = menuActions.pedidoStore.selectedPedidos;
        // With a multi-selection, send, delete and recover are shown, while edit, reports, export
        // and change-client are hidden.
        if (seleccionados != null && seleccionados.size() > 0) {
            menu.findItem(2131297836).setVisible(true);
            menu.findItem(2131297862).setVisible(false);
            menu.findItem(2131297861).setVisible(false);
            menu.findItem(2131297835).setVisible(true);
            menu.findItem(2131297831).setVisible(false);
            menu.findItem(2131297863).setVisible(true);
            changeClienteItem.setVisible(false);
        } else {
            Pedido selectedPedido = menuActions.pedidoStore.selectedPedido;
            if (selectedPedido != null) {
                Pedido.Estado estado = selectedPedido.getEstado();
                MenuItem editItem = menu.findItem(2131297831);
                MenuItem deleteItem = menu.findItem(2131297835);
                MenuItem sendItem = menu.findItem(2131297836);
                MenuItem reportsItem = menu.findItem(2131297861);
                MenuItem exportItem = menu.findItem(2131297862);
                MenuItem recoverItem = menu.findItem(2131297863);
                // Sent orders, and finished ones when the sender allows offline work, show send,
                // reports, export and change-client.
                if (estado.equals(Pedido.Estado.ENVIADO)
                        || (estado.equals(Pedido.Estado.FINALIZADO) && menuActions.offlineAllowed)) {
                    sendItem.setVisible(true);
                    reportsItem.setVisible(true);
                    exportItem.setVisible(true);
                    changeClienteItem.setVisible(true);
                } else if (estado.equals(Pedido.Estado.PENDIENTE) || estado.equals(Pedido.Estado.FIRMADO)
                        || estado.equals(Pedido.Estado.FINALIZADO)) {
                    // Pending, signed and finished orders show edit and delete as well.
                    editItem.setVisible(true);
                    deleteItem.setVisible(true);
                    sendItem.setVisible(true);
                    reportsItem.setVisible(true);
                    exportItem.setVisible(true);
                    changeClienteItem.setVisible(true);
                } else if (estado.equals(Pedido.Estado.ELIMINADO)) {
                    // Deleted orders show the recover and change-client items.
                    recoverItem.setVisible(true);
                    changeClienteItem.setVisible(true);
                } else if (estado.equals(Pedido.Estado.DEFECTO)) {
                    // DEFECTO hides every order action.
                    editItem.setVisible(false);
                    deleteItem.setVisible(false);
                    sendItem.setVisible(false);
                    reportsItem.setVisible(false);
                    exportItem.setVisible(false);
                    recoverItem.setVisible(false);
                    changeClienteItem.setVisible(false);
                }
                // Los informes se añaden al submenú con su id más 100
                try {
                    // Each report is removed and then added again at id+100, so repeated menu
                    // preparation never duplicates entries. Order starts at 90, so reports 3 and 5
                    // become items 103 and 105 at positions 90 and 91.
                    List<InformesCabecera> informes = OpenHelperBHT.getHelper(menuActions.context)
                            .getDao(InformesCabecera.class).queryForAll();
                    Menu subMenu = menu.findItem(2131297861).getSubMenu();
                    int order = 90;
                    for (InformesCabecera cabecera : informes) {
                        subMenu.removeItem(cabecera.extractId().intValue() + 100);
                        subMenu.add(0, cabecera.extractId().intValue() + 100, order, cabecera.getNombre());
                        order++;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        PedidoCache cache = menuActions.pedidoStore;
        // The send-all item is visible only when the pending list exists and is not empty.
        boolean hayPendientes = cache.pedidosPorEstado != null
                && cache.pedidosPorEstado.get(Pedido.Estado.PENDIENTE) != null
                && cache.pedidosPorEstado.get(Pedido.Estado.PENDIENTE).size() > 0;
        menu.findItem(2131297837).setVisible(hayPendientes);
        List<String> formatos = AppSettings.getMostrarInformes();
        if (formatos == null) {
            menu.findItem(2131297862).setVisible(false);
        } else if (formatos.indexOf("TODOS") == -1) {
            // Each format is hidden unless its number is an exact entry in the list, so "1" does
            // not match "10".
            if (formatos.indexOf("1") == -1) {
                menu.findItem(2131297839).setVisible(false);
            }
            if (formatos.indexOf("2") == -1) {
                menu.findItem(2131297841).setVisible(false);
            }
            if (formatos.indexOf("3") == -1) {
                menu.findItem(2131297842).setVisible(false);
            }
            if (formatos.indexOf("4") == -1) {
                menu.findItem(2131297843).setVisible(false);
            }
            if (formatos.indexOf("5") == -1) {
                menu.findItem(2131297844).setVisible(false);
            }
            if (formatos.indexOf("6") == -1) {
                menu.findItem(2131297845).setVisible(false);
            }
            if (formatos.indexOf("7") == -1) {
                menu.findItem(2131297852).setVisible(false);
            }
            if (formatos.indexOf("8") == -1) {
                menu.findItem(2131297853).setVisible(false);
            }
            if (formatos.indexOf("9") == -1) {
                menu.findItem(2131297854).setVisible(false);
            }
            if (formatos.indexOf("10") == -1) {
                menu.findItem(2131297855).setVisible(false);
            }
            if (formatos.indexOf("11") == -1) {
                menu.findItem(2131297856).setVisible(false);
            }
            if (formatos.indexOf("12") == -1) {
                menu.findItem(2131297857).setVisible(false);
            }
            if (formatos.indexOf("13") == -1) {
                menu.findItem(2131297846).setVisible(false);
            }
            if (formatos.indexOf("14") == -1) {
                menu.findItem(2131297858).setVisible(false);
            }
            if (formatos.indexOf("15") == -1) {
                menu.findItem(2131297859).setVisible(false);
            }
            if (formatos.indexOf("16") == -1) {
                menu.findItem(2131297860).setVisible(false);
            }
            if (formatos.indexOf("17") == -1) {
                menu.findItem(2131297849).setVisible(false);
            }
            if (formatos.indexOf("18") == -1) {
                menu.findItem(2131297847).setVisible(false);
            }
            if (formatos.indexOf("19") == -1) {
                menu.findItem(2131297848).setVisible(false);
            }
            if (formatos.indexOf("20") == -1) {
                menu.findItem(2131297840).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Pages 0, 1 and 2 each get their own strip background and indicator colour. Any other
	 * position leaves the strip unchanged because resource stays 0. Page 1's pair is the one
	 * setupViews applies at start.
	 */
	public static void updateTabColors(final PedidosActivity activity, final PagerTabStrip strip, final int position) {
		int color=0;
		int resource=0;
		switch(position) {
			case 1:
				resource = 2131231014;
				color = 2131099806;
				break;
			case 2:
				resource = 2131230930;
				color = 2131099804;
				break;
			case 0:
				resource = 2131230922;
				color = 2131099802;
				break;
		}
		if (resource!=0){
			strip.setBackgroundResource(resource);
			strip.setTabIndicatorColorResource(color);
		}
	}


    /**
     * {@inheritDoc}
     */
	@Override
	public final void attachBaseContext(final Context base) {
		// Every resource lookup in this activity goes through the context returned by
		// ContextHelper.wrap.
		super.attachBaseContext(ContextHelper.wrap(base));
	}

    /**
     * Al destruir la actividad se limpian los ficheros PDF generados temporalmente.
     */
    @Override
    public final void onDestroy() {
		super.onDestroy();
        // Preferences are read again here to find the PDF folder.
        AppPreferences appStorage = new AppPreferences(activity);
        appStorage.loadSecondaryPreferences();
        File input = new File(appStorage.getPdfDirectory());
        if (input.exists()) {
            File[] files=input.listFiles();
            if(files!=null) {
                for(File file : files) {
                    // Only plain files directly inside the folder are deleted; subfolders and
                    // their contents remain. deleteOnExit is also registered for each file.
                    if(file.isFile()) {
                        file.delete();
                        file.deleteOnExit();
                    }
                }
            }
        }
	}

    /**
     * Nothing is saved and super is not called: rebuilt by the system (rotation, process
     * restore), the screen starts again from its intent, and its pages, which take their data
     * when they are made, are not brought back without it.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs once creation has finished, after onCreate has opened the drawer.
        drawerToggle.syncState();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // ProgressDialog.show displays the dialog as it creates it. The first call from here
        // therefore creates the dialog and, since visible is false, closes it straight away.
        setProgressVisible(false);
    }

    /**
     * Muestra una información en la barra de progreso en función del estado del dato.
     * @param visible muestra u oculta el progreso.
     */
    public final void setProgressVisible(boolean visible) {
        if(progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, null, activity.getString(2131689735));
            // The dialog can be closed with back or by touching outside it.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        if(visible) {
            progressDialog.show();
        }
        else {
            if(progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Crea la ventana de diálogo con los mensajes correspodientes.
     * @param id Avisos
     * @return builder.create() Diálogo de aviso
     */
    @Override
    public final Dialog onCreateDialog(final int id) {
        final android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(this,
                        android.app.AlertDialog.THEME_HOLO_LIGHT);
        // showDialog creates each dialog once per id and reuses it afterwards. None can be
        // cancelled; each closes only through its button, which dismisses by the same id.
        switch (id) {

            // Diálogo de pedido sin líneas
            case DIALOGO_ERROR_PEDIDO_SIN_LINEAS:
                builder.setCancelable(false).setTitle("Error").setMessage(
                        2131690824).setPositiveButton(
                        2131690910, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                dismissDialog(DIALOGO_ERROR_PEDIDO_SIN_LINEAS);
                            }
                        });
                break;

            // Diálogo para información de cliente eliminado
            case DIALOGO_CLIENTE_ELIMINADO:
                builder.setCancelable(false).setTitle("Error").setMessage(
                        2131690756).setPositiveButton(2131690910,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                dismissDialog(DIALOGO_CLIENTE_ELIMINADO);
                            }
                        });

                break;

            // Diálogo para información de error en bbdd
            case DIALOGO_ERROR_DB:
                // The database error dialog has a title and a button but no message.
                builder.setCancelable(false).setTitle("Error").setPositiveButton(
                        2131690910, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                dismissDialog(DIALOGO_ERROR_DB);
                            }
                        });
                break;
            default:
                // Unknown ids produce no dialog.
                return null;
        }
        return builder.create();
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The whole menu is inflated here; onPrepareOptionsMenu then decides which items are
        // visible.
        getMenuInflater().inflate(2131558404, menu);
        return true;
    }

    /**
     * Builds a new pager adapter on each call. When an order is selected and an adapter already
     * existed, the selection is first checked against the current page's state list.
     */
    public final void setupViews() {
        SearchView searchView = (SearchView) findViewById(2131297785);
        Pedido current=pedidosModel.selectedPedido;
        if(current != null && pagerAdapter != null) {
            Pedido.Estado estado;
            if(currentTab == 0) {
                // Page 0 maps to the Estado constant at index 3 and every other page to the
                // constant at its own index, so page 2 reads values()[2]. If the selected order is
                // not in that list, the selection is cleared.
                estado=Pedido.Estado.values()[3];
            }
            else {
                estado=Pedido.Estado.values()[currentTab];
            }
            List<Pedido> currentGroup=pedidosModel.pedidosPorEstado.get(estado);
            if(!currentGroup.contains(current)) {
                pedidosModel.selectedPedido = null;
            }
        }
        if (current != null && pagerAdapter != null) {
            Pedido pedido=pedidosModel.selectedPedido;
            PedidoSelectionFragment fragment=pagerAdapter.fragments[pagerAdapter.currentIndex];
            if (fragment != null) {
                // The old adapter's current fragment shows what remains selected, which is null
                // when the selection was cleared.
                fragment.showPedido(pedido,false);
            }
        }
        pagerAdapter = new PedidosPagerAdapter(getSupportFragmentManager());
        pagerAdapter.activity = activity;
        pagerAdapter.pedidosModel = pedidosModel;
        pagerAdapter.searchView = searchView;
        searchView.setIconifiedByDefault(false);
        // The pager adapter itself receives query changes, so searches filter through it.
        pagerAdapter.searchView.setOnQueryTextListener(pagerAdapter);
        pagerAdapter.searchView.setSubmitButtonEnabled(false);
        pagerAdapter.searchView.setQueryHint(pagerAdapter.activity.getText(2131689899));
        pagerAdapter.searchView.setFocusable(false);

        if (sendImmediately){
            // When offline, the order from the intent is sent through classifyPedidos with true;
            // otherwise checkBeforeSend takes over. Both flags are then reset, so this happens
            // only once.
            if (offline){
                List<Pedido> listPedido = new ArrayList<>();
                listPedido.add(current);
                menuActions.classifyPedidos(listPedido,true);
            }else{
                menuActions.checkBeforeSend();
            }
            sendImmediately=false;
            offline=false;
        }
        PagerTabStrip strip = (PagerTabStrip) findViewById(2131297739);
        strip.setDrawFullUnderline(true);


        viewPager = (ViewPager) findViewById(2131297738);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        strip.setBackgroundResource(2131231014);
        strip.setTabIndicatorColorResource(2131099806);
        strip.setTextColor(activity.getResources().getColor(android.R.color.primary_text_light));

        // Each page change recolours the strip and stores the page in currentTab, which setupViews
        // reads when choosing the state list.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTabColors(activity,strip, position);
                currentTab = position;
            }
        });
        // The pager opens on currentTab, which is page 1 on first start.
        viewPager.setCurrentItem(currentTab);
        viewPager.setFocusable(false);
    }
}
