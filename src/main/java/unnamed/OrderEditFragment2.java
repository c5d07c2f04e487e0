/*
 * Shows and edits the header of one supplier's share of an order: dates, payment method, shipping
 * address, new-customer, bank and new-address fields, comment, visit, five brand flags, signature
 * and totals. onCreate builds a GestionDatos from the Pedido and Proveedor arguments. onCreateView
 * binds the views, fills them while suppressTextEvents is set, then flags fields that differ from
 * the values shared by all suppliers. With several suppliers, shared fields are edited only
 * through dialogs whose dismiss listeners redisplay and re-flag them, and dialogoAbierto allows
 * one dialog at a time; otherwise edits go straight into datos. VolumenTask sums volume and weight
 * in the background.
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

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Articulo;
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
import java.util.List;
import java.util.Locale;

/**
 * One instance handles clicks, check changes, text changes and spinner selections for every bound
 * view. It tells the sources apart by view id, or by text for the watcher.
 */
public final class OrderEditFragment2 extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener
{
	/**
	 * Static, so the scroll position saved in onPause is shared by all instances and reapplied by
	 * the next onResume, even on a newly created fragment.
	 */
	public static int scrollX;
	public static int scrollY = -1;
	/**
	 * While TRUE, onTextChanged writes nothing into datos; onCreateView sets it around its
	 * programmatic setText calls. It is unboxed in onTextChanged, so it must never be null.
	 */
	public static Boolean suppressTextEvents = Boolean.FALSE;

