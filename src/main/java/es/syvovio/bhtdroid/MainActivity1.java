package es.syvovio.bhtdroid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.clientes.ClientesActivity;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.estadisticas.EstadisticasActivity;
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera;
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidolinea;
import es.syvovio.bhtdroid.orm.Autocompletar;
import es.syvovio.bhtdroid.orm.DescuentoCabecera;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.DescuentoOrdenLineas;
import es.syvovio.bhtdroid.orm.GrupoCliente;
import es.syvovio.bhtdroid.orm.GrupoClienteAsignados;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.PedidoDescuentos;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;
import es.syvovio.bhtdroid.reports.ReportsActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import unnamed.ConfirmDialog;
import unnamed.ConfirmDialog2;
import unnamed.SettingsDialog;
import unnamed.SettingsButtonClickListener;
import unnamed.MainActivity;
import unnamed.PermissionChecks;
import unnamed.NumericEntryDialog;
import unnamed.CloseClickListener;
import unnamed.ViewOwner;
import unnamed.ContextHelper;
import unnamed.AppSettingsResultListener;
import unnamed.InfoSelectDialog;
import unnamed.LocationGate;
import unnamed.ListItemClickListener2;
import unnamed.ConfirmDialog3;
import unnamed.PrinterConfigTask;
import unnamed.AppSettings;
import unnamed.PinDialog;
import unnamed.DismissButtonListener;
import unnamed.LogoResetClickListener;
import unnamed.AppPreferences;
import unnamed.CaracteristicasDialog;
import unnamed.BackupTask;
import unnamed.NotificationHelper;
import unnamed.ThemeUtils;
import unnamed.ExpiredLicenseCloseClickListener;
import unnamed.ActualizarListener;
import unnamed.PermissionRequester;
import unnamed.ExpiredLicenseActualizarClickListener;
import unnamed.DismissListener2;
import unnamed.PendingLicenseActualizarClickListener;

public class MainActivity1 extends AppCompatActivity {
    private static final int FILE_SELECT_CODE = 0;

    /**
     * Holds the URI returned by the image picker. onActivityResult sets it before anything reads
     * it, and getRealPathFromUri dereferences it without a null check.
     */
    public Uri selectedFileUri = null;

    /**
     * Action code that the database selection dialog's result listener compares against; on a
     * match the stored schema version is written into the business database instead of switching
     * screens.
     */
    public static final int ACTUALIZANDO_DB = 100;

    /**
     * Static handle set in onCreate; the options menu passes it to PrinterConfigTask next to the
     * activity field, which points to the same object.
     */
    public static MainActivity1 instance;

    public transient RelativeLayout clientesLayout;
    public transient RelativeLayout actualizarLayout;
    public transient RelativeLayout pedidosLayout;
    public transient RelativeLayout configurarLayout;
    public transient RelativeLayout estadisticasLayout;
    public transient ImageView logoImage;
    public ProgressDialog progressDialog;
    /**
     * Background task started near the end of onCreate. cancelLoadTask stops it on pause, on
     * restart and whenever a tile opens another screen.
     */
    public MainActivity loadTask = null;
    /**
     * Read by onRestart: while false, returning to this activity finishes it and starts it again
     * with the same intent. It is set to true only when the database selection dialog opens, and
     * the tile handlers set it back to false after starting another activity.
     */
    public boolean navigating = false;
    public AppPreferences settings;
    public ViewOwner gpsTracker;
    public MainActivity1 activity;
    /**
     * Help dialog kept so onConfigurationChanged can rebuild it for the new layout if it is
     * showing.
     */
    public ConfirmDialog3 statusDialog = null;
    public TextView idText;
    public TextView licenseText;
    public InfoSelectDialog loadingDialog;

    /**
     * Static, so it survives the activity being recreated. checkLicense shows its expiry warning
     * only while this is true and then clears it; the database selection result sets it back to
     * true so the next check can warn again.
     */
    public static Boolean firstCheck = true;

    /**
     * Helper for the configuration database holding the Info rows. checkLicense and setupButtons
     * close it and set it to null after reading, so code that needs it calls getConfigHelper to
     * reopen it.
     */
    public OpenHelperConfig configHelper;

    /**
     * Helper for the business database. checkLicense closes it and reopens it for the database
     * named by the current Info row, and onCreate reopens the default one if it is still null or
     * closed.
     */
    public OpenHelperBHT bhtHelper;

