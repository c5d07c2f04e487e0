/*
 * Shows and edits the closing data of one order for one provider, and stores each change in a
 * GestionDatos object. onCreate reads the order and provider from the arguments, builds the
 * provider, address and payment-method lists, and starts a background count of cubage and weight.
 * onCreateView binds the views and fills them while the static loading flag mutes the TextWatcher.
 * It then marks each field whose value differs from the common one. With one provider, fields are
 * edited in place. With several, clicks open per-provider dialogs guarded by busy, and each
 * dialog's dismiss listener refills the fields and indicators.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.ClientesNuevosAmpliadosDatos;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ClientesNuevosParametros;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Fragment that shows and edits the final data of an order.
 */
public final class OrderDetailFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener {

	/**
	 * Set while one of the dialogs opened here is showing, so further clicks and touches are
	 * ignored; each dialog's dismiss listener clears it again.
	 */
	public boolean busy = false;

	/**
	 * Scroll position saved in onPause and restored in onResume; being static, it is shared by
	 * every instance of the fragment.
	 */
	public static int scrollX = 0;
	public static int scrollY = -1;
	/**
	 * While true, onTextChanged ignores edits, so filling the fields in onCreateView does not
	 * write the same values back into gestion. Static, so shared across instances.
	 */
	public static Boolean loading = false;
	/**
	 * Total cubage of the provider's lines, computed by LoadCubageTask; it stays zero until that
	 * task has finished.
	 */
	public BigDecimal cubicajeTotal = BigDecimal.ZERO;
	/**
	 * Formatted total with tax for the provider, shown on totalButton unless totals are hidden;
	 * rebuilt when the totals dialog closes.
	 */
	public String totalProveedor;
	// While set, checkbox changes are reverted
	public boolean saving = false;
	/**
	 * Background count of cubage and weight; cancelled in onPause and replaced in onResume if it
	 * was cancelled.
	 */
	public LoadCubageTask cubageTask;
	public View rootView;
	public Pedido pedido;
	/**
	 * Holds the order's editable data; its getters and setters act on the provider selected in it,
	 * and the diff indicators select null to read the values they compare against.
	 */
	public GestionDatos gestion;
	/**
	 * Taken from the arguments; when false, fields are locked and the date, checkbox and
	 * text-field clicks do nothing.
	 */
	public boolean editable;
	public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	public ScrollView scrollView;
	public TextView textTotal;
	/**
	 * Display strings of the client's addresses plus a trailing empty entry; positions match the
	 * address spinner's items, which onItemSelected relies on.
	 */
	public ArrayList<String> direcciones =  new ArrayList<String>();
	public View containerView;
	public Context context;
	public CheckBox checkFlag1;
	public CheckBox checkFlag2;
	public CheckBox checkFlag3;
	public CheckBox checkFlag4;
	public CheckBox checkFlag5;
	public CheckBox fechaFinCheck;
	public CheckBox condicionesCheck;
	public ListView direccionesList;
	public ListView lineasList;
	public EditText fechaInicioField;
	public EditText fechaFinField;
	public EditText nombreField;
	public EditText fieldE3;
	public EditText fieldF;
	public EditText fieldG;
	public EditText fieldH;
	public EditText fieldI;
	public EditText fieldK;
	public EditText campo1;
	public EditText campo2;
	public EditText campo3;
	public EditText campo4;
	public EditText campo5;
	public EditText notasField;
	public RelativeLayout detailLayout;
	public LinearLayout expandLayout;
	public LinearLayout extraLayout;
	public TextView textCampo6;
	public TextView textCampo7;
	public TextView textCampo8;
	public TextView textCampo9;
	public Button firmaButton;
	public Button totalButton;
	public ImageView signatureImage;
	public Spinner direccionSpinner;
	public Spinner formaPagoSpinner;
	public View headerView;
    /**
     * Created in onCreate only when extended new-client data is enabled; otherwise it stays null
     * and is passed as such to ClientesNuevosAdapter.
     */
    public ClientesNuevosAmpliadosDatos clientesNuevos;
    /**
     * Parameter rows for new clients per provider, filled by loadClientesParametros; the null key
     * holds rows that have no provider.
     */
    public HashMap<Proveedor, List<ClientesNuevosParametros>> clientesParametros = new HashMap<Proveedor, List<ClientesNuevosParametros>>();

	/**
	 * When set from the arguments, onCreateView shows the activity and open-orders controls with
	 * their listeners.
	 */
	public boolean pedirActivity;

	/**
	 * Task that recalculates the line totals; restarted each time the totals dialog closes, after
	 * cancelling one that is still running.
	 */
	public LineTotalsTask totalsTask;

	/**
	 * Providers of the order. The list is empty for a single provider, or a leading null entry
	 * followed by each provider that could be refreshed. A size above one switches every field to
	 * per-provider dialog mode.
	 */
	public ArrayList<Proveedor> proveedores;

	public Proveedor proveedor;

	/**
	 * Payment methods offered in the spinner; built in onCreate and used as the spinner adapter's
	 * backing list, so positions match.
	 */
	public ArrayList<FormasPago> formasPago = null;

	/**
	 * Total weight of the provider's lines, computed alongside cubicajeTotal.
	 */
	public BigDecimal pesoTotal = BigDecimal.ZERO;

	/**
	 * Icon drawn at the right of a field whose per-provider value differs from the common one;
	 * cleared by passing null drawables.
	 */
	public Drawable changedIcon;

