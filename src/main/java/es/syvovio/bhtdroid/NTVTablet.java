/*
 * Application subclass that stores itself in a static field so static helpers anywhere in the app
 * can reach the application Context, along with a set of device helpers. onCreate sets that field,
 * so getAppContext and every helper that calls it work only after the application is created.
 * processResponseFiles matches order response files on shared storage against the local database.
 * The other helpers classify the device from its maker and model strings, derive scanner and
 * button behaviour from that, and supply the device id and the currency hint text.
 */
package es.syvovio.bhtdroid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Locale;

import unnamed.ActivationCodeGenerator;
import unnamed.ActivityCompat;
import unnamed.AppSettings;
import unnamed.ContextInstaller;
import unnamed.PermissionChecks;

public class NTVTablet extends Application { 
	public static final int GPS_ON_ACTIVITY_RESULT = 2024;
	
	private static final String EA502 = "ea502";
	private static final String EA300 = "ea300";
	private static final String EA602 = "ea602";
	private static final String EA600 = "ea600";
	private static final String EA630 = "ea630";
	private static final String UNITECH = "unitech";
	private static final String UROVO = "urovo";
	private static final String NEW_SERVER = "nfs-prod.syvovio.es";
	

	/**
	 * Null until onCreate runs; a call to getAppContext before then throws NullPointerException.
	 */
	public static NTVTablet instance;

