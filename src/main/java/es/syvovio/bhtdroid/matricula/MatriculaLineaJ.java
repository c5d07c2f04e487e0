package es.syvovio.bhtdroid.matricula;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.peticiones.CodecJ;

/**
 * Reply to the order lines of a re-registered supplier: the article code the lines hold and the
 * one it has under the new supplier. The constructor moves every order line of the old code to
 * the new code and supplier.
 */
public final class MatriculaLineaJ {

    @JsonCreator
    public MatriculaLineaJ(@JsonProperty("error") String error,
                           @JsonProperty("codigontv") String codigontv,
                           @JsonProperty("codigontvnuevo") String codigontvNuevo,
                           @JsonProperty("proveedor") String proveedor) throws Exception {
        CodecJ.comprobarError(error);
        if (codigontv != null && codigontvNuevo != null && proveedor != null) {
            OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class).updateRaw(
                    "UPDATE linea SET articulo = ?, codigoProveedor = ? WHERE articulo = ?",
                    codigontvNuevo, proveedor, codigontv);
        }
    }
}
