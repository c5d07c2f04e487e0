package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.peticiones.PeticionesJClass;
import es.syvovio.bhtdroid.trx.Receptor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Se encarga de la conexion con el servidor.
 * Construye las peticiones y las envía.
 */
public class HttpConnector {
    public PeticionesJClass requestClient;
    public String errorEnInicializacion;
    public final StringCipher cipher;
    
    /**
     * Failures in either setup step are recorded in errorEnInicializacion instead of thrown, so
     * the connector is always built and cipher is always set.
     */
    public HttpConnector() {
       
        try{
            requestClient = new PeticionesJClass();
        }catch(UnsupportedEncodingException ex){
            errorEnInicializacion = ex.getMessage();
        }
        try {
            this.initProvider();
        } catch (Exception e) {
            errorEnInicializacion = (errorEnInicializacion == null ? "" : errorEnInicializacion + "\n") + e.getMessage();
        }
        cipher = new StringCipher();
    }

    /**
     * Lee el flujo completo y lo devuelve como texto, sin saltos de línea.
     */
    public static String readStream(InputStream instream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(instream));
            String linea = null;
            // readLine strips line terminators and nothing is put back, so "a\nb" comes out as
            // "ab". On a read error the text read so far is returned.
            while ((linea = reader.readLine()) != null) {
                sb.append(linea);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }finally{
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return sb.toString();
    }
    
