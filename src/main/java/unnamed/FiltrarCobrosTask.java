/*
 * onPreExecute shows an indeterminate progress dialog. doInBackground has CollectionReportPrinter
 * write the report for the given receivables and suppliers, returning any exception instead of
 * throwing. onPostExecute closes the progress dialog and then shows the error text or opens the
 * PDF named by PdfDocument2.fileName.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pdf.Pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the collection report (CollectionReportPrinter) of the receivables of the suppliers
 * given, then opens the PDF.
 */
public final class FiltrarCobrosTask extends AsyncTask<Void, Void, Exception> {
    public final Context context;
    public final List<EfectosCobro> cobros;
    public final List<Proveedor> proveedores;
    public final Activity activity;
    public ProgressDialog progressDialog;

    public FiltrarCobrosTask(Context context, List<EfectosCobro> cobros, List<Proveedor> proveedores, Activity activity) {
        this.context = context;
        // A null receivable list becomes an empty one; the supplier list is kept as given, null
        // included.
        this.cobros = cobros != null ? cobros : new ArrayList<EfectosCobro>();
        this.proveedores = proveedores;
        this.activity = activity;
    }

    /**
     * The report of one receivable, under its supplier.
     */
    public FiltrarCobrosTask(Context context, EfectosCobro efecto, Activity activity) {
        // The lists start empty here, so the receivable and its supplier are their only entries.
        this(context, new ArrayList<EfectosCobro>(), new ArrayList<Proveedor>(), activity);
        cobros.add(efecto);
        proveedores.add(efecto.getProveedor());
    }

    @Override
    public void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.generando_informe_cobros), true);
    }

    @Override
    public Exception doInBackground(Void... params) {
        try {
            new CollectionReportPrinter(context, activity).printReport(cobros, proveedores);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception error) {
        // Skips the dismiss when the progress dialog is already closed.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (error != null) {
            ConfirmDialog2 dialog = new ConfirmDialog2(context);
            // String.valueOf shows "null" for an exception with no message.
            dialog.showTextInfo(String.valueOf(error.getMessage()), context);
            dialog.show();
            return;
        }
        Pdf.openPdf(context, PdfDocument2.fileName);
    }
}
