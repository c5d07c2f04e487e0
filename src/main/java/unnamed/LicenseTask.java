/*
 * Runs licence requests against a remote service on a worker thread and turns the replies into
 * stored settings and screen updates. buildRequest assembles a field string from keyMap fragments
 * for the current mode, and buildSecureUrl passes it through StringCipher and URL-encodes it
 * behind a base value. openStream or openSecureStream send the request; requestLicense passes the
 * body through parser.decrypt, parses it into LicenseEntry objects with parseLicenses, and a
 * mode-specific handler writes values into AppSettings and returns a status string. onPostExecute
 * shows that string, toggles the caller's views, and may chain a new task, prepare the database
 * and open ActualizarActivity, or mark the Info record active. Callers set mode, deviceId, the
 * views and, where sent, the code before execute, because the constructor only fills keyMap.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.peticiones.PeticionesJClass;
import es.syvovio.bhtdroid.trx.Receptor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.lingala.zip4j.exception.ZipException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Runs one licence request per instance off the UI thread and reports a display string. The Object
 * arguments passed to execute are not read, so every input comes from the public fields and
 * setters. A finished instance cannot run again, which is why onPostExecute creates a new
 * LicenseTask to chain the next step.
 */
public final class LicenseTask extends AsyncTask<Object, Void, String> {

	/**
	 * Opaque constants used as keyMap keys; the constructor stores encryptValue of each under its
	 * own text. A and T_D hold the same text, so both refer to one keyMap entry.
	 */
	private static final String A = "lTN+j/TNBALebGHgz3CygPQ==";
	private static final String CONNECT = "aqNnJTClowkc9LwN06+tDOA==";
	private static final String C_R = "F7NfoFmDxQvICOTiulT00Uw==";
	private static final String F = "6nNeKFvY9IuKg51NnsJrZXQ==";
	private static final String I = "b7NhqEj9xN6i20Z61yQLvUA==";
	private static final String IPA = "L0NbSVRFG3rjcRCMY9HNerw==";
	private static final String I_T = "fENLU4LHtda2GrIQ9iKzELw==";
	private static final String L = "iQNtlsEJbBFYhMAS4qbSpcA==";
	/**
	 * Mode codes stored in mode. The same number selects the fields sent in buildRequest, the
	 * reply handler in requestLicense and the screen update in onPostExecute; several switches
	 * below use the bare literals 3, 10, 11 and 15 for the same codes.
	 */
	public static final int LIC_COMPROBAR = 15;
	public static final int LIC_CORRECTO = 2;
	public static final int LIC_CORRECTO_NUEVA = 11;
	public static final int LIC_ENVIAR = 0;
	public static final int LIC_ENVIAR_NUEVA = 10;
	public static final int LIC_RECIBIR = 1;
	public static final int LIC_RECONFIGURAR = 3;
	private static final String M_T = "FeNptypLcYrZ6w/JMOYt9dQ==";
	private static final String N_S_T = "ajN9UvSQI1j+c3bvzZs1Lvg==";
	private static final String P = "/SNjQh+Rt4SiaiTdWbNbhbQ==";
	private static final String PET = "bMNarrezMXjI11r/Tp9n/ig==";
	private static final String R = "fpNx357yVe9jW1xM/998Jmw==";
	private static final String S_E_V = "DtNy4IAFjD5d+vCMmuzzhig==";
	private static final String S_V = "JpNdbb84FzIt6cH0QHHlN1Q==";
	private static final String T = "OeN4A5RODxFRB/8jS23bBnw==";
	private static final String T_D = "lTN+j/TNBALebGHgz3CygPQ==";
	/**
	 * Base values passed to buildSecureUrl, which runs them through encryptValue and puts the
	 * result in front of the encoded request; modes 10, 11 and 15 use URL_NUEVA and modes 0 to 3
	 * use URL_RECONFIG.
	 */
	private static final String URL_NUEVA = "F0NkShaPZAroqErUt+IY6duNwRDwsUf7J5aAHPPo7yzFZhK59Xc1S1qL8TT8NwJvS";
	private static final String URL_NUEVA_BETA = "MrNeRxHMzHh1SJTE/5HK1n+2WytHb+ryQYJGmK5jvh5Mi7FcsWJvAY01tPJhlA7yU/8pl9totdG8ubQtV5ff0XQ==";
	private static final String URL_RECONFIG = "F0NkShaPZAroqErUt+IY6dhVVyOVt2rLuAvhyHNw49a/STvXdaLIUNrZzAeYT2RFC";
	private static final String U_FTP = "0sNUXJN6/0US496+hpoTLQA==";

	public static final int VERSION = 10000;

	private static final String V_T = "ySN/EnjQ9bLy94Sbtuy4fLQ==";

    /**
     * Code sent by modes 0, 1, 2 and 15; set through setCodigo, which also persists it.
     */
    public String codigo;
    public Context context;
    /**
     * Value sent under the literal field name codigo by mode 10 only.
     */
    public String codigoLocal;
    
    /**
     * Filled once by the constructor. Every keyed request fragment in buildRequest and every keyed
     * reply name in parseLicenses is looked up here; a key with no entry gives null, which
     * concatenation writes as the text null and which no reply name equals.
     */
    public HashMap<String, String> keyMap = new HashMap<String, String>();
    
    /**
     * Must be set before execute; a code not handled in buildRequest leaves urlRequest null.
     */
    public int mode;
    /**
     * Holds the plain field string between buildRequest and buildSecureUrl, then the final URL
     * that executeRequest sends; null makes doInBackground return resource 2131690617 without any
     * network call.
     */
    public String urlRequest;
    
    /**
     * Views owned by the caller's screen and touched only in onPostExecute and checkDatabase, both
     * on the UI thread; setViews fills the first four for modes 0 to 3.
     */
    public RelativeLayout layoutProgress;
    public TextView statusText;
    public Button buttonActivar;
    public Button buttonReconfig;
    /**
     * Record marked active when a mode 15 reply matches; must be set through setLicencia before
     * such a task runs.
     */
    public Info licencia;
    
	/**
	 * Views used by modes 10 and 11; onPostExecute copies them into the chained mode 11 task.
	 */
	public EditText campoCodigo;
	public LinearLayout layoutLicencia;
	public TextView textoLicencia;
	public Button buttonEnviar;
	public TextView textoEstado;
	/**
	 * Sent in every request that buildRequest builds.
	 */
	public String deviceId;
	/**
	 * cipher backs encryptValue; parser transforms the outgoing field string in buildSecureUrl and
	 * the incoming body in requestLicense.
	 */
	public final CipherHelper cipher = new CipherHelper();
	public StringCipher parser = new StringCipher();

