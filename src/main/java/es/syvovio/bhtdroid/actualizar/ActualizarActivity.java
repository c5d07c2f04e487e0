/*
 * Runs a catalog update for the configured companies one after another, with each step on a
 * background UpdateTask. A run moves through a license and cobros check, an optional cobros
 * upload, a data download and a picture sync. When a task ends cleanly, onPostExecute passes its
 * mode to the static continueUpdate, which updates the screen and starts the next task. After each
 * picture step it moves currentIndex to the next entry in infos, until the list runs out. The
 * helper, Receptor, tasks, progress bars and checkboxes are activity fields that the tasks read
 * and replace, so each phase relies on the one before having set them; cancelUpdate and
 * onCancelled stop a run, and failures end as a message in errorText.
 */
package es.syvovio.bhtdroid.actualizar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.BarraAnclar;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.trx.DataException;
import es.syvovio.bhtdroid.trx.OrderUploader;
import es.syvovio.bhtdroid.trx.Receptor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.security.auth.login.LoginException;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BackupRestoreDialog;
import unnamed.BackupTask;
import unnamed.CaracteristicasDialog;
import unnamed.ConfigClickListener;
import unnamed.ConfirmClickListener;
import unnamed.ConfirmDialog3;
import unnamed.ContextHelper;
import unnamed.DialogCloseListener;
import unnamed.DismissClickListener;
import unnamed.DismissClickListener3;
import unnamed.FirstTimeCheckListener;
import unnamed.FirstTimeDialogClickListener;
import unnamed.InfoSelectDialog;
import unnamed.LicenseTask;
import unnamed.MainButtonClickListener;
import unnamed.NoOpItemClickListener;
import unnamed.NumericEntryDialog;
import unnamed.ThemeUtils;

/**
 * The static instance field lets other code reach the live screen while it exists; onDestroy
 * clears it.
 */
public class ActualizarActivity extends AppCompatActivity {

    /**
     * Points to this same activity once onCreate runs; dialogs and the static continueUpdate use
     * it as their context.
     */
    public ActualizarActivity activity;
    /**
     * Companies the run walks through by currentIndex. continueUpdate and updateHeader index it
     * directly, so it must hold an entry at currentIndex before they run. The check step fills it
     * from loadActiveInfos when it is null or empty.
     */
    public List<Info> infos = new ArrayList<Info>();
    /**
     * Position in infos and in updateAdapter of the company being updated. Only the completion of
     * a picture step advances it, so the data and picture tasks of one company read the same
     * value.
     */
    public int currentIndex = 0;
    /**
     * These values are both UpdateTask modes and continueUpdate status codes: a task hands its
     * final mode to continueUpdate, which picks the next step from it.
     */
    private static final int ACTUALIZANDO_DATOS = 0;
    private static final int ACTUALIZANDO_IMAGENES = 1;
    private static final int ACTUALIZANDO_COMPROBACION = 2;
    /**
     * A task in this mode uploads pending cobros and then rewrites its own mode to
     * ACTUALIZANDO_COMPROBACION, so its completion starts a data download.
     */
    private static final int ACTUALIZANDO_COBROS = 3;
    /**
     * Folder under external storage whose file names the restore dialog lists.
     */
    private static final String DIRECTORIO_COPIAS = "/BackupFolder/DatabaseName/";
    public ActualizarAdapter listAdapter;
    public ListView listView;
    public TextView errorText;
    public Button mainButton;
    public TextView statusText;
    public TextView detailText;
    public TextView titleText;
    public CheckBox firstTimeCheckBox;
    public CheckBox skipCheckBox;
    public Button actionButton;
    public CheckBox vacuumCheckBox;
    public CheckBox resetCheckBox;
    public Drawable defaultIcon;
    public ImageView statusIconData;
    public ImageView statusIconFotos;
    public ProgressBar progressData;
    public ProgressBar progressFotos;
    public ProgressBar progressImages;
    public ProgressBar progressFotosSecondary;
    public View progressPanel;
    /**
     * Becomes true when the last company is done or an error ended the run; cancelUpdate then
     * closes the screen instead of cancelling tasks.
     */
    public Boolean finished = false;
    public OpenHelperBHT dbHelper = null;
    public Receptor receptor = null;
    public View rootView;
    public ActualizarListAdapter updateAdapter;
    public ListView listViewScroll;
    public String user;
    public String password;
    public String serverUrl;
    public String deviceId;
    public int tabletType;
	/**
	 * Latest data, check or cobros task. continueUpdate and cancelUpdate read its cancel state, so
	 * both expect it to be set by the time they run.
	 */
	public UpdateTask dataTask = null;
    /**
     * Picture task for the current company. It is null until the first data step completes, and
     * cancelUpdate uses that to tell which phase is running.
     */
    public UpdateTask imageTask = null;
    /**
     * Set when onCreate forces the first-time update; onDestroy then ends the process.
     */
    public Boolean reiniciar = false;
    public Boolean isInicio = false;
    public static ActualizarActivity instance;
    public AppPreferences configuration;
    public TextView infoText = null;

