/*
 * Runs an order export off the UI thread, then either emails the produced spreadsheet or opens it.
 * onPreExecute shows a progress dialog. doInBackground picks the PedidoExporter method by the
 * operation code and stores any failure in error. onPostExecute, back on the UI thread, closes the
 * dialog and reads that field to choose between the error alert and the file delivery.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.excel.Excel;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.pdf.Pdf;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.sql.SQLException;

public final class ExportTask extends AsyncTask<Void, Void, Void> {

	/**
	 * 0 is the simple order export, 1 the full order export and 2 the report export using extra;
	 * any other value falls back to the simple export.
	 */
	public int operation;

	public Context context;
	public ProgressDialog progressDialog;
	public PedidoExporter exporter;

	public Proveedor proveedor;
	public Pedido pedido;
	public String primaryEmail;
	public String secondaryEmail;

	/**
	 * Set only by doInBackground and read by onPostExecute; null means the export finished without
	 * throwing.
	 */
	public Exception error = null;

	public int extra;

	public ExportTask(Context context, Pedido pedido, Proveedor proveedor, String primaryEmail, String secondaryEmail, int operation, Activity activity, int extra) {
		super();
		this.context = context;
		this.pedido = pedido;
		this.proveedor = proveedor;
		this.primaryEmail = primaryEmail;
		this.secondaryEmail = secondaryEmail;
		this.operation = operation;

		this.extra = extra;

		exporter = new PedidoExporter(context, activity);

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.export_progress_message), true);
	}

	@Override
	public Void doInBackground(Void... arg0) {
		try {

			switch (operation) {

			case 0:
				exporter.exportPedidoSimple(pedido, proveedor);
				break;
			case 1:
				exporter.exportPedido(pedido, proveedor);
				break;
			case 2:
				exporter.exportInforme(pedido, proveedor, extra);
				break;
			default:
				exporter.exportPedidoSimple(pedido, proveedor);
				break;
			}

		} catch (SQLException e) {
			error = e;
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it is wrapped to fit the error
			// field and be reported like the others.
			error = new Exception(e);
		} catch (Exception e) {
			error = e;
		}
		return null;

	}

	@Override
	public void onPostExecute(Void arg0) {
		super.onPostExecute(arg0);
		// Se cierra el diálogo de progreso
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (error == null) {

			// File.length returns 0 for a missing file as well as for an empty one, so both cases
			// show the nothing-selected toast.
			long selectedfileSize = new File(exporter.excel.storage, exporter.excel.fileName).length();
			if (selectedfileSize == 0) {
				Toast toast = Toast.makeText(context, context.getResources().getString(R.string.export_error_nohay_ninguno_seleccionado), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				String filename = exporter.excel.fileName;

				if ((primaryEmail != null && !primaryEmail.isEmpty()) || (secondaryEmail != null && !secondaryEmail.isEmpty())) {
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					Uri uri = FileProvider.getUriForFile(context, Pdf.AUTHORITY, new File(AppPreferences.newInstanceWithPreferences().getXlsDirectory(), filename));
					// When both addresses are non-empty, both go in EXTRA_EMAIL; otherwise only
					// the non-empty one is sent, since the outer check guarantees at least one.
					if (secondaryEmail != null && !secondaryEmail.isEmpty() && primaryEmail != null && !primaryEmail.isEmpty()) {
						String[] CC = {primaryEmail, secondaryEmail};
						i.putExtra(android.content.Intent.EXTRA_EMAIL, CC);
					} else if (primaryEmail != null && !primaryEmail.isEmpty()) {
						String[] CC = {primaryEmail};
						i.putExtra(android.content.Intent.EXTRA_EMAIL, CC);

					} else {
						String[] CC = {secondaryEmail};
						i.putExtra(android.content.Intent.EXTRA_EMAIL, CC);

					}
					// Read permission on the content URI lets the receiving mail app open the
					// attachment.
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.setType("application/excel");
					i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					context.startActivity(i);

					// Borramos los png
					Context appContext = NTVTablet.getAppContext();
					OpenHelperBHT openHelperBHT = OpenHelperBHT.getHelper(appContext);
					// The directory name is the database name minus its last three characters,
					// e.g. "pedidos.db" gives "pedidos"; getDir creates the directory if needed,
					// and its PNG subfolder is then emptied.
					File dbFile = appContext.getDir(openHelperBHT.getNombreDB().substring(0, openHelperBHT.getNombreDB().length() - 3), Context.MODE_PRIVATE);
					Excel.clearDirectory(new File(dbFile.getPath(), "PNG"));
				} else {
					Excel.openExcel(context, filename);
				}
			}
		} else {
			// Mostramos el mensaje de error
			AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			// The title shows the exception's class name and the body shows its message, which can
			// be null.
			builder.setTitle(error.getClass().getName());
			builder.setMessage(error.getMessage());

			builder.setNegativeButton(android.R.string.ok, null);
			builder.show();
		}
	}
}
