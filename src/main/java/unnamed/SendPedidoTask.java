/*
 * Produces an order document in the background through OrderPrinter, then hands it to Pdf.sendPdf.
 * The operation number picks the printer method and key. Operations 1–6 give simple orders and
 * 7–12 full orders, keyed by precio, familia, auxiliar, referencia, descripcion or unidades.
 * Operations 13–20 give reference-keyed orders without a provider, a report, all orders, a
 * summary, and reference, full or merged orders. A progress dialog opened in onPreExecute is
 * closed in onPostExecute, which either sends the document or shows the failure.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pdf.Pdf;

import java.sql.SQLException;

public final class SendPedidoTask extends AsyncTask<Void, Void, Boolean> {
	public int operation;
	public ProgressDialog progressDialog;
	public Context context;
	public Exception error;
	public Pedido pedido;
	public String title;
	public String fileName;
	public Proveedor proveedor;
	public OrderPrinter pedidoService;

	@Override
	public Boolean doInBackground(Void... params) {
		try {
			// Operation 0 or anything above 20 falls back to the simple order keyed by precio, the
			// same as 1.
			switch(operation) {
				case 1:
					pedidoService.printSimpleOrder(pedido, "precio", proveedor, true);
					break;
				case 2:
					pedidoService.printSimpleOrder(pedido, "familia", proveedor, true);
					break;
				case 3:
					pedidoService.printSimpleOrder(pedido, "auxiliar", proveedor, true);
					break;
				case 4:
					pedidoService.printSimpleOrder(pedido, "referencia", proveedor, true);
					break;
				case 5:
					pedidoService.printSimpleOrder(pedido, "descripcion", proveedor, true);
					break;
				case 6:
					pedidoService.printSimpleOrder(pedido, "unidades", proveedor, true);
					break;
				case 7:
					pedidoService.printOrder(pedido, "precio", proveedor, true);
					break;
				case 8:
					pedidoService.printOrder(pedido, "familia", proveedor, true);
					break;
				case 9:
					pedidoService.printOrder(pedido, "auxiliar", proveedor, true);
					break;
				case 10:
					pedidoService.printOrder(pedido, "referencia", proveedor, true);
					break;
				case 11:
					pedidoService.printOrder(pedido, "descripcion", proveedor, true);
					break;
				case 12:
					pedidoService.printOrder(pedido, "unidades", proveedor, true);
					break;
				// Operations 13 and 14 pass no provider and false, instead of the task's proveedor
				// and true.
				case 13:
					pedidoService.printSimpleOrder(pedido, "referencia", null, false);
					break;
				case 14:
					pedidoService.printOrder(pedido, "referencia", null, false);
					break;
				case 15:
					pedidoService.printReport(pedido, "linea");
					break;
				case 16:
					pedidoService.printAllOrders(pedido, "linea");
					break;
				case 17:
					pedidoService.printSummary(pedido);
					break;
				case 18:
					pedidoService.printReferenceOrder(pedido, proveedor);
					break;
				case 19:
					pedidoService.printFullOrder(pedido, proveedor);
					break;
				case 20:
					pedidoService.printAndMergeOrders(pedido, proveedor);
					break;
				default:
					pedidoService.printSimpleOrder(pedido, "precio", proveedor, true);
					break;
			}
		} catch(SQLException ex) {
			error = ex;
			return false;
		} catch(Exception ex) {
			error = ex;
			return false;
		}
		return true;
	}

	/**
	 * Documento del pedido que se asigne antes de execute, en el formato operation (1 a 20).
	 */
	public SendPedidoTask(int operation, Context ctx, Activity activity) {
		context = ctx;
		this.operation = operation;
		pedidoService = new OrderPrinter(ctx, activity);
	}

	/**
	 * Builds the task from a list choice: position 0 maps to operation 1 and position 19 to
	 * operation 20.
	 */
	public SendPedidoTask(Context ctx, Pedido pedido, Proveedor proveedor, String title, String fileName, 
		int position, Activity activity) {
		context = ctx;
		this.pedido = pedido;
		this.proveedor = proveedor;
		this.title = title;
		this.fileName = fileName;
		operation = position + 1;
		this.error = null;
		pedidoService = new OrderPrinter(ctx, activity);
	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A false result without a stored exception shows a no-file toast. Otherwise the
		// exception's class name and message appear in an alert.
		if(!result) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(error == null) {
				Toast.makeText(NTVTablet.getAppContext(), R.string.pdf_info_no_file, Toast.LENGTH_LONG).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(error.getClass().getName()).
					setMessage(error.getMessage());
				builder.setNegativeButton(android.R.string.ok, null);
				builder.show();
			}
		} else {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Uses the title produced by the printer plus this task's title and fileName, which
			// only this second constructor sets.
			Pdf.sendPdf(context, pedidoService.getTitle(), title, fileName);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// Shows indeterminate progress with no title; onPostExecute relies on this dialog
		// existing.
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.bluetooth_waiting), 
			true);
	}
}