	/**
	 * Finds the Info row whose nombre equals the stored dbActual preference and hands its database
	 * plus a target name to DatabaseReplaceTask.swapDatabases. An SQLException from the query is
	 * dropped, so the caller cannot tell whether a swap took place; only ZipException is declared.
	 */
	public final void copyDatabase() throws ZipException {
		AppPreferences settings = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
		settings.loadSecondaryPreferences();
		String dbName = settings.dbActual;
		String idFtp = AppSettings.getIdFtp();
		int num_serie = AppSettings.getLicenciaNumero();

		// Target file name: licence number, a fixed infix, the stored idFtp and .db, so licence
		// 1234 with idFtp 07 gives 1234, the infix, 07 and .db in that order. checkDatabase tests
		// for a file with the same name.
		String to = num_serie + "bhtdroid" + idFtp + ".db";
		try {
			Info rs = OpenHelperConfig.getHelper(NTVTablet.getAppContext())
					.getDao(Info.class).queryBuilder().where().eq("nombre", dbName).queryForFirst();
			String from = rs.getDb();
			DatabaseReplaceTask.swapDatabases(to, from, rs, NTVTablet.getAppContext(), true);
		} catch (SQLException e) {
		}
	}

	/**
	 * Opens a POST over HttpsURLConnection and returns the response stream, retrying after
	 * IOExceptions. retry counts attempts already used: each failure adds one and gives up once
	 * the count reaches Receptor.MAX_RETRIES, so a call starting at 2, as openStream does, with a
	 * limit of 4 makes two attempts. The caller must close the returned stream.
	 */
	public final InputStream openSecureStream(String url, int retry) throws Exception {
		// A system property, so turning off keep-alive affects every later HttpURLConnection in
		// the process, not only this one.
		System.setProperty("http.keepAlive", "false");
		URL requestedURL = new URL(url);
		Context context = NTVTablet.getAppContext();
		try {
			// Updates the platform security provider through Google Play services before
			// connecting; on a repairable failure the user is shown a system notification and the
			// exception still propagates, so no connection is attempted.
			ProviderInstaller.installIfNeeded(context);
		} catch (GooglePlayServicesRepairableException e) {
			GoogleApiAvailability apiObject = GoogleApiAvailability.getInstance();
			apiObject.showErrorNotification(context, e.getConnectionStatusCode());
			throw e;
		} catch (GooglePlayServicesNotAvailableException e2) {
			throw e2;
		}
		try {
			HttpsURLConnection con = (HttpsURLConnection) requestedURL.openConnection();
			// The same getConexion value serves as both user name and password of the Basic
			// credentials.
			String credentials = PeticionesJClass.getConexion() + ":" + PeticionesJClass.getConexion();
			// NO_WRAP keeps the Base64 text on one line, since a line break inside a header value
			// would split the header.
			String authToken = "Basic " + new String(Base64.encode(credentials.getBytes(), Base64.NO_WRAP));

			con.setRequestMethod("POST");
			con.setRequestProperty("Accept", "application/json");
			con.setRequestProperty("Content-type", "application/json");
			con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");// user Agent
			con.setRequestProperty("Accept", "*/*");
			con.setRequestProperty("Authorization", authToken);

			// Both timeouts are 150 seconds, given in milliseconds.
			con.setReadTimeout(150000);
			con.setConnectTimeout(150000);
			// No body is written; the request data travels entirely in the URL built by
			// buildSecureUrl.
			con.setDoInput(true);

			// getInputStream connects and sends the request; an HTTP error status surfaces here as
			// an IOException and so enters the retry path.
			InputStream response = con.getInputStream();
			return response;
		} catch (IOException e) {
			// The wrapper is itself an IOException with the original as cause, so describeError
			// still classifies it as an IOException.
			int newRetry = retry + 1;
			if (newRetry >= Receptor.MAX_RETRIES)
			{
				throw new IOException(e);
			}
			try {
				// Waits 20 seconds before the next attempt; each retry is a nested call, so the
				// stack grows by one frame per attempt.
				Thread.sleep(20000L);
				return openSecureStream(url, newRetry);
			} catch (InterruptedException e3) {
				// An interrupt during the wait ends retrying, and the plain Exception reaches
				// describeError's last branch.
				throw new Exception(e3);
			}
		}
	}

