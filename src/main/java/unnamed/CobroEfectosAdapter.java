/*
 * List adapter that shows one editable row for each collection record taken from an EfectosCobro.
 * Each edit is written back to the database at once through the record's update(). Every row
 * widget stores its list position in its tag, so one shared set of listeners serves all rows by
 * reading that tag to find the record. Focus listeners remember the focused field in vistaEnfocada
 * and attach a text watcher, which routes typing through actualizarCampo. The delete and send
 * buttons ask for confirmation first. Sending runs EnviarTask in the background, which on success
 * marks the record ENVIADO and locks its row.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.trx.DataException;
import es.syvovio.bhtdroid.trx.DataSender;
import es.syvovio.bhtdroid.trx.OrderUploader;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.security.auth.login.LoginException;

public final class CobroEfectosAdapter extends BaseAdapter {

	public View.OnFocusChangeListener importeFocusListener;
	public TextWatcher importeWatcher;
	public TextWatcher notasWatcher;
	public View.OnClickListener borrarListener;
	public View.OnFocusChangeListener notasFocusListener;
	public AdapterView.OnItemSelectedListener tipoListener;
	/**
	 * Row positions index into this list; the constructor replaces the empty list with the records
	 * of efectos.
	 */
	public List<CobroDeEfectos> cobros;
	public Context contexto;
	/**
	 * Last field to gain focus. actualizarCampo reads its Integer tag to choose the record, and it
	 * is not cleared when focus leaves.
	 */
	public View vistaEnfocada;
	public View.OnClickListener fechaListener;
	public View.OnClickListener enviarListener;
	/**
	 * Spinner labels shared by every row. Spinner position 0 maps to type "EF" and any other
	 * position maps to "PA".
	 */
	public static String[] opciones;

	static {
		// This runs when the class first loads, so the application context must already be
		// available.
		CobroEfectosAdapter.opciones = NTVTablet.getAppContext().getResources().getStringArray(2130903042);
	}

	/**
	 * Builds each listener once and shares it across all rows, then swaps in the records of
	 * efectos.
	 */
	public CobroEfectosAdapter(final Context contexto, final EfectosCobro efectos) {
		super();
		this.cobros = new ArrayList<CobroDeEfectos>();
		// Sends typed text to the focused row's record as notes.
		this.notasWatcher = new TextWatcher() {
			@Override
			public final void afterTextChanged(final Editable field) {
				CobroEfectosAdapter.actualizarCampo(CobroEfectosAdapter.this, field.toString(), false);
			}

			@Override
			public final void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {
			}

			@Override
			public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
		};
		// Sends typed text to the focused row's record as an amount.
		this.importeWatcher = new TextWatcher() {
			@Override
			public final void afterTextChanged(final Editable field) {
				CobroEfectosAdapter.actualizarCampo(CobroEfectosAdapter.this, field.toString(), true);
			}

			@Override
			public final void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {
			}

			@Override
			public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
		};
		// The spinner's tag is the row position. Selecting position 0 stores "EF", position 1
		// stores "PA", and the record is saved straight away.
		this.tipoListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public final void onItemSelected(final AdapterView<?> parent, final View view, final int position,
					final long id) {
				// Spinners whose tag is missing or not an Integer are skipped, so no record is
				// touched.
				if (parent != null && parent.getTag() != null && parent.getTag() instanceof Integer) {
					final int index = (int) parent.getTag();
					if (position == 0) {
						CobroEfectosAdapter.this.cobros.get(index).setTipo("EF");
					} else {
						CobroEfectosAdapter.this.cobros.get(index).setTipo("PA");
					}
					try {
						CobroEfectosAdapter.this.cobros.get(index).update();
					} catch (SQLException ex) {
					}
				}
			}

			@Override
			public final void onNothingSelected(final AdapterView<?> parent) {
			}
		};
		// The button's tag is the row position. A record already ENVIADO gets a resend prompt, and
		// any other record gets a first-send prompt. After either prompt, confirming sends a
		// one-element list holding that record.
		this.enviarListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View vista) {
				final Integer modo = ConfigurarActivity.modo;
				final ConfirmDialog2 dialog = new ConfirmDialog2(CobroEfectosAdapter.this.contexto);
				if (CobroEfectosAdapter.this.cobros.get((int) vista.getTag()).getEstado()
						.equals(CobroDeEfectos.Estado.ENVIADO)) {
					dialog.showConfirm(NTVTablet.getAppContext().getResources().getString(2131689925),
							NTVTablet.getAppContext().getResources().getString(2131689745), false);
					dialog.resultListener = new NumericEntryDialog.ResultListener() {
						@Override
						public void onResult(final int requestCode, final int resultCode, final int actionCode, final Object payload) {
							final List<CobroDeEfectos> lista = new ArrayList<CobroDeEfectos>();
							lista.add(
									CobroEfectosAdapter.this.cobros.get((int) vista.getTag()));
							enviarCobros(CobroEfectosAdapter.this, lista, vista);
						}
					};
				} else {
					dialog.showConfirm(NTVTablet.getAppContext().getResources().getString(2131689918),
							NTVTablet.getAppContext().getResources().getString(2131689745), false);
					dialog.resultListener = new NumericEntryDialog.ResultListener() {
						@Override
						public void onResult(final int requestCode, final int resultCode, final int actionCode, final Object payload) {
							final List<CobroDeEfectos> lista = new ArrayList<CobroDeEfectos>();
							lista.add(
									CobroEfectosAdapter.this.cobros.get((int) vista.getTag()));
							enviarCobros(CobroEfectosAdapter.this, lista, vista);
						}
					};
				}
				dialog.show();
			}
		};
		// Opens a date picker for the tapped date field. The picked values go straight into
		// Calendar.set, so mes is read as Calendar's zero-based month.
		this.fechaListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View vista) {
				final DateDialog dateDialog = new DateDialog(CobroEfectosAdapter.this.contexto);
				dateDialog.resultListener = new NumericEntryDialog.ResultListener() {
					@Override
					public void onResult(final int anio, final int mes, final int dia, final Object payload) {
						final Calendar calendario = Calendar.getInstance();
						calendario.set(anio, mes, dia);
						// The text shown in the field and the stored date both come from this
						// formatted string.
						final String fecha = ZipUtil.formatFecha(calendario.getTime());
						((EditText) vista).setText(fecha);
						try {
							final CobroDeEfectos cobro = CobroEfectosAdapter.this.cobros
									.get((int) vista.getTag());
							Date date = null;
							// The stored date is parsed back from the display text, so it keeps
							// only day, month and two-digit year, and the time of day is lost. If
							// parsing fails, setFecha receives null.
							final DateFormat format = new SimpleDateFormat("dd/MM/yy");
							try {
								date = format.parse(fecha);
							} catch (ParseException ex) {
							}
							cobro.setFecha(date);
							CobroEfectosAdapter.this.cobros.get((int) vista.getTag()).update();
						} catch (SQLException ex2) {
							ex2.printStackTrace();
						}
					}
				};
				dateDialog.init();
				dateDialog.show();
			}
		};
		// Deletes the tapped row's record after confirmation. The tag guard returns early on a
		// missing or non-Integer tag.
		this.borrarListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View vista) {
				if (vista.getTag() == null || !(vista.getTag() instanceof Integer)) {
					return;
				}
				final ConfirmDialog2 dialog = new ConfirmDialog2(CobroEfectosAdapter.this.contexto);
				dialog.showConfirm(NTVTablet.getAppContext().getResources().getString(2131689917),
						NTVTablet.getAppContext().getResources().getString(2131689745), true);
				dialog.resultListener = new NumericEntryDialog.ResultListener() {
					@Override
					public void onResult(final int requestCode, final int resultCode, final int actionCode, final Object payload) {
						final int index = (int) vista.getTag();
						try {
							// The database delete comes before the list removal. If the DAO
							// throws, the list and the screen stay unchanged.
							OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(CobroDeEfectos.class)
									.delete(CobroEfectosAdapter.this.cobros.get(index));
							CobroEfectosAdapter.this.cobros.remove(index);
							// Refreshing the views makes getView renumber every tag, because the
							// positions after index have shifted down by one.
							CobroEfectosAdapter.this.notifyDataSetChanged();
						} catch (SQLException ex) {
						}
					}
				};
				dialog.show();
			}
		};
		// The text watcher is attached only while the field has focus
		this.notasFocusListener = new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(final View vista, final boolean focus) {
				// When focus is lost, the watcher is removed from vistaEnfocada (the field focused
				// last) instead of from the view passed in.
				if (focus) {
					CobroEfectosAdapter.this.vistaEnfocada = vista;
					((EditText) vista).addTextChangedListener(CobroEfectosAdapter.this.notasWatcher);
				} else if (CobroEfectosAdapter.this.vistaEnfocada != null) {
					((EditText) CobroEfectosAdapter.this.vistaEnfocada)
							.removeTextChangedListener(CobroEfectosAdapter.this.notasWatcher);
				}
			}
		};
		// Uses the same attach-on-focus scheme for the amount field, with importeWatcher.
		this.importeFocusListener = new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(final View vista, final boolean focus) {
				if (focus) {
					CobroEfectosAdapter.this.vistaEnfocada = vista;
					((EditText) vista).addTextChangedListener(CobroEfectosAdapter.this.importeWatcher);
				} else if (CobroEfectosAdapter.this.vistaEnfocada != null) {
					((EditText) CobroEfectosAdapter.this.vistaEnfocada)
							.removeTextChangedListener(CobroEfectosAdapter.this.importeWatcher);
				}
			}
		};
		// The list is swapped after the listeners are built; listeners only read this field when
		// they fire, so they see the new list.
		this.cobros = efectos.getCobrosDeEfectos();
		this.contexto = contexto;
	}

	/**
	 * Writes valor to the record at the focused field's tag and saves it. Nothing happens if no
	 * field has an Integer tag.
	 */
	public static void actualizarCampo(final CobroEfectosAdapter adapter, final String valor, final boolean importe) {
		if (adapter.vistaEnfocada != null && adapter.vistaEnfocada.getTag() != null
				&& adapter.vistaEnfocada.getTag() instanceof Integer) {
			final int index = (int) adapter.vistaEnfocada.getTag();
			if (importe) {
				BigDecimal bdImporte = BigDecimal.ZERO;
				// An empty or unparsable amount becomes zero. For example "12.50" gives 12.50,
				// while "12,50" makes BigDecimal throw and gives 0.
				if (valor != null && !valor.equals("")) {
					try {
						bdImporte = new BigDecimal(valor);
					} catch (Exception e) {
						bdImporte = BigDecimal.ZERO;
					}
				}
				adapter.cobros.get(index).setImporte(bdImporte);
			} else {
				adapter.cobros.get(index).setNotas(valor);
			}
			try {
				adapter.cobros.get(index).update();
			} catch (SQLException ex) {
			}
		}
	}

	/**
	 * Starts EnviarTask with the FTP settings. The button's grandparent is taken as the row view
	 * whose tag is the ViewHolder, so the button must sit two levels below the row's root view.
	 */
	public static void enviarCobros(final CobroEfectosAdapter adapter, final List<CobroDeEfectos> cobros,
			final View vista) {
		final String servidor = AppSettings.getServidorFtp();
		final String usuario = AppSettings.getUsuarioFtp();
		final String password = AppSettings.getContrasenaFtp();
		final String ruta = AppSettings.getIdFtp();
		adapter.new EnviarTask(servidor, usuario, password, ruta, cobros, adapter.contexto, vista.getParent().getParent(),
				(int) vista.getTag()).execute();
	}

	/**
	 * The delete button keeps its space, and the send button stays visible so a sent record can be
	 * sent again.
	 */
	public final void marcarEnviado(final ViewHolder holder) {
		holder.botonBorrar.setVisibility(View.INVISIBLE);
		holder.botonEnviar.setVisibility(View.VISIBLE);
		holder.icono.setBackgroundResource(2131099804);
	}

	/**
	 * When enabled is false the date field also loses its click listener; when true it gets
	 * fechaListener again.
	 */
	public final void setEditable(final ViewHolder holder, final boolean enabled) {
		holder.notas.setEnabled(enabled);
		holder.importe.setEnabled(enabled);
		holder.tipo.setEnabled(enabled);
		holder.fecha.setEnabled(enabled);
		holder.fecha.setOnClickListener((!enabled) ? null : this.fechaListener);
	}

	@Override
	public final int getCount() {
		return this.cobros.size();
	}

	/**
	 * There are no item objects or ids; callers must read cobros directly.
	 */
	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0L;
	}

	/**
	 * Recycled rows keep their ViewHolder in the root view's tag. Every call rebinds values, tags
	 * and listeners, because a recycled row may have shown another position.
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(this.contexto);
		ViewHolder holder;
		View vista;
		if (convertView == null) {
			vista = inflater.inflate(2131492967, (ViewGroup) null);
			holder = new ViewHolder();
			holder.concepto = (TextView) vista.findViewById(2131296934);
			holder.tipo = (Spinner) vista.findViewById(2131296941);
			holder.fecha = (EditText) vista.findViewById(2131296938);
			holder.importe = (EditText) vista.findViewById(2131296940);
			holder.notas = (EditText) vista.findViewById(2131296935);
			final LinearLayout linear = (LinearLayout) vista.findViewById(2131296933);
			holder.botonEnviar = (ImageButton) vista.findViewById(2131296936);
			holder.botonBorrar = (ImageButton) vista.findViewById(2131296932);
			holder.icono = (ImageView) vista.findViewById(2131296937);
			final ArrayAdapter<String> adpOperator = new ArrayAdapter<String>(this.contexto,
					2131493168, CobroEfectosAdapter.opciones);
			adpOperator.setDropDownViewResource(2131493168);
			holder.tipo.setAdapter(adpOperator);
			vista.setTag((Object) holder);
		} else {
			vista = convertView;
			holder = (ViewHolder) vista.getTag();
		}
		holder.concepto.setText(this.cobros.get(position).getEfectoscobroorigen());
		// A type of "PA" selects spinner position 1, and any other type selects position 0, the
		// reverse of the mapping in tipoListener.
		if (this.cobros.get(position).getTipo().equals("PA")) {
			holder.tipo.setSelection(1);
		} else {
			holder.tipo.setSelection(0);
		}
		// Tags are refreshed here because the shared listeners find their record only through
		// these positions.
		holder.tipo.setTag((Object) position);
		holder.fecha.setTag((Object) position);
		holder.importe.setTag((Object) position);
		holder.notas.setTag((Object) position);
		holder.fecha.setText(ZipUtil.formatFecha(this.cobros.get(position).getFecha()));
		holder.importe.setText(this.cobros.get(position).getImporte() + "");
		holder.notas.setText(this.cobros.get(position).getNotas());
		holder.botonEnviar.setTag((Object) position);
		holder.botonBorrar.setTag((Object) position);
		// ENVIADO rows become read-only with the sent icon. DEFECTO and PENDIENTE rows show both
		// buttons and stay editable.
		switch (this.cobros.get(position).getEstado()) {
			case ENVIADO: {
				this.marcarEnviado(holder);
				this.setEditable(holder, false);
				break;
			}
			case DEFECTO:
			case PENDIENTE: {
				holder.botonBorrar.setVisibility(View.VISIBLE);
				holder.botonEnviar.setVisibility(View.VISIBLE);
				holder.icono.setBackgroundResource(2131099806);
				this.setEditable(holder, true);
				break;
			}
		}
		holder.botonEnviar.setOnClickListener(this.enviarListener);
		holder.botonBorrar.setOnClickListener(this.borrarListener);
		// Follows the enabled state just set by setEditable.
		holder.fecha.setOnClickListener(holder.fecha.isEnabled() ? this.fechaListener : null);
		holder.tipo.setOnItemSelectedListener(this.tipoListener);
		holder.notas.setOnFocusChangeListener(this.notasFocusListener);
		holder.importe.setOnFocusChangeListener(this.importeFocusListener);
		return vista;
	}

	/**
	 * Sends the records off the UI thread. As the sender's progress listener it receives percent
	 * updates, and it reports failures by returning an exception.
	 */
	public final class EnviarTask extends AsyncTask<Void, Integer, Exception> implements DataSender.ProgressListener {
		public ProgressDialog dialogoProgreso;
		public ViewHolder holder;
		public Context contexto;
		public DataSender fileSender;
		public List<CobroDeEfectos> cobros;
		public int posicion;

		public EnviarTask(final String servidor, final String usuario, final String contrasenia, final String ruta,
				final List<CobroDeEfectos> cobros, final Context contexto, final ViewParent parent, final int posicion) {
			// parent is the row view whose tag is the ViewHolder, so the task can update that
			// row's widgets once it finishes.
			this.holder = (ViewHolder) ((View) parent).getTag();
			this.contexto = contexto;
			this.cobros = cobros;
			this.posicion = posicion;
			// The file sender is always created, even when the JSON uploader is used, because
			// onProgress sets its cancelled flag.
			this.fileSender = new DataSender(servidor, usuario, contrasenia, ruta, this);
		}

		@Override
		public final void onProgress(final int progress) {
			this.publishProgress(new Integer[] { progress });
			if (this.isCancelled()) {
				this.fileSender.cancelled = true;
			}
		}

		/**
		 * Chooses the JSON uploader or the file sender from the settings. A null result means
		 * success; any exception is returned instead of thrown so onPostExecute can report it.
		 */
		public Exception doInBackground(final Void... params) {
			try {
				if (AppSettings.isJson()) {
					final OrderUploader sender = new OrderUploader(this);
					sender.sendCobros(this.cobros);
				} else {
					this.fileSender.sendCollections(this.cobros);
				}
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		public final void onCancelled(final Exception e) {
			if (this.dialogoProgreso != null && this.dialogoProgreso.isShowing()) {
				this.dialogoProgreso.dismiss();
			}
		}

		@Override
		public void onPostExecute(final Exception e) {
			super.onPostExecute(e);
			if (!this.isCancelled() && e == null) {
				CobroEfectosAdapter.this.cobros.get(this.posicion).setEstado(CobroDeEfectos.Estado.ENVIADO);
				try {
					CobroEfectosAdapter.this.cobros.get(this.posicion).update();
					CobroEfectosAdapter.this.marcarEnviado(this.holder);
					CobroEfectosAdapter.this.setEditable(this.holder, false);
				} catch (SQLException ex) {
				}
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this.contexto, AlertDialog.THEME_HOLO_LIGHT);
				builder.setCancelable(true).setPositiveButton(2131690910, new DismissClickListener());
				String mensaje = null;
				// ConnectException, ProtocolException and UnknownHostException are IOException
				// subclasses, so they are checked before the general IOException branch to get
				// their own message.
				if (e instanceof ConnectException) {
					mensaje = this.contexto.getString(2131690745) + " " + e.toString();
				} else if (e instanceof LoginException) {
					mensaje = this.contexto.getString(2131690763) + " " + e.toString();
				} else if (e instanceof ProtocolException) {
					mensaje = this.contexto.getString(2131690813) + " " + e.toString();
				} else if (e instanceof UnknownHostException) {
					mensaje = this.contexto.getString(2131690882) + " " + e.toString();
				} else if (e instanceof DataException) {
					if (e.getMessage() != null) {
						mensaje = e.getMessage();
					} else {
						mensaje = this.contexto.getString(2131690746);
					}
				} else if (e instanceof IOException) {
					mensaje = this.contexto.getString(2131690732) + " " + e.toString();
				} else if (e instanceof SocketException) {
					mensaje = this.contexto.getString(2131690732) + " " + e.toString();
				}
				// Unrecognised errors show the dialog without a message
				if (mensaje != null) {
					builder.setMessage(mensaje);
				}
				builder.show();
			}
			// The progress dialog is closed after both the success and the failure branch.
			this.dialogoProgreso.dismiss();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			(this.dialogoProgreso = new ProgressDialog(this.contexto)).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.dialogoProgreso.setMessage(this.contexto.getString(2131690735));
			// Because the dialog is not cancelable, this negative button is the only way to stop the
			// task.
			this.dialogoProgreso.setButton(DialogInterface.BUTTON_NEGATIVE, this.contexto.getString(2131689732), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					EnviarTask.this.cancel(true);
				}
			});
			this.dialogoProgreso.setCancelable(false);
			// Progress values are shown as percentages of 100.
			this.dialogoProgreso.setMax(100);
			this.dialogoProgreso.show();
		}

		@Override
		public final void onProgressUpdate(final Integer[] progress) {
			super.onProgressUpdate(progress);
			this.dialogoProgreso.setProgress(progress[0]);
		}
	}

	/**
	 * Caches one row's widgets in the row view's tag so recycled rows skip the findViewById calls.
	 */
	public final class ViewHolder {
		public ImageButton botonBorrar;
		public ImageButton botonEnviar;
		public TextView concepto;
		public EditText fecha;
		public ImageView icono;
		public EditText importe;
		public EditText notas;
		public Spinner tipo;
	}
}