    /**
     * Moves the run on after a task ends without error. statusCode is the finished task's mode; t
     * is its importDone flag, which only the ACTUALIZANDO_DATOS case reads. Data leads to pictures
     * for the same company, and pictures lead to the next company's data or to the end. Both the
     * check and a finished cobros upload lead to data, while the cobros code starts the upload
     * task. Each branch that starts a task for a new company first reloads the helper and the
     * connection values for infos at currentIndex.
     */
    public static void continueUpdate(ActualizarActivity actualizarActivity, int statusCode, Object t) {
        Boolean isPrimera;
        Actualizar item;
        Actualizar.Tipos tipo;

        // Green tick shown on a status icon when a phase completes.
        Drawable ok = actualizarActivity.activity.getResources().getDrawable(R.drawable.ico_ok_verde);
        // Hides any message left by an earlier failure before progress is shown again.
        actualizarActivity.errorText.setVisibility(View.GONE);
        switch (statusCode) {
            case ACTUALIZANDO_DATOS:
                // With importDone true the import ran, so both data bars are set to full and the
                // first-time flags are settled. False leaves them at zero and re-arms primeraVez
                // while getPrimeraVezOk still returns 0.
                isPrimera = (Boolean)t;
                if(isPrimera) {
                    actualizarActivity.statusText.setText(R.string.descarga_datos_realizada);
                    actualizarActivity.progressData.setProgress(100);
                    actualizarActivity.progressImages.setProgress(100);
                    actualizarActivity.statusIconData.setImageDrawable(ok);
                    actualizarActivity.statusIconData.setVisibility(View.VISIBLE);
                    AppSettings.setCatalogoValor(null, "priemraVezOK", "2");
                    AppSettings.setCatalogoValor(null, "primeraVez", "false");
                } else {
                    // The list item's type decides whether the status line announces a picture
                    // update or a plain update.
                    item = (Actualizar)actualizarActivity.updateAdapter.getItem(actualizarActivity.currentIndex);
                    tipo = item.getTipo();
                    if(tipo == Actualizar.Tipos.DATOS || tipo == Actualizar.Tipos.TODOS) {
                        actualizarActivity.statusText.setText(R.string.actualizar_imagenes);
                    } else {
                        actualizarActivity.statusText.setText(R.string.actualizando);
                    }
                    actualizarActivity.progressData.setIndeterminate(false);
                    actualizarActivity.progressImages.setIndeterminate(false);
                    actualizarActivity.progressData.setProgress(0);
                    actualizarActivity.progressImages.setProgress(0);
                    if(AppSettings.getPrimeraVezOk() == 0) {
                        AppSettings.setCatalogoValor(null, "primeraVez", "true");
                    }
                }
                // The picture task starts only if the data task was not cancelled in the meantime;
                // it drives the picture bars and becomes imageTask.
                if(!actualizarActivity.dataTask.isCancelled()) {
                    actualizarActivity.imageTask = actualizarActivity.new UpdateTask(actualizarActivity
                            , actualizarActivity.dbHelper
                            , actualizarActivity.user
                            , actualizarActivity.password
                            , actualizarActivity.serverUrl
                            , actualizarActivity.deviceId
                            , actualizarActivity.progressFotos
                            , actualizarActivity.progressFotosSecondary
                            , ACTUALIZANDO_IMAGENES);
                    actualizarActivity.imageTask.execute();
                    actualizarActivity.detailText.setText(R.string.actualizar_fotos_catalogos);
                }
                break;
            case ACTUALIZANDO_IMAGENES:
                Actualizar itemTerminado;
                Date ahora2 = new Date();
                // Each picture completion, including the last one, stores the time of the latest
                // update.
                AppSettings.setCatalogoValor(null, "fecha_ultima_actualizacion", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(ahora2));
                
                // The pre-increment moves to the next company before the test. With three
                // companies, the third picture completion makes currentIndex 3, which ends the
                // run, so the finished item is read at currentIndex - 1. A cancelled picture task
                // also ends the run.
                if(++actualizarActivity.currentIndex >= actualizarActivity.infos.size() || actualizarActivity.imageTask.isCancelled()) {
                    itemTerminado = (Actualizar)actualizarActivity.updateAdapter.getItem(actualizarActivity.currentIndex - 1);
                    tipo = itemTerminado.getTipo();
	            	if(tipo != Actualizar.Tipos.FOTOS && tipo != Actualizar.Tipos.TODOS) {
	            		actualizarActivity.detailText.setText(R.string.actualizar_completada);
	            	} else if(itemTerminado.getEstadoDatos() == Actualizar.Estado.REALIZADO) {
	            		actualizarActivity.detailText.setText(R.string.actualizar_completada_todas);
	            		actualizarActivity.progressFotos.setProgress(100);
	            		actualizarActivity.progressFotosSecondary.setProgress(100);
	            		actualizarActivity.statusIconFotos.setImageDrawable(ok);
	            		actualizarActivity.statusIconFotos.setVisibility(View.VISIBLE);
	            	}
                    // With finished set, the next cancelUpdate call closes the screen instead of
                    // cancelling anything.
                    actualizarActivity.finished = true;
                    actualizarActivity.mainButton.setText(R.string.salir);
                } else {
                    // Not at the end yet: bars and icons are reset, and the next company's
                    // database helper and connection values are loaded before its data task
                    // starts.
                    actualizarActivity.statusIconData.setVisibility(View.INVISIBLE);
                    actualizarActivity.statusIconFotos.setVisibility(View.INVISIBLE);
                    actualizarActivity.progressData.setProgress(0);
                    actualizarActivity.progressFotos.setProgress(0);
                    actualizarActivity.progressFotos.setSecondaryProgress(0);
                    actualizarActivity.detailText.setText(R.string.actualizando_datos);
                    actualizarActivity.dbHelper = OpenHelperBHT.getHelper(actualizarActivity.activity, actualizarActivity.infos.get(actualizarActivity.currentIndex).getDb());
                    actualizarActivity.user = AppSettings.getServidorFtp();
                    actualizarActivity.password = AppSettings.getUsuarioFtp();
                    actualizarActivity.serverUrl = AppSettings.getContrasenaFtp();
                    actualizarActivity.deviceId = AppSettings.getIdFtp();
                    // The header is built after currentIndex has advanced, so it names the company
                    // about to be updated.
                    actualizarActivity.updateHeader();
                    actualizarActivity.dataTask = actualizarActivity.new UpdateTask(actualizarActivity
                            , actualizarActivity.dbHelper
                            , actualizarActivity.user
                            , actualizarActivity.password
                            , actualizarActivity.serverUrl
                            , actualizarActivity.deviceId
                            , actualizarActivity.progressData
                            , actualizarActivity.progressImages
                            , ACTUALIZANDO_DATOS);
                    actualizarActivity.dataTask.execute();
                }
                break;
            // Reached when a check task succeeds or when a cobros task finishes, since the latter
            // rewrites its mode to this value. It starts a data download, not another check, and
            // it also reloads tabletType, which the backup upload uses.
            case ACTUALIZANDO_COMPROBACION:
                actualizarActivity.statusIconData.setVisibility(View.INVISIBLE);
                actualizarActivity.statusIconFotos.setVisibility(View.INVISIBLE);
                actualizarActivity.progressData.setProgress(0);
                actualizarActivity.progressFotos.setProgress(0);

                actualizarActivity.dbHelper = OpenHelperBHT.getHelper(actualizarActivity.activity, actualizarActivity.infos.get(actualizarActivity.currentIndex).getDb());
                actualizarActivity.user = AppSettings.getServidorFtp();
                actualizarActivity.password = AppSettings.getUsuarioFtp();
                actualizarActivity.serverUrl = AppSettings.getContrasenaFtp();
                actualizarActivity.deviceId = AppSettings.getIdFtp();
                actualizarActivity.tabletType = AppSettings.getPuerto();
                actualizarActivity.updateHeader();

                actualizarActivity.statusText.setText(actualizarActivity.getString(R.string.comprobando_col)
                        + " " + actualizarActivity.infos.get(actualizarActivity.currentIndex).getNombre());
                actualizarActivity.dataTask = actualizarActivity.new UpdateTask(actualizarActivity
                        , actualizarActivity.dbHelper
                        , actualizarActivity.user
                        , actualizarActivity.password
                        , actualizarActivity.serverUrl
                        , actualizarActivity.deviceId
                        , actualizarActivity.progressData
                        , actualizarActivity.progressImages
                        , ACTUALIZANDO_DATOS);
                actualizarActivity.dataTask.execute();
                break;
            // Reached from the pending-cobros dialog. The task it starts uploads the cobros and
            // then reports ACTUALIZANDO_COMPROBACION, which brings the run back to the data
            // download.
            case ACTUALIZANDO_COBROS:
                actualizarActivity.statusIconData.setVisibility(View.INVISIBLE);
                actualizarActivity.statusIconFotos.setVisibility(View.INVISIBLE);
                actualizarActivity.progressData.setProgress(0);
                actualizarActivity.progressFotos.setProgress(0);
                actualizarActivity.dbHelper = OpenHelperBHT.getHelper(actualizarActivity.activity, actualizarActivity.infos.get(actualizarActivity.currentIndex).getDb());
                actualizarActivity.user = AppSettings.getServidorFtp();
                actualizarActivity.password = AppSettings.getUsuarioFtp();
                actualizarActivity.serverUrl = AppSettings.getContrasenaFtp();
                actualizarActivity.deviceId = AppSettings.getIdFtp();
                actualizarActivity.updateHeader();
                actualizarActivity.statusText.setText(actualizarActivity.getString(R.string.comprobando_col)
                        + " " + actualizarActivity.infos.get(actualizarActivity.currentIndex).getNombre());
                actualizarActivity.dataTask = actualizarActivity.new UpdateTask(actualizarActivity
                        , actualizarActivity.dbHelper
                        , actualizarActivity.user
                        , actualizarActivity.password
                        , actualizarActivity.serverUrl
                        , actualizarActivity.deviceId
                        , actualizarActivity.progressData
                        , actualizarActivity.progressImages
                        , ACTUALIZANDO_COBROS);
                actualizarActivity.dataTask.execute();
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        // isInicio comes from the "inicio" extra and stays false when the intent carries no
        // extras; when it is true, the saved theme and the help icon are skipped.
        if (extras != null)
            this.isInicio = (Boolean)extras.get("inicio");
        // activity and instance are set before any dialog or listener below can reach them.
        activity = this;
        getResources().getDrawable(R.drawable.ico_ok_verde);
        // defaultIcon is the sync icon that cancelUpdate puts back on the status icons.
        defaultIcon = activity.getResources().getDrawable(R.drawable.ico_sync_blue);
        configuration = new AppPreferences(getApplicationContext());
        configuration.load();
        instance = this;
        // The language is applied only after the preferences are loaded, because it comes from
        // them.
        ContextHelper.applyLanguage(this, configuration.language);

        // The theme has to be set before setContentView so that the layout inflates with it.
        if (!this.isInicio) {
            this.setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        }

        setContentView(R.layout.actualizarviewdispositivo);

        if( !this.isInicio && AppSettings.isMostrarAyuda()) {
            View iv = this.findViewById(R.id.ayuda_iv_menu);
            iv.setVisibility(View.VISIBLE);
        }
        //Si la activity se inicia desde la pantalla principal y es la primera vez se fuerza la actualización inicial
        if( !this.isInicio && AppSettings.isPrimeraVez()
                && AppSettings.getLicenciaNumero() > 0) {
            // reiniciar makes onDestroy end the process. primeraVez is cleared before the prompt
            // so that it is not raised again on the next start.
            reiniciar = true;
            AppSettings.setCatalogoValor(null, "primeraVez", "false");
            String mensaje = this.getString(R.string.forzar_actualizacion_inicial);
            // From here only the dialog's listener continues; none of the views looked up in the
            // other branch are bound here.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
    		builder.setCancelable(true);
            builder.setMessage(mensaje);
            builder.setPositiveButton(R.string.ok, new FirstTimeDialogClickListener(this));
            builder.show();
        } else {
            // The skip, vacuum and reset boxes start unchecked each time the screen opens. Ticking
            // vacuum skips compaction, skip prevents the backup upload, and reset forces a reset
            // import.
            this.firstTimeCheckBox = (CheckBox)this.findViewById(R.id.actualizar_checkBox_firt_time);
            this.skipCheckBox = (CheckBox)this.findViewById(R.id.actualizar_checkBox_salto);
            this.skipCheckBox.setChecked(false);
            this.vacuumCheckBox = (CheckBox)this.findViewById(R.id.actualizar_checkBox_vacuum);
            this.vacuumCheckBox.setChecked(false);
            this.resetCheckBox = (CheckBox)this.findViewById(R.id.actualizar_checkBox_reset);
            this.resetCheckBox.setChecked(false);
            ORMSingleton.getInstancia(this);
            ORMSingleton.getInstancia(this);
            // A helper on the application context is opened only when none is set yet.
            if (this.dbHelper == null)
                this.dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            OpenHelperBHT localHelper = this.dbHelper;
            this.dbHelper = localHelper;

            Button cancelarButton = (Button)this.findViewById(R.id.bt_cancelar_actualizar);
            Button configuracionButton = (Button)this.findViewById(R.id.actualizar_bt_comprobar_licencia);
            listView = (ListView)this.findViewById(R.id.lv_actualizar_lista);

            this.firstTimeCheckBox.setOnCheckedChangeListener(new FirstTimeCheckListener(this));
            // loadInfos(true) yields the non-deleted active companies in display order, or null
            // after a database error; that local list feeds the adapter.
            List<Info> infos = this.loadInfos(true);
            listAdapter = new ActualizarAdapter(this.activity, infos, this.isInicio);
            listView.setAdapter(this.listAdapter);

            configuracionButton.setText(R.string.confirguracion);
            configuracionButton.setOnClickListener(new ConfigClickListener(this));
            cancelarButton.setOnClickListener(new MainButtonClickListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
        // instance is cleared first. With reiniciar set, the process ends here, before the adapter
        // cleanup at the end, because the first-time branch of onCreate never created that
        // adapter.
        if(this.reiniciar.booleanValue()) {
            System.exit(0);
        }
        // Both tasks and the Receptor are cancelled so that no background step keeps running after
        // the screen is gone.
        if(this.imageTask != null)
            this.imageTask.cancel(true);
        if(this.dataTask != null)
            this.dataTask.cancel(true);
        if(this.receptor != null)
            this.receptor.cancel();
        // The helper stays open while configuration.blocked is set; otherwise it is closed and
        // dropped.
        if(!configuration.blocked) {
	        if(dbHelper != null) {
	        	dbHelper.close();
	        	dbHelper = null;
	        }
        }
        this.listAdapter.onDestroy();
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The base context is wrapped so that resources resolve in the configured language.
        super.attachBaseContext(ContextHelper.wrap(base));
    }

    @Override
    @SuppressLint("NewApi")
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can reset the locale, so the stored language is applied again.
        ContextHelper.applyLanguage(this, configuration.language);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.actualizar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {

        // The license item is made visible only while help display is on; otherwise it keeps the
        // visibility given in the menu resource.
        if (AppSettings.isMostrarAyuda()) {
            MenuItem item = menu.findItem(R.id.actualizar_menu_config_licencia);
            item.setVisible(true);
        }
    	return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        item.getMenuInfo();
        switch(item.getItemId())
        {
            case R.id.actualizar_menu_backup:
                String fechaActual = (new SimpleDateFormat("yyyyMMdd")).format(Calendar.getInstance().getTime());
                break;

            case R.id.actualizar_menu_restore:
                // Builds a cancelable dialog that lists the file names found in the backup folder.
                Dialog dialog = new Dialog(activity);
                dialog.setCancelable(true);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View layout = inflater.inflate(R.layout.backup_restore_dialog, null);
                dialog.setContentView(layout);
                ListView listView = (ListView) layout.findViewById(R.id.backup_restore_list);
                File sdCard = Environment.getExternalStorageDirectory();
                String[] copias = new File (sdCard + DIRECTORIO_COPIAS).list();
                // The backup folder may not exist yet
                List<String> copiasList = copias != null ? Arrays.asList(copias) : new ArrayList<String>();
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_infoconfig_item, copiasList);
                listView.setAdapter(arrayAdapter);
                listView.setOnItemClickListener(new NoOpItemClickListener());
                dialog.show();
                break;

            // Opens the license configuration confirmation dialog built in mode 0.
            case R.id.actualizar_menu_config_licencia:
                ConfirmDialog3 dc = new ConfirmDialog3(this.activity);
                dc.createDialog(0);
                dc.show();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, so holding the key does not stack
        // dialogs; the event is consumed either way.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                // A non-null mainButton means the run controls are in use, so stopping the run
                // needs confirmation. Otherwise the helper is closed and the screen ends at once.
                if(mainButton != null) {
                	CaracteristicasDialog dialog = new CaracteristicasDialog(activity);
                	View layout = dialog.inflater.inflate(2131492978, dialog.container, true);
                	dialog.titleText.setText(2131689560);
                	dialog.messageHolder = new NumericEntryDialog.MessageHolder(layout);
                	dialog.messageHolder.messageText.setVisibility(View.VISIBLE);
                	dialog.messageHolder.messageText.setText(2131689568);
                	dialog.confirmButton.setOnClickListener(new ConfirmClickListener(dialog));
                	dialog.cancelButton.setOnClickListener(new DismissClickListener(dialog));
                	dialog.show();
                	dialog.setResultListener(new NumericEntryDialog.ResultListener() {
                		@Override
                		public void onResult(int quantity, int statusCode, int type, Object data) {
                			// The main button is disabled while cancellation runs, so it cannot
                			// trigger a second cancel at the same moment, and is enabled again
                			// afterwards.
                			mainButton.setEnabled(false);
                			mainButton.setClickable(false);
                			listAdapter.onDestroy();
                			cancelUpdate();
                			if(receptor != null) {
                				receptor.cancel();
                			}
                			mainButton.setEnabled(true);
                			mainButton.setClickable(true);
                		}
                	});
                } else {
	            	if(dbHelper != null) {
	            		dbHelper.close();
	            		dbHelper = null;
	            	}
	                finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads Info rows from the configuration database: non-deleted rows first, then those marked
     * for update, then by orden. With activas set, only non-deleted active rows are kept. A
     * SQLException is printed and null returned, so callers must cope with null as well as an
     * empty list.
     */
    public final List<Info> loadInfos(boolean activas) {
    	List infos = null;
    	try {
    	    Dao infoDAO = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
    	    QueryBuilder qb = infoDAO.queryBuilder();
    	    qb.orderByRaw("borrar ASC,actualizar DESC,  orden ASC");
    	    if(activas) {
    	    	qb.where().eq("borrar", Boolean.valueOf(false)).and().eq("activa", Boolean.valueOf(true));
    	    }
    	    infos = qb.query();
    	} catch (SQLException sqlException) {
    		sqlException.printStackTrace();
    	}
    	
    	return infos;
    }

    /**
     * Builds the header from the company at currentIndex, the device id and the license number,
     * labelled "Lic :" in JSON mode and "L :" otherwise. It needs infos to hold currentIndex, and
     * the text is only shown once infoText has been set.
     */
    public final void updateHeader() {
    	String header = getString(R.string.empresa) 
            + " " + this.infos.get(currentIndex).getNombre() + " ID: " + deviceId;
        String leyenda;
        if(AppSettings.isJson()) {
            leyenda = header + " Lic : ";
        } else {
            leyenda = header + " L : ";
        }
        leyenda += AppSettings.getLicenciaNumero() + " (" + "5.17.26" + ")";

        if (infoText != null)
        	infoText.setText(leyenda);
    }

    /**
     * Stops the run or leaves the screen, depending on finished and on whether the tasks were
     * already cancelled. In every path the Receptor is cancelled at the end.
     */
    public final void cancelUpdate() {
        progressData.setIndeterminate(false);
        progressFotos.setIndeterminate(false);
        // A cancelled data task while the first run is still unconfirmed re-arms primeraVez, so
        // the initial update is offered again.
        if(dataTask.isCancelled() &&  AppSettings.getPrimeraVezOk() == 0) {
            AppSettings.setCatalogoValor(null, "primeraVez", "true");
        }
        if(!finished) {
        	// Neither task is cancelled yet, so whatever runs is cancelled and a restart is
        	// offered. For example, a press during the data step (imageTask null) cancels the data
        	// task; a second press then finds it cancelled and calls finish().
        	if(!dataTask.isCancelled() && (imageTask == null || !imageTask.isCancelled())) {
        		// No picture task means the data step is still running. Once a picture task
        		// exists, both tasks are cancelled and only the picture icon is reset.
        		if(imageTask == null) {
        			dataTask.cancel(true);
	        		statusText.setText(R.string.descarga_datos_cancelada);
	        		detailText.setText(R.string.pulse_actualizar_2);
	            	statusIconData.setImageDrawable(defaultIcon);
		            statusIconFotos.setImageDrawable(defaultIcon);
		            statusIconData.setVisibility(View.VISIBLE);
		            statusIconFotos.setVisibility(View.VISIBLE);
		            actionButton.setVisibility(View.VISIBLE);
        		} else {
        			imageTask.cancel(true);
	                dataTask.cancel(true);
	        		detailText.setText(R.string.pulse_actualizar_2);
	            	actionButton.setVisibility(View.VISIBLE);
	        		statusIconFotos.setImageDrawable(defaultIcon);
        		}
	        	mainButton.setText(R.string.salir);
	            // finished stays false so that the screen remains open for a restart.
	            finished = false;
        	} else {
        		finish();
        	}
        } else {
            finish();
        }
        // Done in every path so that an import still working on another thread stops too.
        if(receptor != null) {
        	receptor.cancel();
        }
    }

    /**
     * What Receptor and CatalogUpdater report their steps to: publishStep with a false last flag
     * moves progressBar, with a true one the secondary bar.
     */
    public abstract class ProgressHandler extends AsyncTask<Void, Object, Exception> implements Receptor.ProgressListener {
        /**
         * Set by UpdateTask to its primary bar.
         */
        public ProgressBar progressBar;

        public abstract void publishStep(BigDecimal particle, String message, boolean percentage);
    }

    /**
     * One step of the run for the company at currentIndex, chosen by mode. doInBackground returns
     * the exception that stopped it instead of throwing it. onPostExecute then resumes the chain
     * through continueUpdate, opens the pending-cobros dialog, or shows the error and stops.
     */
    public final class UpdateTask extends ProgressHandler {
        /**
         * Filled by the check and cobros paths. When the error branch finds it set, it replaces
         * the text chosen from the exception type.
         */
        public String errorMessage = null;
        public final ProgressBar progressPrimary;
        public final ProgressBar progressSecondary;
        /**
         * Not final because a cobros task rewrites it to ACTUALIZANDO_COMPROBACION before
         * reporting.
         */
        public int mode;
        /**
         * True once receptor.importData has returned; continueUpdate receives it as t.
         */
        public boolean importDone;
        /**
         * Marks a failure caused by pending cobros, so that onPostExecute offers the upload dialog
         * instead of stopping the run.
         */
        public boolean pendingCobros = false;
        /**
         * Set in onCancelled. doInBackground checks it between steps, and the dialog listeners
         * check it before resuming.
         */
        public boolean cancelled = false;
        /**
         * Acquired in doInBackground and released in onPostExecute or onCancelled, whichever runs.
         */
        public PowerManager.WakeLock wakeLock = null;

        public UpdateTask(Context context, OpenHelperBHT helper, String server, String password, String userParameters, String extraPath, ProgressBar progressPrimary, ProgressBar progressFotosSecondary, int mode) {
            // Each task builds its own Receptor and stores it in the activity's receptor field,
            // replacing the previous one, so cancelling that field reaches the newest task; this
            // task is its progress listener.
            receptor = new Receptor(context, helper, password, extraPath, this);
            this.progressPrimary = progressPrimary;
            this.progressBar = progressPrimary;
            this.progressSecondary = progressFotosSecondary;
            this.mode = mode;
            // Both bars spin until the first progress value arrives.
            this.progressPrimary.setIndeterminate(true);
            this.progressSecondary.setIndeterminate(true);
            this.importDone = false;
        }

        @Override
        public Exception doInBackground(Void... params) {
            try {
                String usoObsoleto;
                // A partial wake lock keeps the CPU running while the screen may turn off during
                // long downloads.
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
                wakeLock.acquire();
                Actualizar actualizar = (Actualizar)updateAdapter.getItem(currentIndex);
                // Every pending cobro is sent and marked as sent. Any failure is rethrown with
                // only its message, which the error branch then shows.
                if(mode == ACTUALIZANDO_COBROS && !cancelled) {
                    try {
                        List<CobroDeEfectos> cobros = CobroDeEfectos.getCobrosDeEfectos();
                        OrderUploader cobrosUploader = new OrderUploader(null);
                        cobrosUploader.sendCobrosMarkingSent(cobros);
                    } catch (Exception e) {
                        errorMessage = e.getMessage();
                        throw new Exception(errorMessage);
                    }
                    // Rewritten so that onPostExecute calls continueUpdate with the check code,
                    // which starts the data download.
                    mode = ACTUALIZANDO_COMPROBACION;
                } else if(mode == ACTUALIZANDO_IMAGENES && !cancelled) {
                    if(actualizar.getTipo() == Actualizar.Tipos.FOTOS
                            || actualizar.getTipo() == Actualizar.Tipos.TODOS) {
                        actualizar.setEstadoDatos(Actualizar.Estado.ACTUALIZANDO);
                        receptor.importArticulosAPI();
                        // The flag is cleared after importArticulosAPI, so the check below does not
                        // depend on how the picture sync ended.
                        receptor.cancelled = false;
                        if(AppSettings.isJson()) {
                            String camposObsoletos = "S";
                            AppSettings.setCatalogoValor(null, "json", camposObsoletos);
                        }
                        if(!receptor.cancelled) {
                            try {
                                receptor.syncSupplierImages();
                            } catch (SQLException sqlException) {
                                throw sqlException;
                            } catch (UnknownHostException unknownHostException) {
                                throw unknownHostException;
                            } catch (ProtocolException protocolException) {
                                throw protocolException;
                            } catch (LoginException loginException) {
                                throw loginException;
                            } catch (IOException ioException) {
                                throw ioException;
                            }
                        }
                    }
                    // A cancelled task leaves the item unmarked, so it keeps showing ACTUALIZANDO.
                    if(!cancelled) {
	                    actualizar.setEstadoDatos(Actualizar.Estado.REALIZADO);
                        actualizar.setFechaFin(Calendar.getInstance().getTime());
	                    updateAdapter.replace(actualizar);
                    }
                } else if(mode == ACTUALIZANDO_COMPROBACION && !cancelled) {
                    // The check step publishes 1 to the primary bar along with its title.
                    BigDecimal totalProgress = new BigDecimal(1);
                    String title = NTVTablet.getAppContext().getString(R.string.actualizar_cobros_comprobacion);
                    publishProgress(totalProgress, title, true, false);
                    // Any license message aborts the step; the exception's message is the text
                    // collected by validarInfos.
                    if( (errorMessage = this.validarInfos()) != null) {
                        throw new Exception(errorMessage);
                    }
                    // infos is reloaded here only when it is null or empty, so that later steps
                    // and updateHeader have companies to index.
                    if(infos == null || infos.size() < 1) {
                        infos = ActualizarActivity.loadActiveInfos(ActualizarActivity.this);
                    }
                    // Pending cobros are also reported as an exception, but pendingCobros turns it
                    // into the upload dialog instead of a stop.
                    if( (errorMessage = checkCobrosPendientes()) != null ) {
                        pendingCobros = true;
                        throw new Exception(errorMessage);
                    }
                } else {
                    // estadoFotos is the state this data step sets, ACTUALIZANDO now and REALIZADO
                    // at the end.
                    actualizar.setFechaInicio(Calendar.getInstance().getTime());
                    actualizar.setEstadoFotos(Actualizar.Estado.ACTUALIZANDO);
                    if(actualizar.getTipo() == Actualizar.Tipos.DATOS
                            || actualizar.getTipo() == Actualizar.Tipos.TODOS) {
                        // The primary bar marks stages with fixed values: 2 at start, 4 for the
                        // local backup, 6 for the upload, 10 for compaction and 14 for the import.
                        // Later values come from the Receptor.
                        BigDecimal totalProgress = new BigDecimal(2);
                        String title = NTVTablet.getAppContext().getString(R.string.descarga_datos);
                        publishProgress(totalProgress, title, true, false);
                        String caliente = NTVTablet.getAppContext().getString(R.string.realizando_copia_caliente);
                        String corriente = NTVTablet.getAppContext().getString(R.string.enviando_copia);
                        // A local backup is made at most once per day per database under the "ACT"
                        // tag. The file is then uploaded only when the license number is not 1001,
                        // the server differs from the backup-server string and the skip box is
                        // unticked.
                        if (AppSettings.isCopiaSeguridadActualizarLocal()
                                && !BackupTask.hasBackupToday(dbHelper.getNombreDB(), "ACT") && !cancelled) {
                            totalProgress = new BigDecimal(4);
                            publishProgress(totalProgress, caliente, true, false);
                            String file = BackupTask.backupLocal(dbHelper.getNombreDB(), "ACT", NTVTablet.getAppContext());
                            if (
                                    AppSettings.getLicenciaNumero()
                                            != 1001 &&
                                    !serverUrl.equals(NTVTablet.getAppContext().getString(R.string.servidor_backup)) &&
                                    !skipCheckBox.isChecked() && !cancelled
                                    ) {
                                totalProgress = new BigDecimal(6);
                                publishProgress(totalProgress, corriente, true, false);
                                BackupTask.uploadFile(file, user, password, serverUrl, deviceId, "ACT", tabletType);
                            }
                        } else if ( AppSettings.getLicenciaNumero()
                                != 1001 &&
                                !serverUrl.equals(NTVTablet.getAppContext().getString(R.string.servidor_backup)) &&
                                !skipCheckBox.isChecked() && !cancelled
                                ) {
                            // Without a local backup, backupAndUpload runs under the same upload
                            // conditions. Any exception from it is swallowed so the import still
                            // runs, whereas a failing local backup above aborts the step.
                            try {
                                totalProgress = new BigDecimal(6);
                                publishProgress(totalProgress, corriente, true, false);
                                BackupTask.backupAndUpload(dbHelper.getNombreDB(), user, password, serverUrl, deviceId, "ACT", tabletType);
                            } catch(Exception e) {}
                        }
                        // VACUUM runs only while the vacuum box is unticked; ticking it skips
                        // compaction.
                        if(!cancelled && !vacuumCheckBox.isChecked()) {
                            publishProgress(new BigDecimal(10), NTVTablet.getAppContext().getString(R.string.comprimiendo_datos), true, false);
                            dbHelper.getDataBase().execSQL("VACUUM");
                        }
                        if(!cancelled) {
                            publishProgress(new BigDecimal(14), NTVTablet.getAppContext().getString(R.string.descarga_datos), true, false);
                            // Anchored bars are reordered before the import writes new data.
                            BarraAnclar.reOrdenarOrdenAnclados();
                            // The value handed to importData is "true" when the reset box is
                            // ticked. Otherwise it is the characteristics of the
                            // "configuracion_resetear" catalog entry, or "false" when the entry or
                            // its value is missing.
                            if(resetCheckBox.isChecked()) {
                                usoObsoleto = "true";
                            } else {
                                ConfigurarCatalogo configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "configuracion_resetear", false);
                                if(configurarCatalogo != null){
                                    usoObsoleto = configurarCatalogo.getCaracteristicas();
                                    usoObsoleto = (usoObsoleto==null) ? "false" : usoObsoleto;
                                }else{
                                    usoObsoleto = "false";
                                }
                            }
                            receptor.importData(usoObsoleto);
                            // Set only after importData returns normally; continueUpdate reads it
                            // to fill the data bars and settle the first-time flags.
                            importDone = true;
                        }
                    }
                    if(!cancelled) {
	                    actualizar.setEstadoFotos(Actualizar.Estado.REALIZADO);
                    }
                }
            } catch (Exception ex) {
                // Every failure is returned rather than thrown, so onPostExecute receives it as
                // result; an uncancelled null result means success.
                ex.printStackTrace();
                return ex;
            }
            return null;
        }

        @Override
        public final void onProgressUpdate(Object... values) {
            // values holds the progress, the message, a constant true and the percentage flag, in
            // that order, as sent by doInBackground and publishStep.
            super.onProgressUpdate(values);
            if(values.length >= 4 && values[1] != null) {
                String message = (String)values[1];
                // Empty messages leave the text as it is. During the picture step messages go to
                // detailText, otherwise to statusText.
                if(!message.equals("")) {
                    if(mode == ACTUALIZANDO_IMAGENES) {
                        detailText.setText(message);
                    } else {
                        statusText.setText(message);
                    }
                }
            }
            BigDecimal progress = (BigDecimal)values[0];
            // The fourth value picks the bar, and true moves the secondary one. Progress is
            // rounded up, so 37.2 shows as 38; intValueExact throws if the number does not fit in
            // an int.
            if(values.length >= 3 && (Boolean)values[3] == true) {
                this.progressSecondary.setIndeterminate(false);
                this.progressSecondary.setProgress(progress.setScale(0, RoundingMode.UP).intValueExact());
            } else {
                this.progressPrimary.setIndeterminate(false);
                this.progressPrimary.setProgress(progress.setScale(0, RoundingMode.UP).intValueExact());
            }
        }

        @Override
        public final void publishStep(BigDecimal particle, String message, boolean percentage) {
            // Called from the Receptor while it works, with the constant true in the third slot.
            // If this task has been cancelled, the Receptor is told to stop, which is how
            // cancellation reaches a long import.
            this.publishProgress(particle, message, true, percentage);
            if(this.isCancelled()) {
                receptor.cancel();
            }
        }

        @Override
        public void onPostExecute(Exception result) {
            super.onPostExecute(result);
            // Released here because a task that finishes normally never reaches onCancelled.
            if(this.wakeLock != null) {
                this.wakeLock.release();
            }
            this.progressPrimary.setIndeterminate(false);
            this.progressSecondary.setIndeterminate(false);
            errorText.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            // Keep-screen-on is cleared after every task, whatever the outcome.
            rootView.setKeepScreenOn(false);
            // Three outcomes: a pending-cobros failure opens a dialog, a clean result moves the
            // run on, and anything else is shown as an error and ends the run.
            if(pendingCobros && result != null && !cancelled) {
                BackupRestoreDialog dialog = new BackupRestoreDialog(activity);
                dialog.setResultListener(new NumericEntryDialog.ResultListener() {
                    @Override
                    public void onResult(int quantity, int statusCode, int type, Object data) {
                    	// Confirming clears the flag and starts the cobros upload for the current
                    	// company.
                    	pendingCobros = false;
                        if(!cancelled) {
                            continueUpdate(ActualizarActivity.this, ACTUALIZANDO_COBROS, importDone);
                        }
                    }
                });
                dialog.setActionListener(new NumericEntryDialog.ActionListener() {
                    @Override
                    public void onAction() {
                    	// Declining ends the run, marks it finished and shows errorMessage, which
                    	// holds the names of the companies with pending cobros.
                    	pendingCobros = false;
                        cancelUpdate();
                        finished = true;
                        if(errorMessage != null) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.error_descripcion) + errorMessage);
                        }
                    }
                });
                if(!cancelled) {
                    // result's message is the list of company names from checkCobrosPendientes.
                    // The dialog cannot be cancelled, so one of its two buttons must be used.
                    String detallesError = result.getMessage();
                    dialog.setCancelable(false);
                    View layout = dialog.inflater.inflate(2131492978, dialog.container, true);
                    dialog.messageHolder = new NumericEntryDialog.MessageHolder(layout);
                    dialog.messageHolder.messageText.setVisibility(View.VISIBLE);
                    dialog.titleText.setText(NTVTablet.getAppContext().getString(2131689745));
                    dialog.messageHolder.messageText.setText(NTVTablet.getAppContext().getString(R.string.error_exportar_cobros) + "\n " + detallesError);
                    dialog.confirmButton.setVisibility(View.VISIBLE);
                    dialog.cancelButton.setVisibility(View.VISIBLE);
                    dialog.confirmButton.setOnClickListener(new DialogCloseListener(dialog));
                    dialog.cancelButton.setOnClickListener(new DismissClickListener3(dialog));
                    dialog.show();
                }
            } else if(result == null && !cancelled) {
            	// The list is refreshed and scrolled to the item just handled. continueUpdate then
            	// receives this task's final mode, which is ACTUALIZANDO_COMPROBACION after a
            	// cobros upload, along with importDone.
            	updateAdapter.notifyDataSetChanged();
            	if(currentIndex > 0) {
            		listViewScroll.setSelection(currentIndex - 1);
            	}
                continueUpdate(ActualizarActivity.this, mode, importDone);
            } else {
                // Error
                progressPanel.setVisibility(View.GONE);
                // nombre is " " or " Name " so that the company name prefixes the message whenever
                // currentIndex is valid.
                String nombre = " ";
                if(currentIndex >= 0 && infos != null && infos.size() > currentIndex) {
                    nombre += infos.get(currentIndex).getNombre() + " ";
                }
                // The order of the tests matters: JsonMappingException, ConnectException,
                // ProtocolException and UnknownHostException are all IOException subclasses. They
                // must be tested before the IOException branch, or they would get its generic
                // text.
                if(result instanceof JsonMappingException) {
                    errorText.setVisibility(View.VISIBLE);
                    if(result.getCause() == null) {
                        errorText.setText(nombre + result.getMessage());
                    } else {
                        errorText.setText(nombre + result.getCause());
                    }
                } else if(result instanceof ConnectException) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(nombre + getString(R.string.servidor_inalcanzable));
                } else if(result instanceof SQLException) {
                    errorText.setVisibility(View.VISIBLE);
                    if(result.getMessage() != null){
                        errorText.setText(nombre + result.getMessage());
                    }else{
                        errorText.setText(nombre + getString(R.string.exception_sql));
                    }                    
                } else if(result instanceof LoginException) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(nombre + getString(R.string.error_autenticacion_imagenes));
                } else if(result instanceof ProtocolException) {
                	errorText.setVisibility(View.VISIBLE);
                    if(result.getMessage() != null){
                        errorText.setText(nombre + result.getMessage());
                    }else{
                        errorText.setText(nombre + getString(R.string.error_desconocido));
                    }                    
                } else if(result instanceof DataException) {
                    errorText.setVisibility(View.VISIBLE);
                    if(result.getMessage() == null) {
                        errorText.setText(nombre + "Vuelva a enviar los datos");
                    } else if(result.getMessage().equals("NTVTABLETVERSIONMINIMA")) {
                    	// A minimum-version reply also opens a dialog whose result action opens
                    	// the market page for this package.
                    	InfoSelectDialog dialog = new InfoSelectDialog(activity);
                    	dialog.setResultListener(new NumericEntryDialog.ResultListener() {
                    		@Override
                    		public void onResult(int quantity, int statusCode, int type, Object data) {
                    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=es.syvovio.bhtdroid"));
                    			activity.startActivity(browserIntent);
                    		}
                    	});
                    	dialog.inflater.inflate(2131492978, dialog.container, true);
                    	dialog.titleText.setText(2131690292);
                    	dialog.show();
    	                errorText.setText(nombre + getString(R.string.version_minima_tablet));
                    } else {
                    	errorText.setText(nombre + result.getMessage());
	                }
                } else if(result instanceof UnknownHostException){
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(nombre + getString(R.string.servidor_desconocido));
                } else if(result instanceof IOException) {
                	errorText.setVisibility(View.VISIBLE);
                    if(result.getCause() != null) {
                        errorText.setText(nombre + result.getCause());
                    } else {
                        errorText.setText(nombre + result.getMessage());
                    }
                } else if(result instanceof RuntimeException) {
                    // Runtime failures with no message are shown as an unreachable server.
                    errorText.setVisibility(View.VISIBLE);
                    if(result.getMessage() != null) {
                        errorText.setText(nombre + result.getMessage());
                    } else {
                        errorText.setText(nombre + getString(R.string.servidor_inalcanzable));
                    }
                } else {
                	errorText.setVisibility(View.VISIBLE);
                	errorText.setText("Error " + nombre + result.getMessage());
                }
                // cancelUpdate resets finished to false in its not-finished path, so finished is
                // set afterwards to make the next cancelUpdate close the screen.
                cancelUpdate();
                finished = true;
                // A message from the license or cobros check replaces the text chosen by exception
                // type, and the list scrolls to the current company.
                if(errorMessage != null) {
                	updateAdapter.notifyDataSetChanged();
            		listViewScroll.setSelection(currentIndex);
            		errorText.setVisibility(View.VISIBLE);
            		errorText.setText(errorMessage);
                }
            }
        }