	/**
	 * Sends the built URL, reads the whole reply, passes it through parser.decrypt, parses the
	 * result as a JSON array of LicenseEntry and lets the handler for entry turn it into a status
	 * string. Mode 15 with licence number 1001 returns null without a request, which onPostExecute
	 * shows as resource 2131690613.
	 */
	public final String requestLicense(String urlRequest, int entry) throws Exception {
		Integer configMode = ConfigurarActivity.currentMode;
		String salida = null;
		if ((entry != 15) || ((AppSettings.getLicenciaNumero().intValue() != 1001))) {
			String respuestaServer = null;
			// openStream returns null when a plain HTTP reply has no entity; that case yields
			// resource 2131690617 below and no handler runs.
			InputStream response = openStream(urlRequest);
			
			if (response != null) {
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(response));
					String line = null;
					// readLine drops line breaks, so a body spread over several lines reaches
					// parser.decrypt as one joined line.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally {
				    if (reader != null)
				      try {
				        reader.close();
				      } catch (IOException e) {
				        e.printStackTrace();
				      }
				}
				respuestaServer = sb.toString();
				String datosDescifrados = parser.decrypt(respuestaServer);
				
				String datosDecodificados = datosDescifrados;

				// Round-trips through UTF-8 bytes so JsonReader can consume the text as a stream.
				ByteArrayInputStream input = new ByteArrayInputStream(datosDecodificados.getBytes("UTF-8"));

				JsonReader reader2 = new JsonReader(new InputStreamReader(input, "UTF-8"));
				List<LicenseEntry> lics = null;
				try {
					// Malformed JSON throws MalformedJsonException, an IOException, and a valid
					// document whose top level is not an array throws IllegalStateException;
					// either ends in describeError through doInBackground's catch.
					lics = parseLicenses(reader2);
				} finally {
					reader2.close();
				}

				// Modes 0, 2, 11 and 15 need exactly one entry and store server fields; 1 and 3
				// store the full credential set; 10 stores the licence number and idFtp. Any other
				// code returns the first entry's error, or null on an empty list.
				switch (entry) {
				case LIC_ENVIAR:
				case LIC_CORRECTO:
				case LIC_CORRECTO_NUEVA:
				case LIC_COMPROBAR:
					salida = handleLicenseList(lics);
					break;
				case LIC_RECIBIR:
					String s0 = extractFirstLicense(lics);
					salida = s0;
					break;
				case 3:
					String s1 = extractFirstLicense(lics);
					salida = s1;
					break;
				case 10:
					salida = handleStatus(lics);
					break;
				default:
					if (lics.size() > 0) {
						salida = lics.get(0).error;
					}
					break;
				}
			} else {
				salida = NTVTablet.getAppContext().getString(2131690617);
			}
		} else {
			salida = null;
		}

		return salida;
	}

	/**
	 * Reads a JSON array of objects into LicenseEntry objects in order. Names are matched first
	 * against keyMap values and then against the literal names usuario, error, servidor, paso_php
	 * and url_json; anything else is skipped, and a repeated name overwrites the earlier value.
	 * For example [{"error":"5","servidor":"h"}] gives one entry with error 5 and servidor h,
	 * while [] gives an empty list.
	 */
	public final List<LicenseEntry> parseLicenses(JsonReader reader) throws IOException {
		List<LicenseEntry> lics = new ArrayList<LicenseEntry>();
	    reader.beginArray();
	    while (reader.hasNext()) {
	      LicenseEntry entry = new LicenseEntry();
	      reader.beginObject();
	      while(reader.hasNext()) {
	    	    String name = reader.nextName();
	            // Because keyMap names are tested first, a keyMap value equal to one of the
	            // literal names would take the keyMap branch instead.
	            if (name.equals(keyMap.get(R)))
	            	entry.error = reader.nextString();
	            else if (name.equals(keyMap.get(I_T)))
	            	entry.idFtp = reader.nextString();
	            else if (name.equals(keyMap.get(U_FTP)) || name.equals("usuario"))
	            	entry.usuario = reader.nextString();
	            else if (name.equals(keyMap.get(L)))
	            	entry.id = reader.nextInt();
	            else if (name.equals(keyMap.get(P))) {
	            	// Passwords under the keyMap name go through encryptValue before storage; an
	            	// empty string is kept as is.
	            	String pass = reader.nextString();
	            	if (pass != null && !pass.equals("")) {
	            		pass = encryptValue(pass);
            		}
	            	entry.password = pass;
	            } else if (name.equals("error"))
	            	entry.error = reader.nextString();
	            else if (name.equals("servidor"))
	            	entry.servidor = reader.nextString();
	            else if (name.equals("paso_php")) {
            		// A password under paso_php is stored exactly as received, without
            		// encryptValue.
            		String pass = reader.nextString();
	            	entry.password = pass;	            	
	            } else if (name.equals("url_json"))
	            	entry.urlJson = reader.nextString();
	            else {
	              reader.skipValue();
	            }
	      }
	      // endObject and endArray check that each object and the array close where expected,
	      // throwing otherwise.
	      reader.endObject();
	      lics.add(entry);
	    }
	    reader.endArray();
	    return lics;
	}

	/**
	 * One reply object. id stays 0 when the reply carries no licence number, and handleStatus and
	 * handleLicense treat 0 as missing; the string fields stay null when absent.
	 */
	public final class LicenseEntry {
	    public String error;
	    public String usuario;
	    public String servidor;
	    public String idFtp;
	    public String password;
	    public String urlJson;
	    public int id;
	    
	    LicenseEntry() {
	      error = null;    	
	    }
	}
        
    /**
     * Builds the plain field string for mode typ and then replaces it with the URL from
     * buildSecureUrl. Each field is a name, keyMap.get(S_V) and a value; fields are joined with
     * keyMap.get(S_E_V), and the string starts with keyMap.get(I) and ends with keyMap.get(F).
     * Names are keyMap fragments except the literals codigo and nseriereal in mode 10. An
     * unhandled typ sets urlRequest to null.
     */
    public final void buildRequest(int typ) throws UnsupportedEncodingException {
    	String dataCache;
		switch(typ) {
		case LIC_ENVIAR_NUEVA:
				AppPreferences settings = AppPreferences.getOrCreateInstance(context);
				settings.loadSecondaryPreferences();
				
				// The value sent under keyMap.get(T) is A when no androidId is stored and R
				// otherwise.
				if(settings.androidId == null){
					dataCache = "A";
				}else{
					dataCache = "R";
				}			

				String ip = getLocalIp();
				
				String serial = "";				
				String nSerieFake = "nseriereal";
				try {
					// Reads hidden system properties through reflection, trying four property
					// names in turn and falling back to Build.SERIAL; a property counts as missing
					// when it is null or empty. A reflection failure is printed and leaves serial
					// at its last value, the empty string if nothing was read, and the field is
					// still sent.
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class);
					// get is static, so the receiver passed to invoke is ignored.
					serial = (String) get.invoke(c, "gsm.sn1");
					if(serial == null || serial.equals("")){
						serial = (String) get.invoke(c, "ril.serialnumber");
					}
					if(serial == null || serial.equals("")){
						serial = (String) get.invoke(c, "ro.serialno");
					}
					if(serial == null || serial.equals("")){
						serial = (String) get.invoke(c, "sys.serialnumber");
					}
					if(serial == null || serial.equals("")){
						serial = Build.SERIAL;
					}					
				} catch (Exception  e) {
					e.printStackTrace();
				}
				
				// Mode 10 sends codigoLocal under the literal name codigo, then deviceId, the mode
				// number, the device model and the A or R value.
				String datos = keyMap.get(I) + "codigo"
						+ keyMap.get(S_V) + codigoLocal
						+ keyMap.get(S_E_V)

						+ keyMap.get(N_S_T) + keyMap.get(S_V) + deviceId
						+ keyMap.get(S_E_V)
						
						+ keyMap.get(PET) + keyMap.get(S_V) + LIC_ENVIAR_NUEVA						
						+ keyMap.get(S_E_V)

						+ keyMap.get(M_T) + keyMap.get(S_V) + NTVTablet.getDeviceModel()
						+ keyMap.get(S_E_V)

						+ keyMap.get(T) + keyMap.get(S_V) + dataCache
						+ keyMap.get(S_E_V) + nSerieFake + keyMap.get(S_V);
				// The serial follows the literal field name nseriereal; the closing part adds the
				// IP field and the end fragment.
				datos += serial;

				datos += keyMap.get(S_E_V)
						+ keyMap.get(IPA) + keyMap.get(S_V) + ip
						+ keyMap.get(F);
				
				String urlPart = datos;
				
				// urlRequest must hold the plain string before buildSecureUrl, which reads and
				// replaces that field rather than using its argument for the data.
				urlRequest = urlPart;
				Integer configMode = ConfigurarActivity.currentMode;
				urlRequest = buildSecureUrl(URL_NUEVA);				
				break;
			// Modes 0 and 1 send the same three fields, code, deviceId and the mode number, and
			// differ only in that number.
			case LIC_ENVIAR:
				urlRequest = keyMap.get(I) + keyMap.get(C_R)
						+ keyMap.get(S_V) + codigo + keyMap.get(S_E_V)
						+ keyMap.get(N_S_T) + keyMap.get(S_V)
						+ deviceId + keyMap.get(S_E_V) + keyMap.get(PET)
						+ keyMap.get(S_V) + LIC_ENVIAR
						+ keyMap.get(F);
				urlRequest = buildSecureUrl(URL_RECONFIG);
				break;
			case LIC_RECIBIR:
				urlRequest = keyMap.get(I) + keyMap.get(C_R)
						+ keyMap.get(S_V) + codigo + keyMap.get(S_E_V)
						+ keyMap.get(N_S_T) + keyMap.get(S_V)
						+ deviceId + keyMap.get(S_E_V) + keyMap.get(PET)
						+ keyMap.get(S_V) + LIC_RECIBIR
						+ keyMap.get(F);
				urlRequest = buildSecureUrl(URL_RECONFIG);
				break;
			// Mode 2 adds the stored licence number, idFtp and FTP user to the code and deviceId,
			// and writes its mode number as the literal 2.
			case LIC_CORRECTO:
				settings = AppPreferences.getOrCreateInstance(context);
				settings.loadSecondaryPreferences();
				
				if(settings.androidId == null){
					dataCache = "A";
				}else{
					dataCache = "R";
				}		
				
				ip = getLocalIp();
	
				datos = keyMap.get(I) + keyMap.get(C_R)
						+ keyMap.get(S_V) + codigo
						+ keyMap.get(S_E_V)
	
						+ keyMap.get(N_S_T) + keyMap.get(S_V)
						+ deviceId + keyMap.get(S_E_V)
	
						+ keyMap.get(L) + keyMap.get(S_V)
						+ AppSettings.getLicenciaNumero()
						+ keyMap.get(S_E_V)
	
						+ keyMap.get(I_T) + keyMap.get(S_V)
						+ AppSettings.getIdFtp() + keyMap.get(S_E_V)
						
						+ keyMap.get(U_FTP) + keyMap.get(S_V)
						+ AppSettings.getUsuarioFtp() + keyMap.get(S_E_V)						
	
						+ keyMap.get(PET) + keyMap.get(S_V)
						+ "2" + keyMap.get(S_E_V)
	
						+ keyMap.get(T) + keyMap.get(S_V) + dataCache
						+ keyMap.get(S_E_V)
	
						+ keyMap.get(IPA) + keyMap.get(S_V) + ip
						+ keyMap.get(F);
				
				urlRequest = datos;
				urlRequest = buildSecureUrl(URL_RECONFIG);	
				break;
			// Mode 3 sends only deviceId, the licence number and the mode number.
			case 3:
				urlRequest = keyMap.get(I) + keyMap.get(N_S_T) + keyMap.get(S_V) + deviceId + keyMap.get(S_E_V)
											
				+ keyMap.get(L) + keyMap.get(S_V) + AppSettings.getLicenciaNumero() + keyMap.get(S_E_V)

				+ keyMap.get(PET) + keyMap.get(S_V) + "3" + keyMap.get(F);

				urlRequest = buildSecureUrl(URL_RECONFIG);
				break;
			// Mode 11 sends deviceId, the licence number and idFtp; in a chained run these are
			// read after the mode 10 handler has written its catalogue values.
			case 11:
				urlRequest = keyMap.get(I) + keyMap.get(N_S_T) + keyMap.get(S_V) + deviceId + keyMap.get(S_E_V)
						
				+ keyMap.get(L) + keyMap.get(S_V) + AppSettings.getLicenciaNumero() + keyMap.get(S_E_V)

				+ keyMap.get(I_T) + keyMap.get(S_V) + AppSettings.getIdFtp() + keyMap.get(S_E_V)

				+ keyMap.get(PET) + keyMap.get(S_V) + "11" + keyMap.get(F);

				configMode = ConfigurarActivity.currentMode;
				urlRequest = buildSecureUrl(URL_NUEVA);
				break;
			// Mode 15 also sends the app versionName, or an empty string when the package cannot
			// be found, and the A fragment as both field name and value.
			case 15:
				settings = AppPreferences.getOrCreateInstance(context);
				settings.loadSecondaryPreferences();
				
				ip = getLocalIp();

						String versionName;
						try {
					      PackageManager manager = NTVTablet.getAppContext().getPackageManager();
					      PackageInfo info = manager.getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0);
					      versionName = info.versionName;
					    }
					    catch(PackageManager.NameNotFoundException e)
					    {
					      versionName = "";
					    }
				
					    String versionCode =  versionName;				

					configMode = ConfigurarActivity.currentMode;
					// Licence number 1001 builds nothing, so urlRequest keeps its previous value;
					// on a fresh instance that is null and doInBackground returns resource
					// 2131690617.
					if (!(AppSettings.getLicenciaNumero().intValue() == 1001)) {

						datos = keyMap.get(I)

								+ keyMap.get(C_R) + keyMap.get(S_V) + codigo + keyMap.get(S_E_V)

								+ keyMap.get(N_S_T) + keyMap.get(S_V) + deviceId + keyMap.get(S_E_V)

								+ keyMap.get(L) + keyMap.get(S_V) + AppSettings.getLicenciaNumero() + keyMap.get(S_E_V)
							
								+ keyMap.get(I_T) + keyMap.get(S_V) + AppSettings.getIdFtp() + keyMap.get(S_E_V)
								
								+ keyMap.get(PET) + keyMap.get(S_V) + "15" + keyMap.get(S_E_V)
								
								+ keyMap.get(A) + keyMap.get(S_V) + keyMap.get(A) + keyMap.get(S_E_V)
								
								+ keyMap.get(M_T) + keyMap.get(S_V) + NTVTablet.getDeviceModel() + keyMap.get(S_E_V)
								
								+ keyMap.get(IPA) + keyMap.get(S_V) + ip + keyMap.get(S_E_V)
								
								+ keyMap.get(V_T) + keyMap.get(S_V) + versionCode + keyMap.get(F);

						urlRequest = datos;
						urlRequest = buildSecureUrl(URL_NUEVA);
					}
				break;
			default:
				urlRequest = null;
		}
	}
    
	/**
	 * Runs on a worker thread: builds the URL, then sends it through executeRequest. Each failure
	 * is turned into a message by describeError so it is shown like any other result. A cancelled
	 * task returns null, but AsyncTask then calls onCancelled instead of onPostExecute.
	 */
	@Override
	public String doInBackground(Object... params) {
		
		if(!isCancelled()){
			try {
				this.buildRequest(this.mode);
			} catch (UnsupportedEncodingException e) {
				return describeError(e);
			}
			
			
			if(this.urlRequest == null){
				return NTVTablet.getAppContext().getString(2131690617);
			}
			else{
				
				// Checked again so a cancel that arrives during buildRequest stops before any
				// network call.
				if(!isCancelled()){
					String locString;
					try {
						locString = this.executeRequest();
						return locString;
					} catch (Exception e) {
						return describeError(e);
					}
				}
			}
		}
			
		return null;
	}
	
	@Override
	public void onPreExecute() {		
		super.onPreExecute();
	}

	/**
	 * Runs on the UI thread with doInBackground's result. Text equal to resource 2131690621, the
	 * string the reply handlers return after storing server values, selects the follow-up branch
	 * for the mode; any other text is shown with the matching buttons. A null result shows
	 * resource 2131690613.
	 */
	@Override
	public void onPostExecute(String result)
	{
	    // Progress and status views are made visible whatever the result.
	    if (this.layoutProgress != null) {
	        this.layoutProgress.setVisibility(View.VISIBLE);
	    }
	    if (this.statusText != null) {
	        this.statusText.setVisibility(View.VISIBLE);
	    }
	    if (result != null) {
	        // Modes 10 and 11 skip the raw result here; mode 10 sets it in its own branch below,
	        // and mode 11 leaves the status text unchanged.
	        if ((mode != 11) && mode != 10) {
	            statusText.setText(result);
	        }
	        if (!result.equals(NTVTablet.getAppContext().getString(2131690621))) {
	            switch (mode) {
	                case LIC_ENVIAR:
	                    buttonActivar.setVisibility(View.VISIBLE);
	                    buttonReconfig.setVisibility(View.GONE);
	                    break;
	                case LIC_RECIBIR:
	                    buttonActivar.setVisibility(View.GONE);
	                    buttonReconfig.setVisibility(View.VISIBLE);
	                    break;
	                // A mode 2 result other than resource 2131690621 resets the catalogue values
	                // a, id_ftp, contraseña_ftp and usuario_ftp to fixed defaults.
	                case LIC_CORRECTO:
	                    AppSettings.setCatalogoValor(null, "a", "0");
	                    AppSettings.setCatalogoValor(null, "id_ftp", "00");
	                    AppSettings.setCatalogoValor(null, "contraseña_ftp", NTVTablet.getAppContext().getString(2131691051));
	                    AppSettings.setCatalogoValor(null, "usuario_ftp", "ftpguest");
	                    buttonActivar.setVisibility(View.VISIBLE);
	                    buttonReconfig.setVisibility(View.GONE);
	                    break;
	                case 3:
	                    buttonActivar.setVisibility(View.VISIBLE);
	                    buttonReconfig.setVisibility(View.GONE);
	                    break;
	                case LIC_ENVIAR_NUEVA:
	                    statusText.setText(result);

	                    if (buttonEnviar != null) {
	                        buttonEnviar.setVisibility(View.VISIBLE);
	                    }
	                    if (layoutLicencia != null) {
	                        layoutLicencia.setVisibility(View.VISIBLE);
	                    }
	                    if (campoCodigo != null) {
	                        campoCodigo.setVisibility(View.VISIBLE);
	                    }
	                    if (statusText != null) {
	                        statusText.setVisibility(View.VISIBLE);
	                    }
	                    if (textoEstado != null) {
	                        textoEstado.setVisibility(View.VISIBLE);
	                    }
	                    break;
	            }
	        } else if (!isCancelled()) {
	            // A new instance is needed because an AsyncTask can execute only once; it is
	            // created here even for modes that do not start it.
	            LicenseTask task = new LicenseTask();
	            switch (mode) {
	                case LIC_ENVIAR:
	                    buttonActivar.setVisibility(View.GONE);
	                    buttonReconfig.setVisibility(View.VISIBLE);
	                    break;
	                case LIC_RECIBIR:
	                    buttonActivar.setVisibility(View.GONE);
	                    buttonReconfig.setVisibility(View.GONE);

	                    // The chained mode 2 task reuses this run's code, views and deviceId;
	                    // setCodigo also stores the code again.
	                    task.mode = 2;
	                    task.setCodigo(this.codigo);
	                    task.setViews(this.statusText, this.layoutProgress, this.buttonActivar, this.buttonReconfig);
	                    task.deviceId = deviceId;
	                    task.execute();
	                    break;
	                case LIC_CORRECTO:
	                    buttonReconfig.setVisibility(View.GONE);
	                    buttonActivar.setVisibility(View.GONE);
	                    // Mode 2 ends by preparing the licence database and opening
	                    // ActualizarActivity; mode 11 below does the same without changing
	                    // screens.
	                    checkDatabase(true);
	                    break;
	                case 3:
	                    buttonActivar.setVisibility(View.GONE);
	                    buttonReconfig.setVisibility(View.GONE);
	                    break;
	                case LIC_ENVIAR_NUEVA:
	                    // Mode 10 chains mode 11 with the licence views and deviceId; that task
	                    // sends values the mode 10 handler has just stored.
	                    task.mode = 11;
	                    task.statusText = statusText;
	                    task.layoutLicencia = layoutLicencia;
	                    task.textoLicencia = textoLicencia;
	                    task.campoCodigo = campoCodigo;
	                    task.buttonEnviar = buttonEnviar;
	                    task.textoEstado = textoEstado;
	                    task.deviceId = deviceId;
	                    task.execute();
	                    break;
	                case LIC_CORRECTO_NUEVA:
	                    layoutLicencia.setVisibility(View.GONE);
	                    textoLicencia.setVisibility(View.VISIBLE);
	                    buttonEnviar.setVisibility(View.VISIBLE);
	                    checkDatabase(false);
	                    break;
	                // Mode 15 marks the Info record active and writes it back; an SQLException
	                // from update is dropped, and the status text set just above stays.
	                case LIC_COMPROBAR:
	                    statusText.setText(NTVTablet.getAppContext().getString(2131690619));
	                    licencia.setActivada(true);
	                    try {
	                        licencia.update();
	                    } catch (SQLException e) {
	                    }
	                    break;
	                default:
	            }
	        }
	        // For the remaining modes the raw result is written last, replacing any text set in
	        // the branches above.
	        if (mode != 15 && mode != 11 && mode != 10) {
	            statusText.setText(result);
	        }
	    } else {
	        statusText.setText(NTVTablet.getAppContext().getString(2131690613));
	    }
	}

	/**
	 * Maps a reply error code to a string resource. VACIO, in any letter case, has its own
	 * message; otherwise the text is parsed as an integer, and text that is not a number keeps the
	 * sentinel 9999999, which falls to the default. For example 203 maps to resource 2131690591,
	 * while abc or 999 pass the raw error text and resource 2131690610 to TextUtil.appendResource.
	 */
	public final String getErrorMessage(LicenseEntry licEntry) {
	    if (licEntry != null && licEntry.error != null && licEntry.error.equalsIgnoreCase("VACIO")) {
	        return NTVTablet.getAppContext().getString(2131690611);
	    }
	    int iError = 9999999;
	    try {
	        iError = Integer.valueOf(licEntry.error);
	    } catch (Exception exception) {
	    }
	    switch (iError) {
	        case 0:
	            return NTVTablet.getAppContext().getString(2131690581);
	        case 1:
	            return NTVTablet.getAppContext().getString(2131690582);
	        case 2:
	            return NTVTablet.getAppContext().getString(2131690583);
	        case 10:
	            return NTVTablet.getAppContext().getString(2131690584);
	        case 11:
	            return NTVTablet.getAppContext().getString(2131690585);
	        case 101:
	            return NTVTablet.getAppContext().getString(2131690586);
	        case 102:
	            return NTVTablet.getAppContext().getString(2131690587);
	        case 110:
	            return NTVTablet.getAppContext().getString(2131690588);
	        case 201:
	            return NTVTablet.getAppContext().getString(2131690589);
	        case 202:
	            return NTVTablet.getAppContext().getString(2131690590);
	        case 203:
	            return NTVTablet.getAppContext().getString(2131690591);
	        case 204:
	            return NTVTablet.getAppContext().getString(2131690592);
	        case 205:
	            return NTVTablet.getAppContext().getString(2131690593);
	        case 206:
	            return NTVTablet.getAppContext().getString(2131690594);
	        case 210:
	            return NTVTablet.getAppContext().getString(2131690595);
	        case 310:
	            return NTVTablet.getAppContext().getString(2131690596);
	        case 311:
	            return NTVTablet.getAppContext().getString(2131690597);
	        case 312:
	            return NTVTablet.getAppContext().getString(2131690598);
	        case 313:
	            return NTVTablet.getAppContext().getString(2131690599);
	        case 510:
	            return NTVTablet.getAppContext().getString(2131690600);
	        case 551:
	            return NTVTablet.getAppContext().getString(2131690601);
	        case 552:
	            return NTVTablet.getAppContext().getString(2131690602);
	        case 553:
	            return NTVTablet.getAppContext().getString(2131690603);
	        case 554:
	            return NTVTablet.getAppContext().getString(2131690604);
	        case 555:
	            return NTVTablet.getAppContext().getString(2131690605);
	        case 556:
	            return NTVTablet.getAppContext().getString(2131690606);
	        case 557:
	            return NTVTablet.getAppContext().getString(2131690607);
	        case 558:
	            return NTVTablet.getAppContext().getString(2131690608);
	        default:
	            return TextUtil.appendResource(new StringBuilder(), licEntry.error, 2131690610);
	    }
	}
    
	/**
	 * Used by modes 0, 2, 11 and 15. url_json is cleared first, so an earlier value does not
	 * survive an error reply. Exactly one entry whose error equals resource 2131690621, ignoring
	 * case, stores each non-null server, user, password and url_json value and returns that
	 * resource; one entry with another error returns its message plus the licence number; any
	 * other size returns resource 2131690616.
	 */
	public final String handleLicenseList(List<LicenseEntry> lics) {
		final int size = lics.size();
		String status = "";
		AppSettings.setCatalogoValor(null, "url_json", "");
		
		if(size == 1) {
			if (lics.get(0).error != null && lics.get(0).error.equalsIgnoreCase(NTVTablet.getAppContext().getString(2131690621))){
				if (lics.get(0).servidor != null)
					AppSettings.setCatalogoValor(null, "servidor_ftp", lics.get(0).servidor);
				if (lics.get(0).usuario != null)
					AppSettings.setCatalogoValor(null, "usuario_ftp", lics.get(0).usuario);
				if (lics.get(0).password != null)
					AppSettings.setCatalogoValor(null, "contraseña_ftp", lics.get(0).password);
				if (lics.get(0).urlJson != null)
					AppSettings.setCatalogoValor(null, "url_json", lics.get(0).urlJson);
				status = NTVTablet.getAppContext().getString(2131690621);
				return status;			
			}
			else {
				status = getErrorMessage(lics.get(0));
				// Example: error 201 with licence 1234 gives the 201 message, a line break, a
				// space and Licencia: 1234.
				status = status + "\n Licencia: " + AppSettings.getLicenciaNumero();
				return status;
			}
		}
		else {
			status = NTVTablet.getAppContext().getString(2131690616);
			return status;			
		}
	}


	/**
	 * Used by mode 10. With exactly one entry and no error, a zero id or missing idFtp throws an
	 * IOException; otherwise the licence number and idFtp are stored, primeraVez is set to false
	 * and resource 2131690621 is returned. An entry with an error returns its message, and a list
	 * of any other size returns null, shown as resource 2131690613.
	 */
	public String handleStatus(List<LicenseEntry> lics) throws IOException {
		String status = null;
		final int size = lics.size();
		
		if(size == 1) {
			String error = lics.get(0).error;
			LicenseEntry licEntry = lics.get(0);
			if((error == null)){
				int licencia = licEntry.id;
				// The message given to these exceptions is not what the user sees, because
				// describeError maps every plain IOException to resource 2131690622.
				if (licencia == 0)
					throw new IOException(NTVTablet.getAppContext().getString(2131690614));

				if (licEntry.idFtp == null)
					throw new IOException(NTVTablet.getAppContext().getString(2131690612));

				// Written only after both checks pass, so a rejected reply leaves the previous
				// values in place.
				AppSettings.setCatalogoValor(null, "a", String.valueOf(licencia));
				AppSettings.setCatalogoValor(null, "id_ftp", licEntry.idFtp);
				AppSettings.setCatalogoValor(null, "primeraVez", "false");
				status = NTVTablet.getAppContext().getString(2131690621);
				return status;
			}
			else{
				status = getErrorMessage(licEntry);
				return status;
			}
		}
		
		return status;		
	}	

	/**
	 * Used by modes 1 and 3: one entry without error goes to handleLicense, one with an error gets
	 * its message, and any other list size returns null.
	 */
	public final String extractFirstLicense(List<LicenseEntry> lics) throws IOException {
		String status = null;
		final int size = lics.size();
		
		if(size == 1) {
			String error = lics.get(0).error;
			LicenseEntry licEntry = lics.get(0);
			if((error == null)){
				status = handleLicense(licEntry);
				return status;
			}
			else{
				status = getErrorMessage(licEntry);
				return status;
			}
		}
		
		return status;		
	}

	/**
	 * Checks id, idFtp, user and password in that order and throws an IOException with a matching
	 * resource message at the first one missing, so nothing is stored unless all four pass. The
	 * password is the value parseLicenses produced, already run through encryptValue when it came
	 * under the keyMap name.
	 */
	private String handleLicense(LicenseEntry licEntry) throws IOException {
	
		String nom = licEntry.usuario;
		String pass = licEntry.password;
		String status = null;
		String ftp = licEntry.idFtp;
		int licencia = licEntry.id;
		
		if (licencia == 0)
			throw new IOException(NTVTablet.getAppContext().getString(2131690614));

		if(ftp == null)
			throw new IOException(NTVTablet.getAppContext().getString(2131690612));
		
		if(nom == null)
			throw new IOException(NTVTablet.getAppContext().getString(2131690618));

		if(pass == null)
			throw new IOException(NTVTablet.getAppContext().getString(2131690615));

		AppSettings.setCatalogoValor(null, "a", String.valueOf(licencia));
		AppSettings.setCatalogoValor(null, "id_ftp", ftp);
		AppSettings.setCatalogoValor(null, "contraseña_ftp", pass);
		AppSettings.setCatalogoValor(null, "usuario_ftp", nom);
		AppSettings.setCatalogoValor(null, "primeraVez", "false");
		status = NTVTablet.getAppContext().getString(2131690621);
		
		return status;
	}

	/**
	 * Converts the text to UTF-8 bytes and returns what cipher.decrypt makes of them. The
	 * constructor, buildSecureUrl, openStream and parseLicenses route their values through here.
	 */
	public final String encryptValue(String plainValue) throws UnsupportedEncodingException {
		byte[] encriptado = plainValue.getBytes("UTF-8");
		return cipher.decrypt(encriptado);
	}
	
    /**
     * Reads the plain field string from urlRequest, passes it through parser.encrypt, trims and
     * URL-encodes it, then replaces every % with ! and prefixes encryptValue(key). For example an
     * encrypted value a b/c encodes to a+b%2Fc and is sent as a+b!2Fc. It overwrites urlRequest
     * with each intermediate value, so it runs once per build.
     */
    public final String buildSecureUrl(String key) throws UnsupportedEncodingException {
    	try {
			urlRequest = parser.encrypt(urlRequest);
		} catch (Exception e) {
			// If parser.encrypt throws, resource 2131689730 is returned in place of a URL, and
			// buildRequest stores it in urlRequest.
			return NTVTablet.getAppContext().getString(2131689730);
		}
		// The one-argument URLEncoder.encode uses the platform default charset.
		urlRequest = URLEncoder.encode(urlRequest.trim());
		urlRequest = urlRequest.replace("%", "!");
		return encryptValue(key)+urlRequest;
	}
    
    /**
     * Every mode with a request calls requestLicense with the same arguments, after a cancellation
     * check that makes a cancelled run return the empty string. Any other mode returns resource
     * 2131690616, though buildRequest leaves urlRequest null for those and doInBackground returns
     * before reaching here.
     */
    public final String executeRequest() throws Exception {
        String executingError = "";

				switch(mode) {
					case LIC_ENVIAR:
						if(!isCancelled()){
							executingError = requestLicense(this.urlRequest, this.mode);		
						}
						break;
					case LIC_RECIBIR:
						if(!isCancelled()){
							executingError = requestLicense(this.urlRequest, this.mode);									
						}
						break;
					case LIC_CORRECTO:
						if(!isCancelled()){
							executingError = requestLicense(this.urlRequest, this.mode);									
						}
						break;
					case LIC_RECONFIGURAR:
						if(!isCancelled()){
							executingError = requestLicense(this.urlRequest, this.mode);									
						}
						break;
					case LIC_ENVIAR_NUEVA:
						if(!isCancelled()){
							executingError = requestLicense(this.urlRequest, this.mode);	
						}
						break;
					case LIC_CORRECTO_NUEVA:
						if(!isCancelled()){
							executingError = requestLicense(this.urlRequest, this.mode);	
						}
						break;
					case LIC_COMPROBAR:
						if(!isCancelled()){
							executingError = requestLicense(this.urlRequest, this.mode);
						}
						break;
					default:
						executingError = NTVTablet.getAppContext().getString(2131690616);
						break;
				}
		
        
        return executingError;
    }
    
    /**
     * Walks the network interfaces in the order the system reports them and returns the first IPv4
     * address that is not loopback. With no such address, or when listing fails with a
     * SocketException, it returns 0.0.0.0.
     */
    public final String getLocalIp() {
    	String ipAddress = "0.0.0.0";
    	try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException e) {
        }
	    return ipAddress;
	}
    

	/**
	 * Fills keyMap with encryptValue of each constant, keyed by the constant itself. CONNECT and
	 * the URL constants are not stored; openStream and buildSecureUrl convert them where they are
	 * used. Every Java platform supports UTF-8, so the catch is not expected to run.
	 */
	public LicenseTask() {
		try {
			keyMap.put(S_V, encryptValue(S_V));
			keyMap.put(I, encryptValue(I));
			keyMap.put(S_E_V, encryptValue(S_E_V));
			keyMap.put(N_S_T, encryptValue(N_S_T));
			keyMap.put(L, encryptValue(L));
			keyMap.put(I_T, encryptValue(I_T));
			keyMap.put(PET, encryptValue(PET));
			keyMap.put(A, encryptValue(A));
			keyMap.put(M_T, encryptValue(M_T));
			keyMap.put(IPA, encryptValue(IPA));
			keyMap.put(V_T, encryptValue(V_T));
			keyMap.put(F, encryptValue(F));
			keyMap.put(C_R, encryptValue(C_R));
			keyMap.put(U_FTP, encryptValue(U_FTP));
			keyMap.put(P, encryptValue(P));
			keyMap.put(R, encryptValue(R));
			keyMap.put(T, encryptValue(T));
			keyMap.put(T_D, encryptValue(T_D));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setLicencia(Info licencia) {
		this.licencia = licencia;
	}

	public final void setDeviceID(String deviceId) {
		this.deviceId = deviceId;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Also persists the code under codigoNTV through AppSettings, so each call writes storage.
	 */
	public final void setCodigo(String codigo2) {
		this.codigo = codigo2;
		AppSettings.setCatalogoValor(null, "codigoNTV", codigo);
	}

	/**
	 * Fills the views used by modes 0 to 3; modes 10 and 11 use the separate licence fields
	 * instead.
	 */
	public final void setViews(TextView statusText, RelativeLayout layoutProgress, Button buttonActivar, Button buttonReconfig) {
		this.statusText = statusText;
		this.layoutProgress = layoutProgress;
		this.buttonActivar = buttonActivar;
		this.buttonReconfig = buttonReconfig;

	}
	
    /**
     * Turns a failure into a display string. ClientProtocolException is a subclass of IOException,
     * so it is tested first and keeps its own message; any other IOException becomes resource
     * 2131690622, and anything else shows its message followed by resource 2131690449.
     */
    public final String describeError(Exception e){
    	if(e instanceof ClientProtocolException){
    		return ((ClientProtocolException) e).getMessage();
    	}
    	else{
    		if(e instanceof IOException){
    			return NTVTablet.getAppContext().getString(2131690622);
    		}
    		else{
    			if(e instanceof UnsupportedEncodingException){
    				return NTVTablet.getAppContext().getString(2131690620) + " " + e.getMessage();
    			}
    			else {
    				return e.getMessage() + " " +NTVTablet.getAppContext().getString(2131690449);
    			}
    		}
    	}
    }

		/**
		 * Makes sure the database file named from the licence number and idFtp exists in the app's
		 * databases folder, creating it through copyDatabase when missing, then closes the
		 * OpenHelperBHT helper and obtains it again after the possible swap. With changePage true
		 * it then starts ActualizarActivity.
		 */
		public final void checkDatabase(boolean changePage) {
	    	String dbName = null;
			try {
		          PackageInfo info = NTVTablet.getAppContext().getPackageManager().getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0);
		          dbName = info.applicationInfo.dataDir;
		    } catch (PackageManager.NameNotFoundException e) {
		          e.printStackTrace();
		    }
			String idFtp = AppSettings.getIdFtp();
			int num_serie = AppSettings.getLicenciaNumero();
	    	File file = new File(dbName+"/databases/"+num_serie+"bhtdroid"+idFtp+".db");

			if(!(file.exists())){
				try {
					copyDatabase();
				} catch (ZipException e1) {
					// Runs on the UI thread from onPostExecute, so statusText can be set directly
					// here.
					statusText.setText("ZipException cambiando nombre");
				}
			}
        	OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
        	OpenHelperBHT.getHelper(NTVTablet.getAppContext());
if(changePage){
    		
    		Intent myIntent = new Intent(NTVTablet.getAppContext(), ActualizarActivity.class);
    		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK;
    		// CLEAR_TASK also removes the activities already in that task, so Back does not return
    		// to this screen.
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            NTVTablet.getAppContext().startActivity(myIntent);
    		
        }
		}

	/**
	 * Sends the request and returns the reply stream, or null when a plain HTTP reply has no
	 * entity. A URL containing https anywhere goes to openSecureStream with a retry count of 2;
	 * others use the Apache client with 480-second timeouts, a POST body of an empty JSON object
	 * and Basic credentials built from encryptValue(CONNECT) as both user and password.
	 */
	public final InputStream openStream(String actualUrl) throws Exception {
		InputStream response = null;
		
        if(actualUrl.contains("https")){
            response = openSecureStream(actualUrl, 2);
        } else {
   
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 480000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 480000);
            HttpPost httpPost = new HttpPost(actualUrl);
            
            JSONObject json = new JSONObject();

            StringEntity params = new StringEntity(json.toString());
            httpPost.setEntity(params);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            

            httpPost.addHeader(BasicScheme.authenticate(
                    new UsernamePasswordCredentials(encryptValue(CONNECT), encryptValue(CONNECT)), "UTF-8", false));

            // up to four attempts, waiting between the first three
            HttpResponse httpResponse;
            try {
                // The second and third attempts each follow a 60-second wait and the fourth
                // follows at once; an interrupt during a wait also moves on to the next attempt.
                // Only the fourth failure escapes, as a plain Exception whose text starts with the
                // digits 2131690449 rather than that resource's text.
                httpResponse = client.execute(httpPost);
            } catch (IOException firstError) {
                try
                {
                  Thread.sleep(60000L);
                  httpResponse = client.execute(httpPost);
                }
                catch (IOException | InterruptedException secondError) {
                    try {
                        Thread.sleep(60000L);
                        httpResponse = client.execute(httpPost);
                    } catch (IOException | InterruptedException thirdError) {
                        try {
                            httpResponse = client.execute(httpPost);
                        } catch (IOException e) {
                            throw new Exception("2131690449" + e.getMessage());
                        }
                    }
                }
            }

            
            // The caller owns the content stream; requestLicense closes it through its reader.
            HttpEntity resEntity = httpResponse.getEntity();
            if (resEntity != null) {
                response = resEntity.getContent();
            }
        }
		return response;
	}

	/**
	 * Called on the UI thread instead of onPostExecute after a cancel; it shows a short toast with
	 * resource 2131690609 and leaves the views as they are.
	 */
	@Override
	public final void onCancelled() {
		Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(2131690609), Toast.LENGTH_SHORT).show();
	}


}