	public TextView datosBancariosLabel;
	public EditText fechaEdit;
	public CheckBox segundaFechaCheck;
	public EditText segundaFechaEdit;
	public EditText direccionNueva1Edit;
	public EditText direccionNueva2Edit;
	public EditText direccionNueva3Edit;
	public EditText direccionNueva4Edit;
	public EditText direccionNueva5Edit;
	public TextView direccionNuevaLabel;
	public TextView direccionEnvioLabel;
	/**
	 * Read from the arguments. When false, most field click listeners are not attached, the fields
	 * are locked and the date and brand handlers return without acting.
	 */
	public boolean editable;
	/**
	 * Holds every header value per supplier. setProveedorActual(null) switches its getters to the
	 * shared values, which the marcar methods rely on before switching back to supplierRow.
	 */
	public GestionDatos datos;
	public TextView marcasLabel;
	public CheckBox marca1Check;
	public CheckBox marca2Check;
	public CheckBox marca3Check;
	public CheckBox marca4Check;
	public CheckBox marca5Check;
	/**
	 * The order, deserialized from the "pedido" argument.
	 */
	public Pedido orderElement;
	/**
	 * Built in onCreate as a null entry for the shared values followed by every supplier that
	 * refreshed, or left empty for a single-supplier order, in which case onCreateView adds
	 * supplierRow. Throughout the class, size() > 1 is the test for multi-supplier mode.
	 */
	public ArrayList<Proveedor> proveedores;
	/**
	 * Replaced by a new task each time the taxes dialog closes; a still-running one is cancelled
	 * first.
	 */
	public TotalesTask totalesTask;
	/**
	 * Drawn at the right of a field whose per-supplier value differs from the shared one; passing
	 * all nulls removes it.
	 */
	public Drawable iconoDiferencia;
	public ScrollView scrollView;
	public View clienteNuevoSeccion;
	public Button totalButton;
	public EditText clienteNuevo1Edit;
	public EditText visitaEdit;
	public EditText clienteNuevo2Edit;
	public View rootView;
	public EditText clienteNuevo3Edit;
	/**
	 * The supplier whose lines, totals and per-supplier values this fragment shows; datos is
	 * switched back to it after each read of shared values.
	 */
	public Proveedor supplierRow;
	public TextView clienteNuevoLabel1;
	public EditText textoProveedorEdit;
	public TextView clienteNuevoLabel2;
	/**
	 * Formatted total passed in the arguments and shown on totalButton unless totals are hidden;
	 * rebuilt from the order after the taxes dialog closes.
	 */
	public String totalProveedor;
	public TextView clienteNuevoLabel3;
	public Spinner direccionEnvioSpinner;
	public TextView clienteNuevoLabel4;
	public Spinner formaPagoSpinner;
	public TextView clienteNuevoLabel5;
	public VolumenTask volumenTask;
	public TextView clienteNuevoLabel6;
	/**
	 * When set, onCreateView shows the order panel and its button, each with a listener that
	 * receives this fragment.
	 */
	public boolean pedirActivity;
	public EditText clienteNuevo4Edit;
	public LinearLayout panelPedir;
	public EditText clienteNuevo5Edit;
	public Context context;
	public CheckBox clienteNuevoCheck;
	public RelativeLayout cabeceraDesplegable;
	public EditText clienteNuevo6Edit;
	public LinearLayout panelDesplegable;
	public EditText clienteNuevo7Edit;
	public ImageView firmaImage;
	public TextView clienteNuevoLabel7;
	public Button borrarFirmaButton;
	public EditText comentarioEdit;
	public TextView condicionesLabel;
	public CheckBox condicionesCheck;
	public View datosBancariosSeccion;
	public ListView lines;
	public EditText datoBancario1Edit;
	public EditText datoBancario2Edit;
	public EditText datoBancario3Edit;
	public EditText datoBancario4Edit;
	public EditText datoBancario5Edit;
	/**
	 * Set before a dialog is shown and cleared by its dismiss listener, so further taps are
	 * ignored while one is open.
	 */
	public boolean dialogoAbierto = false;
	/**
	 * Written by VolumenTask on a background thread and read on the UI thread for the load-unit
	 * label and the taxes dialog. It stays zero until the task adds to it.
	 */
	public BigDecimal volumen = BigDecimal.ZERO;
	/**
	 * Set by bloquearCampos; while it is true, onCheckedChanged flips any other check straight
	 * back, so a tap cannot change it.
	 */
	public boolean camposBloqueados = false;
	public SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	/**
	 * Spinner texts whose positions match the spinner's, so onItemSelected maps an index straight
	 * to a string. The query in onCreate ends the list with a blank entry.
	 */
	public ArrayList<String> direccionesEnvio = new ArrayList<>();
	/**
	 * Null until onCreate fills it once. The payment spinner adapter wraps this same list, so
	 * later changes must be made in place.
	 */
	public ArrayList<FormasPago> formasPago = null;
	public BigDecimal peso = BigDecimal.ZERO;
	/**
	 * Shows the collapsible panel when it is gone and hides it otherwise; attached to the expand
	 * button and, for existing customers, to the panel header.
	 */
	public View.OnClickListener toggleListener = new View.OnClickListener()
	{
		@Override
		public final void onClick(View view)
		{
			if (panelDesplegable.getVisibility() == View.GONE)
			{
				panelDesplegable.setVisibility(View.VISIBLE);
			}
			else
			{
				panelDesplegable.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Static helper that resets the search state to unfiltered mode "1", marks every stored
	 * supplier as available and saves each one, then applies the state. An SQLException from the
	 * query or from any update stops the loop early, but aplicar still runs.
	 */
	public static void restablecerProveedores(OrderEditFragment2 fragment)
	{
		EstadoBusqueda estado = EstadoBusqueda.getInstancia();
		estado.filtrado = false;
		estado.modo = "1";
		try
		{
			for (Proveedor proveedor : OpenHelperBHT.getHelper(fragment.getActivity()).getDao(Proveedor.class).queryBuilder().query())
			{
				proveedor.setDisponible(Boolean.TRUE);
				proveedor.update();
			}
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		estado.aplicar();
	}

	// Removes any previous dialog with the same tag and returns the transaction to show the new one
	private androidx.fragment.app.a prepararTransaccion(String etiqueta)
	{
		androidx.fragment.app.d manager = (androidx.fragment.app.d) getActivity().getSupportFragmentManager();
		androidx.fragment.app.a transaccion = Utilidades.nuevaTransaccion(manager, manager);
		Fragment anterior = getActivity().getSupportFragmentManager().b(etiqueta);
		if (anterior != null)
		{
			transaccion.r(anterior);
		}
		transaccion.c();
		return transaccion;
	}

	/**
	 * Changes a brand flag from a tap. With several suppliers in the order the value is set in a
	 * dialog, so the tap's own toggle is undone first and the boxes are reloaded from datos on
	 * dismissal; with one supplier the new check state is written straight into datos.
	 */
	public final void cambiarMarca(View view)
	{
		if (orderElement.getProveedores().size() > 1)
		{
			if (!dialogoAbierto)
			{
				// The change is made in the dialog, so the click is undone here
				if (view instanceof CompoundButton)
				{
					CompoundButton button = (CompoundButton) view;
					if (button.isChecked())
					{
						button.setChecked(false);
					}
					else
					{
						button.setChecked(true);
					}
				}
				dialogoAbierto = true;
				androidx.fragment.app.a transaccion = prepararTransaccion("dialogoMarcas");
				DialogoMarcas dialogo = DialogoMarcas.nuevaInstancia(proveedores, datos);
				dialogo.onDismissListener = new DialogInterface.OnDismissListener()
				{
					@Override
					public final void onDismiss(DialogInterface di)
					{
						mostrarMarcas();
						marcarMarcas();
						dialogoAbierto = false;
					}
				};
				dialogo.show(transaccion, "dialogoMarcas");
			}
		}
		else
		{
			// These ids are the ones bound to marca1Check through marca5Check in onCreateView; the
			// brands label's id falls to the default and changes nothing.
			switch (view.getId())
			{
				case 2131297987:
					datos.setMarca1(((CheckBox) view).isChecked());
					break;
				case 2131297988:
					datos.setMarca2(((CheckBox) view).isChecked());
					break;
				case 2131297989:
					datos.setMarca3(((CheckBox) view).isChecked());
					break;
				case 2131297990:
					datos.setMarca4(((CheckBox) view).isChecked());
					break;
				case 2131297991:
					datos.setMarca5(((CheckBox) view).isChecked());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Adds one payment method from the customer's list and reports whether the entry was non-null,
	 * so it returns true even when the entry was already present or was the "*" code. "*" replaces
	 * the whole list with the supplier's payment methods, and later entries are then appended to
	 * that list if missing.
	 */
	public final boolean anadirFormaPago(FormasPago pago)
	{
		if (pago != null)
		{
			if (pago.getCodigo().equals("*"))
			{
				cargarFormasPagoProveedor();
			}
			else
			{
				try
				{
					// A failed refresh is only printed; the entity is still added with whatever
					// fields it already had.
					pago.refresh();
				}
				catch (SQLException ex)
				{
					ex.printStackTrace();
				}
				if (!formasPago.contains(pago))
				{
					formasPago.add(pago);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Dispatches taps by view id. Each dialog case removes any earlier dialog under the same tag
	 * and shows a new one. The dismiss listener reloads the affected fields from datos, re-flags
	 * differences and clears dialogoAbierto.
	 */
	@Override
	public final void onClick(final View clicked)
	{
		int id = clicked.getId();
		switch (id)
		{
			// The conditions label and checkbox. This dialog opens without checking or setting
			// dialogoAbierto, and the static DialogoCondiciones.datos is assigned before show so
			// the dialog works on this order's data.
			case 2131297888:
			case 2131298061:
			{
				androidx.fragment.app.a transaccion = prepararTransaccion("condiciones");
				DialogoCondiciones dialogo = new DialogoCondiciones();
				DialogoCondiciones.datos = datos;
				dialogo.onDismissListener = new DialogInterface.OnDismissListener()
				{
					@Override
					public final void onDismiss(DialogInterface di)
					{
						dialogoAbierto = false;
						// The checkbox is made to match the order's acceptance flag, which also
						// undoes the tap's own toggle if the dialog left the flag unchanged.
						condicionesCheck.setChecked(datos.getPedido().getCondicionesventaacceptadas());
					}
				};
				dialogo.show(transaccion, "condiciones");
				return;
			}
			// The new-address fields and label. These taps open the dialog only with several
			// suppliers; with one supplier they fall through, since the fields are then typed into
			// directly.
			case 2131297963:
			case 2131297965:
			case 2131297966:
			case 2131297967:
			case 2131297968:
			case 2131297969:
			case 2131297970:
				if (proveedores.size() > 1 && editable && !dialogoAbierto)
				{
					dialogoAbierto = true;
					androidx.fragment.app.a transaccion = prepararTransaccion("dialogoDirNueva");
					DialogoDireccionNueva dialogo = DialogoDireccionNueva.nuevaInstancia(proveedores, datos);
					dialogo.onDismissListener = new DialogInterface.OnDismissListener()
					{
						@Override
						public final void onDismiss(DialogInterface di)
						{
							mostrarDireccionNueva();
							marcarDireccionNueva();
							dialogoAbierto = false;
						}
					};
					dialogo.show(transaccion, "dialogoDirNueva");
				}
				return;
			// The erase-signature button. A closed order (ENVIADO or FINALIZADO) or a required
			// signature shows a notice whose only button dismisses it. Otherwise the signature is
			// erased and the placeholder image is shown at once.
			case 2131297979:
			{
				AlertDialog.Builder builder;
				DialogInterface.OnClickListener listener;
				if (datos.getPedido().getEstado() != Pedido.Estado.ENVIADO
						&& datos.getPedido().getEstado() != Pedido.Estado.FINALIZADO)
				{
					if (!orderElement.esFirmaObligatoria())
					{
						datos.borrarFirma(rootView.getContext());
						mostrarFirma();
						return;
					}
					builder = new AlertDialog.Builder(context, 3);
					builder.setMessage(context.getString(2131690484));
					builder.setCancelable(true);
					listener = new AvisoFirmaObligatoriaListener();
				}
				else
				{
					builder = new AlertDialog.Builder(context, 3);
					builder.setMessage(context.getString(2131690482));
					builder.setCancelable(true);
					listener = new AvisoPedidoCerradoListener();
				}
				builder.setPositiveButton(2131690910, listener);
				builder.show();
				return;
			}
			// The total, volume, load-unit and taxes buttons. The dialog receives this supplier's
			// additional order data and the volume and weight as strings, so it shows those sums
			// as they stand when tapped.
			case 2131298009:
			case 2131297907:
			case 2131297971:
			case 2131298062:
				if (!Preferencias.ocultarImpuestos() && !dialogoAbierto)
				{
					dialogoAbierto = true;
					androidx.fragment.app.a transaccion = prepararTransaccion("dialogoImpuestosDescuentos");
					DialogoImpuestosDescuentos dialogo = DialogoImpuestosDescuentos.nuevaInstancia(orderElement.getPedidoAdicionales(supplierRow), editable, volumen.toString(), peso.toString());
					dialogo.onDismissListener = new DialogInterface.OnDismissListener()
					{
						@Override
						public final void onDismiss(DialogInterface di)
						{
							dialogoAbierto = false;
							// A totals task still running is cancelled before a new one is started
							// with the reloaded order.
							if (totalesTask != null && !totalesTask.isCancelled())
							{
								totalesTask.cancel(true);
							}
							try
							{
								// If the reload fails, the exception is dropped and the total
								// below comes from the order as already loaded.
								orderElement.refresh();
							}
							catch (SQLException ex)
							{
								// The total is recalculated with the data already loaded
							}
							Preferencias.getDecimales().intValue();
							// The text is this supplier's formatted total with VAT followed by
							// NTVTablet.getMoneda(). Dots are then replaced by commas, so a
							// formatted 12.50 shows as 12,50.
							totalProveedor = Formatos.formatear(orderElement.getTotalConIVA(supplierRow)) + NTVTablet.getMoneda();
							if (!Preferencias.ocultarTotales())
							{
								totalButton.setText(totalProveedor.replace(".", ","));
							}
							else
							{
								totalButton.setText("");
							}
							(totalesTask = new TotalesTask(orderElement, supplierRow, null, rootView.getRootView())).execute(new String[]{""});
						}
					};
					dialogo.show(transaccion, "dialogoImpuestosDescuentos");
				}
				return;
			// Every new-customer field and label, and the checkbox. Here the supplier list and
			// datos reach the dialog as serializable arguments instead of through a factory
			// method.
			case 2131297890:
			case 2131297891:
			case 2131297892:
			case 2131297893:
			case 2131297894:
			case 2131297895:
			case 2131297896:
			case 2131297898:
			case 2131297899:
			case 2131297900:
			case 2131297901:
			case 2131297902:
			case 2131297903:
			case 2131297904:
			case 2131297905:
				if (proveedores.size() > 1 && editable && !dialogoAbierto)
				{
					dialogoAbierto = true;
					androidx.fragment.app.a transaccion = prepararTransaccion("dialogoClienteNuevo");
					DialogoClienteNuevo dialogo = new DialogoClienteNuevo();
					Bundle bundle = new Bundle();
					bundle.putSerializable("proveedores", proveedores);
					bundle.putSerializable("gestiondatos", datos);
					dialogo.setArguments(bundle);
					dialogo.onDismissListener = new DialogInterface.OnDismissListener()
					{
						@Override
						public final void onDismiss(DialogInterface di)
						{
							mostrarClienteNuevo();
							marcarClienteNuevo();
							dialogoAbierto = false;
						}
					};
					dialogo.show(transaccion, "dialogoClienteNuevo");
				}
				return;
			// The bank-data section, its five fields and its label, under the same
			// several-supplier, editable and one-dialog conditions as the new-address case.
			case 2131297908:
			case 2131297909:
			case 2131297910:
			case 2131297911:
			case 2131297912:
			case 2131297913:
			case 2131297914:
				if (proveedores.size() > 1 && editable && !dialogoAbierto)
				{
					dialogoAbierto = true;
					androidx.fragment.app.a transaccion = prepararTransaccion("dialogoDatosBancarios");
					DialogoDatosBancarios dialogo = DialogoDatosBancarios.nuevaInstancia(proveedores, datos);
					dialogo.onDismissListener = new DialogInterface.OnDismissListener()
					{
						@Override
						public final void onDismiss(DialogInterface di)
						{
							mostrarDatosBancarios();
							marcarDatosBancarios();
							dialogoAbierto = false;
						}
					};
					dialogo.show(transaccion, "dialogoDatosBancarios");
				}
				return;
			// The first date field. Calendar.getInstance keeps the current time of day and only
			// the date part is replaced, so the stored Date carries the hour of the pick. The text
			// is set here and the value is stored through setFecha, because this field has no text
			// watcher.
			case 2131297917:
				if (editable)
				{
					DialogoFecha dialogoFecha = new DialogoFecha(getActivity());
					dialogoFecha.listener = new SelectorFecha.OnFechaSeleccionadaListener()
					{
						@Override
						public final void onFechaSeleccionada(int anio, int mes, int dia, Object extra)
						{
							Calendar calendario = Calendar.getInstance();
							calendario.set(anio, mes, dia);
							String texto = formatoFecha.format(calendario.getTime());
							((EditText) clicked).setText(texto);
							datos.setFecha(calendario.getTime());
						}
					};
					dialogoFecha.inicializar();
					dialogoFecha.show();
				}
				return;
			// Works like the first date but stores through setSegundaFecha. Whether the second
			// date is used is kept apart, in the checkbox handled by onCheckedChanged.
			case 2131297918:
				if (editable)
				{
					DialogoFecha dialogoFecha = new DialogoFecha(getActivity());
					dialogoFecha.listener = new SelectorFecha.OnFechaSeleccionadaListener()
					{
						@Override
						public final void onFechaSeleccionada(int anio, int mes, int dia, Object extra)
						{
							Calendar calendario = Calendar.getInstance();
							calendario.set(anio, mes, dia);
							String texto = formatoFecha.format(calendario.getTime());
							((EditText) clicked).setText(texto);
							datos.setSegundaFecha(calendario.getTime());
						}
					};
					dialogoFecha.inicializar();
					dialogoFecha.show();
				}
				return;
			// The signature image. The static DialogoFirma.datos is pointed at this order's data
			// before show; on dismissal mostrarFirma shows the new signature or the placeholder.
			case 2131297982:
				if (!dialogoAbierto)
				{
					dialogoAbierto = true;
					androidx.fragment.app.a transaccion = prepararTransaccion("dialogoFirma");
					DialogoFirma dialogo = new DialogoFirma();
					DialogoFirma.datos = datos;
					dialogo.onDismissListener = new DialogInterface.OnDismissListener()
					{
						@Override
						public final void onDismiss(DialogInterface di)
						{
							dialogoAbierto = false;
							mostrarFirma();
						}
					};
					dialogo.show(transaccion, "dialogoFirma");
				}
				return;
			// The comment field, whose text is reloaded on dismissal. In this mode the field has
			// no watcher, so setText writes nothing back.
			case 2131297983:
				if (proveedores.size() > 1 && editable && !dialogoAbierto)
				{
					dialogoAbierto = true;
					androidx.fragment.app.a transaccion = prepararTransaccion("dialogoComentario");
					DialogoComentario dialogo = DialogoComentario.nuevaInstancia(proveedores, datos);
					dialogo.onDismissListener = new DialogInterface.OnDismissListener()
					{
						@Override
						public final void onDismiss(DialogInterface di)
						{
							comentarioEdit.setText(datos.getComentario());
							marcarComentario();
							dialogoAbierto = false;
						}
					};
					dialogo.show(transaccion, "dialogoComentario");
				}
				return;
			// The visit field, handled like the comment.
			case 2131297984:
				if (proveedores.size() > 1 && editable && !dialogoAbierto)
				{
					dialogoAbierto = true;
					androidx.fragment.app.a transaccion = prepararTransaccion("dialogoVisita");
					DialogoVisita dialogo = DialogoVisita.nuevaInstancia(proveedores, datos);
					dialogo.onDismissListener = new DialogInterface.OnDismissListener()
					{
						@Override
						public final void onDismiss(DialogInterface di)
						{
							visitaEdit.setText(datos.getVisita());
							marcarVisita();
							dialogoAbierto = false;
						}
					};
					dialogo.show(transaccion, "dialogoVisita");
				}
				return;
			// The brands label and the five brand checkboxes; cambiarMarca decides between the
			// dialog and a direct write. A tap is ignored when the fragment is not editable.
			case 2131297986:
			case 2131297987:
			case 2131297988:
			case 2131297989:
			case 2131297990:
			case 2131297991:
				if (editable)
				{
					cambiarMarca(clicked);
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Reads the arguments, builds datos for the current supplier and loads the order's suppliers
	 * into it. It then starts VolumenTask and fills the shipping-address and payment-method lists
	 * once.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			orderElement = (Pedido) getArguments().getSerializable("pedido");
			editable = getArguments().getBoolean("editable");
			supplierRow = (Proveedor) getArguments().getSerializable("proveedorActual");
			totalProveedor = getArguments().getString("totalProveedor");
			pedirActivity = getArguments().getBoolean("pedirActivity");
		}
		// datos is told the current supplier and loads it first; the other suppliers, including
		// the null shared entry, are loaded afterwards.
		datos = new GestionDatos(orderElement);
		datos.setProveedorActual(supplierRow);
		datos.cargarProveedor(supplierRow);
		ArrayList<Proveedor> lista = new ArrayList<>();
		List<Proveedor> proveedoresPedido = orderElement.getProveedores();
		// A single-supplier order leaves lista empty; onCreateView then adds supplierRow, so the
		// list never holds a null entry in that mode.
		if (proveedoresPedido != null && proveedoresPedido.size() > 1)
		{
			// The first entry stands for the values shared by all suppliers
			lista.add(null);
			for (Proveedor proveedor : proveedoresPedido)
			{
				if (proveedor != null)
				{
					// A supplier whose refresh fails is skipped without notice and is left out of
					// proveedores.
					try
					{
						proveedor.refresh();
						lista.add(proveedor);
					}
					catch (SQLException ex)
					{
					}
				}
			}
		}
		proveedores = lista;
		// This pass also calls cargarProveedor with the null shared entry.
		for (Proveedor proveedor : lista)
		{
			datos.cargarProveedor(proveedor);
		}
		// Started here so the sum runs while the view is being built; results land in volumen and
		// peso and are shown by onPostExecute.
		volumenTask = new VolumenTask();
		volumenTask.execute();
		// The list starts empty on a new instance, so the customer's addresses are queried here.
		// Each entry is "type - name" followed directly by the address, then the postcode, town
		// and province separated by spaces.
		if (direccionesEnvio == null || direccionesEnvio.size() < 1)
		{
			direccionesEnvio = new ArrayList<>();
			OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(getActivity());
			try
			{
				QueryBuilder<Direcciones, ?> builder = helper.getDao(Direcciones.class).queryBuilder();
				builder.where().eq("cliente_id", orderElement.getCliente());
				for (Direcciones direcciones : builder.query())
				{
					direccionesEnvio.add(direcciones.getTipodireccion() + " - " + direcciones.getNombre()
							+ direcciones.getDireccion() + " " + direcciones.getCp() + " "
							+ direcciones.getPoblacion() + " " + direcciones.getProvincia());
				}
				// A blank entry closes the list; it is not added when the query fails partway.
				direccionesEnvio.add("");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Payment methods come from entries 1 to 10 of the customer's Compatibilidad record. The
		// supplier's own methods are used instead when the customer has none, when the record is
		// missing or has a blank code, or when all ten entries are null.
		if (formasPago == null)
		{
			formasPago = new ArrayList<>();
			if (datos.getCliente() != null)
			{
				Compatibilidad compatibilidad = datos.getCliente().getCompatibilidad_codigo();
				if (compatibilidad != null && compatibilidad.getCodigo() != null
						&& !compatibilidad.getCodigo().equals(""))
				{
					try
					{
						compatibilidad.refresh();
					}
					catch (SQLException ex)
					{
						ex.printStackTrace();
					}
					// ningunaAnadida starts true only if entry 1 is null, and turns false at the
					// first non-null entry. Every call still runs, because anadirFormaPago is
					// evaluated before the conditional. For example, with only entry 3 set it ends
					// false and the method returns; with all ten null it stays true and the
					// supplier's methods are loaded.
					boolean ningunaAnadida = !anadirFormaPago(compatibilidad.getFormapago1());
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago2()) ? false : ningunaAnadida;
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago3()) ? false : ningunaAnadida;
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago4()) ? false : ningunaAnadida;
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago5()) ? false : ningunaAnadida;
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago6()) ? false : ningunaAnadida;
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago7()) ? false : ningunaAnadida;
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago8()) ? false : ningunaAnadida;
					ningunaAnadida = anadirFormaPago(compatibilidad.getFormapago9()) ? false : ningunaAnadida;
					// Entry 10 is added first, since it is the left operand. A non-null entry 10
					// or any earlier non-null entry returns before the fallback.
					if (anadirFormaPago(compatibilidad.getFormapago10()) || !ningunaAnadida)
					{
						return;
					}
				}
				cargarFormasPagoProveedor();
			}
		}
	}

	/**
	 * Binds every view, sets visibility and listeners by mode, fills the fields from datos, flags
	 * per-supplier differences, loads a stored signature and finally highlights required fields.
	 * Listener setup comes before the filling, so the filling is wrapped in suppressTextEvents to
	 * keep setText from writing into datos.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(2131493106, container, false);
		context = rootView.getContext();
		iconoDiferencia = getResources().getDrawable(2131231020);
		scrollView = (ScrollView) rootView.findViewById(2131297985);
		textoProveedorEdit = (EditText) rootView.findViewById(2131297915);
		datosBancariosSeccion = rootView.findViewById(2131297908);
		datoBancario1Edit = (EditText) rootView.findViewById(2131297909);
		datoBancario2Edit = (EditText) rootView.findViewById(2131297910);
		datoBancario3Edit = (EditText) rootView.findViewById(2131297911);
		datoBancario4Edit = (EditText) rootView.findViewById(2131297913);
		datoBancario5Edit = (EditText) rootView.findViewById(2131297912);
		datosBancariosLabel = (TextView) rootView.findViewById(2131297914);
		rootView.findViewById(2131297963);
		direccionNueva1Edit = (EditText) rootView.findViewById(2131297965);
		direccionNueva2Edit = (EditText) rootView.findViewById(2131297966);
		direccionNueva3Edit = (EditText) rootView.findViewById(2131297967);
		direccionNueva4Edit = (EditText) rootView.findViewById(2131297968);
		direccionNueva5Edit = (EditText) rootView.findViewById(2131297969);
		direccionNuevaLabel = (TextView) rootView.findViewById(2131297970);
		clienteNuevoSeccion = rootView.findViewById(2131297889);
		clienteNuevo1Edit = (EditText) rootView.findViewById(2131297890);
		clienteNuevo2Edit = (EditText) rootView.findViewById(2131297891);
		clienteNuevo3Edit = (EditText) rootView.findViewById(2131297892);
		clienteNuevoLabel1 = (TextView) rootView.findViewById(2131297894);
		clienteNuevoLabel2 = (TextView) rootView.findViewById(2131297895);
		clienteNuevoLabel3 = (TextView) rootView.findViewById(2131297896);
		clienteNuevoLabel4 = (TextView) rootView.findViewById(2131297898);
		clienteNuevoLabel5 = (TextView) rootView.findViewById(2131297899);
		clienteNuevoLabel6 = (TextView) rootView.findViewById(2131297900);
		clienteNuevo4Edit = (EditText) rootView.findViewById(2131297901);
		clienteNuevo5Edit = (EditText) rootView.findViewById(2131297902);
		clienteNuevoCheck = (CheckBox) rootView.findViewById(2131297903);
		clienteNuevo6Edit = (EditText) rootView.findViewById(2131297904);
		clienteNuevo7Edit = (EditText) rootView.findViewById(2131297893);
		clienteNuevoLabel7 = (TextView) rootView.findViewById(2131297905);
		fechaEdit = (EditText) rootView.findViewById(2131297917);
		segundaFechaCheck = (CheckBox) rootView.findViewById(2131297921);
		segundaFechaEdit = (EditText) rootView.findViewById(2131297918);
		comentarioEdit = (EditText) rootView.findViewById(2131297983);
		marcasLabel = (TextView) rootView.findViewById(2131297986);
		marca1Check = (CheckBox) rootView.findViewById(2131297987);
		marca2Check = (CheckBox) rootView.findViewById(2131297988);
		marca3Check = (CheckBox) rootView.findViewById(2131297989);
		marca4Check = (CheckBox) rootView.findViewById(2131297990);
		marca5Check = (CheckBox) rootView.findViewById(2131297991);
		totalButton = (Button) rootView.findViewById(2131298009);
		visitaEdit = (EditText) rootView.findViewById(2131297984);
		direccionEnvioSpinner = (Spinner) rootView.findViewById(2131297960);
		formaPagoSpinner = (Spinner) rootView.findViewById(2131297920);
		direccionEnvioLabel = (TextView) rootView.findViewById(2131297962);
		condicionesLabel = (TextView) rootView.findViewById(2131298061);
		condicionesCheck = (CheckBox) rootView.findViewById(2131297888);
		firmaImage = (ImageView) rootView.findViewById(2131297982);
		borrarFirmaButton = (Button) rootView.findViewById(2131297979);
		lines = (ListView) rootView.findViewById(2131297995);
		cabeceraDesplegable = (RelativeLayout) rootView.findViewById(2131297977);
		panelDesplegable = (LinearLayout) rootView.findViewById(2131297978);
		ImageButton desplegarButton = (ImageButton) rootView.findViewById(2131297964);
		// The expand button starts selected and toggles the collapsible panel through
		// toggleListener.
		desplegarButton.setSelected(true);
		desplegarButton.setOnClickListener(toggleListener);
		// Without sales conditions the whole conditions section is hidden; otherwise the box
		// mirrors the order's acceptance flag.
		if (Preferencias.usarCondicionesVenta())
		{
			condicionesCheck.setChecked(datos.getPedido().getCondicionesventaacceptadas());
		}
		else
		{
			rootView.findViewById(2131297906).setVisibility(View.GONE);
		}
		// This is the single-supplier case: onCreate left the list empty, so supplierRow becomes
		// its only entry and size() is 1.
		if (proveedores == null || proveedores.size() == 0)
		{
			proveedores.add(supplierRow);
		}
		// The adapter lists the order's lines for this supplier's code.
		LineasPedidoAdapter adapter = new LineasPedidoAdapter(orderElement.getPedido(), supplierRow.getCodigo(), context);
		lines.setAdapter(adapter);
		UtilidadesLista.ajustarAltura(lines);
		// The new-customer and bank sections show only when the order is for a new customer.
		int visibilidad = datos.isClienteNuevo() ? View.VISIBLE : View.GONE;
		clienteNuevoSeccion.setVisibility(visibilidad);
		datosBancariosSeccion.setVisibility(visibilidad);
		TextView direccionCliente = (TextView) rootView.findViewById(2131297961);
		if (direccionCliente != null)
		{
			// The customer's address, postcode, town and province, joined with ", ".
			direccionCliente.setText(orderElement.getCliente().getDireccion() + ", " + orderElement.getCliente().getCp() + ", "
					+ orderElement.getCliente().getPoblacion() + ", " + orderElement.getCliente().getProvincia());
		}
		// The tariff field may be absent from the layout; when the fragment is read-only, the
		// field can be neither focused nor clicked.
		EditText tarifaEdit = (EditText) rootView.findViewById(2131297922);
		if (tarifaEdit != null)
		{
			if (!editable)
			{
				tarifaEdit.setFocusable(false);
				tarifaEdit.setClickable(false);
			}
			tarifaEdit.setText(orderElement.getTarifa(supplierRow).toString());
		}
		Button impuestosButton = (Button) rootView.findViewById(2131298062);
		impuestosButton.setOnClickListener(this);
		Button unidadesCargaButton = (Button) rootView.findViewById(2131297971);
		if (unidadesCargaButton != null)
		{
			unidadesCargaButton.setOnClickListener(this);
			if (Preferencias.mostrarUnidadesCarga())
			{
				// Load units are volume divided by the volume per unit, rounded half up to the
				// configured decimals: a volume of 3.5 and a unit of 2 with 2 decimals give 1.75.
				// This uses volumen as it stands now; VolumenTask repeats the calculation with the
				// finished sum.
				BigDecimal volumenUnidad = Preferencias.getVolumenUnidadCarga();
				if (!volumenUnidad.equals(BigDecimal.ZERO))
				{
					BigDecimal unidades = volumen.divide(volumenUnidad, Preferencias.getDecimales().intValue(), RoundingMode.HALF_UP);
					if (!unidades.equals(BigDecimal.ZERO))
					{
						Preferencias.getDecimales().intValue();
						unidadesCargaButton.setText(TextoHtml.desdeHtml(Formatos.formatear(unidades) + " " + getString(2131690713)));
					}
				}
			}
		}
		if (Preferencias.ocultarImpuestos())
		{
			impuestosButton.setText("");
		}
		// The order panel and its button appear only in the order flow, and both listeners get
		// this fragment.
		if (pedirActivity)
		{
			((ImageButton) rootView.findViewById(2131297974)).setSelected(true);
			ImageButton pedirButton = (ImageButton) rootView.findViewById(2131297972);
			pedirButton.setSelected(true);
			pedirButton.setVisibility(View.VISIBLE);
			pedirButton.setOnClickListener(new BotonPedirClickListener(this));
			panelPedir = (LinearLayout) rootView.findViewById(2131297973);
			panelPedir.setVisibility(View.VISIBLE);
			panelPedir.setOnClickListener(new PanelPedirClickListener(this));
		}
		// When editable, every field gets the click handler. With several suppliers the taps open
		// dialogs; with one supplier most field cases in onClick return at once, and typing goes
		// through the text watcher instead.
		if (editable)
		{
			clienteNuevo1Edit.setOnClickListener(this);
			clienteNuevo2Edit.setOnClickListener(this);
			clienteNuevo3Edit.setOnClickListener(this);
			clienteNuevoLabel1.setOnClickListener(this);
			clienteNuevoLabel2.setOnClickListener(this);
			clienteNuevoLabel3.setOnClickListener(this);
			clienteNuevoLabel4.setOnClickListener(this);
			clienteNuevoLabel5.setOnClickListener(this);
			clienteNuevoLabel6.setOnClickListener(this);
			clienteNuevo4Edit.setOnClickListener(this);
			clienteNuevo5Edit.setOnClickListener(this);
			clienteNuevoCheck.setOnClickListener(this);
			clienteNuevo6Edit.setOnClickListener(this);
			clienteNuevo7Edit.setOnClickListener(this);
			clienteNuevoLabel7.setOnClickListener(this);
			comentarioEdit.setOnClickListener(this);
			datosBancariosSeccion.setOnClickListener(this);
			datoBancario1Edit.setOnClickListener(this);
			datoBancario2Edit.setOnClickListener(this);
			datoBancario3Edit.setOnClickListener(this);
			datoBancario4Edit.setOnClickListener(this);
			datoBancario5Edit.setOnClickListener(this);
			datosBancariosLabel.setOnClickListener(this);
			direccionNueva1Edit.setOnClickListener(this);
			direccionNueva2Edit.setOnClickListener(this);
			direccionNueva3Edit.setOnClickListener(this);
			direccionNueva4Edit.setOnClickListener(this);
			direccionNueva5Edit.setOnClickListener(this);
			direccionNuevaLabel.setOnClickListener(this);
			marcasLabel.setOnClickListener(this);
			marca1Check.setOnClickListener(this);
			marca2Check.setOnClickListener(this);
			marca3Check.setOnClickListener(this);
			marca4Check.setOnClickListener(this);
			marca5Check.setOnClickListener(this);
			visitaEdit.setOnClickListener(this);
			totalButton.setOnClickListener(this);
			condicionesLabel.setOnClickListener(this);
			condicionesCheck.setOnClickListener(this);
			firmaImage.setOnClickListener(this);
			borrarFirmaButton.setOnClickListener(this);
			// The supplier text is always typed directly, even with several suppliers, since it is
			// read per supplier from datos.
			activarEdicion(textoProveedorEdit);
			activarEdicion(direccionEnvioSpinner);
			formaPagoSpinner.setOnItemSelectedListener(this);
			// With several suppliers the shared fields are locked and the address is chosen by
			// touch in a dialog (see cargarDireccionesEnvio), so the spinner gets no selection
			// listener.
			if (proveedores.size() > 1)
			{
				bloquearCampos();
				direccionEnvioSpinner.setOnItemSelectedListener(null);
			}
			else
			{
				direccionEnvioSpinner.setOnItemSelectedListener(this);
				clienteNuevoCheck.setOnCheckedChangeListener(null);
				camposBloqueados = false;
				activarEdicion(clienteNuevo1Edit);
				activarEdicion(clienteNuevo2Edit);
				activarEdicion(clienteNuevo3Edit);
				activarEdicion(clienteNuevo4Edit);
				activarEdicion(clienteNuevo5Edit);
				activarEdicion(clienteNuevo6Edit);
				activarEdicion(clienteNuevo7Edit);
				activarEdicion(comentarioEdit);
				activarEdicion(datoBancario1Edit);
				activarEdicion(datoBancario2Edit);
				activarEdicion(datoBancario3Edit);
				activarEdicion(datoBancario4Edit);
				activarEdicion(datoBancario5Edit);
				activarEdicion(direccionNueva1Edit);
				activarEdicion(direccionNueva2Edit);
				activarEdicion(direccionNueva3Edit);
				activarEdicion(direccionNueva4Edit);
				activarEdicion(direccionNueva5Edit);
				activarEdicion(visitaEdit);
				marca1Check.setOnCheckedChangeListener(this);
				marca2Check.setOnCheckedChangeListener(this);
				marca3Check.setOnCheckedChangeListener(this);
				marca4Check.setOnCheckedChangeListener(this);
				marca5Check.setOnCheckedChangeListener(this);
			}
		}
		else
		{
			// When read-only, text fields lose focus and their watchers, and the spinners and
			// brand checks are disabled.
			bloquearCampos();
			desactivarEdicion(textoProveedorEdit);
			formaPagoSpinner.setEnabled(false);
			direccionEnvioSpinner.setEnabled(false);
			marca1Check.setEnabled(false);
			marca2Check.setEnabled(false);
			marca3Check.setEnabled(false);
			marca4Check.setEnabled(false);
			marca5Check.setEnabled(false);
		}
		// Set before any setText below, so the watcher callbacks those calls trigger write
		// nothing; cleared once the filling is done.
		suppressTextEvents = Boolean.TRUE;
		cargarDireccionesEnvio();
		ArrayAdapter<FormasPago> formasPagoAdapter = new ArrayAdapter<>(getActivity(), 2131493168, formasPago);
		if (formaPagoSpinner != null)
		{
			formasPagoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			formaPagoSpinner.setAdapter(formasPagoAdapter);
			// Selects the position of the order's current payment method in the list.
			formaPagoSpinner.setSelection(formasPago.indexOf(datos.getFormaPago()));
		}
		if (fechaEdit != null)
		{
			// The text is empty when the order has no date.
			fechaEdit.setText(datos.getFecha() == null ? "" : formatoFecha.format(datos.getFecha()));
			fechaEdit.setOnClickListener(this);
		}
		if (segundaFechaCheck != null)
		{
			// The listener is attached before setChecked, so a stored TRUE fires onCheckedChanged,
			// which enables the second date field when the fragment is editable.
			segundaFechaCheck.setOnCheckedChangeListener(this);
			segundaFechaCheck.setChecked(datos.getUsarSegundaFecha());
		}
		if (segundaFechaEdit != null)
		{
			Date segundaFecha = datos.getSegundaFecha();
			segundaFechaEdit.setOnClickListener(this);
			if (segundaFecha != null)
			{
				segundaFechaEdit.setText(formatoFecha.format(segundaFecha));
			}
			// Enables the second date field even when the fragment is not editable, where
			// onCheckedChanged does nothing for this check.
			if (segundaFechaCheck != null && segundaFechaCheck.isChecked())
			{
				segundaFechaEdit.setEnabled(true);
			}
		}
		// Values are loaded before the difference flags, and the flags are set after
		// suppressTextEvents is cleared.
		mostrarMarcas();
		mostrarClienteNuevo();
		mostrarDatosBancarios();
		mostrarDireccionNueva();
		comentarioEdit.setText(datos.getComentario());
		visitaEdit.setText(datos.getVisita());
		textoProveedorEdit.setText(datos.getTextoProveedor(supplierRow));
		if (Preferencias.ocultarTotales())
		{
			totalButton.setText("");
		}
		else
		{
			totalButton.setText(totalProveedor);
		}
		mostrarFirma();
		suppressTextEvents = Boolean.FALSE;
		// Each marcar method reads the shared values by pointing datos at the null supplier, then
		// points it back at supplierRow.
		marcarDatosBancarios();
		marcarClienteNuevo();
		marcarDireccionNueva();
		marcarComentario();
		marcarVisita();
		marcarMarcas();
		marcarDireccionEnvio();
		// The signature file sits in an app-private folder named after the database file name
		// without its last three characters (for "datos.db", that is "datos"), joined with
		// "pedidos". The file is named after orderElement.getPedido() plus ".png".
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getContexto());
		String carpetaPedidos = Utilidades.concatenar(new StringBuilder(),
				context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), 0).toString(),
				"pedidos");
		File firmaFile = new File(carpetaPedidos, orderElement.getPedido() + ".png");
		try
		{
			// The decoded image is copied into a new Bitmap and kept in datos. A decoding failure,
			// including a null decode result, is caught and the placeholder stays.
			if (firmaFile.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(firmaFile.getAbsolutePath(), options));
				datos.setFirma(bitmap);
			}
		}
		catch (Exception ex)
		{
		}
		// Shown again so a signature just read from the file replaces the one shown earlier.
		mostrarFirma();
		// This preference locks the payment method even when the order is editable.
		if (Preferencias.bloquearFormaPago())
		{
			formaPagoSpinner.setEnabled(false);
		}
		// Runs last so that the emptiness checks see the loaded values.
		resaltarObligatorios();
		return rootView;
	}

	/**
	 * Copies the seven new-customer values and the checkbox from datos into the views. The check
	 * listener is detached while the state is set, so the load is not taken for a user change,
	 * then attached again in every mode.
	 */
	public final void mostrarClienteNuevo()
	{
		clienteNuevo1Edit.setText(datos.getClienteNuevo1());
		clienteNuevo2Edit.setText(datos.getClienteNuevo2());
		clienteNuevo3Edit.setText(datos.getClienteNuevo3());
		clienteNuevo4Edit.setText(datos.getClienteNuevo4());
		clienteNuevo5Edit.setText(datos.getClienteNuevo5());
		clienteNuevo6Edit.setText(datos.getClienteNuevo6());
		clienteNuevo7Edit.setText(datos.getClienteNuevo7());
		boolean marcado = datos.getClienteNuevoMarcado();
		clienteNuevoCheck.setOnCheckedChangeListener(null);
		clienteNuevoCheck.setChecked(marcado);
		clienteNuevoCheck.setOnCheckedChangeListener(this);
	}

	// Paints the background of required fields that are still empty
	public final void resaltarObligatorios()
	{
		Context context = rootView.getContext();
		// New-customer fields are painted only when they are visible and empty. The spinners, date
		// fields and supplier text below are painted whenever the supplier's preferences mark them
		// required, whatever their value.
		if (datos.isClienteNuevo())
		{
			if (clienteNuevo4Edit != null && clienteNuevo4Edit.getVisibility() == View.VISIBLE && Utilidades.estaVacio(clienteNuevo4Edit))
			{
				clienteNuevo4Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
				clienteNuevo4Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
			if (clienteNuevo3Edit != null && clienteNuevo3Edit.getVisibility() == View.VISIBLE && Utilidades.estaVacio(clienteNuevo3Edit))
			{
				clienteNuevo3Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
			if (clienteNuevo5Edit != null && clienteNuevo5Edit.getVisibility() == View.VISIBLE && Utilidades.estaVacio(clienteNuevo5Edit))
			{
				clienteNuevo5Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
			if (clienteNuevo2Edit != null && clienteNuevo2Edit.getVisibility() == View.VISIBLE && Utilidades.estaVacio(clienteNuevo2Edit))
			{
				clienteNuevo2Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
			if (clienteNuevo1Edit != null && clienteNuevo1Edit.getVisibility() == View.VISIBLE && Utilidades.estaVacio(clienteNuevo1Edit))
			{
				clienteNuevo1Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
			if (clienteNuevo6Edit != null && clienteNuevo6Edit.getVisibility() == View.VISIBLE && Utilidades.estaVacio(clienteNuevo6Edit))
			{
				clienteNuevo6Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
			if (clienteNuevo7Edit != null && clienteNuevo7Edit.getVisibility() == View.VISIBLE && Utilidades.estaVacio(clienteNuevo7Edit))
			{
				clienteNuevo7Edit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
		}
		// When orderElement.isCompatibilidad() holds, an empty or missing payment selection is
		// painted.
		if (orderElement.isCompatibilidad())
		{
			if (formaPagoSpinner != null && formaPagoSpinner.getVisibility() == View.VISIBLE
					&& (formaPagoSpinner.getSelectedItem() == null || formaPagoSpinner.getSelectedItem().toString().isEmpty()))
			{
				formaPagoSpinner.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
		}
		if (direccionEnvioSpinner != null && Preferencias.direccionEnvioObligatoria(supplierRow))
		{
			direccionEnvioSpinner.setBackgroundColor(Colores.colorCampoObligatorio(context));
		}
		if (formaPagoSpinner != null && Preferencias.formaPagoObligatoria(supplierRow))
		{
			formaPagoSpinner.setBackgroundColor(Colores.colorCampoObligatorio(context));
		}
		if (fechaEdit != null && Preferencias.fechaObligatoria(supplierRow))
		{
			fechaEdit.setBackgroundColor(Colores.colorCampoObligatorio(context));
		}
		if (textoProveedorEdit != null && Preferencias.textoProveedorObligatorio(supplierRow))
		{
			textoProveedorEdit.setBackgroundColor(Colores.colorCampoObligatorio(context));
		}
		// The second date is painted only while its checkbox is on; the checkbox itself is painted
		// when using a second date is required.
		if (segundaFechaEdit != null && Preferencias.segundaFechaObligatoria(supplierRow))
		{
			if (segundaFechaCheck != null && segundaFechaCheck.isChecked())
			{
				segundaFechaEdit.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
		}
		if (Preferencias.usarSegundaFechaObligatorio(supplierRow))
		{
			if (segundaFechaCheck != null)
			{
				segundaFechaCheck.setBackgroundColor(Colores.colorCampoObligatorio(context));
			}
		}
	}

	@Override
	public final void afterTextChanged(Editable entry)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	/**
	 * Makes a text field unfocusable and detaches the shared watcher, so the field cannot be typed
	 * into and its setText calls never reach datos. Taps still reach onClick, which opens the
	 * dialog. Views that are not EditText are left as they are.
	 */
	public final void desactivarEdicion(View view)
	{
		if (view instanceof EditText)
		{
			view.setFocusable(false);
			((EditText) view).removeTextChangedListener(this);
		}
	}

	// With several suppliers the shared fields are only edited through their dialogs
	public final void bloquearCampos()
	{
		// The new-customer check loses its listener here, but mostrarClienteNuevo attaches it
		// again; with camposBloqueados set, onCheckedChanged then undoes the tap.
		clienteNuevoCheck.setOnCheckedChangeListener(null);
		desactivarEdicion(clienteNuevo1Edit);
		desactivarEdicion(clienteNuevo2Edit);
		desactivarEdicion(clienteNuevo3Edit);
		desactivarEdicion(clienteNuevo4Edit);
		desactivarEdicion(clienteNuevo5Edit);
		desactivarEdicion(clienteNuevo6Edit);
		desactivarEdicion(clienteNuevo7Edit);
		desactivarEdicion(comentarioEdit);
		desactivarEdicion(datoBancario1Edit);
		desactivarEdicion(datoBancario2Edit);
		desactivarEdicion(datoBancario3Edit);
		desactivarEdicion(datoBancario4Edit);
		desactivarEdicion(datoBancario5Edit);
		desactivarEdicion(direccionNueva1Edit);
		desactivarEdicion(direccionNueva2Edit);
		desactivarEdicion(direccionNueva3Edit);
		desactivarEdicion(direccionNueva4Edit);
		desactivarEdicion(direccionNueva5Edit);
		desactivarEdicion(visitaEdit);
		// onCheckedChanged reads this flag to flip any locked check back.
		camposBloqueados = true;
		marca1Check.setOnClickListener(this);
		marca2Check.setOnCheckedChangeListener(null);
		marca3Check.setOnCheckedChangeListener(null);
		marca4Check.setOnCheckedChangeListener(null);
		marca5Check.setOnCheckedChangeListener(null);
	}

	/**
	 * Makes a text field focusable, also by touch, and attaches the shared watcher so typing
	 * reaches datos; other views are ignored.
	 */
	public final void activarEdicion(View view)
	{
		if (view instanceof EditText)
		{
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			((EditText) view).addTextChangedListener(this);
		}
	}

	/**
	 * Shows the signature held in datos, or a placeholder drawable resource when there is none.
	 */
	public final void mostrarFirma()
	{
		BitmapDrawable drawable = datos.getFirma() != null ? new BitmapDrawable(datos.getFirma())
				: new BitmapDrawable(BitmapFactory.decodeResource(getResources(), 2131230939));
		firmaImage.setImageDrawable(drawable);
	}

	// Marks the bank fields whose value differs from the one shared by all suppliers
	public final void marcarDatosBancarios()
	{
		// With one supplier there is no shared value, so every icon is cleared.
		if (proveedores.size() > 1)
		{
			// Reads the five shared values with datos pointed at the null supplier, then points it
			// back at supplierRow. The order matters, since every later getter must return this
			// supplier's values: a shared "A" against a supplier "B" puts the icon on that field.
			datos.setProveedorActual(null);
			String comun1 = datos.getDatoBancario1();
			String comun2 = datos.getDatoBancario2();
			String comun3 = datos.getDatoBancario3();
			String comun4 = datos.getDatoBancario4();
			String comun5 = datos.getDatoBancario5();
			datos.setProveedorActual(supplierRow);
			if (datos.getDatoBancario1().equals(comun1))
			{
				datoBancario1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				datoBancario1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getDatoBancario2().equals(comun2))
			{
				datoBancario2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				datoBancario2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getDatoBancario3().equals(comun3))
			{
				datoBancario3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				datoBancario3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getDatoBancario4().equals(comun4))
			{
				datoBancario4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				datoBancario4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			// The fifth field returns early when it differs; otherwise it falls through to the
			// final line, which clears its icon for both branches.
			if (!datos.getDatoBancario5().equals(comun5))
			{
				datoBancario5Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
				return;
			}
		}
		else
		{
			datoBancario1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			datoBancario2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			datoBancario3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			datoBancario4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		datoBancario5Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Follows the same pattern as the bank fields for the seven new-customer fields and the
	 * checkbox, whose flag is compared as a boolean.
	 */
	public final void marcarClienteNuevo()
	{
		if (proveedores.size() > 1)
		{
			datos.setProveedorActual(null);
			String comun1 = datos.getClienteNuevo1();
			String comun2 = datos.getClienteNuevo2();
			String comun3 = datos.getClienteNuevo3();
			String comun4 = datos.getClienteNuevo4();
			String comun5 = datos.getClienteNuevo5();
			String comun6 = datos.getClienteNuevo6();
			String comun7 = datos.getClienteNuevo7();
			boolean marcadoComun = datos.getClienteNuevoMarcado();
			datos.setProveedorActual(supplierRow);
			if (datos.getClienteNuevo1().equals(comun1))
			{
				clienteNuevo1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				clienteNuevo1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getClienteNuevo2().equals(comun2))
			{
				clienteNuevo2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				clienteNuevo2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getClienteNuevo3().equals(comun3))
			{
				clienteNuevo3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				clienteNuevo3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getClienteNuevo4().equals(comun4))
			{
				clienteNuevo4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				clienteNuevo4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getClienteNuevo5().equals(comun5))
			{
				clienteNuevo5Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				clienteNuevo5Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getClienteNuevo6().equals(comun6))
			{
				clienteNuevo6Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				clienteNuevo6Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getClienteNuevo7().equals(comun7))
			{
				clienteNuevo7Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				clienteNuevo7Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getClienteNuevoMarcado().booleanValue() != marcadoComun)
			{
				clienteNuevoCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
				return;
			}
		}
		else
		{
			clienteNuevo1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			clienteNuevo2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			clienteNuevo3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			clienteNuevo4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			clienteNuevo5Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			clienteNuevo6Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			clienteNuevo7Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		clienteNuevoCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Flags the comment when this supplier's text differs from the shared one; with one supplier
	 * the icon is always cleared.
	 */
	public final void marcarComentario()
	{
		if (proveedores.size() > 1)
		{
			datos.setProveedorActual(null);
			String comun = datos.getComentario();
			datos.setProveedorActual(supplierRow);
			if (!datos.getComentario().equals(comun))
			{
				comentarioEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
				return;
			}
		}
		comentarioEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Flags the address label, not the spinner, when this supplier's shipping address differs from
	 * the shared one.
	 */
	public final void marcarDireccionEnvio()
	{
		if (proveedores.size() > 1)
		{
			datos.setProveedorActual(null);
			String comun = datos.getDireccionEnvio();
			datos.setProveedorActual(supplierRow);
			if (!datos.getDireccionEnvio().equals(comun))
			{
				direccionEnvioLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
				return;
			}
		}
		direccionEnvioLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Follows the same pattern for the five new-address fields; when the fifth is equal, the
	 * shared final line clears its icon.
	 */
	public final void marcarDireccionNueva()
	{
		if (proveedores.size() > 1)
		{
			datos.setProveedorActual(null);
			String comun1 = datos.getDireccionNueva1();
			String comun2 = datos.getDireccionNueva2();
			String comun3 = datos.getDireccionNueva3();
			String comun4 = datos.getDireccionNueva4();
			String comun5 = datos.getDireccionNueva5();
			datos.setProveedorActual(supplierRow);
			if (datos.getDireccionNueva1().equals(comun1))
			{
				direccionNueva1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				direccionNueva1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getDireccionNueva2().equals(comun2))
			{
				direccionNueva2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				direccionNueva2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getDireccionNueva3().equals(comun3))
			{
				direccionNueva3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				direccionNueva3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getDireccionNueva4().equals(comun4))
			{
				direccionNueva4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				direccionNueva4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (!datos.getDireccionNueva5().equals(comun5))
			{
				direccionNueva5Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
				return;
			}
		}
		else
		{
			direccionNueva1Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			direccionNueva2Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			direccionNueva3Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			direccionNueva4Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		direccionNueva5Edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Follows the same pattern for the five brand flags, compared as booleans.
	 */
	public final void marcarMarcas()
	{
		if (proveedores.size() > 1)
		{
			datos.setProveedorActual(null);
			boolean comun1 = datos.getMarca1();
			boolean comun2 = datos.getMarca2();
			boolean comun3 = datos.getMarca3();
			boolean comun4 = datos.getMarca4();
			boolean comun5 = datos.getMarca5();
			datos.setProveedorActual(supplierRow);
			if (datos.getMarca1().booleanValue() == comun1)
			{
				marca1Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				marca1Check.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getMarca2().booleanValue() == comun2)
			{
				marca2Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				marca2Check.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getMarca3().booleanValue() == comun3)
			{
				marca3Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				marca3Check.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getMarca4().booleanValue() == comun4)
			{
				marca4Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				marca4Check.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
			}
			if (datos.getMarca5().booleanValue() != comun5)
			{
				marca5Check.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
				return;
			}
		}
		else
		{
			marca1Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			marca2Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			marca3Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			marca4Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		marca5Check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Flags the visit field the same way as the comment.
	 */
	public final void marcarVisita()
	{
		if (proveedores.size() > 1)
		{
			datos.setProveedorActual(null);
			String comun = datos.getVisita();
			datos.setProveedorActual(supplierRow);
			if (!datos.getVisita().equals(comun))
			{
				visitaEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, iconoDiferencia, null);
				return;
			}
		}
		visitaEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * The second-date check is handled even in locked mode: when the fragment is editable, it
	 * stores the flag and enables or disables the date field. Any other check is flipped back
	 * while fields are locked, so with several suppliers a tap on the new-customer box is undone
	 * while onClick opens its dialog. Otherwise the new-customer box writes its state and the
	 * brand boxes go to cambiarMarca.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton check, boolean enabled)
	{
		if (check.getId() == 2131297921)
		{
			if (editable)
			{
				boolean activa = segundaFechaCheck.isChecked();
				datos.setUsarSegundaFecha(activa);
				segundaFechaEdit.setEnabled(activa);
			}
		}
		else if (camposBloqueados)
		{
			check.toggle();
		}
		else
		{
			int id = check.getId();
			if (id != 2131297903)
			{
				switch (id)
				{
					case 2131297987:
					case 2131297988:
					case 2131297989:
					case 2131297990:
					case 2131297991:
						cambiarMarca(check);
						break;
					default:
						break;
				}
			}
			else
			{
				datos.setClienteNuevoMarcado(clienteNuevoCheck.isChecked());
			}
		}
	}

	/**
	 * Maps the chosen index straight into the list that backs each spinner's adapter; the address
	 * spinner has this listener only with one supplier.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> adapter, View view, int index, long id)
	{
		int viewId = adapter.getId();
		if (viewId != 2131297920)
		{
			if (viewId == 2131297960)
			{
				datos.setDireccionEnvio(direccionesEnvio.get(index));
			}
		}
		else
		{
			datos.setFormaPago(formasPago.get(index));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapter)
	{
	}

	/**
	 * Saves the scroll offsets to the statics and cancels the volume sum so it does not run on
	 * while paused; onResume restarts it.
	 */
	@Override
	public final void onPause()
	{
		super.onPause();
		scrollX = scrollView.getScrollX();
		scrollY = scrollView.getScrollY();
		if (volumenTask != null)
		{
			volumenTask.cancel(true);
		}
		if (volumenTask != null)
		{
			volumenTask.cancel(true);
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Posted so the scroll runs after layout, when the content has its height.
		scrollView.post(new Runnable()
		{
			@Override
			public final void run()
			{
				scrollView.scrollTo(OrderEditFragment2.scrollX, OrderEditFragment2.scrollY);
			}
		});
		// An AsyncTask runs only once, so a cancelled sum is restarted with a new instance.
		if (volumenTask != null && volumenTask.isCancelled())
		{
			volumenTask = new VolumenTask();
			volumenTask.execute();
		}
	}

	/**
	 * One watcher serves every text field, so the source is found by comparing each field's text
	 * hash with the changed text. Every match writes the full text into the matching datos setter
	 * for the current supplier. Nothing is written while suppressTextEvents is set.
	 */
	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count)
	{
		if (!suppressTextEvents)
		{
			if (textoProveedorEdit.getText().hashCode() == text.hashCode())
			{
				datos.setTextoProveedor(text.toString());
			}
			if (comentarioEdit.getText().hashCode() == text.hashCode())
			{
				datos.setComentario(text.toString());
			}
			if (visitaEdit.getText().hashCode() == text.hashCode())
			{
				datos.setVisita(text.toString());
			}
			if (clienteNuevo1Edit.getText().hashCode() == text.hashCode())
			{
				datos.setClienteNuevo1(text.toString());
			}
			if (clienteNuevo2Edit.getText().hashCode() == text.hashCode())
			{
				datos.setClienteNuevo2(text.toString());
			}
			if (clienteNuevo5Edit.getText().hashCode() == text.hashCode())
			{
				datos.setClienteNuevo5(text.toString());
			}
			if (clienteNuevo3Edit.getText().hashCode() == text.hashCode())
			{
				datos.setClienteNuevo3(text.toString());
			}
			if (clienteNuevo4Edit.getText().hashCode() == text.hashCode())
			{
				datos.setClienteNuevo4(text.toString());
			}
			if (clienteNuevo6Edit.getText().hashCode() == text.hashCode())
			{
				datos.setClienteNuevo6(text.toString());
			}
			if (clienteNuevo7Edit.getText().hashCode() == text.hashCode())
			{
				datos.setClienteNuevo7(text.toString());
			}
			if (datoBancario1Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDatoBancario1(text.toString());
			}
			if (datoBancario2Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDatoBancario2(text.toString());
			}
			if (datoBancario3Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDatoBancario3(text.toString());
			}
			if (datoBancario4Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDatoBancario4(text.toString());
			}
			if (datoBancario5Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDatoBancario5(text.toString());
			}
			if (direccionNueva1Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDireccionNueva1(text.toString());
			}
			if (direccionNueva2Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDireccionNueva2(text.toString());
			}
			if (direccionNueva3Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDireccionNueva3(text.toString());
			}
			if (direccionNueva4Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDireccionNueva4(text.toString());
			}
			if (direccionNueva5Edit.getText().hashCode() == text.hashCode())
			{
				datos.setDireccionNueva5(text.toString());
			}
		}
	}

	/**
	 * Copies the five bank values from datos. It runs either while suppressTextEvents is set or,
	 * after a dialog, when the fields have no watcher, so setText writes nothing back.
	 */
	public final void mostrarDatosBancarios()
	{
		datoBancario1Edit.setText(datos.getDatoBancario1());
		datoBancario2Edit.setText(datos.getDatoBancario2());
		datoBancario3Edit.setText(datos.getDatoBancario3());
		datoBancario4Edit.setText(datos.getDatoBancario4());
		datoBancario5Edit.setText(datos.getDatoBancario5());
	}

	/**
	 * Rebuilds the address adapter over direccionesEnvio and selects datos' current address. It
	 * also runs after the address dialog closes, to show the dialog's choice.
	 */
	public final void cargarDireccionesEnvio()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), 2131493168, direccionesEnvio);
		if (direccionEnvioSpinner != null)
		{
			direccionEnvioSpinner.setAdapter(adapter);
			direccionEnvioSpinner.setSelection(direccionesEnvio.indexOf(datos.getDireccionEnvio()));
			if (proveedores.size() > 1)
			{
				// With several suppliers the address is chosen in a dialog instead of the spinner
				direccionEnvioSpinner.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public final boolean onTouch(View view, MotionEvent event)
					{
						// Only the finger lift opens the dialog and returns true, consuming the
						// event so the dropdown does not open. Any other event, or a read-only
						// fragment, returns false and the spinner handles it as usual. Each call
						// replaces the previous touch listener.
						if (event.getAction() == MotionEvent.ACTION_UP && proveedores.size() > 1)
						{
							if (editable && !dialogoAbierto)
							{
								dialogoAbierto = true;
								androidx.fragment.app.a transaccion = prepararTransaccion("dialogoDireccionEnvio");
								DialogoDireccionEnvio dialogo = DialogoDireccionEnvio.nuevaInstancia(proveedores, datos);
								dialogo.onDismissListener = new DialogInterface.OnDismissListener()
								{
									@Override
									public final void onDismiss(DialogInterface di)
									{
										cargarDireccionesEnvio();
										marcarDireccionEnvio();
										dialogoAbierto = false;
									}
								};
								dialogo.show(transaccion, "dialogoDireccionEnvio");
								return true;
							}
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * Copies the five new-address values; for an existing customer, the panel header also gets the
	 * collapse toggle.
	 */
	public final void mostrarDireccionNueva()
	{
		direccionNueva1Edit.setText(datos.getDireccionNueva1());
		direccionNueva2Edit.setText(datos.getDireccionNueva2());
		direccionNueva3Edit.setText(datos.getDireccionNueva3());
		direccionNueva4Edit.setText(datos.getDireccionNueva4());
		direccionNueva5Edit.setText(datos.getDireccionNueva5());
		if (!datos.isClienteNuevo())
		{
			cabeceraDesplegable.setOnClickListener(toggleListener);
		}
	}

	/**
	 * Sets the five brand boxes from datos. With one supplier, where the boxes have the check
	 * listener, each change reports back through onCheckedChanged.
	 */
	public final void mostrarMarcas()
	{
		marca1Check.setChecked(datos.getMarca1());
		marca2Check.setChecked(datos.getMarca2());
		marca3Check.setChecked(datos.getMarca3());
		marca4Check.setChecked(datos.getMarca4());
		marca5Check.setChecked(datos.getMarca5());
	}

	/**
	 * Replaces the payment list's contents in place, keeping the same list object that the spinner
	 * adapter wraps.
	 */
	public final void cargarFormasPagoProveedor()
	{
		formasPago.clear();
		formasPago.addAll(supplierRow.getFormasPago());
	}

	/**
	 * Closes the notice shown when erasing the signature of a closed order.
	 */
	public static final class AvisoPedidoCerradoListener implements DialogInterface.OnClickListener
	{
		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}

	/**
	 * Closes the notice shown when the signature is required.
	 */
	public static final class AvisoFirmaObligatoriaListener implements DialogInterface.OnClickListener
	{
		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}

	// Adds up the volume and weight of the supplier's lines
	public final class VolumenTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Runs off the UI thread. Packages per line are the units divided by the units per
		 * package, rounded half up to the configured decimals; volume and weight grow by packages
		 * times cubicaje and packages times peso. For example, 25 units at 12 per package with 2
		 * decimals give 2.08 packages, and a cubicaje of 0.05 adds 0.1040. Lines with no positive
		 * package size are skipped, and a null cubicaje or peso counts as zero.
		 */
		@Override
		public Void doInBackground(Void... params)
		{
			// Cancellation is checked only here, before the loop.
			if (!isCancelled())
			{
				// Reset first so a restarted task does not add onto an earlier sum.
				peso = volumen = BigDecimal.ZERO;
				try
				{
					int decimales = Preferencias.getDecimales();
					for (Linea linea : datos.getPedido().getLineasProveedor(supplierRow, Pedido.OrdenLineas.DEFECTO))
					{
						Articulo articulo = linea.getArticulo();
						articulo.refresh();
						// intValue drops any fraction of the package size and, below, of the
						// line's units.
						BigDecimal unidadesBulto = new BigDecimal(articulo.getUnidadesTipobulto(articulo.getTipobulto()).intValue());
						if (unidadesBulto.compareTo(BigDecimal.ZERO) > 0)
						{
							BigDecimal bultos = new BigDecimal(linea.getUnidades().intValue())
									.divide(unidadesBulto, decimales, RoundingMode.HALF_UP);
							if (bultos.compareTo(BigDecimal.ZERO) > 0)
							{
								volumen = volumen.add(bultos.multiply(articulo.getCubicaje() == null ? BigDecimal.ZERO
										: articulo.getCubicaje()));
								peso = peso.add(bultos.multiply(articulo.getPeso() == null ? BigDecimal.ZERO
										: articulo.getPeso()));
							}
						}
					}
				}
				catch (SQLException ex)
				{
					// A database failure shows zero for both sums rather than a partial sum.
					peso = volumen = BigDecimal.ZERO;
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread, and only if the task was not cancelled. The volume button gets
		 * its click handler only here, so the taxes dialog opens from it once the sum is known.
		 * The load-unit label repeats the calculation from onCreateView with the final volume.
		 */
		@Override
		public void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			Button volumenButton = (Button) rootView.findViewById(2131297907);
			if (volumenButton != null)
			{
				volumenButton.setOnClickListener(OrderEditFragment2.this);
				Preferencias.getDecimales().intValue();
				volumenButton.setText(TextoHtml.desdeHtml(Formatos.formatear(volumen) + " m<sup>3</sup>"));
			}
			Button unidadesCargaButton = (Button) rootView.findViewById(2131297971);
			if (unidadesCargaButton != null && Preferencias.mostrarUnidadesCarga())
			{
				BigDecimal volumenUnidad = Preferencias.getVolumenUnidadCarga();
				if (!volumenUnidad.equals(BigDecimal.ZERO))
				{
					BigDecimal unidades = volumen.divide(volumenUnidad, Preferencias.getDecimales().intValue(), RoundingMode.HALF_UP);
					if (!unidades.equals(BigDecimal.ZERO))
					{
						unidadesCargaButton.setText(TextoHtml.desdeHtml(Formatos.formatear(unidades) + " " + getString(2131690713)));
					}
				}
			}
		}
	}
}
