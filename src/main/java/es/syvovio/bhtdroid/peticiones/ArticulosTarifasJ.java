/*
 * Turns one JSON record into a pending change on the ArticulosTarifas table, which links an
 * article code to a supplier's price list. Jackson builds the object through the annotated
 * constructor. The constructor resolves the supplier from the first four characters of codigontv
 * and the price list from idtarifa. It then either deletes the matching row at once or loads the
 * existing row, or a new one, into articulosTarifas. Jackson then applies the setters for the
 * remaining JSON fields to that row, and setActualizar must come after them because it writes
 * whatever articulosTarifas holds at that moment.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ArticulosTarifas;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Clase que aporta los datos necesarios a la BBDD para hacer cambios en la tabla ArticulosTarifas desde un JSON
 */
@DatabaseTable
public class ArticulosTarifasJ {
    /**
     * Padded with spaces because it is concatenated directly between other parts of each error
     * message.
     */
    @JsonIgnore
    private static String NOMBRE_TABLA = " ARTICULOSTARIFAS ";

    /**
     * Checked by setActualizar: only the value "actualizar" leads to a database write.
     */
    public String peticion;
    private String codigontv;

    /**
     * Price list resolved from idtarifa and the supplier; when it is null, both the delete and the
     * save are blocked.
     */
    private Tarifas tarifaAux;
    private Proveedor prov;
    /**
     * Starts as an empty row so the setters always have a target; on the delete path the
     * constructor never replaces it.
     */
    private ArticulosTarifas articulosTarifas = new ArticulosTarifas();
    /**
     * Database helper taken from the application context when the object is built; every DAO call
     * and raw query in this class goes through it, and JsonIgnore keeps it out of JSON binding.
     */
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * True only when the constructor found an existing row, which makes setActualizar update
     * instead of insert.
     */
    public Boolean existe = false;

    /**
     * constructor en el caso de que tengamos que hacer una peticion
     */
    @JsonCreator
    public ArticulosTarifasJ(@JsonProperty(value = "peticion") String peticion1,
                             @JsonProperty(value = "error") String error,
                             @JsonProperty(value = "codigontv") String codigontv,
                             @JsonProperty(value = "idtarifa") Integer idtarifa,
                             @JsonProperty(value = "peticion2") String peticion2) throws Exception {
        peticion = peticion1;
        // Processing continues only if comprobarError returns normally.
        if (error != null) CodecJ.comprobarError(error);
        // Both codigontv and idtarifa are required; if either is missing, the else branch throws
        // the error prefixed "3:".
        if (idtarifa != null && codigontv != null) {
            try {
                // The supplier code is the first four characters of the article code, so "ABCD123"
                // gives "ABCD". A code shorter than four characters makes substring throw, and the
                // catch turns that into a "2:" error.
                prov = CodecJ.tratarProveedor(codigontv.substring(0, 4), helper);
                // Tarifa.getTarifa maps the numeric id to a Tarifa, and tratarTarifas resolves it
                // for this supplier; the result may be null.
                tarifaAux = CodecJ.tratarTarifas(Tarifa.getTarifa(idtarifa), prov, helper);

                // Delete path: the row is removed here, during deserialization, and not in
                // setActualizar.
                if (peticion2 != null && peticion2.equals("eliminar")) {
                    // The row is matched on the resolved price list id and the article code;
                    // nothing is deleted when the price list could not be resolved.
                    if (tarifaAux != null)
                        helper.getDao(ArticulosTarifas.class).executeRaw("DELETE FROM ArticulosTarifas WHERE idtarifa =" + tarifaAux.getID() + " AND articulo_id = ?", codigontv);
                } else {
                    // Saving needs both the supplier and the price list. Without either one, the
                    // "4:" exception below is caught at the end and rethrown with the prefix "2:"
                    // and the "4:" text appended.
                    if (tarifaAux != null && prov != null) {
                        // Looks up the existing link for this article and price list; null means
                        // the link is new.
                        articulosTarifas = CodecJ.tratarArticulosTarifas(codigontv, tarifaAux, helper);
                        if (articulosTarifas != null) existe = true;
                        else {
                            // An Articulo built from the code alone is the reference for the new
                            // link row; it is not saved here.
                            Articulo a = new Articulo(codigontv);
                            articulosTarifas = new ArticulosTarifas(a, tarifaAux);
                        }
                    } else {
                        throw new Exception("4: " + NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + NOMBRE_TABLA + " " + codigontv + " " + idtarifa + NTVTablet.getAppContext().getString(R.string.NO_ENCONTRADOS_EN_LA_APP));
                    }
                }
            } catch (Exception e) {
                // Every failure inside the try ends up here, so callers see the prefix "2:"
                // followed by the inner message.
                throw new Exception("2: " + NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + NOMBRE_TABLA + " " + codigontv + " " + idtarifa + e.getMessage());
            }
        } else {
            throw new Exception("3: " + NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690424) + " " + codigontv + " " + idtarifa);
        }
    }

    /**
     * guarda el articulo-tarifa: si no existe se crea, si existe se actualiza
     *
     * @throws Exception
     */
    public void setActualizar() throws Exception {
        // Writes only when the row has a price list id and peticion is "actualizar"; any other
        // peticion leaves the database untouched and raises no error.
        try {
            Dao<ArticulosTarifas, Long> artTar = helper.getDao(ArticulosTarifas.class);
            if (articulosTarifas != null && articulosTarifas.getIdTarifa() != null) {
                if (peticion != null && peticion.equals("actualizar")) {
                    // existe was fixed in the constructor: update for a row that was found, create
                    // for a new one.
                    if (existe) artTar.update(articulosTarifas);
                    else {
                        artTar.create(articulosTarifas);
                    }
                }
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped with the table name and the row text; other exceptions
            // pass through unchanged.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_ACTUALIZAR) + NOMBRE_TABLA + articulosTarifas.toString());
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // --------------------------------------------------------SETS----------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------

    public void setCantidadminima(BigDecimal pr) {
        // Jackson calls these setters for JSON fields that the constructor does not take; they
        // write onto whichever row the constructor chose.
        articulosTarifas.setCantidadminima(pr);
    }

    public void setComision(BigDecimal pr) {
        articulosTarifas.setComision(pr);
    }

    public void setDtotarifa(BigDecimal pr) {
        articulosTarifas.setDtotarifa(pr);
    }

    public void setNousardtoclientetarifa(String pr) {
        // The string flag is converted through CodecJ.tratarBoolean before it is stored.
        articulosTarifas.setNousardtoclientetarifa(CodecJ.tratarBoolean(pr));
    }

    public void setTarifa(BigDecimal pr) {
        articulosTarifas.setTarifa(pr);
    }
}
