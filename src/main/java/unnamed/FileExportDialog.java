/*
 * Builds a settings dialog for reading a spreadsheet. It shows the selected provider with its
 * auxiliary field, a column choice and a format choice, then hands those choices to
 * ExportProgressDialog. The current selections live in the one-element arrays proveedores,
 * columnIndices and formatIndices. These arrays are passed by reference to the selector dialogs,
 * and slot 0 is read back when the summary is refreshed and when confirm is pressed. The source is
 * filePath when it is non-null and fileUri otherwise, both for the workbook opened in createDialog
 * and for the progress dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.FileInputStream;
import java.io.InputStream;

import jxl.Sheet;
import jxl.Workbook;

public final class FileExportDialog extends BaseDialog {

    public ImageButton proveedorButton;
    public ImageButton columnButton;
    public ImageButton formatButton;
    public TextView summaryView;
    public TextView proveedorNameView;
    public TextView columnValueView;
    public TextView formatValueView;
    /**
     * Only one of filePath and fileUri names the source. filePath wins when both are set; with
     * filePath null, the URI is opened through the content resolver.
     */
    public String filePath = null;
    public Uri fileUri = null;
    public String fileName;
    /**
     * One-element arrays, so the listeners below and the selector dialogs share one mutable slot.
     * Only index 0 is ever read.
     */
    public Proveedor[] proveedores;
    public int[] columnIndices;
    public int[] formatIndices;

    @Override
    public final Dialog createDialog() {
        setCancelable(false);
        View dialogView = inflater.inflate(R.layout.importsettings_dialog, container, true);
        proveedorNameView = dialogView.findViewById(R.id.proveedordialog_nombre_text2);
        columnValueView = dialogView.findViewById(R.id.importdialog_campo_nombre_value);
        formatValueView = dialogView.findViewById(R.id.importdialog_fila_titulo_value);
        proveedorButton = dialogView.findViewById(R.id.importdialog_proveedor_btn);
        columnButton = dialogView.findViewById(R.id.importdialog_campo_btn);
        formatButton = dialogView.findViewById(R.id.importdialog_fila_btn);
        summaryView = dialogView.findViewById(R.id.importdialog_campo_nombre_label2);

        titleText.setText(R.string.opciones_importacion);
        confirmButton.setText(R.string.importar);

        // Slot 0 is filled in the constructor from the first entry of Proveedor.getProveedores(),
        // so that list must not be empty.
        proveedorNameView.setText(proveedores[0].toString());
        String defaultValue = AppSettings.getCampoArticuloAuxiliar(proveedores[0]);
        summaryView.setText(context.getString(R.string.campo_importar) + " (" + defaultValue + ")");

        // Reads the column names of the workbook's rows; the values are not kept
        InputStream inputStream = null;
        Workbook workbook = null;
        try {
            // The context must be an Activity, because the content resolver is taken through this
            // cast. A failed cast is an Exception, which the catch below only prints.
            if (filePath == null) inputStream = ((Activity) context).getContentResolver().openInputStream(fileUri);
            else inputStream = new FileInputStream(filePath);
            workbook = Workbook.getWorkbook(inputStream);
            Sheet sheet = workbook.getSheet(0);
            for (int i = 1; i < sheet.getRows(); i++) {
                sheet.getCell(0, i);
                Object[] columns = workbook.getRangeNames();
                String[] values = new String[columns.length];
                System.arraycopy(columns, 0, values, 0, columns.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The workbook is closed before the stream it was read from. A failed open leaves both
            // null, and the dialog is still built.
            if (workbook != null) workbook.close();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
        }

        View.OnClickListener proveedorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProveedorSelectorDialog proveedorDialog = new ProveedorSelectorDialog(context, proveedorNameView, proveedores);
                proveedorDialog.resultListener = new ResultListener() {
                    @Override
                    public void onResult(int resultCode, int which, int id, Object extra) {
                        // The summary is rebuilt from whatever provider sits in slot 0 when the
                        // selector reports a result; that is the same array the selector was
                        // given.
                        String defaultValue = AppSettings.getCampoArticuloAuxiliar(proveedores[0]);
                        summaryView.setText(context.getString(R.string.campo_importar) + " (" + defaultValue + ")");
                    }
                };
                proveedorDialog.show();
            }
        };

        View.OnClickListener formatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ValueSelectorDialog(context, formatValueView, formatIndices).show();
            }
        };

        View.OnClickListener columnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ValueSelectorDialog(context, columnValueView, columnIndices).show();
            }
        };


        // The button and its value text both open the same selector, so either can be tapped.
        proveedorButton.setOnClickListener(proveedorClickListener);
        proveedorNameView.setOnClickListener(proveedorClickListener);
        columnButton.setOnClickListener(columnClickListener);
        columnValueView.setOnClickListener(columnClickListener);
        formatButton.setOnClickListener(formatClickListener);
        formatValueView.setOnClickListener(formatClickListener);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportProgressDialog progressDialog;

                // Same choice as the workbook read: a file path when present, otherwise the URI.
                if (filePath == null)
                    progressDialog = new ExportProgressDialog(context, fileUri, fileName, proveedores[0], columnIndices[0], formatIndices[0]);
                else
                    progressDialog = new ExportProgressDialog(context, filePath, fileName, proveedores[0], columnIndices[0], formatIndices[0]);

                progressDialog.setCancelable(false);
                // The progress dialog's layout and views are set up from here, not inside that
                // class. Its confirm button is relabelled as cancel and wired to
                // CancelClickListener2, while its own cancel button is hidden.
                View dialogView = progressDialog.inflater.inflate(R.layout.importprogress_dialog, progressDialog.container, true);
                progressDialog.progressBar = dialogView.findViewById(R.id.importprogress_progressbar);
                progressDialog.messageView = dialogView.findViewById(R.id.importprogress_current_text);
                progressDialog.detailView = dialogView.findViewById(R.id.importprogress_detail_text);
                progressDialog.titleText.setText(R.string.importando);
                progressDialog.confirmButton.setText(R.string.masopciones_btn_cancelar);
                progressDialog.cancelButton.setVisibility(View.GONE);
                progressDialog.confirmButton.setOnClickListener(new CancelClickListener2(progressDialog));
                progressDialog.show();
                // This dialog is dismissed only after the progress dialog is showing.
                dismiss();
            }
        });

        return this;
    }

    /**
     * The argument is stored only as fileName; filePath and fileUri keep their null defaults until
     * a caller assigns one. The defaults are the first provider, column index 0 and format index
     * 1.
     */
    public FileExportDialog(Context context, String filePath) {
        super(context);
        this.fileName = filePath;
        this.proveedores = new Proveedor[1];
        this.columnIndices = new int[1];
        this.formatIndices = new int[1];
        this.proveedores[0] = Proveedor.getProveedores().get(0);
        this.columnIndices[0] = 0;
        this.formatIndices[0] = 1;
    }
}