	@Override
	public final void onCreate() {
		super.onCreate();
		instance=this;
	}
	
	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext, so the installer gets this application with its base
		// context already attached.
		ContextInstaller.install(this);
	}
	
	public static Context getAppContext() {
		return instance.getApplicationContext();
	}
	
	
	// Marks as sent (ESTADO = 2) every order whose ".resp" file contains "OK", then removes the response and its ".json" file
	public static void processResponseFiles(Activity activity) throws IOException, SQLException {
		File directorioPedidos = null;
		// Used before R; on R and later it is replaced below by the public Documents directory.
		String directorioPedidosRaiz = Environment.getExternalStorageDirectory() + "/ntvpedidos/";

		// On R and later nothing clears this, so the scan below goes ahead whatever the permission
		// check gave; before R it holds the result of the storage check.
		boolean isReading = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
			if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), Manifest.permission.MANAGE_DOCUMENTS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.MANAGE_DOCUMENTS}, 1);
			} 
		} else {
			// Below M there are no runtime permissions, so reading is allowed without a check.
			isReading= Build.VERSION.SDK_INT <Build.VERSION_CODES.M || PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			// Uses request code 1; this call then reads nothing, so the files are processed only
			// by a later call.
			if (!isReading) ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
		}
		if (isReading) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
				directorioPedidosRaiz = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ntvpedidos/";
			}
			directorioPedidos = new File(directorioPedidosRaiz);

			if (directorioPedidos.exists()) {
				// Matches ".resp" anywhere in the lowercased name, so "A.RESP" and "a.resp.old"
				// are both picked.
				File[] lista = directorioPedidos.listFiles(new FilenameFilter() {
					@Override public boolean accept(File dir,String name) {
						return name.toLowerCase().contains(".resp");
					}
				});

				// listFiles gives null on an I/O error; the database helper is opened only when at
				// least one response file exists.
				if (lista != null && lista.length > 0) {
					OpenHelperBHT bhtDB = new OpenHelperBHT(NTVTablet.getAppContext());
					try {
					Dao<Pedido, String> pedidoDao = bhtDB.getDao(Pedido.class);

					for (File archivo : lista) {
						FileInputStream fIn = new FileInputStream(archivo);
						BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
						try {
						String aDataRow = "";

						// Only the first line containing OK acts, because the break stops reading
						// that file; a file without OK is left in place.
						while ((aDataRow = myReader.readLine()) != null) {
							if (aDataRow.matches(".*OK.*")) {
								// The order number is the text after the last underscore, up to
								// the next dot: "ped_12_345.resp" has the last part "345.resp", so
								// numPed[0] is "345".
								String[] tmp = archivo.getName().split("_");
								String[] numPed = tmp[tmp.length - 1].split("\\.");

								String tmpSQL = "UPDATE pedido set ESTADO = 2 WHERE pedido = ?";
								
								// Passed as a bound argument; if no order has that number nothing
								// changes, but both files are still deleted.
								pedidoDao.executeRaw(tmpSQL, numPed[0]);
								
								archivo.delete();
								// Everything before the first dot plus ".json": "ped_12_345.resp"
								// gives "ped_12_345.json" in the same directory.
								String nombreJson =  archivo.getName().substring(0, archivo.getName().indexOf(".")) + ".json";
								File file = new File(directorioPedidos, nombreJson);
								file.delete();
								break;
							}
						}
						} finally {
							myReader.close();
						}
					}
					} finally {
						bhtDB.close();
					}
				}
			}
		}
	}

	/**
	 * Strips every single and double quote, then upper-cases the first character of the original
	 * text: "o'neil" gives "Oneil", and "Ana" stays "Ana".
	 */
	public static String capitalize(String texto) {
		if (texto == null || texto.length() == 0) return "";
		char first = texto.charAt(0);
		String sinComillas=texto.replace("'", "").replace("\"", "");
		if (Character.isUpperCase(first)) return sinComillas;
		else return Character.toUpperCase(first) + sinComillas.substring(1);
	}
	public static String getAndroidId() 
	{
		String androidId = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null: then the code stored in the preferences (made on the first call).
		if (androidId==null) androidId = ActivationCodeGenerator.generateCode();
		return androidId;
	}

	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix test is case-sensitive: maker "Acme" with model "Acme X1" or "X1" gives "Acme
		// X1", but maker "acme" with model "Acme X1" gives "Acme Acme X1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + capitalize(model);
		}
	}

	public static String getHintText(){
		return AppSettings.isMostrarMoneda()?NTVTablet.getAppContext().getString(R.string.eur):"";
	}

	public static boolean isEaDevice() {
		// Each test rebuilds and lowercases the name and stops at the first EA code found; a code
		// matches anywhere in the name, so "Maker EA630X" counts.
		return getDeviceModel().toLowerCase(Locale.getDefault()).contains(EA600) || 
				getDeviceModel().toLowerCase(Locale.getDefault()).contains(EA502) || 
						getDeviceModel().toLowerCase(Locale.getDefault()).contains(EA602) || 
								getDeviceModel().toLowerCase(Locale.getDefault()).contains(EA630) || 
										getDeviceModel().toLowerCase(Locale.getDefault()).contains(EA300);
	}
	
	public static boolean isEa630Device() {
		return getDeviceModel().toLowerCase(Locale.getDefault()).contains(EA630);
	}
	
	public static boolean isUnitechDevice() {
		return getDeviceModel().toLowerCase(Locale.getDefault()).contains(UNITECH);
	}
	
	public static boolean esUnitech() {
		return isUnitechDevice();
	}

	/**
	 * Unitech terminals read through the Unitech scan service; Urovo terminals through the
	 * platform ScanManager.
	 */
	public static boolean tieneLectorIntegrado() {
		// UROVO, like UNITECH, is matched anywhere in the lowercased maker-and-model string.
		return isUnitechDevice() || getDeviceModel().toLowerCase(Locale.getDefault()).contains(UROVO);
	}

	/**
	 * Terminals whose scan service Inicio leaves running.
	 */
	public static boolean isScannerTerminal() {
		return tieneLectorIntegrado();
	}

	/**
	 * EA630 terminals keep the scanner open across pauses; the others close it.
	 */
	public static boolean mantieneLector() {
		return isEa630Device();
	}

	/**
	 * EA terminals show the packaging buttons without icons.
	 */
	public static boolean isOcultarIconos() {
		return isEaDevice();
	}

	/**
	 * The device id sent with licence requests, as getAndroidId gives it.
	 */
	public static String getInstance() {
		return getAndroidId();
	}

	public static String getCurrencySymbol() {
		return getHintText();
	}

	public static boolean isNewServer(String servidor) {
		// Exact, case-sensitive comparison with NEW_SERVER; a null argument throws
		// NullPointerException.
		return servidor.equals(NEW_SERVER);
	}
}
