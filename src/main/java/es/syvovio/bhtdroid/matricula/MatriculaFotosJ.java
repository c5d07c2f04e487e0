package es.syvovio.bhtdroid.matricula;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.File;

/**
 * Reply to the article pictures of a re-registered supplier: the constructor renames the picture
 * "<codigontv>.jpg" of the catalogue folder to "<codigontvnuevo>.jpg". A missing picture is left
 * alone.
 */
public final class MatriculaFotosJ {

    @JsonCreator
    public MatriculaFotosJ(@JsonProperty("error") String error,
                           @JsonProperty("codigontv") String codigontv,
                           @JsonProperty("codigontvnuevo") String codigontvNuevo) throws Exception {
        CodecJ.comprobarError(error);
        if (codigontv != null && codigontvNuevo != null) {
            String nombreDB = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getNombreDB();
            File carpeta = NTVTablet.getAppContext().getDir(nombreDB.substring(0, nombreDB.length() - 3), 0);
            File foto = new File(carpeta, codigontv + ".jpg");
            if (foto.isFile()) {
                foto.renameTo(new File(carpeta, codigontvNuevo + ".jpg"));
            }
        }
    }
}