	/**
	 * Marks every stored provider as available again and saves preferences with totals shown and
	 * the totals-blocked value set to "1". A database error only prints the stack trace, and the
	 * preferences are still saved afterwards.
	 */
	public static void resetProveedoresDisponibles(OrderDetailFragment odf){
		Objects.requireNonNull(odf);

		// Preferences are changed in memory here and written only by savePreferences at the end.
		AppPreferences ap = AppPreferences.newInstanceWithLocks();
		ap.hideTotals = false;
		ap.totalsBlocked = "1";

		try {
			OpenHelperBHT opHelper = OpenHelperBHT.getHelper(odf.getActivity());
			Dao<Proveedor, String> daoProveedor = opHelper.getDao(Proveedor.class);
			QueryBuilder<Proveedor, String> qb = daoProveedor.queryBuilder();
			List<Proveedor> listaProveedores = qb.query();
			for (Proveedor p : listaProveedores){
				p.setDisponible(true);
				p.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ap.savePreferences();

	}

	public OrderDetailFragment() {

	}

	/**
	 * Reads the arguments, loads final data for the selected provider and for every entry of the
	 * provider list, and starts the cubage count. Addresses and payment methods are then built
	 * when their lists are still empty.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			pedido = (Pedido) getArguments().getSerializable("pedido");
			editable = getArguments().getBoolean("editable");
			proveedor = (Proveedor) getArguments().getSerializable("proveedorActual");
			totalProveedor = getArguments().getString("totalProveedor");
			pedirActivity = getArguments().getBoolean("pedirActivity");
		}

		gestion = new GestionDatos(pedido);
		gestion.setProveedorSeleccionado(proveedor);
		gestion.cargarDatosFinales(proveedor);
		if (AppSettings.clientesNuevosAmpliados()){
			clientesNuevos = new ClientesNuevosAmpliadosDatos(pedido);
			clientesNuevos.setProveedorSelec(proveedor);
			clientesNuevos.asegurarPedidoClientesNuevos(proveedor);
		}

		ArrayList<Proveedor> listaProv = new ArrayList<Proveedor>();
		List<Proveedor> pedidoProveedores = pedido.getProveedores();

		// With more than one provider, index 0 is a null entry and each provider follows it. A
		// provider whose refresh throws is left out silently, so with three providers and one
		// failed refresh the list is [null, p1, p2].
		if (pedidoProveedores != null && pedidoProveedores.size() > 1) {
			listaProv.add(null);
			for (Proveedor p : pedidoProveedores) {
				if (p != null) {
					try {
						p.refresh();
						listaProv.add(p);
					} catch (SQLException e) {
					}
				}

			}
		}
		proveedores = listaProv;
		// Final data is loaded for each entry, including the null one whose values the diff
		// indicators read.
		for (Proveedor p: proveedores){
			gestion.cargarDatosFinales(p);
		}
		// Started before the view exists; onPostExecute later writes the results into the cubage
		// and karton buttons.
		cubageTask = new LoadCubageTask();
		cubageTask.execute();

		// Each address becomes "type - address postcode town province", and an empty entry is
		// appended last. A failing query leaves whatever entries were added before the error.
		if ((direcciones == null) || (direcciones.size()) < 1){
			ArrayList<String> direcc = new ArrayList<String>();
			direcciones = new ArrayList<String>();
			OpenHelperBHT opHelper = OpenHelperBHT.getHelper(getActivity());
			try {
				Dao<Direcciones, String> daoDireccion = opHelper.getDao(Direcciones.class);
				QueryBuilder<Direcciones, String> qb = daoDireccion.queryBuilder();
				qb.where().eq("cliente_id", pedido.getCliente());
				List<Direcciones> listaDirecc = qb.query();
				for (Direcciones dir : listaDirecc) {
					direcciones.add(dir.getTipodireccion() + " - " + dir.getDireccion() + " " + dir.getCp() + " " + dir.getPoblacion() + " " + dir.getProvincia());
				}
				direcciones.add("");
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Payment methods come from the client's compatibility record when it has a non-empty
		// code. Otherwise, or when all ten slots are empty, the provider's own list for the client
		// is loaded. With no client, the list stays empty.
		if (formasPago==null){
			formasPago = new ArrayList<FormasPago>();
			if (gestion.getCliente()!=null){
				Compatibilidad comp = gestion.getCliente().getCompatibilidad_codigo();
				if (comp != null &&
					comp.getCodigo()!=null &&
					!comp.getCodigo().equals("")) {
					try {
						comp.refresh();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// Every configured payment method is added; the provider's list is used when none is set
					boolean ningunaFormaPago = true;
					if (addFormaPago(comp.getFormapago1())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago2())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago3())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago4())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago5())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago6())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago7())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago8())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago9())) ningunaFormaPago = false;
					if (addFormaPago(comp.getFormapago10())) ningunaFormaPago = false;
					// At least one slot was set, so the provider list is not loaded; this return
					// ends onCreate.
					if (!ningunaFormaPago){
						return;
					}
				}
				loadFormasPago();
			}
		}
	}

	/**
	 * Adds one configured payment method and reports whether the slot was set. A code of "*"
	 * replaces the whole list with the provider's methods, and later slots are appended after
	 * them. Example: slots A, "*", B give the provider's list followed by B, if B is not already
	 * there. Duplicates are skipped through contains, and an entry is still added when its refresh
	 * fails.
	 */
	public final boolean addFormaPago(FormasPago formaPago) {
		if (formaPago!=null) {
			if (formaPago.getCodigo().equals("*")){
				loadFormasPago();
			} else {
				try {
					formaPago.refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (!formasPago.contains(formaPago)){
					formasPago.add(formaPago);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Binds every view and sets listeners by edit mode and provider count. It then fills the
	 * fields between loading = true and loading = false, sets the diff indicators once the fields
	 * hold their values, and loads a stored signature file.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.order_detail, container, false);
		context = rootView.getContext();

		changedIcon = getResources().getDrawable(R.drawable.changed);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
		nombreField = (EditText) rootView.findViewById(R.id.nombreField);
		fechaInicioField = (EditText) rootView.findViewById(R.id.fechaInicioField);
		fechaFinCheck = (CheckBox) rootView.findViewById(R.id.fechaFinCheck);
		fechaFinField = (EditText) rootView.findViewById(R.id.fechaFinDateField);
		containerView = rootView.findViewById(R.id.containerView);
		textTotal = (TextView) rootView.findViewById(R.id.importe1TextField);
		fieldE3 = (EditText) rootView.findViewById(R.id.entregaField3);
		fieldF = (EditText) rootView.findViewById(R.id.entregaField4);
		fieldG = (EditText) rootView.findViewById(R.id.entregaField5);
		fieldH = (EditText) rootView.findViewById(R.id.entregaField6);
		fieldI = (EditText) rootView.findViewById(R.id.entregaField7);
		textCampo8 = (TextView) rootView.findViewById(R.id.textCampo8);
		fieldK = (EditText) rootView.findViewById(R.id.comentarioField);
		textCampo9 = (TextView) rootView.findViewById(R.id.textCampo9);
		checkFlag1 = (CheckBox) rootView.findViewById(R.id.flagsCheck1);
		checkFlag2 = (CheckBox) rootView.findViewById(R.id.flagsCheck2);
		checkFlag3 = (CheckBox) rootView.findViewById(R.id.flagsCheck3);
		checkFlag4 = (CheckBox) rootView.findViewById(R.id.flagsCheck4);
		checkFlag5 = (CheckBox) rootView.findViewById(R.id.flagsCheck5);
		totalButton = (Button) rootView.findViewById(R.id.totalButton);
		notasField = (EditText) rootView.findViewById(R.id.notasField);
		direccionSpinner = (Spinner) rootView.findViewById(R.id.direccionSpinner);
		formaPagoSpinner = (Spinner) rootView.findViewById(R.id.formaPagoSpinner);
		headerView = rootView.findViewById(R.id.headerView);
		campo1 = (EditText) rootView.findViewById(R.id.camDirCampo1);
		campo2 = (EditText) rootView.findViewById(R.id.camDirCampo2);
		campo3 = (EditText) rootView.findViewById(R.id.camDirCampo3);
		campo4 = (EditText) rootView.findViewById(R.id.camDirCampo4);
		campo5 = (EditText) rootView.findViewById(R.id.camDirCampo5);
		textCampo6 = (TextView) rootView.findViewById(R.id.textCampo6);
        direccionesList = (ListView) rootView.findViewById(R.id.itemsListDirCli);
        textCampo7 = (TextView) rootView.findViewById(R.id.textCampo7);
		condicionesCheck = (CheckBox) rootView.findViewById(R.id.checkCond);
		signatureImage = (ImageView) rootView.findViewById(R.id.imageFirma);
		firmaButton = (Button) rootView.findViewById(R.id.firmaButton);
		LinearLayout containerDirClientes = (LinearLayout) rootView.findViewById(R.id.containerDirClientes);
        lineasList = (ListView) rootView.findViewById(R.id.customFieldsItemsList);
		detailLayout = (RelativeLayout) rootView.findViewById(R.id.detailLayout);
		extraLayout = (LinearLayout) rootView.findViewById(R.id.extraLayout);
		ImageButton expandButton = (ImageButton) rootView.findViewById(R.id.expandButton);
		// The expand button and, for existing clients, the detail layout both toggle the extra
		// section through toggleListener.
		expandButton.setSelected(true);
		expandButton.setOnClickListener(toggleListener);
        headerView.setVisibility(View.VISIBLE);
		// With sales conditions active, the checkbox mirrors the order's acceptance; otherwise the
		// whole conditions form is hidden.
		if (AppSettings.condicionesVentaActivas())
            condicionesCheck.setChecked(gestion.getPedido().getCondicionesventaacceptadas());
        else {
            View formularioCheckCond = rootView.findViewById(R.id.formularioCondiciones);
            formularioCheckCond.setVisibility(View.GONE);
        }
		// New clients get the parameter list; when the provider list is empty, parameters are
		// loaded for the current provider alone. measureListHeight runs after setAdapter because
		// it sizes the list from the adapter's rows.
		if (gestion.isClienteNuevo()){
			ArrayList<Proveedor> listaProv = proveedores;
			if (listaProv == null || listaProv.size()==0){
				listaProv = new ArrayList<Proveedor>();
				listaProv.add(proveedor);
			}
			clientesParametros = loadClientesParametros(listaProv);
			ClientesNuevosAdapter adaptador = new ClientesNuevosAdapter (editable, proveedores, proveedor,
					clientesParametros, context, clientesNuevos);
			direccionesList.setAdapter(adaptador);
			measureListHeight(direccionesList);
		} else {
			containerDirClientes.setVisibility(View.GONE);
			containerView.setVisibility(View.GONE);
		}
		// Puts at least the current provider in the list, so single-provider mode has a size of
		// exactly one.
		if (proveedores == null || proveedores.size() == 0) {
			proveedores.add(proveedor);
		}
		// Custom-field rows are keyed by the order number and the provider code.
		CustomFieldsAdapter adaptador = new CustomFieldsAdapter (pedido.getPedido(), proveedor.getCodigo(), context);
		lineasList.setAdapter(adaptador);
		measureListHeight(lineasList);

		/* Identify the views for updates */
		TextView nombreEmisor = (TextView) rootView.findViewById(
				R.id.nombreEmisorTextLabel);
        // The client address label is filled only if the layout contains it.
        if (nombreEmisor != null) {
            nombreEmisor.setText(pedido.getCliente().getDireccion() + ", " + pedido.getCliente().getCp()
                    + ", " + pedido.getCliente().getPoblacion() + ", " + pedido.getCliente().getProvincia());
        }
        EditText tarifaNombre = (EditText) rootView.findViewById(
				R.id.tarifaNombreField);
        if (tarifaNombre != null) {
            if (!editable) {
                tarifaNombre.setFocusable(false);
                tarifaNombre.setClickable(false);
            }

            // Shows the order's rate for the current provider; in read-only mode the field can be
            // neither focused nor clicked.
            tarifaNombre.setText(pedido.getTarifa(proveedor).toString());
        }
		Button impTotalButton = (Button) rootView.findViewById(R.id.impTotalButton);
		impTotalButton.setOnClickListener(this);
		Button cubicUnitsButton = (Button) rootView.findViewById(R.id.cubicUnitsButton);
		// Cubage expressed in kartons
		if (cubicUnitsButton!=null) {
			cubicUnitsButton.setOnClickListener(this);
            // The karton count is shown only when enabled and the units per karton are not zero.
            // cubicajeTotal may still be zero here, and LoadCubageTask.onPostExecute repeats this
            // calculation with the final value. Example: a cubage of 2.5 and 0.5 per karton with
            // two decimals give 5.00.
            if (AppSettings.mostrarKartons()) {
                BigDecimal unidKarton = AppSettings.getUnidadesKarton();
                if (!unidKarton.equals(BigDecimal.ZERO)) {
                    BigDecimal kartons = cubicajeTotal.divide(unidKarton, AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);
                    if (!kartons.equals(BigDecimal.ZERO)) {
                        AppSettings.getMaxDecimales().intValue();
                        cubicUnitsButton.setText(HtmlFormatter.fromHtml(ZipUtil.formatAmount(kartons) + " " + getString(R.string.kartongalabel)));
                    }
                }
            }
		}
        // With taxes and discounts hidden, the tax button shows no text, and onClick also ignores
        // clicks on the total buttons.
        if (AppSettings.ocultarImpuestosDescuentos()) {
            impTotalButton.setText("");
        }
		// Extra controls shown only in the activity flow; their clicks are handled by
		// ExpandClientesListener and SimpleOrderClickListener.
		if (pedirActivity) {
			ImageButton activityButton = (ImageButton) rootView.findViewById(R.id.activityButton);
			ImageButton openOrdersButton = (ImageButton) rootView.findViewById(R.id.openOrdersButton);
			activityButton.setSelected(true);
			openOrdersButton.setSelected(true);
			openOrdersButton.setVisibility(View.VISIBLE);
			openOrdersButton.setOnClickListener(new ExpandClientesListener(this));
			expandLayout= (LinearLayout)rootView.findViewById(R.id.simpleOrderLayout);
			expandLayout.setVisibility(View.VISIBLE);
			expandLayout.setOnClickListener (new SimpleOrderClickListener(this));
		}


		// In edit mode every field gets a click handler. With several providers, the text-field
		// clicks open per-provider dialogs; with one provider they do nothing, because those
		// fields are edited directly.
		if (editable){
			containerView.setOnClickListener(this);
			fieldE3.setOnClickListener(this);
			fieldF.setOnClickListener(this);
			fieldG.setOnClickListener(this);
			fieldH.setOnClickListener(this);
			fieldI.setOnClickListener(this);
			textCampo8.setOnClickListener(this);
			fieldK.setOnClickListener(this);
			textCampo9.setOnClickListener(this);
			checkFlag1.setOnClickListener(this);
			checkFlag2.setOnClickListener(this);
			checkFlag3.setOnClickListener(this);
			checkFlag4.setOnClickListener(this);
			checkFlag5.setOnClickListener(this);
			notasField.setOnClickListener(this);
			totalButton.setOnClickListener(this);

			campo1.setOnClickListener(this);
			campo2.setOnClickListener(this);
			campo3.setOnClickListener(this);
			campo4.setOnClickListener(this);
			campo5.setOnClickListener(this);
			textCampo6.setOnClickListener(this);

			textCampo7.setOnClickListener(this);

			condicionesCheck.setOnClickListener(this);
            signatureImage.setOnClickListener(this);
			firmaButton.setOnClickListener(this);

			fechaFinCheck.setOnClickListener(this);

			enableEditing(nombreField);
			enableEditing(direccionSpinner);
            formaPagoSpinner.setOnItemSelectedListener(this);
			// Several providers: direct editing is locked, and address changes go through the
			// touch handler set in setupDireccionSpinner, so the spinner's selection listener is
			// removed.
			if (proveedores.size() > 1) {
				lockFields();
				direccionSpinner.setOnItemSelectedListener(null);
			} else {
				// One provider: text fields and checkboxes write straight into gestion through
				// onTextChanged and onCheckedChanged, and saving is cleared so checkbox changes
				// are kept.
				direccionSpinner.setOnItemSelectedListener(this);

				this.saving = false;

				enableEditing(fieldK);
				enableEditing(notasField);
				enableEditing(campo1);
				enableEditing(campo2);
				enableEditing(campo3);
				enableEditing(campo4);
				enableEditing(campo5);

				enableEditing(fieldE3);
				enableEditing(fieldF);
				enableEditing(fieldG);
				enableEditing(fieldH);
				enableEditing(fieldI);

				checkFlag1.setOnCheckedChangeListener(this);
				checkFlag2.setOnCheckedChangeListener(this);
				checkFlag3.setOnCheckedChangeListener(this);
				checkFlag4.setOnCheckedChangeListener(this);
				checkFlag5.setOnCheckedChangeListener(this);

				fechaFinCheck.setOnCheckedChangeListener(this);
			}
		}else{
			// Read-only: text fields lose focus and their watcher, and the spinners and checkboxes
			// are disabled.
			lockFields();

			disableEditing(nombreField);
			formaPagoSpinner.setEnabled(false);
			direccionSpinner.setEnabled(false);
			checkFlag1.setEnabled(false);
			checkFlag2.setEnabled(false);
			checkFlag3.setEnabled(false);
			checkFlag4.setEnabled(false);
			checkFlag5.setEnabled(false);

			fechaFinCheck.setEnabled(false);
		}

		// From here until loading is cleared, setText calls do not reach gestion through
		// onTextChanged.
		loading = true;

		// Setup the adress spinner (combo)
		setupDireccionSpinner();

		// Fill the payment method spinner
		ArrayAdapter<FormasPago> dataAdapterFP = new ArrayAdapter<FormasPago>(getActivity(),
				R.layout.spinner_item, formasPago);
		if (formaPagoSpinner!=null) {
			dataAdapterFP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			formaPagoSpinner.setAdapter(dataAdapterFP);
			// Selects the stored payment method by its position in formasPago; indexOf gives -1
			// when that method is not in the list.
			int fpSeleccionado = formasPago.indexOf(gestion.getFormaPagoSeleccionada());
			formaPagoSpinner.setSelection(fpSeleccionado);
		}
		// Runs after the payment adapter is set, because it checks the spinner's selected item.
		applyBackgroundHighlights();

		// Fill the date relative fields
		if (fechaInicioField != null) {
			fechaInicioField.setText(gestion.getFechaEntrega()==null?"":dateFormat.format(gestion.getFechaEntrega()));
			fechaInicioField.setOnClickListener(this);
		}
		// The listener is attached before setChecked, so applying the stored value can trigger
		// onCheckedChanged. In edit mode that stores the same value again and enables the end-date
		// field.
		if (fechaFinCheck != null) {
			fechaFinCheck.setOnCheckedChangeListener(this);
			fechaFinCheck.setChecked(gestion.isRestos());
		}
		if (fechaFinField != null) {
			Date fechaLimite = gestion.getFechaLimiteRestos();
			fechaFinField.setOnClickListener(this);

			if (fechaLimite != null) {
				fechaFinField.setText(dateFormat.format(fechaLimite));
			}

			// The end-date field is enabled here only while the remainder checkbox is checked;
			// onCheckedChanged keeps it in step afterwards.
			if (fechaFinCheck != null && fechaFinCheck.isChecked()) {
				fechaFinField.setEnabled(true);
			}
		}

		// In single-provider edit mode the checked listeners are already attached, so each state
		// change made here passes through toggleCheckbox and stores the same value back.
		fillCheckboxes();
		fieldK.setText(gestion.getComentario());
		notasField.setText(gestion.getVisita());
		nombreField.setText(gestion.getPedidoCliente2(proveedor));
        // The total text comes from the arguments and is blanked when totals are hidden.
        totalButton.setText(AppSettings.ocultarTotales()?"":totalProveedor);
		fillTextFieldsE();
		fillDeliveryFields();
		updateSignatureImage();
		loading = false;

		// Indicators are set only after every field is filled; each one compares the current
		// provider's value with the value read when no provider is selected.
		updateDiffIndicatorK();
		updateDiffIndicatorH();
		updateDiffIndicatorCheckboxes();
		updateDiffIndicatorS();
		updateDiffIndicatorWZ();

        // Load the stored signature of the order, if any
        OpenHelperBHT opHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        // The signature is read from a private directory named after the database name minus its
        // last three characters. The path is built from that directory and "pedidos", with the
        // file named by order number plus ".png".
        File directory = context.getDir(opHelper.getNombreDB().substring(0, opHelper.getNombreDB().length()-3),
                Context.MODE_PRIVATE);

        String dirPedidos = StringConcat.concat(directory.toString(), "pedidos");
        File mypath = new File(dirPedidos, pedido.getPedido()+".png");
        if (mypath.exists()) {
            BitmapFactory.Options opt=new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(mypath.getAbsolutePath(), opt);
            Bitmap newFirma;
            // Any exception while creating the bitmap is ignored, and the signature held in
            // gestion is left unchanged.
            try {
                newFirma = Bitmap.createBitmap(bm);
                gestion.setFirma(newFirma);
            } catch (Exception e){
            }
        }
		// Refreshed a second time so that a signature just loaded from the file replaces the one
		// shown earlier.
		updateSignatureImage();

        // A locked payment method disables the spinner whatever the edit mode.
        if (AppSettings.formaPagoBloqueada()){
            formaPagoSpinner.setEnabled(false);
        }

        return rootView;
	}

    // Sizes the list so that all its rows are shown inside the scroll view
    public static void measureListHeight(ListView list){
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int listHeight = list.getPaddingTop() + list.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(0, 0);
            listHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        int divHeight = list.getDividerHeight();
        params.height = listHeight + (divHeight * (adapter.getCount() - 1));

        list.setLayoutParams(params);
    }

    /**
     * Only EditText views are affected: the field stops taking focus and no longer reports text
     * changes to this fragment.
     */
    public final void disableEditing(View v) {
		if (v instanceof EditText) {
			v.setFocusable(false);
			((EditText) v).removeTextChangedListener(this);
		}
	}

	/**
	 * Locks direct editing of the text fields and sets saving, so onCheckedChanged flips back any
	 * checkbox change it still receives. Checked listeners are removed from checkboxes 2 to 5 and
	 * from the end-date checkbox; checkbox 1 gets the click handler.
	 */
	public final void lockFields() {
		disableEditing(fieldK);
		disableEditing(notasField);

		saving = true;
		checkFlag1.setOnClickListener(this);
		checkFlag2.setOnCheckedChangeListener(null);
		checkFlag3.setOnCheckedChangeListener(null);
		checkFlag4.setOnCheckedChangeListener(null);
		checkFlag5.setOnCheckedChangeListener(null);

		fechaFinCheck.setOnCheckedChangeListener(null);

		disableEditing(campo1);
		disableEditing(campo2);
		disableEditing(campo3);
		disableEditing(campo4);
		disableEditing(campo5);

		disableEditing(fieldE3);
		disableEditing(fieldF);
		disableEditing(fieldG);
		disableEditing(fieldH);
		disableEditing(fieldI);
	}

    /**
     * Queries each provider's parameter rows ordered by "orden"; a null provider matches rows with
     * no provider. When there is exactly one provider and it has no rows, the rows with no
     * provider are also stored under the null key as generic parameters. On a database error, a
     * dialog shows the message and null is returned.
     */
    public final HashMap<Proveedor, List<ClientesNuevosParametros>> loadClientesParametros(List<Proveedor> listaProv){
        HashMap<Proveedor, List<ClientesNuevosParametros>> resul = new HashMap<Proveedor, List<ClientesNuevosParametros>>();
        OpenHelperBHT opHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        Dao<ClientesNuevosParametros, String> dao;

        try {
            dao = opHelper.getDao(ClientesNuevosParametros.class);
            for (Proveedor p: listaProv){
                QueryBuilder<ClientesNuevosParametros, String> qb = dao.queryBuilder();
                Where<ClientesNuevosParametros, String> where = qb.where();
                if (p==null){
                    where.isNull("proveedor_id");
                } else {
                    where.eq("proveedor_id", p);
                }
                qb.orderBy("orden", true);
                List<ClientesNuevosParametros> query = qb.query();
                resul.put(p, query);
            }
            if (listaProv.size() == 1){
                if (resul.get(listaProv.get(0)).size()==0){
                    // Si hay parámetros genéricos cargarlos para este proveedor
                    QueryBuilder<ClientesNuevosParametros, String> qb = dao.queryBuilder();
                    Where<ClientesNuevosParametros, String> where = qb.where();
                    where.isNull("proveedor_id");
                    qb.orderBy("orden", true);
                    List<ClientesNuevosParametros> query = qb.query();
                    resul.put(null, query);
                }
            }

            return resul;
        } catch (SQLException e) {
            ConfirmDialog cd = new ConfirmDialog(context);
            cd.showTextInfo(e.getMessage(), context);
            cd.show();
            return null;
        }


    }

	/**
	 * Makes an EditText focusable, also by touch, and registers this fragment as its TextWatcher
	 * so edits reach onTextChanged. Other views are ignored.
	 */
	public final void enableEditing(View v) {
		if (v instanceof EditText) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			((EditText) v).addTextChangedListener(this);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * s is the edited field's own text, so each field whose current text has the same hash is
	 * treated as the source. The new text then goes to that field's gestion setter, for the
	 * provider selected in gestion.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only update if the loading phase has finished
		if (loading == true)
			return;

		if (nombreField.getText().hashCode() == s.hashCode()) {
			gestion.setPedidoCliente2(s.toString());
		}

		if (fieldK.getText().hashCode() == s.hashCode()) {
			gestion.setComentario(s.toString());
		}

		if (notasField.getText().hashCode() == s.hashCode()) {
			gestion.setVisita(s.toString());
		}

		if (campo1.getText().hashCode() == s.hashCode()) {
			gestion.setDirCp2(s.toString());
		}

		if (campo2.getText().hashCode() == s.hashCode()) {
			gestion.setDirDireccion2(s.toString());
		}

		if (campo3.getText().hashCode() == s.hashCode()) {
			gestion.setDirNombre2(s.toString());
		}

		if (campo4.getText().hashCode() == s.hashCode()) {
			gestion.setDirPoblacion2(s.toString());
		}

		if (campo5.getText().hashCode() == s.hashCode()) {
			gestion.setDirRazon2(s.toString());
		}

		if (fieldE3.getText().hashCode() == s.hashCode()) {
			gestion.setCuenta2(s.toString());
		}

		if (fieldF.getText().hashCode() == s.hashCode()) {
			gestion.setDc2(s.toString());
		}

		if (fieldG.getText().hashCode() == s.hashCode()) {
			gestion.setEntidad2(s.toString());
		}

		if (fieldH.getText().hashCode() == s.hashCode()) {
			gestion.setOficina2(s.toString());
		}

        if (fieldI.getText().hashCode() == s.hashCode()) {
            gestion.setIBAN2(s.toString());
        }
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	/**
	 * Dispatches by view id. Text fields open a per-provider dialog only with several providers,
	 * in edit mode, and while no dialog is open. The signature, conditions and total buttons open
	 * their dialogs whenever busy is clear. Each dialog is shown in a transaction that first
	 * removes any fragment left under the same tag and is added to the back stack. Its dismiss
	 * listener refreshes the fields and clears busy.
	 */
	@Override
	public final void onClick(View v) {
		BaseDialogFragment newFragment;
		androidx.fragment.app.FragmentManager fragmentManager;
		androidx.fragment.app.FragmentTransaction ft;
		Fragment prev;
		switch (v.getId()) {
		case R.id.containerView:
		case R.id.entregaField3:
		case R.id.entregaField4:
		case R.id.entregaField5:
		case R.id.entregaField7:
		case R.id.entregaField6:
		case R.id.textCampo8:
			if (proveedores.size() > 1) {
				if (this.editable && !busy) {
					busy = true;
					// DialogFragment.show() will take care of adding the
					// fragment in a transaction. We also want to remove any
					// currently showing dialog, so make our own transaction
					// and take care of that here.
					fragmentManager = getActivity().getSupportFragmentManager();
					ft = fragmentManager.beginTransaction();
					prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoDatosBancarios");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					// Create and show the dialog.
					newFragment = ProveedorPickerDialog2.newInstance(proveedores, gestion);
					((ProveedorPickerDialog2) newFragment).dismissListener = new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Refills the bank fields, reads the values with no provider selected,
							// reselects the current provider and marks each field that differs.
							// The provider has to be reselected before the comparison; otherwise
							// the getters would return the no-provider values again.
							fillTextFieldsE();
							if (proveedores.size() > 1) {
								gestion.setProveedorSeleccionado(null);
								final String cuentaComun = gestion.getCuenta2();
								final String dcComun = gestion.getDc2();
								final String entidadComun = gestion.getEntidad2();
								final String oficinaComun = gestion.getOficina2();
								final String ibanComun = gestion.getIBAN2();
								gestion.setProveedorSeleccionado(proveedor);
								if (!gestion.getCuenta2().equals(cuentaComun)) {
									fieldE3.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
								} else {
									fieldE3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								}
								if (!gestion.getDc2().equals(dcComun)) {
									fieldF.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
								} else {
									fieldF.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								}
								if (!gestion.getEntidad2().equals(entidadComun)) {
									fieldG.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
								} else {
									fieldG.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								}
								if (!gestion.getOficina2().equals(oficinaComun)) {
									fieldH.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
								} else {
									fieldH.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								}
								if (!gestion.getIBAN2().equals(ibanComun)) {
									fieldI.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
								} else {
									fieldI.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								}
							} else {
								fieldE3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								fieldF.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								fieldG.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								fieldH.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								fieldI.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							}
							busy = false;
						}
					};

					newFragment.show(ft, "dialogoDatosBancarios");
				}
			}
			break;

		case R.id.headerView:
		case R.id.camDirCampo1:
		case R.id.camDirCampo2:
		case R.id.camDirCampo3:
		case R.id.camDirCampo4:
		case R.id.camDirCampo5:
		case R.id.textCampo6:
			if (proveedores.size() > 1) {
				if (this.editable && !this.busy) {
					this.busy = true;
					// DialogFragment.show() will take care of adding the
					// fragment in a transaction. We also want to remove any
					// currently showing dialog, so make our own transaction
					// and take care of that here.
					fragmentManager = getActivity().getSupportFragmentManager();
					ft = fragmentManager.beginTransaction();
					prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoDirNueva");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					// Create and show the dialog.
					newFragment = ProveedorDialog.newInstance(
							proveedores, gestion);
					((ProveedorDialog) newFragment).dismissListener = new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The delivery fields and their indicators are refreshed from gestion
							// once the dialog closes.
							fillDeliveryFields();
							updateDiffIndicatorWZ();
							busy = false;
						}
					};

					newFragment.show(ft, "dialogoDirNueva");
				}
			}
			break;
		case R.id.firmaButton:
			// The signature cannot be cleared once the order is sent or finished. Otherwise it is
			// deleted, unless the order requires a signature, in which case a warning is shown
			// instead.
			if (gestion.getPedido().getEstado() == Pedido.Estado.ENVIADO || gestion.getPedido().getEstado() == Pedido.Estado.FINALIZADO) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage(context.getString(R.string.firmavaciaenvia)).setCancelable(true);
				builder.setPositiveButton(R.string.msgOk, new ConfirmDismissListener());
				AlertDialog alert = builder.create();
				alert.show();
			} else  if (!pedido.esFirmaObligatoria()) {
				gestion.borrarFirma(rootView.getContext());
				updateSignatureImage();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage(context.getString(R.string.firmaobligatoria)).setCancelable(true);
				builder.setPositiveButton(R.string.msgOk, new WarningDismissListener());
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;

		case R.id.imageFirma:
			if (busy)
				return;
			this.busy = true;
			fragmentManager = getActivity().getSupportFragmentManager();
			ft = fragmentManager.beginTransaction();
			prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoFirma");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			// Create and show the dialog.
			newFragment = new SignatureDialog();
			// The dialog receives gestion through a static field, which is set here before the
			// dialog is shown.
			SignatureDialog.gestionDatos = gestion;
			((SignatureDialog) newFragment).dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The image is reloaded from gestion after the dialog closes.
					busy = false;
					updateSignatureImage();
				}
			};
			newFragment.show(ft, "dialogoFirma");
			break;

		case R.id.textCampo7:
		case R.id.checkCond:
			if (busy)
				return;
			this.busy = true;
			// DialogFragment.show() will take care of adding the fragment
			// in a transaction. We also want to remove any currently
			// showing dialog, so make our own transaction and take
			// care of that here.
			fragmentManager = getActivity().getSupportFragmentManager();
			ft = fragmentManager.beginTransaction();
			prev = getActivity().getSupportFragmentManager().findFragmentByTag("condiciones");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			// Create and show the dialog.
			newFragment = new ConditionsDialogFragment();
			ConditionsDialogFragment.gestionDatos = gestion;
			((ConditionsDialogFragment) newFragment).dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					busy = false;
					// A tap toggles the checkbox at once; on dismiss it is reset to the acceptance
					// stored in the order.
					condicionesCheck.setChecked(gestion.getPedido().getCondicionesventaacceptadas());
				}
			};
			newFragment.show(ft, "condiciones");
			break;