    /**
     * Turns selectedFileUri into a filesystem path, or null when no branch can resolve it.
     * Document URIs are split by provider authority: external storage ids are mapped onto
     * candidate storage roots, download ids are either raw paths or looked up in the public
     * downloads table, and media ids are looked up by _id in the matching image, video or audio
     * collection. Other content URIs are queried for the DATA column directly, and file URIs
     * return their path. Any other scheme, or a document URI from another provider, returns null.
     */
    public final String getRealPathFromUri() {
        String filePath = null;

        if (DocumentsContract.isDocumentUri(this, selectedFileUri)) {
            if ("com.android.externalstorage.documents".equals(selectedFileUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(selectedFileUri);
                // The document id is expected as type, colon, relative path; for example
                // primary:Pictures/logo.png gives type primary and split[1] Pictures/logo.png.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // With the example id this yields the external storage directory followed by
                    // /Pictures/logo.png, with no check that the file exists.
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    final Pattern DIR_SEPORATOR = Pattern.compile("/");
                    // Candidate storage roots are collected in a set, so a root named by more than
                    // one variable is tried only once.
                    final Set<String> rv = new HashSet<>();

                    final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
                    final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
                    final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

                    // Without an emulated storage target the roots come from EXTERNAL_STORAGE,
                    // falling back to a fixed sdcard path when that variable is empty too.
                    if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
                        if (TextUtils.isEmpty(rawExternalStorage)) {
                            rv.add("/storage/sdcard0");
                        } else {
                            rv.add(rawExternalStorage);
                        }
                    } else {
                        final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // If the last folder of the external storage path is a number, for example
                        // 0 in /storage/emulated/0, it is taken as a user id and appended to the
                        // emulated target, giving the target plus /0; otherwise the bare target is
                        // used.
                        final String[] folders = DIR_SEPORATOR.split(path);
                        final String lastFolder = folders[folders.length - 1];
                        boolean isDigit = false;
                        try {
                            // Integer.valueOf serves only as a numeric test; its result is
                            // discarded and a NumberFormatException leaves isDigit false.
                            Integer.valueOf(lastFolder);
                            isDigit = true;
                        } catch (NumberFormatException ignored) {
                        }
                        final String rawUserId = isDigit ? lastFolder : "";
                        if (TextUtils.isEmpty(rawUserId)) {
                            rv.add(rawEmulatedStorageTarget);
                        } else {
                            rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
                        }
                    }

                    if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
                        // SECONDARY_STORAGE may list several roots joined by File.pathSeparator,
                        // and each one becomes a separate candidate.
                        final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
                        Collections.addAll(rv, rawSecondaryStorages);
                    }
                    String[] temp = rv.toArray(new String[0]);

                    // Each root is tried with the relative path, and an existing file overwrites
                    // filePath. Because the roots come from a HashSet, their order is not fixed,
                    // so when several roots hold the file any of them may win; when none does,
                    // filePath stays null.
                    for (String storageRoot : temp)
                        if (new File(storageRoot + "/" + split[1]).exists())
                            filePath = storageRoot + "/" + split[1];


                }
            } else if ("com.android.providers.downloads.documents".equals(selectedFileUri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(selectedFileUri);
                // Ids with the raw: prefix already carry a path, so the four prefix characters are
                // dropped and the rest is returned unchanged.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                // Only an all-digit id can be appended as a row id below, so anything else ends
                // the lookup with null.
                if (id.isEmpty() || !TextUtils.isDigitsOnly(id)) {
                    return null;
                }
                Uri docUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                filePath = null;
                String[] projection = new String[]{MediaStore.Images.Media.DATA};

                Cursor cursor = null;
                try {
                    cursor = this.getContentResolver().query(docUri, projection, null, null, null);
                    // A null cursor or an empty result leaves filePath null; the cursor is closed
                    // in the finally block either way.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        filePath = cursor.getString(columnIndex);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if ("com.android.providers.media.documents".equals(selectedFileUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(selectedFileUri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri mediaContentUri = null;
                // The type prefix picks the media collection to query. For any type other than
                // image, video or audio, mediaContentUri stays null.
                if ("image".equals(type)) {
                    mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The id after the colon is passed as a bound selection argument, not pasted into
                // the selection text.
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};

                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(mediaContentUri, projection, selection, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        filePath = cursor.getString(columnIndex);
                    }
                } catch (Exception ignored) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else if ("content".equalsIgnoreCase(selectedFileUri.getScheme())) {
            filePath = null;
            String[] projection = new String[]{MediaStore.Images.Media.DATA};

            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(selectedFileUri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(selectedFileUri.getScheme())) {
            filePath = selectedFileUri.getPath();
        }
        return filePath;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            selectedFileUri = data.getData();
            boolean permission = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), Manifest.permission.MANAGE_DOCUMENTS) != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.MANAGE_DOCUMENTS}, 11);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                    permission = false;
                }
            }
            String uri = null;
            if (permission) {
                uri = getRealPathFromUri();
            }
            // The resolved path, possibly null, is saved under mainLogoFile before loadLogoImage
            // reads it back from AppSettings.
            AppSettings.setCatalogoValor(null, "mainLogoFile", uri);
            loadLogoImage();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    @SuppressLint("NewApi")
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_r_main);

        // Applies the stored language to this activity before the new views read their strings.
        ContextHelper.applyLanguage(this, settings.language);

        initViews();
        setupButtons();
        setupLongClickListeners();
        loadLogoImage();
        invalidateOptionsMenu();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name_real);
            toolbar.setTitleTextColor(ThemeUtils.getDefaultColor(activity));
            setSupportActionBar(toolbar);
        }
        // A help dialog that was open is replaced by a new one built at settings.helpPosition, so
        // it is shown again on the new layout.
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
            statusDialog = new ConfirmDialog3(activity);
            statusDialog.createDialog(settings.helpPosition);
            statusDialog.show();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views use it;
        // AppSettings.getTema is an index into ThemeUtils.temaIds.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);

        setContentView(R.layout.activity_r_main);


        // Both references must be set before the dialogs, helpers and listeners created below use
        // them.
        activity = this;
        instance = this;

        loadingDialog = new InfoSelectDialog(activity);

        // Opened before setupButtons, whose checkLicense queries it for the current database's
        // Info row.
        configHelper = this.getConfigHelper();

        // Settings are needed before the language is applied and before setupButtons reads
        // dbActual.
        settings = new AppPreferences(getApplicationContext());
        settings.loadSecondaryPreferences();

        ContextHelper.applyLanguage(this, settings.language);

        NotificationHelper notificationHelper = new NotificationHelper(activity);
        notificationHelper.cancelNotification(1000);
        notificationHelper.cancelNotification(1001);


        initViews();
        setupButtons();
        setupLongClickListeners();
        loadLogoImage();

        // Per showProgressDialog, this leaves no wait dialog showing: it is created on first use
        // and dismissed at once.
        showProgressDialog(false);

        // setupButtons may already have opened a helper for the selected database through
        // checkLicense; this opens the default helper only when none is open.
        if (bhtHelper == null || !bhtHelper.isOpen()) { // si no está creada, la creo
            bhtHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        }

        ConnectionSource connectionSource = bhtHelper.getConnectionSource();
        SQLiteDatabase sqLiteDatabase = bhtHelper.getDataBase();

        // hasColumn takes the column before the table, while addColumn takes the table before the
        // column, so this adds codigo_planograma as VARCHAR to table linea. Each check runs on
        // every create, and the column is added only when absent.
        if (!hasColumn(sqLiteDatabase, "codigo_planograma", "linea")) {
            addColumn(sqLiteDatabase, "linea", "codigo_planograma", "VARCHAR");
        }
        // Creates the order, discount and client group tables if missing. All calls share one try,
        // so an SQLException ends the rest of this block silently.
        try {
            TableUtils.createTableIfNotExists(connectionSource, Adm_planograma_pedidocabecera.class);
            TableUtils.createTableIfNotExists(connectionSource, Adm_planograma_pedidolinea.class);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoCabecera.class);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoLineas.class);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoOrdenLineas.class);
            TableUtils.createTableIfNotExists(connectionSource, PedidoDescuentos.class);
            TableUtils.createTableIfNotExists(connectionSource, GrupoCliente.class);
            TableUtils.createTableIfNotExists(connectionSource, GrupoClienteAsignados.class);
        } catch (SQLException ignored) {
        }

        if (!hasColumn(sqLiteDatabase, "descuentos_avanzados", "proveedor")) {
            // The DEFAULT clause gives rows that already exist the value 0 in the new column.
            addColumn(sqLiteDatabase, "proveedor", "descuentos_avanzados", "INTEGER DEFAULT 0");
        }

        try {
            // Kept in its own try so a failure here does not stop the column checks that follow.
            TableUtils.createTableIfNotExists(connectionSource, Autocompletar.class);
        } catch (SQLException ignored) {
        }

        if (!hasColumn(sqLiteDatabase, "unidades_autocompletar2", "autocompletar")) {
            addColumn(sqLiteDatabase, "autocompletar", "unidades_autocompletar2", "Integer default 0");
        }

        if (!hasColumn(sqLiteDatabase, "unidades_corte2", "autocompletar")) {
            addColumn(sqLiteDatabase, "autocompletar", "unidades_corte2", "Integer default 0");
        }

        if (!hasColumn(sqLiteDatabase, "nombrecampostock", "clienteproveedor")) {
            addColumn(sqLiteDatabase, "clienteproveedor", "nombrecampostock", "VARCHAR DEFAULT ''");
        }

        Integer codigoBackUp = ConfigurarActivity.codigoBackUp;
        // An automatic backup runs at most once a day: only when the database name is known,
        // automatic backup is enabled and BackupTask finds no backup of type AUT for today.
        // Otherwise, with licence number 0 on the first run, a dialog points the user to the
        // update screen. cancelLoadTask there acts on whatever loadTask held before the new task
        // below is created, which is null on a first creation.
        if (bhtHelper.getNombreDB() != null && AppSettings.getBackupAuto() && !BackupTask.hasBackupToday(bhtHelper.getNombreDB(), "AUT")) {

            BackupTask backupTask = new BackupTask(bhtHelper.getNombreDB(), true, activity, "AUT");
            backupTask.execute();
        } else if (AppSettings.getLicenciaNumero() == 0 && AppSettings.isPrimeraVez()) {

            InfoSelectDialog infoSelectDialog = new InfoSelectDialog(activity);
            infoSelectDialog.resultListener = new ActualizarListener(this);
            infoSelectDialog.titleText.setText(R.string.primerASaltarActualizador);
            infoSelectDialog.show();
            cancelLoadTask();
        }
        loadTask = new MainActivity(activity);
        // Run on the thread pool executor rather than with execute(), so it does not wait in the
        // serial queue behind the backup task started above.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        invalidateOptionsMenu();

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name_real);
            toolbar.setTitleTextColor(ThemeUtils.getDefaultColor(activity));
            setSupportActionBar(toolbar);
        }

        // After an install the help dialog is shown from position 0 and the flag is stored as
        // false. Preferences are reloaded before the flag is cleared, so the save writes the
        // stored values plus the change rather than older in-memory ones.
        if (settings.recentlyInstalled) {
            statusDialog = new ConfirmDialog3(activity);
            statusDialog.createDialog(0);
            statusDialog.show();

            settings.loadSecondaryPreferences();
            settings.recentlyInstalled = false;
            settings.savePreferences();
        }

        // Inicializar el seguimiento de localización

        if (AppSettings.isEstadisticasAgente()) {
            // The tracker exists only when agent statistics are on; the tile handlers and
            // permission callbacks check it for null before use.
            this.gpsTracker = new ViewOwner(activity, this);
            this.gpsTracker.requestLocationPermissions();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 0 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Start the location services once again.
            if (this.gpsTracker != null) {
                this.gpsTracker.startLocationUpdates();
            }
        } else if ((requestCode == 1 || requestCode == 2) && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (this.gpsTracker != null) {
                this.gpsTracker.requestLocationPermissions();
            }
        } else if (requestCode == 5 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // This branch uses the tracker's own activity to host the dialog, and both the result
            // and the action listener wrap the same tracker in a LocationGate.
            ViewOwner tracker = this.gpsTracker;

            ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(tracker.activity);
            View view = confirmDialog2.inflater.inflate(R.layout.dialog_base, confirmDialog2.container, true);
            confirmDialog2.form = new NumericEntryDialog.FormViews(view);
            confirmDialog2.setCancelable(true);
            confirmDialog2.titleText.setText(confirmDialog2.context.getString(R.string.dialog_permission_title));
            confirmDialog2.form.title.setText(confirmDialog2.context.getString(R.string.dialog_permission_rationale_message));
            confirmDialog2.form.title.setVisibility(View.VISIBLE);
            confirmDialog2.cancelButton.setVisibility(View.VISIBLE);
            confirmDialog2.confirmButton.setVisibility(View.VISIBLE);
            confirmDialog2.confirmButton.setText(confirmDialog2.context.getString(R.string.dialog_permission_settings));
            confirmDialog2.confirmButton.setOnClickListener(new SettingsButtonClickListener(confirmDialog2));
            confirmDialog2.cancelButton.setOnClickListener(new CloseClickListener(confirmDialog2));
            confirmDialog2.resultListener = new AppSettingsResultListener(new LocationGate(tracker));
            confirmDialog2.actionListener = new LocationGate(tracker);
            confirmDialog2.show();
        } else if (requestCode == 11 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Finishes the logo pick that onActivityResult put on hold; selectedFileUri still
            // holds the URI chosen then.
            String uri = getRealPathFromUri();
            AppSettings.setCatalogoValor(null, "mainLogoFile", uri);
            loadLogoImage();
        } else {
            Toast.makeText(this, "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onRestart() {
        super.onRestart();
        settings.loadSecondaryPreferences();

        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        ContextHelper.applyLanguage(this, settings.language);
        if (!navigating) {
            settings.loadSecondaryPreferences();
            settings.recentlyInstalled = false;
            settings.savePreferences();
            finish();
            startActivity(this.getIntent());
        }
        showProgressDialog(false);
        cancelLoadTask();
    }

    /**
     * Returns true when the current database has no usable licence row: no Info row named
     * dbActual, a row marked for deletion, an inactive row, or a failed query. Otherwise it
     * returns false. On the false path it closes the configuration helper, closes the business
     * helper and opens one for the database the Info row names; if dbActual or the configuration
     * helper is null, the lookup is skipped and the business helper is left closed and null. The
     * early returns leave both helpers as they were.
     */
    public final boolean checkLicense() {
        boolean out = false;

        Info info = null;
        String dbNombre = settings.dbActual;
        try {
            if (dbNombre != null && configHelper != null) {
                info = configHelper.getDao(Info.class).queryBuilder().where().eq("nombre", dbNombre).queryForFirst();
                // isActiva is called with false; its meaning is defined in Info, and any of these
                // three conditions ends the check with true.
                if (info == null || info.isBorrar() || !info.isActiva(false)) {
                    return true;
                } else {
                    if (configHelper.isOpen()) {
                        configHelper.close();
                        configHelper = null;
                    }
                }
            }
        } catch (SQLException ignored) {
            return true;
        }
        // Every caller path that reaches this point drops the current business helper, so the
        // reopen below decides which database it points to.
        if (bhtHelper != null) {
            bhtHelper.close();
            bhtHelper = null;
        }

        if (info != null) {

            bhtHelper = OpenHelperBHT.getHelper(activity, info.getDb());
        }


        // Shows the expiry warning at most once per firstCheck cycle. The days left equal the
        // warning period minus the days since the last licence check; for example, with 7 and 5
        // days that gives 2 and the dialog is set up with 2. Only 1, 2 or 3 days left show a
        // dialog. A result equal to the full period means zero days have passed and is skipped, so
        // with a period of 3 a check made today shows nothing.
        if (firstCheck) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);

            final int diasCaducidadAviso = AppSettings.getLicenciaDiasCaducidad();
            if (info != null) {
                int diasDesdeUltimaComp = info.diasDesdeUltimaComprovacion();
                final int diasRestantes = diasCaducidadAviso - diasDesdeUltimaComp;
                if (diasRestantes != diasCaducidadAviso) {
                    switch (diasRestantes) {
                        case 1:
                            confirmDialog.setupDialog(1, actualizarLayout);
                            confirmDialog.show();
                            break;
                        case 2:
                            confirmDialog.setupDialog(2, actualizarLayout);
                            confirmDialog.show();
                            break;
                        case 3:
                            confirmDialog.setupDialog(3, actualizarLayout);
                            confirmDialog.show();
                    }
                }
            }
            // Cleared even when no Info row was found, so the warning is not retried until the
            // database selection result sets the flag again.
            firstCheck = false;
        }
        return out;
    }

    @Override
    public final void attachBaseContext(Context base) {

        super.attachBaseContext(ContextHelper.wrapContext(base));
    }

    /**
     * The first call creates the wait dialog with ProgressDialog.show, which also displays it, and
     * then the second block at once cancels and dismisses it. Later calls only dismiss it if it is
     * showing, so the net effect is that no wait dialog stays on screen.
     */
    public final void showProgressDialog(boolean z) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, null, getString(R.string.alert_espera));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }

    /**
     * Safe to call with no task or one already cancelled; cancel(true) also interrupts the task's
     * thread if it is running.
     */
    public final void cancelLoadTask() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    /**
     * Must run after setContentView, since it looks up the views of the layout just inflated. Each
     * tile gets its background colour from AppSettings, which is where the long-press colour
     * pickers have their effect.
     */
    public final void initViews() {

        clientesLayout = findViewById(R.id.RLayoutClientes);
        actualizarLayout = findViewById(R.id.RLayoutActualizar);
        pedidosLayout = findViewById(R.id.RLayoutPedidos);
        configurarLayout = findViewById(R.id.RLayoutConfigurar);
        estadisticasLayout = findViewById(R.id.RLayoutEstadisticas);
        logoImage = findViewById(R.id.logoImage);

        clientesLayout.setBackgroundDrawable(new ColorDrawable(AppSettings.getMainColorClientes()));
        pedidosLayout.setBackgroundDrawable(new ColorDrawable(AppSettings.getMainColorPedidos()));
        configurarLayout.setBackgroundDrawable(new ColorDrawable(AppSettings.getMainColorConfigurar()));
        estadisticasLayout.setBackgroundDrawable(new ColorDrawable(AppSettings.getMainColorEstadisticas()));
        actualizarLayout.setBackgroundDrawable(new ColorDrawable(AppSettings.getMainColorActualizar()));

    }

    /**
     * Binds every tile and the database button. It first decides which licence dialog, if any, to
     * show: an expired dialog when checkLicense returns true, a pending-confirmation dialog when
     * too many days have passed since the last check, or else the database name, ID and licence
     * number. The click listeners are attached after this in every case, so the tiles work even
     * while a licence dialog is open.
     */
    public final void setupButtons() {
        Button idBuscar = findViewById(R.id.idBuscar);
        if (this.checkLicense()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            View view = confirmDialog.inflater.inflate(R.layout.dialog_base, confirmDialog.container, true);
            confirmDialog.form = new NumericEntryDialog.FormViews(view);
            confirmDialog.form.title.setVisibility(View.VISIBLE);
            confirmDialog.form.title.setTypeface(null, Typeface.BOLD);
            confirmDialog.form.title.setText(R.string.licenciaCaducadaTitulo);
            confirmDialog.form.message.setVisibility(View.VISIBLE);
            confirmDialog.form.message.setGravity(Gravity.CENTER);
            confirmDialog.form.message.setText(R.string.licenciaCaducadaTxt);
            confirmDialog.titleText.setText(R.string.licenciaTitulo);
            confirmDialog.confirmButton.setText(R.string.licenciaActualizar);
            confirmDialog.cancelButton.setText(R.string.licenciaCerrar);
            confirmDialog.cancelButton.setOnClickListener(new ExpiredLicenseCloseClickListener(confirmDialog, idBuscar));
            confirmDialog.confirmButton.setOnClickListener(new ExpiredLicenseActualizarClickListener(confirmDialog, actualizarLayout));
            confirmDialog.show();
        } else {

            boolean licenciaCaducada = false;

            String dbNombre = this.settings.dbActual;
            if (dbNombre != null) {
                try {
                    if (configHelper == null) {
                        // The return value is ignored because getConfigHelper stores the helper in
                        // configHelper itself; checkLicense has usually just closed it.
                        getConfigHelper();
                    }
                    if (configHelper != null) {
                        Info info = configHelper.getDao(Info.class).queryBuilder().where().eq("nombre", dbNombre)
                                .queryForFirst();
                        // Example: with a limit of 30 days, a row last checked 31 days ago counts
                        // as expired, while one checked 30 days ago does not.
                        if (info != null && info.diasDesdeUltimaComprovacion() > AppSettings.getLicenciaDiasCaducidad()) {

                            licenciaCaducada = true;
                        }
                    }
                } catch (Exception ignored) {

                } finally {
                    // The configuration helper is closed and set to null whatever happened above,
                    // so later code has to reopen it.
                    if (configHelper != null && configHelper.isOpen()) {
                        configHelper.close();
                        configHelper = null;
                    }
                }

            }

            if (licenciaCaducada) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                View view = confirmDialog.inflater.inflate(R.layout.dialog_base, confirmDialog.container, true);
                confirmDialog.form = new NumericEntryDialog.FormViews(view);
                confirmDialog.form.title.setVisibility(View.VISIBLE);
                confirmDialog.form.title.setTypeface(null, Typeface.BOLD);
                confirmDialog.form.title.setText(R.string.licenciaSinConfirmarTitulo);
                confirmDialog.form.message.setVisibility(View.VISIBLE);
                confirmDialog.form.message.setGravity(Gravity.CENTER);
                confirmDialog.form.message.setText(R.string.licenciaSinConfirmarTxt);
                confirmDialog.titleText.setText(R.string.licenciaTitulo);
                confirmDialog.confirmButton.setText(R.string.licenciaAceptar);
                confirmDialog.cancelButton.setText(R.string.licenciaCerrar);
                confirmDialog.cancelButton.setOnClickListener(new DismissListener2(confirmDialog));
                confirmDialog.confirmButton.setOnClickListener(new PendingLicenseActualizarClickListener(confirmDialog, actualizarLayout));
                confirmDialog.show();
            } else {
                idBuscar.setText(this.settings.dbActual);


                this.idText = this.findViewById(R.id.idText);
                this.licenseText = this.findViewById(R.id.licenseText);
                idText.setText("ID: " + AppSettings.getIdFtp());
                // Only the prefix of the licence label depends on isJson; the number shown is the
                // same either way.
                if (AppSettings.isJson()) {
                    this.licenseText.setText("Lic :" + AppSettings.getLicenciaNumero().toString());
                } else {
                    this.licenseText.setText("L :" + AppSettings.getLicenciaNumero().toString());
                }
            }
        }

        idBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoSelectDialog infoSelectDialog = new InfoSelectDialog(activity);

                AppPreferences settings1 = settings;
                // Runs the licence check again before listing, which may rebind the business
                // helper and show the expiry warning if firstCheck was reset.
                checkLicense();
                infoSelectDialog.selectedInfo = settings1;

                View dialogView = infoSelectDialog.inflater.inflate(R.layout.dialog_base, infoSelectDialog.container, true);
                infoSelectDialog.titleText.setText(R.string.seleccionarBDTxt);
                infoSelectDialog.confirmButton.setText(R.string.aceptar);
                infoSelectDialog.listView = dialogView.findViewById(R.id.infoListView);
                infoSelectDialog.listView.setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.infoListLlay).setVisibility(View.VISIBLE);
                infoSelectDialog.itemAdapter = new ArrayAdapter<>(infoSelectDialog.context, android.R.layout.simple_list_item_multiple_choice);
                infoSelectDialog.infos = new ArrayList<>();
                try {
                    infoSelectDialog.infos = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class)
                            .queryBuilder().where().eq("borrar", false).query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                infoSelectDialog.itemAdapter.clear();
                for (Info info1 : infoSelectDialog.infos)
                    if (info1.isActiva(false))
                        infoSelectDialog.itemAdapter.add(info1.getNombre());
                int selectedIndex = -1;
                infoSelectDialog.listView.setAdapter(infoSelectDialog.itemAdapter);
                infoSelectDialog.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                Integer codigoBackUp = ConfigurarActivity.codigoBackUp;

                String pref;
                if (infoSelectDialog.itemAdapter == null || infoSelectDialog.itemAdapter.getCount() == 0) {
                    infoSelectDialog.confirmButton.setOnClickListener(infoSelectDialog.buttonListener);
                    infoSelectDialog.builder = new AlertDialog.Builder(infoSelectDialog.context, AlertDialog.THEME_HOLO_LIGHT);
                    infoSelectDialog.builder.setMessage(R.string.dbsNoDisponibles);
                    infoSelectDialog.builder.setCancelable(true);
                    infoSelectDialog.builder.show();
                } else {
                    infoSelectDialog.builder = null;
                    pref = infoSelectDialog.selectedInfo.dbActual;
                    if (pref == null || pref.isEmpty()) {
                        infoSelectDialog.listView.setSelection(0);
                        infoSelectDialog.selectedInfo.dbActual = infoSelectDialog.itemAdapter.getItem(0);
                        infoSelectDialog.selectedInfo.savePreferences();
                        Toast.makeText(infoSelectDialog.context, "Error inesperado", Toast.LENGTH_LONG).show();
                        selectedIndex = 0;

                    } else {
                        // getPosition gives the index of the saved name in the listed entries, or
                        // -1 when that name is not among them.
                        selectedIndex = infoSelectDialog.itemAdapter.getPosition(pref);
                        infoSelectDialog.listView.setSelection(selectedIndex);
                        infoSelectDialog.listView.setItemChecked(selectedIndex, true);
                    }


                    infoSelectDialog.confirmButton.setOnClickListener(infoSelectDialog.buttonListener);
                    infoSelectDialog.listView.setOnItemClickListener(infoSelectDialog.itemListener);
                }

                // The cancel listener gets the index worked out above: 0 or the saved entry's
                // position, and -1 when the list was empty.
                infoSelectDialog.cancelButton.setOnClickListener(new ListItemClickListener2(infoSelectDialog, selectedIndex));

                infoSelectDialog.setCancelable(false);
                // Set before showing so that onRestart does not finish and restart the activity
                // while the dialog is up.
                navigating = true;
                infoSelectDialog.show();
                // Assigned after show; it is only called once the dialog reports an outcome.
                // Action 50 opens the update screen, ACTUALIZANDO_DB syncs the schema version, and
                // any other action restarts this activity so onCreate runs again with the chosen
                // dbActual.
                infoSelectDialog.resultListener = new NumericEntryDialog.ResultListener() {
                    @Override
                    public void onResult(int item, int some, int action, Object data) {
                        firstCheck = true;
                        if (action == 50) {
                            settings.loadSecondaryPreferences();
                            settings.recentlyInstalled = false;
                            settings.savePreferences();
                            startActivity(new Intent(MainActivity1.this, ActualizarActivity.class));
                            navigating = false;
                            cancelLoadTask();
                        } else if (action == ACTUALIZANDO_DB) { // actualizar version DB
                            // The version stays 0 if the query throws. When rows are found, the
                            // first row for the current name supplies the version.
                            int version = 0;
                            try {
                                List<Info> users = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class)
                                        .queryForEq("nombre", settings.dbActual);
                                if (users != null) {
                                    version = users.get(0).getVersionDb();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            OpenHelperBHT bhtHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                            bhtHelper.getReadableDatabase().execSQL("PRAGMA user_version =" + version);
                            AppSettings.getTema();
                        } else {
                            navigating = false;
                            settings.loadSecondaryPreferences();
                            settings.recentlyInstalled = false;
                            settings.savePreferences();
                            Intent intent = MainActivity1.this.getIntent();
                            MainActivity1.this.finish();
                            startActivity(intent);
                        }
                    }
                };
            }
        });

        clientesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile reloads preferences, clears recentlyInstalled and saves before
                // leaving, the same pattern as in onCreate.
                settings.loadSecondaryPreferences();
                settings.recentlyInstalled = false;
                settings.savePreferences();
                // When agent statistics and forced location are both on, the clients screen opens
                // only if the tracker exists, its permissions are granted and location is enabled.
                // Missing permissions trigger a new request; the other failures return silently.
                // In each early return the navigating reset and task cancel below are skipped.
                if (AppSettings.isEstadisticasAgente() && AppSettings.isForzarLocalizacion()) {
                    if (gpsTracker == null) {
                        return;
                    }

                    if (!gpsTracker.hasLocationPermissions()) {
                        gpsTracker.requestLocationPermissions();
                        return;
                    }

                    if (!gpsTracker.isLocationEnabled()) {
                        return;
                    }
                    startActivity(new Intent(MainActivity1.this, ClientesActivity.class));
                } else {
                    startActivity(new Intent(MainActivity1.this, ClientesActivity.class));
                }


                navigating = false;
                cancelLoadTask();
            }
        });

        configurarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.loadSecondaryPreferences();
                settings.recentlyInstalled = false;
                settings.savePreferences();

                startActivity(new Intent(MainActivity1.this, ConfigurarActivity.class));
                navigating = false;
                cancelLoadTask();
            }
        });

        actualizarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.loadSecondaryPreferences();
                settings.recentlyInstalled = false;
                settings.savePreferences();
                startActivity(new Intent(MainActivity1.this, ActualizarActivity.class));
                navigating = false;
                cancelLoadTask();
            }
        });

        pedidosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.loadSecondaryPreferences();
                settings.recentlyInstalled = false;
                settings.savePreferences();
                Intent intent;
                Bundle bundle;
                // Same location gate as the clients tile. Both routes open the orders screen with
                // a Pedido extra set to null.
                if (AppSettings.isEstadisticasAgente() && AppSettings.isForzarLocalizacion()) {
                    if (gpsTracker == null) {
                        return;
                    }

                    if (!gpsTracker.hasLocationPermissions()) {
                        gpsTracker.requestLocationPermissions();
                        return;
                    }

                    if (!gpsTracker.isLocationEnabled()) {
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putSerializable("Pedido", null);
                    intent = new Intent(MainActivity1.this, PedidosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    bundle = new Bundle();
                    bundle.putSerializable("Pedido", null);
                    intent = new Intent(MainActivity1.this, PedidosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                navigating = false;
                cancelLoadTask();
            }
        });
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the logo dialog. Its action listener recreates the activity, and its
                // result listener opens the system document picker for images, whose result comes
                // back in onActivityResult. Which button leads to which listener is handled by
                // DismissButtonListener and LogoResetClickListener.
                CaracteristicasDialog caracteristicasDialog = new CaracteristicasDialog(activity);
                View dialogView = caracteristicasDialog.inflater.inflate(R.layout.dialog_base, caracteristicasDialog.container, true);

                caracteristicasDialog.setCancelable(true);
                caracteristicasDialog.titleText.setText(R.string.paginaWebAplicacion);
                caracteristicasDialog.confirmButton.setVisibility(View.VISIBLE);
                caracteristicasDialog.confirmButton.setText(R.string.hacerMiobProBref);
                caracteristicasDialog.cancelButton.setVisibility(View.VISIBLE);
                caracteristicasDialog.cancelButton.setText(R.string.cancelar);
                caracteristicasDialog.form = new NumericEntryDialog.FormViews(dialogView);
                caracteristicasDialog.form.title.setVisibility(View.VISIBLE);
                caracteristicasDialog.form.title.setText(R.string.haceMiObProBref);
                caracteristicasDialog.confirmButton.setOnClickListener(new DismissButtonListener(caracteristicasDialog));
                caracteristicasDialog.cancelButton.setOnClickListener(new LogoResetClickListener(caracteristicasDialog));
                caracteristicasDialog.show();
                caracteristicasDialog.actionListener = new NumericEntryDialog.ActionListener() {
                    @Override
                    public void onAction() {
                        recreate();
                    }
                };
                caracteristicasDialog.resultListener = new NumericEntryDialog.ResultListener() {
                    @Override
                    public void onResult(int item, int some, int action, Object data) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        // The read grant flag lets the returned URI be opened; the request code 1
                        // is not checked in onActivityResult.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        try {
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select Picture"),
                                    1);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(MainActivity1.this, "Instala un explorador de ficheros", Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                navigating = false;
                cancelLoadTask();
            }
        });

        estadisticasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Statistics need KPI access turned on and an active or connecting network;
                // otherwise an info dialog says which one is missing.
                if (AppSettings.isAccesoKpi()) {

                    ConnectivityManager connectivityManager = (ConnectivityManager) NTVTablet.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo aninf = connectivityManager.getActiveNetworkInfo();
                    boolean ponline = aninf != null && aninf.isConnectedOrConnecting();

                    if (ponline) {
                        NumericEntryDialog dialog = null;
                        // When a password other than the fixed literal is stored, a PIN dialog
                        // asks for it: item 1 opens statistics, and item 2 writes the literal
                        // back, saves it and shows the password-setting dialog, whose item 1 then
                        // opens statistics. With no password or the literal stored, the
                        // password-setting dialog is shown directly.
                        if (settings.unlockPassword != null && !settings.unlockPassword.equals("12345678")) {
                            dialog = new PinDialog(activity);
                            ((PinDialog) dialog).setupDialog(settings, null, activity.getString(R.string.loginTitleEstadisticas));
                            dialog.show();
                            settings.loadSecondaryPreferences();
                            settings.recentlyInstalled = false;
                            settings.savePreferences();

                            dialog.resultListener = new NumericEntryDialog.ResultListener() {
                                @Override
                                public void onResult(int item, int some, int action, Object data) {
                                    if (item == 1) {
                                        startActivity(new Intent(MainActivity1.this, EstadisticasActivity.class));
                                    } else if (item == 2) {
                                        settings.unlockPassword = "12345678";
                                        settings.savePreferences();
                                        final SettingsDialog settingsDialog = new SettingsDialog(activity, settings);
                                        settingsDialog.showPasswordDialog();

                                        settingsDialog.show();
                                        settingsDialog.resultListener = new NumericEntryDialog.ResultListener() {

                                            @Override
                                            public void onResult(int item1, int some, int action, Object data) {
                                                if (item1 == 1) {

                                                    startActivity(new Intent(MainActivity1.this, EstadisticasActivity.class));
                                                }


                                            }
                                        };
                                    }
                                }
                            };
                        } else {
                            dialog = new SettingsDialog(activity, settings);
                            ((SettingsDialog) dialog).showPasswordDialog();
                            dialog.show();

                            dialog.resultListener = new NumericEntryDialog.ResultListener() {

                                @Override
                                public void onResult(int item, int some, int action, Object data) {
                                    if (item == 1) {

                                        startActivity(new Intent(MainActivity1.this, EstadisticasActivity.class));
                                    }

                                }
                            };
                        }

                        // Runs as soon as a dialog is shown, before any password is entered, so
                        // the load task is already cancelled when statistics open.
                        navigating = false;
                        cancelLoadTask();
                    } else {
                        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(activity);
                        confirmDialog2.showTextInfo(activity.getString(R.string.permisoInternet), NTVTablet.getAppContext());
                        confirmDialog2.show();
                    }
                } else {
                    ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(activity);
                    confirmDialog2.showTextInfo(activity.getString(R.string.funcionNoActiva), NTVTablet.getAppContext());
                    confirmDialog2.show();
                }
            }
        });
    }

    /**
     * A long press on any tile opens a colour picker for it. Before opening, the tile is tagged
     * with the name of its colour setting, and the same view is passed to the picker as v.
     * Returning true consumes the long press, so the tile's click listener does not also run.
     */
    public final void setupLongClickListeners() {
        clientesLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clientesLayout.setTag("colorClientes");
                SettingsDialog settingsDialog = new SettingsDialog(activity, settings);
                settingsDialog.showColorPickerDialog(findViewById(android.R.id.content), v);

                settingsDialog.show();

                return true;
            }
        });

        actualizarLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                actualizarLayout.setTag("colorActualizar");
                SettingsDialog settingsDialog = new SettingsDialog(activity, settings);
                settingsDialog.showColorPickerDialog(findViewById(android.R.id.content), v);

                settingsDialog.show();

                return true;
            }
        });

        pedidosLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pedidosLayout.setTag("colorPedidos");
                SettingsDialog settingsDialog = new SettingsDialog(activity, settings);
                settingsDialog.showColorPickerDialog(findViewById(android.R.id.content), v);

                settingsDialog.show();

                return true;
            }
        });
        configurarLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                configurarLayout.setTag("colorConfigurar");
                SettingsDialog settingsDialog = new SettingsDialog(activity, settings);
                settingsDialog.showColorPickerDialog(findViewById(android.R.id.content), v);

                settingsDialog.show();

                return true;
            }
        });

        estadisticasLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                estadisticasLayout.setTag("colorEstadisticas");
                SettingsDialog settingsDialog = new SettingsDialog(activity, settings);
                settingsDialog.showColorPickerDialog(findViewById(android.R.id.content), v);

                settingsDialog.show();

                return true;
            }
        });
    }

    /**
     * Returns true only when the table exists in sqlite_master and one of its column names equals
     * the given name, ignoring case; for example, Proveedor matches proveedor. A missing table
     * returns false without querying it. Note the argument order, column before table, the reverse
     * of addColumn.
     */
    public final boolean hasColumn(SQLiteDatabase db, String column, String table) {

        String column2 = column.toLowerCase();


        // The table name is inserted into the SQL text as is; the callers in onCreate pass fixed
        // names.
        Cursor dbCursor = db.rawQuery("select * from sqlite_master where tbl_name = '" + table + "'", null);
        if (dbCursor.getCount() <= 0) {
            dbCursor.close();
            return false;
        } else {
            dbCursor.close();
            // Column names come from the cursor metadata, so this works even when the table has no
            // rows; LIMIT 1 keeps the read small.
            dbCursor = db.rawQuery(
                    "Select * from " + table + " Limit 1", null);
            String[] columnNames = dbCursor.getColumnNames();
            dbCursor.close();
            boolean toReturn = false;
            for (String aColumnName : columnNames) {

                String columnName = aColumnName.toLowerCase();
                if (columnName.equals(column2)) {
                    toReturn = true;
                    break;
                }
            }
            return toReturn;
        }
    }

    /**
     * Argument order is table, column, type. The type text is appended verbatim, so it can carry a
     * DEFAULT clause, as in INTEGER DEFAULT 0. execSQL throws if the statement fails, for example
     * when the table is missing.
     */
    public final void addColumn(SQLiteDatabase db, String table, String field, String type) {
        String sql = "ALTER TABLE " + table + " ADD COLUMN " + field + " ";
        db.execSQL(sql + type);
    }

    /**
     * Reuses the field while the helper is open; otherwise it fetches one with the application
     * context and stores it in the field before returning it.
     */
    public final OpenHelperConfig getConfigHelper() {
        if (configHelper == null || !configHelper.isOpen()) { // si no está creada, la creo
            configHelper = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
        }
        return configHelper;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Returns false for every handled item except help, which returns true. The printer entry
        // runs a configuration task, statistics opens the reports screen, updates opens this app's
        // store listing through a market URI, and two entries run DescargarQS with different
        // options.
        switch (item.getItemId()) {
            case R.id.action_printer_config:
                new PrinterConfigTask(activity, instance).execute();
                break;
            case R.id.action_estadisticas:
                Intent intent = new Intent(this, ReportsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_updates:
                Intent intent2 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=es.syvovio.bhtdroid"));
                activity.startActivity(intent2);
                break;
            case R.id.action_logonline:
                new DescargarQS(activity, DescargarQS.Opcion.ISLonline).execute();
                break;
            case R.id.action_anydesk:
                new DescargarQS(activity, DescargarQS.Opcion.AnyDesk).execute();
                break;
            case R.id.action_help:
                this.statusDialog = new ConfirmDialog3(activity);
                statusDialog.createDialog(0);
                statusDialog.show();

                return true;


            default:
                break;
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The load task is cancelled whenever the activity leaves the foreground, not only when
        // another screen is opened.
        cancelLoadTask();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {

        // The printer entry is always made visible. The help entry is only shown here, never
        // hidden, so with getMostrarAyuda false it keeps the visibility set in the menu resource.
        // Any exception, such as a missing item, is ignored and the menu is kept as it is.
        try {
            menu.findItem(R.id.action_printer_config).setVisible(true);
            if (AppSettings.getMostrarAyuda()) {
                menu.findItem(R.id.action_help).setVisible(true);
            }

        } catch (Exception ignored) {

        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Hides the soft keyboard on return, using the window token of one of the tiles.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(actualizarLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


        // With this licence number a dialog that cannot be cancelled is shown on every resume.
        if (AppSettings.getLicenciaNumero() == 1001) {
            loadingDialog.setCancelable(false);
            loadingDialog.buildInfoDialog();
            loadingDialog.show();
        }
    }

    /**
     * Draws the file saved as mainLogoFile into the logo view and hides the welcome view. If the
     * file is missing or unreadable, nothing changes and the welcome view stays visible.
     */
    public final void loadLogoImage() {
        File imgFile = new File(AppSettings.getMainLogoFile());

        if (imgFile.exists() && imgFile.canRead()) {

            try {
                Bitmap myBitmap;
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image size into options without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

                final int MAX_HEIGHT = 600;
                final int MAX_WIDTH = 800;


                int scale_size = 1;


                // Doubles the sample size while both scaled sides stay at or above the limits.
                // Example: a 3200x2400 image passes at 1, 2 and 4 (at 4 it is 800x600) and stops
                // at 8, so it decodes at 400x300. The loop stops as soon as either side falls
                // below its limit, and a failed bounds decode, which leaves the sizes at -1, keeps
                // the size at 1.
                while ((options.outWidth / scale_size) >= MAX_WIDTH && (options.outHeight / scale_size) >= MAX_HEIGHT) {
                    scale_size *= 2;
                }
                options.inSampleSize = scale_size;
                options.inScaled = true;
                // RGB_565 uses two bytes per pixel instead of four, halving the logo's memory at
                // the cost of alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                options.inMutable = true;
                options.inPreferQualityOverSpeed = false;
                options.inJustDecodeBounds = false;

                // Second decode with inJustDecodeBounds off, producing the subsampled bitmap shown
                // in the logo view.
                myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                ImageView myImage = findViewById(R.id.logoImage);
                myImage.setImageBitmap(myBitmap);
                View prepararBienvenida = findViewById(R.id.idPrepararBienvenida);
                prepararBienvenida.setVisibility(View.INVISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void triggerSearch(String query, Bundle appSearchData) {
        super.triggerSearch(query, appSearchData);
    }
}