        @Override
        public final void onCancelled(Exception result) {
            // Runs instead of onPostExecute after a cancel. The flag stops the dialog listeners
            // and later steps from resuming the chain.
            cancelled = true;
            receptor.cancel();
            if(this.wakeLock != null) {
                this.wakeLock.release();
            }
            // Data and picture steps restore their "press update" hints; check and cobros steps
            // leave the texts untouched.
            if(mode == ACTUALIZANDO_DATOS) {
                statusText.setText(R.string.descarga_datos_cancelada);
                detailText.setText(R.string.pulse_actualizar_2);
            } else if(mode == ACTUALIZANDO_IMAGENES) {
                detailText.setText(R.string.pulse_actualizar_2);
            }
            statusIconFotos.setVisibility(View.VISIBLE);
            statusIconData.setVisibility(View.VISIBLE);
            progressPrimary.setIndeterminate(false);
            progressSecondary.setIndeterminate(false);
        }

        /**
         * Checks the license of every Info row, not only active ones, by opening each company's
         * database and sending a mode 15 request built by LicenseTask. A null reply or the
         * version-correct string activates the row; any other reply deactivates a row that was
         * active and appends a line with the reply, device id and name. Returns null when nothing
         * was deactivated, the collected text otherwise, or LicenseTask's description of the first
         * request failure.
         */
        public final String validarInfos() {
            String errorMessage = null;
            try {
            	Dao infoDao = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
            	QueryBuilder builder = infoDao.queryBuilder();
            	List<Info> infos = builder.query();
            	for(Info info : infos ) {
                    // The previous helper is closed before the next company's is opened, so one
                    // company database is open at a time. Afterwards dbHelper points to the last
                    // row's database, which is why continueUpdate reloads it.
                    if(dbHelper != null) {
        	            dbHelper.close();
        	            dbHelper = null;
                    }
            		dbHelper = OpenHelperBHT.getHelper(activity, info.getDb());
                    String deviceId = NTVTablet.getAndroidId();
            		LicenseTask verifyTask = new LicenseTask();
            		verifyTask.setMode(15);
            		verifyTask.setLicencia(info);
            		verifyTask.setCodigo("");
            		verifyTask.setDeviceID(deviceId);
            		verifyTask.setContext(NTVTablet.getAppContext());
            		verifyTask.setViews(errorText, null, null, null);
            		try {
            			verifyTask.buildRequest(15);
            		} catch (UnsupportedEncodingException unsupportedEncodingException) {
            			return verifyTask.describeError(unsupportedEncodingException);
            		} 
            		
            		try {
            			String respuesta = verifyTask.executeRequest();
            			// The request may have left the helper closed, so it is reopened before
            			// the row is updated.
            			if(dbHelper == null || !dbHelper.isOpen()) {
            				dbHelper = OpenHelperBHT.getHelper(activity, info.getDb());
            			}
	                	if(respuesta == null || respuesta.equals(NTVTablet.getAppContext().getString(R.string.resultado_version_correcta))) {
	                		info.setActivada(true);
	                		info.update();
	                		infoDao.update(info);
	                	} else {
	                		// Only a row that was active produces a message; an already inactive
	                		// row is left as it is and adds nothing.
	                		if(info.isActivada()) {
	                			info.setActivada(false);
	                			info.update();
	                			infoDao.update(info);
		                		if(errorMessage == null) {
		                			errorMessage = "";
		                		}
		                		errorMessage += "\n" + respuesta + "\n ID: " + AppSettings.getIdFtp() + " NOMBRE: " + info.getNombre();
		                	}
	                	}
            		} catch (Exception exception) {
            			return verifyTask.describeError(exception);
            		} 
            	}
            } catch (SQLException sqlException) {
            	// A query failure is printed, and whatever was collected before it is returned.
            	sqlException.printStackTrace();
            }
            
            return errorMessage;
        }

