package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.peticiones.Adm_planograma_pedidocabeceraJ;
import es.syvovio.bhtdroid.peticiones.Adm_planograma_pedidolineaJ;
import es.syvovio.bhtdroid.peticiones.ClasesJson;
import es.syvovio.bhtdroid.peticiones.StockJ;
import es.syvovio.bhtdroid.peticiones.TipoPeticion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one sync request in the background: it checks connectivity, downloads and decrypts the
 * response, then maps each JSON object to an entity. The result string is null on success,
 * otherwise it is the message passed to the listener.
 */
public final class DataSyncTask extends AsyncTask<Object, Void, String> {

	public interface ResultListener {
		void onResult(String result);
	}

	public DataRequest obj = null;
	public Context context;
	public ResultListener listener;

	public JsonParser parser;
	public boolean isPeticion;
	public String className;

	public ObjectMapper mapper = new ObjectMapper();
	public TipoPeticion requestType;
	public String retorno;

	public List<Integer> listIds;
	public ProgressDialog dialog;
	public boolean fixInvalidValue;
	public String params;

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		// Nuevo Progress Dialog
		dialog = new ProgressDialog(context);

		dialog.setMessage(context.getResources().getString(
				R.string.msg_obteniendo_datos));

		// Not cancelable, so the user cannot dismiss the dialog while the sync is running.
		dialog.setCancelable(false);
		dialog.setProgressStyle(3);
		dialog.show();
	}

	@Override
	@SuppressWarnings("resource")
	public String doInBackground(Object... args) {
		try {
			boolean conectado = true;

			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo networkInfo = connectivityManager
							.getActiveNetworkInfo();
					if (networkInfo != null) {
						conectado = networkInfo.isConnected();
					} else {
						conectado = false;
					}
				} else {
					conectado = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				conectado = false;
			}

			if (conectado) {

				// Built with the params given to the constructor. The encrypted params from below
				// are passed only to openStream.
				obj = new DataRequest(requestType,params, fixInvalidValue);


				// For these three request types the local table is emptied before anything is
				// downloaded. Any failure after this point leaves that table empty.
				if (requestType.toString().equals(TipoPeticion.stock.toString())) {
					// LLama directamente al metodo que borra a la tabla
					OpenHelperBHT.getHelper(NTVTablet.getAppContext()).borrarTabla("es.syvovio.bhtdroid.orm.Stock");
					// Recoge el filtro
					obj.filter = stockData;
				}else if (requestType.toString().equals(TipoPeticion.adm_planograma_pedidocabecera.toString())) {
					// LLama directamente al metodo que borra a la tabla
					OpenHelperBHT.getHelper(NTVTablet.getAppContext()).borrarTabla("es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera");
				}else if (requestType.toString().equals(TipoPeticion.adm_planograma_pedidolinea.toString())) {
					// LLama directamente al metodo que borra a la tabla
					OpenHelperBHT.getHelper(NTVTablet.getAppContext()).borrarTabla("es.syvovio.bhtdroid.orm.Adm_planograma_pedidolinea");
				}

				// Cancellation is checked between every slow step, so a cancelled task stops
				// before its next network or parse step.
				if(isCancelled()){
					return null;
				}

				String uri = obj.buildUrl();

				retorno = uri;

				if(isCancelled()){
					return null;
				}
				// An empty paramKey sends empty params. Otherwise the encrypted key replaces
				// whatever params the constructor received.
				if(!obj.paramKey.equals("")){
					params = obj.encryptValue(obj.paramKey);
				} else {
					params = "";
				}

				if(isCancelled()){
					return null;
				}
				InputStream in = obj.openStream(uri,params);
				try {



				if (isPeticion) {

					if(isCancelled()){
						return null;
					}
					String selectJSON = HttpConnector.readStream(in);
						if(isCancelled()){
							return null;
						}

					// The body is encrypted, so it must be decrypted before parsing. The nextToken
					// call that follows consumes the outer token, so saveEntries starts reading at
					// the first object.
					parser = new JsonFactory().createJsonParser(new StringCipher().decrypt(selectJSON));

					parser.nextToken();


					if(isCancelled()){
						return null;
					}

					if(isCancelled()){
						return null;
					}
					// Procesa los datos entrantes del JSON
					boolean isObj = saveEntries(parser);

					if(isCancelled()){
						return null;
					}

					// Cierra
					parser.close();

					// No tiene resultados la peticion
					if (!isObj) {
						throw new Exception(NTVTablet
								.getAppContext().getString(R.string.msg_no_hay_nuevos_datos));
					}

				}
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} else {
				// No connection is reported as a message, not as an exception.
				return NTVTablet
						.getAppContext().getString(
								R.string.msg_no_hay_conexion_internet);
			}

		} catch (Exception e) {
			// updateEntity wraps its errors, so the inner cause's message is the useful one.
			// When that message is null, the exception's description is returned instead.
			Throwable cause = e.getCause();
			String razon = cause != null ? cause.getMessage() : e.getMessage();
			if (razon == null) {
				razon = (cause != null ? cause : e).toString();
			}
			return razon;
		}

		// Also reached when isPeticion is false; in that case the stream is opened but never read.
		return null;
	}

	@Override
	public final void onCancelled(){
		// Runs in place of onPostExecute when the task is cancelled, so the listener is not called
		// on this path.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(R.string.msg_cancelado),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPostExecute(String result) {

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		if (this.listener != null) {
			listener.onResult(result);
		}
	}

	/**
	 * Reads consecutive objects until a token other than START_OBJECT appears, all inside one
	 * transaction. Objects handled before a cancellation are still committed, because the loop
	 * breaks and the transaction is then marked successful. Returns false when no object was read.
	 */
	public final boolean saveEntries(JsonParser parser) throws Exception {

		// Obtiene la clase de la entidad con reflexion
		Class<?> entityClass = Class.forName(className);

		// db
		SQLiteDatabase db = OpenHelperBHT.getHelper(this.context).getReadableDatabase();
		boolean isObj = false;

		// Empieza una transaccion
		db.beginTransaction();

		try {

			// Recorre los JSON de entrada del servidor
			while (parser.nextToken() == JsonToken.START_OBJECT) {
				// Si no se ha cancelado
				if(!isCancelled()){
					isObj = true;

					// Desactiva las excepciones que no sepa como manejar
					mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

					// Mappea el flujo de entradada a objetos de entidad de base
					// de datos
					Object entity = mapper.readValue(parser, entityClass);

					updateEntity(entity);

				}else{
					break;
				}
			}

			// Registra la transaccion correctamente con todos los cambios
			db.setTransactionSuccessful();

		} finally {
			// Termina la transaccion
			db.endTransaction();
		}

		return isObj;
	}

	/**
	 * The entity's simple class name must match a ClasesJson constant, or valueOf throws. That
	 * error is wrapped, so doInBackground reports its cause. Matching names that are not listed in
	 * the switch are left untouched.
	 */
	public final void updateEntity(Object entity) throws Exception {
		try {
			// Obtiene el valor del enumerador de la clase (json...)
			ClasesJson clase = ClasesJson.valueOf(entity.getClass().getSimpleName());

			switch(clase){
			case StockJ:
				((StockJ) entity).setActualizar(); break;
			case Adm_planograma_pedidocabeceraJ:
				((Adm_planograma_pedidocabeceraJ) entity).setActualizar();break;
			case Adm_planograma_pedidolineaJ:
				((Adm_planograma_pedidolineaJ) entity).setActualizar();break;
			default:
				break;
			}

		} catch (Exception e) {
			// Registra el error de la clase
			throw new Exception(e);
		}

	}

	/**
	 * stockData defaults to "" and becomes the filter only for stock requests. fixInvalidValue
	 * starts false.
	 */
	public DataSyncTask(Context context,
			TipoPeticion requestType, String params, String className,
			boolean isPeticion) {
		new ArrayList<Integer>();
		this.fixInvalidValue = false;
		this.stockData = "";
		this.context = context;
		this.requestType = requestType;
		this.params = params;
		this.className = className;
		this.isPeticion = isPeticion;
	}

	public String stockData;

}
