/*
 * Jackson builds an ordering entry from a JSON message, and the constructor writes it into the
 * OrdenBodegon table with raw SQL. It resolves the supplier code, then the uppercased family and
 * subfamily codes, and creates any missing family or subfamily row through the two private
 * helpers. It then either deletes the matching row, or runs an UPDATE and inserts a row when that
 * UPDATE changed nothing. A null, empty or unknown supplier code makes the constructor throw
 * before any table is touched.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.sql.SQLException;

@DatabaseTable
@SuppressWarnings("unused")
public final class OrdenBodegonJ {

    /**
     * Initialized before the constructor body runs, so the lookups below can use it.
     */
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * Label placed in every error message.
     */
    @JsonIgnore
    private static String NOMBRE_TABLA = " ORDEN BODEGON ";
    public String peticion;
    public Boolean existe = false;
    public OrdenBodegon ordenbodegon;

    @JsonCreator
    public OrdenBodegonJ(@JsonProperty("peticion") String peticion,
                         @JsonProperty("error") String error,
                         @JsonProperty("articulo") String idArticulo,
                         @JsonProperty("proveedor") String idProveedor,
                         @JsonProperty("familia") String idFamilia,
                         @JsonProperty("subfamilia") String idSubFamilia,
                         @JsonProperty("imagen") String imagen,
                         @JsonProperty("ordenusuario") String ordenusuario,
                         @JsonProperty("esbodegon") String esbodegon,
                         @JsonProperty("codigo_gestion") String codigo_gestion,
                         @JsonProperty("peticion2") String peticion2) throws Exception {

        this.peticion = peticion;

        if (error != null) {
            CodecJ.comprobarError(error);
        }

        // All three start as null so the later checks can tell which levels were resolved.
        Proveedor proveedor_aux = null;
        Familia familia_aux = null;
        Subfamilia subfamilia_aux = null;

        // An empty supplier code is treated like a missing one and ends in the exception at the
        // bottom.
        if (idProveedor != null && !idProveedor.equals("")) {
            proveedor_aux = CodecJ.tratarProveedor(idProveedor, helper);
        }

        if (proveedor_aux != null) {

            // The code is uppercased before both the lookup and any creation, so families created
            // here are stored in upper case. The reassigned parameter also appears in later error
            // messages.
            if (idFamilia != null) {
                idFamilia = idFamilia.toUpperCase();
                familia_aux = CodecJ.tratarFamilia(idFamilia, proveedor_aux, helper);
                if (familia_aux == null) {
                    // createFamilia returns null if the insert fails; familia_aux then stays null
                    // and the subfamily step is skipped.
                    familia_aux = createFamilia(proveedor_aux, idFamilia);
                }
            }

            // A subfamily is looked up or created only under a resolved family.
            if (familia_aux != null) {

                if (idSubFamilia != null) {
                    idSubFamilia = idSubFamilia.toUpperCase();
                    subfamilia_aux = CodecJ.tratarSubfamilia(idSubFamilia, familia_aux, proveedor_aux, helper);
                    if (subfamilia_aux == null) {
                        subfamilia_aux = createSubFamilia(proveedor_aux, familia_aux, idSubFamilia);
                    }
                }
            }

            try {

                Dao<OrdenBodegon, Integer> dao = helper.getDao(OrdenBodegon.class);

                // A delete needs all five values. If any is missing, nothing is deleted and no
                // error is raised. Article and supplier are matched by code, while family and
                // subfamily are matched by the local row ids resolved above.
                if (peticion2 != null && peticion2.equals("eliminar")) {
                    if (idArticulo != null && idProveedor != null && idFamilia != null && idSubFamilia != null && imagen != null) {
                        dao.executeRaw("DELETE FROM OrdenBodegon where articulo_id =? AND proveedor_id=? " +
                                "AND subfamilia_id" + " =" + subfamilia_aux.getId() +
                                " AND familia_id = " + familia_aux.getId() +
                                " AND imagen = ?", idArticulo, idProveedor, imagen);
                    }
                } else {

                    // These hold local row ids, so a subfamily row with id 7 is written as '7' in
                    // the SQL below.
                    Integer idSubFamiliaProxy = null;
                    if (subfamilia_aux != null)
                        idSubFamiliaProxy = subfamilia_aux.getId();
                    Integer idFamiliaProxy = null;
                    if (familia_aux != null)
                        idFamiliaProxy = familia_aux.getId();

                    // Only the exact string "0" clears the flag; null, "1" or any other text
                    // leaves it at 1.
                    Integer bodegon = 1;
                    if (esbodegon != null && esbodegon.equals("0")) {
                        bodegon = 0;
                    }
                    // An INSERT follows only when this UPDATE changed no rows. String.valueOf
                    // turns a null argument into the text "null", which is then bound as is. The
                    // family and subfamily are matched as the INSERT stores them, 'null' if missing.
                    if (dao.executeRaw("UPDATE OrdenBodegon SET ordenusuario=" + CodecJ.tratarInt(ordenusuario) + ", bodegon="
                            + bodegon + ", codigogestion=? " +
                            " where articulo_id =? AND proveedor_id=? " +
                            "AND subfamilia_id" + " ='" + idSubFamiliaProxy + "'" +
                            " AND familia_id = '" + idFamiliaProxy + "'" +
                            " AND imagen = ?",
                            String.valueOf(codigo_gestion), String.valueOf(idArticulo),
                            String.valueOf(idProveedor), String.valueOf(imagen)) == 0) {

                        // Bind order is article, supplier, image, then codigo_gestion, matching
                        // the four placeholders; ordenusuario is converted again with
                        // CodecJ.tratarInt.
                        dao.executeRaw("INSERT INTO OrdenBodegon (articulo_id,proveedor_id,subfamilia_id," +
                                " familia_id,imagen,ordenusuario,bodegon, codigogestion) " +
                                "VALUES (?,?,'" + idSubFamiliaProxy + "',"
                                + "'" + idFamiliaProxy + "',?," + CodecJ.tratarInt(ordenusuario) + "," + bodegon + " , ?)",
                                String.valueOf(idArticulo), String.valueOf(idProveedor),
                                String.valueOf(imagen), String.valueOf(codigo_gestion));

                    }
                }
            } catch (Exception e) {
                // Any database or lookup failure is rewrapped with the supplier code, image,
                // article code and original message.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + " " + NOMBRE_TABLA + idProveedor + " " + imagen + " " + idArticulo + " " + e.getMessage());
            }
        } else {
            // On this branch proveedor_aux is always null, so the message shows the word null
            // before the raw codes.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + proveedor_aux + " " + idProveedor
                    + " " + idFamilia + " " + idSubFamilia + " " + idArticulo + " " + imagen);
        }
    }

    /**
     * Creates a family under supplier p with the given code. An SQLException is swallowed and null
     * is returned, which the constructor treats the same as a family that could not be found.
     */
    private Familia createFamilia(Proveedor p, String comun) {
        try {
            Dao<Familia, Integer> dao = helper.getDao(Familia.class);

            Familia familia = new Familia(comun, p, "", 0, false);

            dao.create(familia);

            familia.refresh();

            return familia;
        } catch (SQLException ex) {
        }
        return null;
    }

    /**
     * Creates a subfamily linked to both the family and the supplier. Like createFamilia, it
     * swallows an SQLException and returns null.
     */
    private Subfamilia createSubFamilia(Proveedor p, Familia familia, String comun) {
        try {
            Dao<Subfamilia, Integer> dao = helper.getDao(Subfamilia.class);

            Subfamilia subfamilia = new Subfamilia(comun, familia, 0, "", p, false);
            dao.create(subfamilia);

            subfamilia.refresh();

            return subfamilia;

        } catch (SQLException ex) {
        }
        return null;
    }
}
