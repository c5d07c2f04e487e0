package unnamed;

import es.syvovio.bhtdroid.peticiones.TipoPeticion;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Petición de DataSyncTask (stock, pedidos de planograma y su acuse) al servicio web. La dirección
 * la construye PeticionesJClass con el nombre del tipo de petición y, si los hay, el filtro
 * (cliente del stock) y la marca actualizar (acuse de pedidos generados); el cuerpo es paramKey
 * cifrado, enviado como "datos".
 */
public final class DataRequest extends HttpConnector {
    public final TipoPeticion requestType;
    public final String paramKey;
    public final boolean actualizar;
    public String filter = "";

    public DataRequest(TipoPeticion requestType, String paramKey, boolean actualizar) {
        this.requestType = requestType;
        this.paramKey = paramKey == null ? "" : paramKey;
        this.actualizar = actualizar;
    }

    public final String buildUrl() throws Exception {
        if (requestClient == null) {
            throw new Exception(errorEnInicializacion);
        }
        return requestClient.peticion(requestType.name(),
                "filtro", filter == null || filter.isEmpty() ? null : filter,
                "actualizar", actualizar ? "1" : null);
    }

    public final String encryptValue(String value) throws UnsupportedEncodingException {
        return encryptParam(value);
    }

    public final InputStream openStream(String uri, String params) throws Exception {
        return openPostStream(uri, params);
    }
}
