/*
 * Start screen that decides where the app goes on launch. onCreate scans the configuration
 * database's Info rows not marked for deletion, looking for one whose data database is older than
 * OpenHelperBHT's final version. If one is found, that database is prepared and the activity stays
 * here; otherwise, depending on the default database's version and the screen size, it plays an
 * intro video or moves on at once. Moving on goes through onCompletion, which opens PedirActivity
 * with the stored Pedido when preferences are blocked, or MainActivity1 otherwise, and finishes
 * this activity. While blocked, menu actions are gated by a password dialog.
 */
package es.syvovio.bhtdroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.sql.SQLException;
import java.util.Iterator;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BackupRestoreDialog;
import unnamed.ConfirmDialog3;
import unnamed.ContextHelper;
import unnamed.NumericEntryDialog;
import unnamed.PasswordDialog;
import unnamed.ThemeUtils;

public class Inicio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
	public Inicio activity;
	public OpenHelperBHT dbHelper = null;
	public OpenHelperConfig configHelper;
	public ConfirmDialog3 dialog = null;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Inicio instance;
	/**
	 * True once onCreate found an outdated database; onRestart reads it to decide whether to move
	 * on, and onDestroy resets it.
	 */
	public boolean dbReady = false;
	public VideoView videoView;
	public AppPreferences prefs;

	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(ContextHelper.wrapLanguage(newBase));
	}

	/**
	 * Reuses the cached helper while it is open; otherwise it initialises the ORM singleton first
	 * and then fetches a helper bound to the application context, so callers get an open helper
	 * even after one of the navigation paths closed it.
	 */
	public final OpenHelperBHT getDbHelper(){
		if (dbHelper == null || !dbHelper.isOpen()) {
			ORMSingleton.getInstancia(this);
			dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		}
		return dbHelper;
	}


    @SuppressLint("NewApi")
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch that only brings an existing task forward carries this flag; this extra
		// instance finishes immediately and skips the rest of the setup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// Cierra el servicio de escaneo unitech en las demás terminales
		if (!NTVTablet.isScannerTerminal()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("close",true);
			Intent intentEnable = new Intent();
            intentEnable.setAction("unitech.scanservice.close");
            intentEnable.putExtras(bundle); 
            sendBroadcast(intentEnable);  
		}
		
		setContentView(R.layout.activity_inicio);
		activity = this;
		instance = this;
    	// Configuración necesaria para leer las Config.Preferences
    	prefs = new AppPreferences(getApplicationContext());
    	prefs.loadSecondaryPreferences();
    	
    	// The config helper must be open before the Info query below, and the singleton is
    	// initialised before the helper is requested, as in getDbHelper.
    	if (configHelper == null || !(configHelper.isOpen())) {
    		ORMSingleton.getInstancia(this);
    		configHelper = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
    	}
        
    	int version = 0;
    	String db = "";
    	boolean exists = false;
		// Example: with a final version of 5 and rows at versions 5 and 3, the loop stops at the
		// second row, taking version 3 and that row's db name. A SQLException leaves exists false,
		// which sends the code down the default-database path.
		try {
			Iterator<Info> iter = configHelper.getDao(Info.class).queryBuilder()
				    .where().eq("borrar",Boolean.FALSE).query().iterator();

			// Busca la primera base de datos con versión anterior a la final
			while (iter.hasNext() && !exists) {
				Info row = iter.next();
				exists = row.getVersionDb() < 
						OpenHelperBHT.getVersionFinal();
				if (exists) {
					version = row.getVersionDb();
					db = row.getDb();
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	// In this branch dbReady stops onRestart from moving on, and no theme or video is set.
    	if (exists){
    		dbReady = true;
            OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), db);
            SQLiteDatabase database = helper.getReadableDatabase();

            // When the helper reports the final version, user_version is set back to the version
            // read from the Info row, for example 3, and the database is then reopened.
            if (helper.getVersionVieja() == OpenHelperBHT.getVersionFinal()){
            	// Pone la versión antigua en user_version
    			String setVersion = "PRAGMA user_version =" + version;
				database.execSQL(setVersion);
				database.close();
				database = helper.getReadableDatabase();
			}
			
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
            	toolbar.setTitle("");
            	setSupportActionBar(toolbar);
			}
    	}

    	// No outdated database was found, so the default helper is opened to compare its version.
    	if (!exists){
    		OpenHelperBHT helper = 
    				OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        	helper.getReadableDatabase();
            // Only when the default database is at the final version does the app move on;
            // otherwise only the theme and toolbar are set and the activity stays here.
            if (helper.getVersionVieja() == OpenHelperBHT.getVersionFinal()){
            	setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
            	ContextHelper.applyLanguage(this, prefs.language);
                // Vídeo
        		if ((videoView == null) && ((activity.getResources().getConfiguration().screenLayout & 
        				Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)){
        			// The views inflated by the first setContentView keep the earlier theme, so
        			// the layout is inflated again after setTheme.
        			setContentView(R.layout.activity_inicio);
        			
        	        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        	        if (toolbar != null) {
        	        	toolbar.setTitle("");
        	        	setSupportActionBar(toolbar);
        	        }

                	// Vídeo
                	videoView = (VideoView) findViewById(R.id.activity_inicio_video);                	
                	// Plays the raw resource named intro from this package; because this activity
                	// is the completion listener, the end of playback calls onCompletion.
                	String uriPath = "android.resource://" + getPackageName() + "/raw/intro";
                	Uri uri = Uri.parse(uriPath);
                
                videoView.setMediaController(null);
                videoView.requestFocus();
                videoView.setVideoURI(uri);
                videoView.setOnCompletionListener(this);
                videoView.start();
        		}
        		else onCompletion(null); // Termina directamente
            }

			else {
				// Temas
				setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);

				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
				if (toolbar != null) {
					toolbar.setTitle("");
					setSupportActionBar(toolbar);
				}
			}
    	}
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Only a dialog that is showing is dismissed and replaced by a new one built at
	    // prefs.helpPosition.
	    if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
        dialog = new ConfirmDialog3(activity);
        dialog.createDialog(prefs.helpPosition);

        dialog.show();
	    }
	}

	@Override
	public final void onDestroy(){
		super.onDestroy();
		dbReady=false;
	}

	@Override
	public final void onRestart(){
		super.onRestart();
		// When onCreate found no outdated database, coming back to this activity moves on directly
		// through onCompletion.
		if (!dbReady)
			onCompletion(null);
	}

	

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inicio, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
    	    case R.id.menu_inicio_idioma_switch: {
	        	if (videoView != null)
	        		videoView.stopPlayback();

	        	// While blocked, the password dialog gates the action: status 1 clears blocked and
	        	// saves the preferences, then opens ActualizarActivity with inicio set and
	        	// finishes; any other status does nothing.
	        	if (prefs.blocked) {
	        		PasswordDialog pwdDialog = new PasswordDialog(activity);
	        		pwdDialog.createDialog(prefs);
	        		pwdDialog.show();
	        		pwdDialog.resultListener = new NumericEntryDialog.ResultListener() {
	        			@Override
	        			public final void onResult(int status, int length, int message, Object data) {
	        				if (status == 1) {
	        					prefs.blocked = false;
	        					prefs.savePreferences();
	        					Bundle bundle = new Bundle();
								bundle.putBoolean("inicio",true);
	        					Intent actualizar = new Intent(Inicio.this, ActualizarActivity.class);
            					actualizar.putExtras(bundle);
	        					startActivity(actualizar);
	        					finish();
	        				}
	        			}
	        		};
	        	}
	        	else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("inicio",true);
        			Intent actualizar = new Intent(this, ActualizarActivity.class);
					actualizar.putExtras(bundle);
        			startActivity(actualizar);
        			finish();
	        	}
    	        return true;
    	    }
    	    case R.id.menu_inicio_backup_restore: {
	        	if (videoView != null)
	        		videoView.stopPlayback();
	        	
	        	// Same password gate as the language item; on success a backup list is built from
	        	// info and shown.
	        	if (prefs.blocked) {
	        		PasswordDialog pwdDialog = new PasswordDialog(activity);
	        		pwdDialog.createDialog(prefs);
	        		pwdDialog.show();
	        		pwdDialog.resultListener = new NumericEntryDialog.ResultListener() {
	        			@Override
	        			public final void onResult(int status, int length, int message, Object data) {
	        				if (status == 1) {
	        					prefs.blocked = false;
	        					prefs.savePreferences();
	        					BackupRestoreDialog brDialog = new BackupRestoreDialog(activity);
	        					brDialog.buildBackupList("info",true);
	        					brDialog.show();
	        				}
	        			}
	        		};
	        	}
	        	else {
	        		BackupRestoreDialog brDialog = new BackupRestoreDialog(activity);
	        		brDialog.buildBackupList("info",true);
	        		brDialog.show();
	        	}
    	        return true;
    	    }
			case R.id.menu_inicio_anydesk: {
				// These two cases break out of the switch and reach return false, while the others
				// return true.
				new DescargarQS(activity, DescargarQS.Opcion.AnyDesk).execute();
				break;
			}
			case R.id.menu_inicio_islonline: {
				new DescargarQS(activity, DescargarQS.Opcion.ISLonline).execute();
				break;
			}
    	    case R.id.menu_inicio_acerca_de:
				dialog = new ConfirmDialog3(activity);
				dialog.createDialog(0);
				dialog.show();
			return true;
		}
		return false;
	}

	@Override 
	public final boolean onPrepareOptionsMenu (Menu menu) {
		menu.findItem(R.id.menu_inicio_idioma_switch).setVisible(true);
	    final MenuItem alertMenuItem = menu.findItem(R.id.menu_inicio_acerca_de);
	    Integer modo = ConfigurarActivity.MODO_CONFIGURACION;
	    alertMenuItem.setVisible(false);
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent evt){
		// Touches matter only once a video was started: any event stops playback, and ACTION_DOWN
		// then moves on in the same way as onCompletion. Every event is consumed by returning
		// true.
		if (videoView != null) {
			videoView.stopPlayback();
		
			if (evt.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (prefs.blocked) {
					Bundle bundle = new Bundle();
					Integer id_pedido = AppSettings.getPedido();
					Pedido pedido = null;
					try {
						dbHelper = getDbHelper(); //Open database connection
						Dao<Pedido, Integer> pedidoDao;
						pedidoDao = dbHelper.getDao(Pedido.class);
						pedido = pedidoDao.queryForId(id_pedido); // devuelve null si no existe el id de pedido
						bundle.putSerializable("Pedido",pedido); // introducir como parámetro
					} catch (SQLException e1) {e1.printStackTrace();}

			    	Intent pedirActivity = new Intent(this, PedirActivity.class);
			    	pedirActivity.putExtras(bundle);
			    	startActivity(pedirActivity);
				}
				else {
		        	if (dbHelper != null){
		        		dbHelper.close();
		        		dbHelper = null;
		        	}
					startActivity(new Intent(this, MainActivity1.class));
				}
				finish();
			}
		}
		return true;
	}

	@Override
	public final void onPause(){
		super.onPause();
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Blocked preferences resume the stored order: the Pedido whose id is
		// AppSettings.getPedido() goes into the Pedido extra, and if the query throws the bundle
		// is sent without it.
		if (prefs.blocked) {
			Bundle bundle = new Bundle();
			Integer id_pedido = AppSettings.getPedido();
			Pedido pedido = null;
			try {
				dbHelper = getDbHelper(); //Open database connection
				Dao<Pedido, Integer> pedidoDao;
				pedidoDao = dbHelper.getDao(Pedido.class);
				pedido = pedidoDao.queryForId(id_pedido); // devuelve null si no existe el id de pedido
				bundle.putSerializable("Pedido",pedido); // introducir como parámetro
			} catch (SQLException e1) {e1.printStackTrace();}

	    	Intent pedirActivity = new Intent(this, PedirActivity.class);
	    	pedirActivity.putExtras(bundle);
	    	startActivity(pedirActivity);
		}
		else {
        	// The unblocked path closes the data helper before leaving for MainActivity1;
        	// getDbHelper reopens it when it is needed again.
        	if (dbHelper != null){
        		dbHelper.close();
        		dbHelper = null;
        	}
			startActivity(new Intent(this, MainActivity1.class));
		}
		// finish runs on both paths, so this activity never stays beneath the next one.
		finish();
	}
}