    /**
     *Realiza una petición POST al servidor; si la url es https delega en openHttpsStream
     * @param URL Url del servidor
     * @param params datos que se envían al servidor
     * @return Stream con la respuesta del servidor, o null si no hay contenido
     * @throws Exception Error en la comunicacion con el servidor o algun otro error
     */
    public final InputStream openPostStream(String URL, String params) throws Exception {

        // Any URL containing "https" anywhere goes this way with the retry counter already at 3
        // and the plain "datos" field. A MAX_RETRIES of 4 or less means no retry at all.
        if (URL.contains("https")) {
            return this.openHttpsStream(URL, params, 3,false);

        } else {
            DefaultHttpClient httpClient = null;
            httpClient = new DefaultHttpClient();

            HttpParams httpParameters;
            httpParameters = httpClient.getParams();
            // Connect timeout is 2 minutes and socket read timeout is 8 minutes.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
            HttpConnectionParams.setSoTimeout(httpParameters, 480000);

            HttpPost postMethod = new HttpPost(URL);

            // Non-empty data goes as the form field "datos". Otherwise the body is the empty JSON
            // object "{}". Both send Basic auth with getConexion() as user and password.
            if (params != null && !params.equals("")) {
                List<NameValuePair> nvps = new ArrayList<>(2);

                nvps.add(new BasicNameValuePair("datos", params));

                @SuppressWarnings("deprecation")
                Header autorizationHeader = BasicScheme.authenticate(new UsernamePasswordCredentials(PeticionesJClass.getConexion(), PeticionesJClass.getConexion()), "UTF-8", false);
                postMethod.addHeader(autorizationHeader);
                postMethod.setEntity(new UrlEncodedFormEntity(nvps));
            } else {
                JSONObject json = new JSONObject();
                
                StringEntity se = new StringEntity( json.toString());  
                postMethod.setEntity(se);
                postMethod.setHeader("Accept", "application/json");
                postMethod.setHeader("Content-type", "application/json");
                @SuppressWarnings("deprecation")
                Header autorizationHeader = BasicScheme.authenticate(new UsernamePasswordCredentials(PeticionesJClass.getConexion(), PeticionesJClass.getConexion()), "UTF-8", false);
                
                postMethod.addHeader(autorizationHeader);
            }

            HttpResponse httpResponse = null;
            // Up to four attempts: at once, after 60 s, after another 60 s, then at once again. An
            // interrupt during a wait skips to the next attempt. Only the last failure is thrown.
            try {
                //Intento a la primera
                httpResponse = httpClient.execute(postMethod);
            } catch (IOException eIO) {
                try {
                    //Espero un minuto e intento por segunda vez
                    Thread.sleep(60000);
                    httpResponse = httpClient.execute(postMethod);
                } catch (IOException | InterruptedException eIO1) {
                    try {
                        //Espero un minuto e intento por tercera vez
                        Thread.sleep(60000);
                        httpResponse = httpClient.execute(postMethod);
                    } catch (IOException | InterruptedException eIO2) {
                        try {
                            //Intento una última vez
                            httpResponse = httpClient.execute(postMethod);
                        } catch (IOException e) {
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.Error_de_entrada) + e.getMessage());
                        }
                    }
                }
            }
            InputStream instream = null;
            HttpEntity entity = httpResponse.getEntity();
            // Returns null when the response has no entity, so callers must check. getContent is
            // tried three times, and the third failure propagates.
            if (entity != null) {
                try {
                    instream = entity.getContent();
                } catch (IOException ex) {
                    try {
                        instream = entity.getContent();
                    } catch (IOException ex2) {
                        instream = entity.getContent();
                    }
                }
            }
            return instream;
        }
    }

    /**
     *
     * @param clientURL url del servidor
     * @param params datos que se envían al servidor
     * @param retry Número del intento actual; se reintenta mientras no alcance Receptor.MAX_RETRIES
     * @param encriptar Si es true los datos se envían en el parámetro "data", si no en "datos"
     * @return flujo de entrada
     * @throws Exception error en el intercambio de información
     */
    public final InputStream openHttpsStream(String clientURL, String params, int retry, boolean encriptar) throws Exception {
        // This is a system property, so keep-alive is turned off for the whole process, not only
        // for this connection.
        System.setProperty("http.keepAlive", "false");
        URL url = new URL(clientURL);
        try {
            // Se instala o actualiza el proveedor de seguridad antes de cada conexión.
            this.initProvider();

            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            if (params == null || params.equals("")) {
                //Authorization

                String basicAuth = "Basic " + new String(Base64.encode((PeticionesJClass.getConexion() + ":" + PeticionesJClass.getConexion()).getBytes(), Base64.NO_WRAP));

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");                
                urlConnection.setRequestProperty("Accept", "*/*");        
                urlConnection.setRequestProperty("Authorization", basicAuth);
                urlConnection.setReadTimeout(150000 /* milliseconds */);
                urlConnection.setConnectTimeout(150000 /* milliseconds */);
                urlConnection.setDoInput(true);

            } else {

                urlConnection.setRequestMethod("POST");
                urlConnection.setReadTimeout(150000 /* milliseconds */);
                urlConnection.setConnectTimeout(150000 /* milliseconds */);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                List<NameValuePair> nvps = new ArrayList<>();
                if(encriptar){
                    nvps.add(new BasicNameValuePair("data", params));
                }else{
                    nvps.add(new BasicNameValuePair("datos", params));
                }
                String basicAuth = "Basic " + new String(Base64.encode((PeticionesJClass.getConexion() + ":" + PeticionesJClass.getConexion()).getBytes(), Base64.NO_WRAP));
                urlConnection.setRequestProperty("Authorization", basicAuth);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // The body is "data=..." or "datos=..." in UTF-8. The writer is closed before the
                // response is read.
                writer.write(buildQuery(nvps));
                writer.flush();
                writer.close();
                os.close();
            }
            // For an error status getInputStream throws IOException, so HTTP errors are retried
            // like network failures.
            return urlConnection.getInputStream();
        } catch (IOException eIO) {
            //La red no está disponible, el servicio no está disponible o hemos tenido problema con la lectura o escritura en el Socket
            if (retry+1 >= Receptor.MAX_RETRIES.intValue()) {
                throw new IOException(eIO);
            } else {
                try {
                    //Espero 20 segundos y reintento.
                    Thread.sleep(20000);
                    return openHttpsStream(clientURL, params, retry + 1,encriptar);
                } catch (InterruptedException ex) {
                    // An interrupt during the wait ends the retries.
                    throw new Exception(ex);
                }
            }
        }
    }

    /**
     * Cifra el parámetro y lo codifica para url, sustituyendo '%' por '!'.
     */
    public final String encryptParam(String param) throws UnsupportedEncodingException {
        String encryptedString;
        try {
            // On a cipher failure the localized error text is returned in place of an encrypted
            // value, with no exception.
            encryptedString = cipher.encrypt(param);
        } catch (Exception ex) {
            return NTVTablet.getAppContext().getString(R.string.Error_Encripcion);

        }

        // The one-argument encode uses the platform charset. Swapping '%' for '!' turns "a+b="
        // into "a!2Bb!3D", so decoding needs '!' turned back into '%' first.
        encryptedString = URLEncoder.encode(encryptedString.trim()).replace("%", "!");
        return encryptedString;
    }

    /**
     * Construye la cadena nombre=valor&... codificada en UTF-8 con los pares dados.
     */
    public final String buildQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        // An empty list gives "". Spaces become '+', so [("datos","a b")] gives "datos=a+b".
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }
    
     /**
      * Installs or updates the security provider through Play services. A repairable failure shows
      * a notification and is rethrown. Both failures reach the caller.
      */
     public final void initProvider() throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
         Context context = NTVTablet.getAppContext();
          try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            GoogleApiAvailability.getInstance().showErrorNotification(context,
                    e.getConnectionStatusCode());
            throw e;
        } catch (GooglePlayServicesNotAvailableException e) {
            throw e;
        }
    }
}
