/*
 * Jackson builds this reply, and its constructor does all the work in one step. It checks the
 * server error, and when all four codes are present it derives the private folders of the old and
 * new supplier from the database file name and renames each matching file into the new folder. No
 * state is kept in fields.
 */
package es.syvovio.bhtdroid.matricula;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.File;

/**
 * Reply to the multi-photos of a re-registered supplier: the constructor moves every
 * "<codigontv>-<resto>" of the old supplier's multi-photo folder to the new supplier's folder as
 * "<codigontvnuevo>-<resto>".
 */
public final class MatriculaMultiFotoJ {

    @JsonCreator
    public MatriculaMultiFotoJ(@JsonProperty("error") String error,
                               @JsonProperty("codigontv") String codigontv,
                               @JsonProperty("codigontvnuevo") String codigontvNuevo,
                               @JsonProperty("proveedorviejo") String proveedorViejo,
                               @JsonProperty("proveedor") String proveedor) throws Exception {
        CodecJ.comprobarError(error);
        if (codigontv != null && codigontvNuevo != null && proveedorViejo != null && proveedor != null) {
            String nombreDB = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getNombreDB();
            // Drops the last three characters of the database file name, so "bhtdroid2.db" gives
            // "bhtdroid2" and a supplier P01 gets the folder "bhtdroid2P01multifoto".
            String base = nombreDB.substring(0, nombreDB.length() - 3);
            // Context.getDir creates the folder when it does not exist, so the destination is
            // present before any rename.
            File origen = NTVTablet.getAppContext().getDir(base + proveedorViejo + "multifoto", 0);
            File destino = NTVTablet.getAppContext().getDir(base + proveedor + "multifoto", 0);
            String[] fotos = origen.list(new Filtro(codigontv + "-"));
            // File.list returns null when the folder can't be read, and in that case nothing is
            // moved.
            if (fotos != null) {
                for (String foto : fotos) {
                    // Cuts the old code off by its length and puts the new code in front. With
                    // codigontv "A1" and codigontvnuevo "B7", the file "A1-2.jpg" becomes
                    // "B7-2.jpg".
                    new File(origen, foto).renameTo(new File(destino, codigontvNuevo + foto.substring(codigontv.length())));
                }
            }
        }
    }
}
