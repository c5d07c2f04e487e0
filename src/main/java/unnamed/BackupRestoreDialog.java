/*
 * Builds the two list dialogs of the backup and restore flow on top of NumericEntryDialog.
 * buildDatabaseList offers a choice of operation and reports the tapped row through
 * sendCodeValues. buildBackupList lists either local backup files, newest first, or entries
 * fetched with the FTP settings, and hands a tap to BackupItemClickListener. Both methods inflate
 * into the shared container and return this, so the caller shows the dialog afterwards. The
 * default database helper is closed before a named database is opened, and again on cancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class BackupRestoreDialog extends NumericEntryDialog {

    public BackupRestoreDialog(Context context) {
        super(context);
    }

    public final Dialog buildDatabaseList(String dbName) {
        View layout = inflater.inflate(2131493025, container, true);
        titleText.setText(2131690314);
        ArrayList opciones = new ArrayList();
        // The default helper is closed before the helper for dbName with a .db suffix is obtained.
        OpenHelperBHT openHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        if (openHelper != null) {
            openHelper.close();
        }
        OpenHelperBHT openHelper1 = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), dbName + ".db");
        String passwordFtp = AppSettings.getContrasenaFtp();
        int licencia = AppSettings.getLicenciaNumero();
        ViewUtils.addString(2131690227, opciones);
        final Integer versionMaxima = ConfigurarActivity.maxVersion;
        // The second row is added only for a licence number above 1001 whose FTP password differs
        // from the string resource; otherwise the list holds just the first row.
        if (licencia !=1001 && !passwordFtp.equals(NTVTablet.getAppContext().getString(2131691051)) && licencia > 1001) {
            ViewUtils.addString(2131690226, opciones);
        }
        final ListView listView = (ListView) layout.findViewById(2131297441);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, opciones);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the row position goes out as the first value with two
                // zeros, so position 0 is the first option and 1 the second when it is present.
                dismiss();
                sendCodeValues(position, 0, 0);
            }
        });
        // The choice is made by tapping a list row.
        confirmButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel closes the default helper again after the dialog is gone.
                OpenHelperBHT openHelperBHT1 = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                if (openHelperBHT1 != null) {
                    openHelperBHT1.close();
                }
            }
        });
        return this;
    }

    /**
     * With restore true the entries are the files in the private directory named databaseName plus
     * "backup". Otherwise they are fetched from the FTP settings, unless the FTP id is "00", in
     * which case the list is empty. The method returns this in every case, even after showing an
     * error.
     */
    public final Dialog buildBackupList(final String databaseName, final boolean restore) {
        View layout = inflater.inflate(2131493025, container, true);
        titleText.setText(2131690314);
        final ListView listView = (ListView) layout.findViewById(2131297441);
        // The same directory goes to the item listener, which builds the restore file from it.
        final File dataDir = context.getDir(databaseName + "backup", Context.MODE_PRIVATE);
        final List backupList;
        if (restore) {
            File[] listadoCopias = dataDir.listFiles();
            // LastModifiedComparator puts the newest file first, so row 0 is the latest backup.
            Arrays.sort(listadoCopias, new LastModifiedComparator());
            backupList = new ArrayList();
            for (int i = 0; i < listadoCopias.length; i++) {
                backupList.add(listadoCopias[i].getName());
            }
        } else {
            String servidorFtp = AppSettings.getServidorFtp();
            String usuarioFtp = AppSettings.getUsuarioFtp();
            String contrasenaFtp = AppSettings.getContrasenaFtp();
            String idFtp = AppSettings.getIdFtp();
            if (!AppSettings.getIdFtp().equals("00")) {
                final ConfirmDialog2 verification = new ConfirmDialog2(context);
                try {
                    BackupFetchTask fetchTask = new BackupFetchTask(servidorFtp, usuarioFtp, contrasenaFtp, idFtp, AppSettings.getPuerto());
                    backupList = (List) fetchTask.execute().get();
                    // A fetch that failed shows the same error, with the failure it kept.
                    if (fetchTask.exception != null) {
                        verification.showTextInfo(this.context.getString(2131690280) + " " + fetchTask.exception, this.context);
                        verification.show();
                        return this;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    verification.showTextInfo(this.context.getString(2131690280) + " " + e.getMessage(), this.context);
                    verification.show();
                    return this;
                }
            } else {
                backupList = new ArrayList();
            }
        }
        // A null or empty list leaves the list view with no adapter or item listener, and leaves
        // the cancel button without this handler.
        if (backupList != null && backupList.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, 2131493168, backupList);
            listView.setAdapter(dataAdapter);
            listView.setOnItemClickListener(new BackupItemClickListener(this, restore, dataDir, backupList, databaseName));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenHelperBHT openHelperBHT1 = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                    if (openHelperBHT1 != null) {
                        openHelperBHT1.close();
                    }
                    // cancel() is used rather than dismiss(), so any cancel listener registered on
                    // the dialog also runs.
                    cancel();
                }
            });
        }
        return this;
    }
}