		case R.id.comentarioField:
			if (proveedores.size() > 1) {
				if (this.editable && !this.busy) {
					this.busy = true;
					// DialogFragment.show() will take care of adding the
					// fragment in a transaction. We also want to remove any
					// currently showing dialog, so make our own transaction
					// and take care of that here.
					fragmentManager = getActivity().getSupportFragmentManager();
					ft = fragmentManager.beginTransaction();
					prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoComentario");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					// Create and show the dialog.
					newFragment = ComentarioDialog.newInstance(proveedores, gestion);
					((ComentarioDialog) newFragment).dismissListener = new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The comment field shows the selected provider's comment again once
							// the dialog closes.
							fieldK.setText(gestion.getComentario());
							updateDiffIndicatorK();
							busy = false;
						}

					};

					newFragment.show(ft, "dialogoComentario");
				}
			}
			break;
		case R.id.notasField: // Visita
			if (proveedores.size() > 1) {
				if (this.editable && !this.busy) {
					this.busy = true;
					// DialogFragment.show() will take care of adding the
					// fragment in a transaction. We also want to remove any
					// currently showing dialog, so make our own transaction
					// and take care of that here.
					fragmentManager = getActivity().getSupportFragmentManager();
					ft = fragmentManager.beginTransaction();
					prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoVisita");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					// Create and show the dialog.
					newFragment = SupplierDialogFragment.newInstance(proveedores, gestion);
					((SupplierDialogFragment) newFragment).dismissListener = new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							notasField.setText(gestion.getVisita());
							updateDiffIndicatorH();
							busy = false;
						}
					};
					newFragment.show(ft, "dialogoVisita");
				}
			}
			break;
		// The picked date is shown and stored as the delivery date. A warning follows when that
		// date is null or later than the remainder limit date.
		case R.id.fechaInicioField:
			if (this.editable) {
				DateDialog test = new DateDialog(getActivity());
				test.resultListener = new NumericEntryDialog.ResultListener() {
					@Override
					public void onResult(int year, int monthOfYear,
							int dayOfMonth, Object additionalData) {
						// Only year, month and day are set, so the stored date keeps the current
						// time of day.
						Calendar date = Calendar.getInstance();
						date.set(year, monthOfYear, dayOfMonth);
						String dateStr = dateFormat.format(date.getTime());
						((EditText) v).setText(dateStr);
						gestion.setFechaEntrega(date.getTime());
						if ((gestion.getFechaEntrega() == null)
								|| ((gestion.getFechaLimiteRestos() != null) && (gestion.getFechaLimiteRestos()
								.before(gestion.getFechaEntrega())))) {
							ConfirmDialog mensajeFecha =
									new ConfirmDialog(context);
							String alerta = getString(R.string.anulaFecha);
							mensajeFecha.showTextInfo(alerta, context);
							mensajeFecha.show();
						}
					}
				};
				test.init();
				test.show();
			}
			break;
		// Stores the picked date as the remainder limit date; the same warning appears when no
		// delivery date is set or the limit falls before it.
		case R.id.fechaFinDateField:
			if (this.editable) {
				DateDialog test = new DateDialog(getActivity());
				test.resultListener = new NumericEntryDialog.ResultListener() {
					@Override
					public void onResult(int year, int monthOfYear,
							int dayOfMonth, Object additionalData) {
						Calendar date = Calendar.getInstance();
						date.set(year, monthOfYear, dayOfMonth);
						String dateStr = dateFormat.format(date.getTime());
						((EditText) v).setText(dateStr);
						gestion.setFechaLimiteRestos(date.getTime());
						if ((gestion.getFechaEntrega() == null)
								|| ((gestion.getFechaEntrega() != null) && gestion
								.getFechaLimiteRestos().before(gestion.getFechaEntrega()))) {
							ConfirmDialog mensajeFecha =
									new ConfirmDialog(context);
							String alerta = getString(R.string.anulaFecha);
							mensajeFecha.showTextInfo(alerta, context);
							mensajeFecha.show();
						}
					}

				};
				test.init();
				test.show();
			}
			break;
		// In edit mode these clicks go to toggleCheckbox, and textCampo9 takes the same path as
		// the five flags.
		case R.id.textCampo9:
		case R.id.flagsCheck2:
		case R.id.flagsCheck3:
		case R.id.flagsCheck4:
		case R.id.flagsCheck5:
		case R.id.flagsCheck1:
			if (this.editable) {
				toggleCheckbox(v);
			}
			break;

		case R.id.totalButton:
		case R.id.pesoCubageButton:
		case R.id.cubicUnitsButton:
		case R.id.impTotalButton:
            // With taxes and discounts hidden, these buttons do nothing and busy stays unchanged.
            if (AppSettings.ocultarImpuestosDescuentos()) break;
			if (busy)
				return;
			this.busy = true;
			// DialogFragment.show() will take care of adding the fragment
			// in a transaction. We also want to remove any currently
			// showing dialog, so make our own transaction and take
			// care of that here.
			fragmentManager = getActivity().getSupportFragmentManager();
			ft = fragmentManager.beginTransaction();
			prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoImpuestosDescuentos");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			// Create and show the dialog.
			PedidoAdicionalesDialog additionalDialog = PedidoAdicionalesDialog.newInstance(
					pedido.getPedidoAdicionales(proveedor),
					editable,
					cubicajeTotal.toString(),
					pesoTotal.toString());
			additionalDialog.dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// A running totals task is cancelled before the order is reloaded. The
					// provider total is then rebuilt with the hint text appended, and a new task
					// recomputes the line totals on the root view. A failed refresh is ignored,
					// and the old order data is used.
					busy = false;
					if (totalsTask != null && totalsTask.isCancelled() == false){
						totalsTask.cancel(true);
					}
					try {
						pedido.refresh();
					} catch (SQLException e) {
					}
					AppSettings.getMaxDecimales().intValue();
					totalProveedor = ZipUtil.formatAmount(pedido.getTotalConIVA(proveedor)) + NTVTablet.getHintText();
					if (!AppSettings.ocultarTotales()) {
						totalButton.setText(totalProveedor);
					}else {
						totalButton.setText("");
					}
					totalsTask = new LineTotalsTask(pedido, proveedor, null, rootView.getRootView());
					totalsTask.execute("");
				}
			};
			additionalDialog.show(ft, "dialogoImpuestosDescuentos");
			break;

		default:
			break;
		}
	}

	/**
	 * Positions index straight into formasPago and direcciones, because each spinner adapter is
	 * built on that list.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
		if (parent.getId() == R.id.formaPagoSpinner){
			gestion.setFormaPago2(formasPago.get(pos));
		}else if (parent.getId() == R.id.direccionSpinner){
			gestion.setDireccionEnvio2(direcciones.get(pos));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Rebuilds the address adapter and selects the stored address by its position. With several
	 * providers, a touch handler opens the per-provider address dialog and returns true, so the
	 * dropdown does not open; when busy or read-only it returns false and leaves the touch to the
	 * spinner. Dismissing the dialog reruns this method, which reselects the stored address and
	 * attaches a fresh handler.
	 */
	public final void setupDireccionSpinner() {

		ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, direcciones);
		if (direccionSpinner!=null) {
			direccionSpinner.setAdapter(dataAdapter);
			direccionSpinner.setSelection(direcciones.indexOf(gestion.getDireccionEnvio2()));
			if (proveedores.size() > 1) {
				direccionSpinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the finger lift opens the dialog; down and move events return
                        // false.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (proveedores.size() > 1) {
                                if (editable && !busy) {
                                    busy = true;
                                    androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                                    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoDireccionEnvio");
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                    ft.addToBackStack(null);
                                    // Create and show the dialog.
                                    final ProveedorPickerDialog newFragment =
                                            ProveedorPickerDialog.newInstance(proveedores, gestion);
                                    newFragment.dismissListener = new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            setupDireccionSpinner();
                                            updateDiffIndicatorS();
                                            busy = false;
                                            newFragment.dismiss();
                                        }
                                    };
                                    newFragment.show(ft, "dialogoDireccionEnvio");
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
			}
		}
	}

	/**
	 * Copies the five delivery fields from gestion for the selected provider. For existing
	 * clients, the detail layout also toggles the extra section, and later calls set the same
	 * listener again.
	 */
	public final void fillDeliveryFields() {
		campo1.setText(gestion.getDirCp2());
		campo2.setText(gestion.getDirDireccion2());
		campo3.setText(gestion.getDirNombre2());
		campo4.setText(gestion.getDirPoblacion2());
		campo5.setText(gestion.getDirRazon2());
		if (!gestion.isClienteNuevo()){
			detailLayout.setOnClickListener(toggleListener);
		}
	}

	/**
	 * Sets the five flags from gestion's values for the selected provider; any checked listener
	 * still attached receives the changes.
	 */
	public final void fillCheckboxes() {
		checkFlag1.setChecked(gestion.getMarca12());
		checkFlag2.setChecked(gestion.getMarca22());
		checkFlag3.setChecked(gestion.getMarca32());
		checkFlag4.setChecked(gestion.getMarca42());
		checkFlag5.setChecked(gestion.getMarca52());
	}

	/**
	 * Copies the five bank fields from gestion for the selected provider.
	 */
	public final void fillTextFieldsE() {
		fieldE3.setText(gestion.getCuenta2());
		fieldF.setText(gestion.getDc2());
		fieldG.setText(gestion.getEntidad2());
		fieldH.setText(gestion.getOficina2());
		fieldI.setText(gestion.getIBAN2());
	}

	/**
	 * Shows the signature held in gestion, or the add-photo drawable when there is none.
	 */
	public final void updateSignatureImage() {
		BitmapDrawable imagen;
		if (gestion.getFirma() != null){
            imagen = new BitmapDrawable(gestion.getFirma());
		} else {
			imagen = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_photo));
		}
		signatureImage.setImageDrawable(imagen);
	}

	/**
	 * Reads the comment with no provider selected, reselects the current provider and shows
	 * changedIcon when the two differ. With one provider, or when the values are equal, the icon
	 * is cleared.
	 */
	public final void updateDiffIndicatorK() {
		if (proveedores.size() > 1) {
			gestion.setProveedorSeleccionado(null);
			final String comentarioComun = gestion.getComentario();
			gestion.setProveedorSeleccionado(proveedor);
			if (!gestion.getComentario().equals(comentarioComun)) {
				fieldK.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
				return;
			}
		}
		fieldK.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Same comparison for the shipping address; its indicator is drawn on textTotal.
	 */
	public final void updateDiffIndicatorS() {
		if (proveedores.size() > 1) {
			gestion.setProveedorSeleccionado(null);
			final String direccionEnvioComun = gestion.getDireccionEnvio2();
			gestion.setProveedorSeleccionado(proveedor);
			if (!gestion.getDireccionEnvio2().equals(direccionEnvioComun)) {
				textTotal.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
				return;
			}
		}
		textTotal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Marks each of the five delivery fields whose value differs from the no-provider value. The
	 * last field returns early after setting its icon; every other path reaches the final line,
	 * which clears that icon. With one provider, all five icons are cleared.
	 */
	public final void updateDiffIndicatorWZ() {
		if (proveedores.size() > 1) {
			gestion.setProveedorSeleccionado(null);
			final String cpComun = gestion.getDirCp2();
			final String direccionComun = gestion.getDirDireccion2();
			final String nombreComun = gestion.getDirNombre2();
			final String poblacionComun = gestion.getDirPoblacion2();
			final String razonComun = gestion.getDirRazon2();
			gestion.setProveedorSeleccionado(proveedor);

			if (!gestion.getDirCp2().equals(cpComun)) {
				campo1.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				campo1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (!gestion.getDirDireccion2().equals(direccionComun)) {
				campo2.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				campo2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (!gestion.getDirNombre2().equals(nombreComun)) {
				campo3.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				campo3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (!gestion.getDirPoblacion2().equals(poblacionComun)) {
				campo4.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				campo4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (!gestion.getDirRazon2().equals(razonComun)) {
				campo5.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
				return;
			}
		} else {
			campo1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			campo2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			campo3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			campo4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		campo5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Same scheme for the five flags, comparing booleans; checkbox 5 uses the same early return as
	 * updateDiffIndicatorWZ.
	 */
	public final void updateDiffIndicatorCheckboxes() {
		if (proveedores.size() > 1) {
			gestion.setProveedorSeleccionado(null);
			final boolean marca1Comun = gestion.getMarca12();
			final boolean marca2Comun = gestion.getMarca22();
			final boolean marca3Comun = gestion.getMarca32();
			final boolean marca4Comun = gestion.getMarca42();
			final boolean marca5Comun = gestion.getMarca52();
			gestion.setProveedorSeleccionado(proveedor);

			if (gestion.getMarca12() != marca1Comun) {
				checkFlag1.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				checkFlag1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (gestion.getMarca22() != marca2Comun) {
				checkFlag2.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				checkFlag2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (gestion.getMarca32() != marca3Comun) {
				checkFlag3.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				checkFlag3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (gestion.getMarca42() != marca4Comun) {
				checkFlag4.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
			} else {
				checkFlag4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (gestion.getMarca52() != marca5Comun) {
				checkFlag5.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
				return;
			}
		} else {
			checkFlag1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			checkFlag2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			checkFlag3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			checkFlag4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		checkFlag5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Same comparison for the visit notes field.
	 */
	public final void updateDiffIndicatorH() {
		if (proveedores.size() > 1) {
			gestion.setProveedorSeleccionado(null);
			final String visitaComun = gestion.getVisita();
			gestion.setProveedorSeleccionado(proveedor);
			if (!gestion.getVisita().equals(visitaComun)) {
				notasField.setCompoundDrawablesWithIntrinsicBounds(null, null, changedIcon, null);
				return;
			}
		}
		notasField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Shows the extra section when it is gone and hides it otherwise; an INVISIBLE section also
	 * becomes GONE.
	 */
	public View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			extraLayout.setVisibility(extraLayout.getVisibility() ==
					View.GONE ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * With several providers on the order, the tap is undone by flipping the box back and the flag
	 * dialog opens; on dismiss, the boxes are refilled from gestion. With one provider, the box's
	 * new state is stored in the matching flag. Example: tapping an unchecked box with two
	 * providers leaves it unchecked until the dialog sets the flag.
	 */
	public final void toggleCheckbox(View v) {
		if (pedido.getProveedores().size() > 1) {
			if (!busy) {
				CheckBox caja = (CheckBox) v;
				if (caja.isChecked()) {
					caja.setChecked(false);
				} else {
					caja.setChecked(true);
				}
				busy = true;
				androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogoMarcas");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				ProveedorSelectDialog newFragment =
						ProveedorSelectDialog.newInstance(proveedores, gestion);
				newFragment.dismissListener = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						fillCheckboxes();
						updateDiffIndicatorCheckboxes();
						busy = false;
					}
				};
				newFragment.show(ft, "dialogoMarcas");
			}
		} else {
			switch (v.getId()) {
			case R.id.flagsCheck1:
				gestion.setMarca12(((CheckBox)v).isChecked());
				break;
			case R.id.flagsCheck2:
				gestion.setMarca22(((CheckBox)v).isChecked());
				break;
			case R.id.flagsCheck3:
				gestion.setMarca32(((CheckBox)v).isChecked());
				break;
			case R.id.flagsCheck4:
				gestion.setMarca42(((CheckBox)v).isChecked());
				break;
			case R.id.flagsCheck5:
				gestion.setMarca52(((CheckBox)v).isChecked());
				break;
			}
		}
	}

	/**
	 * The end-date checkbox stores the remainder flag and, in edit mode, enables or disables its
	 * date field. Any other box is flipped back while saving is set; otherwise the five flags go
	 * through toggleCheckbox.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.fechaFinCheck) {
			if (this.editable) {
				gestion.setRestos(fechaFinCheck.isChecked());
				fechaFinField.setEnabled(fechaFinCheck.isChecked());
			}
		} else if (saving) {
			buttonView.toggle();
		} else {
			switch (buttonView.getId()) {
				case R.id.flagsCheck1:
				case R.id.flagsCheck2:
				case R.id.flagsCheck3:
				case R.id.flagsCheck4:
				case R.id.flagsCheck5:
					toggleCheckbox(buttonView);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Replaces the whole payment list with the provider's methods for the client, dropping any
	 * entries added earlier.
	 */
	public final void loadFormasPago() {
		formasPago.clear();
		formasPago.addAll(proveedor.getFormasPago(gestion.getCliente()));
	}

	/**
	 * Colours the payment spinner when the order is under compatibility and nothing is selected.
	 * Colours the address spinner, the remainder checkbox and the end-date field when the
	 * provider's settings require them. Colours three section titles when they are flagged for
	 * highlighting.
	 */
	public final void applyBackgroundHighlights() {

		Context context = rootView.getContext();
		context.getResources();

		if (pedido.isCompatibilidad()){
			if (formaPagoSpinner!=null && formaPagoSpinner.getVisibility()==View.VISIBLE){
				if (formaPagoSpinner.getSelectedItem()==null || formaPagoSpinner.getSelectedItem().toString().isEmpty()){
					formaPagoSpinner.setBackgroundColor(ThemeUtils.getTextColorInverse(context));
				}
			}
		}

		if (direccionSpinner != null){
			if (AppSettings.direccionEnvioObligatoria(proveedor)){
				direccionSpinner.setBackgroundColor(ThemeUtils.getTextColorInverse(context));
			}
		}

		if (AppSettings.resaltarRgpd(proveedor))
			((TextView)rootView.findViewById(R.id.rgpd_titl)).setTextColor(getResources().
					getColor(R.color.marcabarra));

		if (AppSettings.resaltarEncuesta(proveedor))
			((TextView)rootView.findViewById(R.id.titleSurvey)).setTextColor(getResources().
					getColor(R.color.marcabarra));
		
		if (AppSettings.resaltarActividad(proveedor))
			((TextView)rootView.findViewById(R.id.activityTitleHead)).setTextColor(getResources().
                    getColor(R.color.marcabarra));

		if (AppSettings.restosObligatorio(proveedor)){
			View fechaFin = fechaFinCheck;
			if (fechaFin!=null){
				fechaFin.setBackgroundColor(ThemeUtils.getTextColorInverse(context));
			}
		}

		if (AppSettings.fechaLimiteRestosObligatoria(proveedor)){
			View fechaFin = fechaFinField;
			if (fechaFin!=null){
				fechaFin.setBackgroundColor(ThemeUtils.getTextColorInverse(context));
			}
		}
	}

	/**
	 * Saves the scroll position into the static fields and cancels the cubage task; onResume
	 * starts a new one.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		scrollX = scrollView.getScrollX();
		scrollY = scrollView.getScrollY();
		if (cubageTask!=null)
			cubageTask.cancel(true);
		if (cubageTask!=null)
			cubageTask.cancel(true);

	}

	/**
	 * The scroll is restored through post, so it runs after the pending layout pass. A cancelled
	 * cubage task is replaced, because an AsyncTask can be executed only once.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(scrollX, scrollY);
			}
		});
		if (cubageTask != null && cubageTask.isCancelled()) {
			cubageTask = new LoadCubageTask();
			cubageTask.execute();
		}
	}

	/**
	 * Counts the cubage and weight of the provider's lines off the UI thread and shows them on the
	 * cubage and karton buttons. The results go into the fragment's fields, which onCreateView and
	 * the totals dialog read as they stand at that moment.
	 */
	public final class LoadCubageTask extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			Button pesoCubageButton = (Button) rootView.findViewById(R.id.pesoCubageButton);
			if (pesoCubageButton != null) {
				pesoCubageButton.setOnClickListener(OrderDetailFragment.this);

				AppSettings.getMaxDecimales().intValue();
				pesoCubageButton.setText(HtmlFormatter.fromHtml(ZipUtil.formatAmount(cubicajeTotal) + " m<sup>3</sup>"));
			}
			Button cubicUnitsButton = (Button) rootView.findViewById(R.id.cubicUnitsButton);
			if (cubicUnitsButton != null && AppSettings.mostrarKartons()) {
				BigDecimal unidKarton = AppSettings.getUnidadesKarton();
				if (!unidKarton.equals(BigDecimal.ZERO)) {
					// Example: a cubage of 1.20 and 0.40 per karton with two decimals give 3.00
					// kartons.
					BigDecimal kartons = cubicajeTotal.divide(unidKarton, AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);
					if (!kartons.equals(BigDecimal.ZERO)) {
						cubicUnitsButton.setText(HtmlFormatter.fromHtml(ZipUtil.formatAmount(kartons) + " " + getString(R.string.kartongalabel)));
					}
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public Void doInBackground(Void... params) {
			if  (isCancelled ()){
				return null;
			}
			if (isCancelled ()){
				return null;
			}
			// Both totals restart at zero, so a rerun after onResume does not add to the previous
			// count.
			cubicajeTotal = pesoTotal = BigDecimal.ZERO;
			try {
				BigDecimal unidBulto;
				BigDecimal nbultos;
				int maxDecimales = AppSettings.getMaxDecimales();
				List<Linea> listaLineas =
						gestion.getPedido().getLineasProveedor(proveedor, Pedido.OrdenLineas.DEFECTO);
				for (Linea nuevaLinea : listaLineas){
					Articulo articulo = nuevaLinea.getArticulo();
					articulo.refresh();
					unidBulto = new BigDecimal(articulo.getUnidadesTipobulto(articulo.getTipobulto()).intValue());
					// compareTo returning 1 means the value is greater than zero.
					if (unidBulto.compareTo(BigDecimal.ZERO) == 1){
						nbultos = new BigDecimal(nuevaLinea.getUnidades().intValue()).divide(unidBulto, maxDecimales, RoundingMode.HALF_UP);
						if (nbultos.compareTo(BigDecimal.ZERO) == 1){
                            BigDecimal pesoArticulo = articulo.getCubicaje()==null ? BigDecimal.ZERO : articulo.getCubicaje();
                            cubicajeTotal = cubicajeTotal.add(nbultos.multiply(pesoArticulo));
                            BigDecimal pesoArt = articulo.getPeso()==null ? BigDecimal.ZERO : articulo.getPeso();
							pesoTotal = pesoTotal.add(nbultos.multiply(pesoArt));
                        }
					}
				}
			} catch (SQLException e) {
				cubicajeTotal = BigDecimal.ZERO;
				pesoTotal = BigDecimal.ZERO;
			}
			return null;
		}
	}
}