        @SuppressWarnings("unchecked")
		public final String checkCobrosPendientes() {
            errorMessage = null;
            List<Info> infosTemporales = new ArrayList<Info>();
        	String mensaje = "";
            for(Info info : infos) {
                if(dbHelper != null) {
	                dbHelper.close();
	                dbHelper = null;
                }
	
                dbHelper = OpenHelperBHT.getHelper(activity, info.getDb());
                boolean hayCobrosPendites = CobroDeEfectos.isCobroDeEfectosPendientes();
                if(hayCobrosPendites) {
                    infosTemporales.add(info);
                    mensaje += info.getNombre() + " ";
                }
            }
            if(!infosTemporales.isEmpty()) {
				return mensaje;
            } 
            
            return errorMessage;
        }
    }

	/**
	 * Returns the companies marked for update, not deleted and active, ordered by orden. An empty
	 * result raises an exception that is caught and printed here, so the caller gets the empty
	 * list; a SQLException yields null.
	 */
	public static List loadActiveInfos(ActualizarActivity context) {
        List infos = null;
        try {
            Dao infoDAO = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
            QueryBuilder qb = infoDAO.queryBuilder();
            qb.orderBy("orden", true);
            Where where = qb.where();
            where.eq("actualizar", Boolean.TRUE).and().eq("borrar", Boolean.FALSE).and().eq("activa", Boolean.TRUE);
            infos = qb.query();
            if(infos.size() == 0) {
                throw new Exception(context.getString(R.string.error_empresa_license_desactivada));
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return infos;
    }
}
