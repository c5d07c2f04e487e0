/*
 * Turns one JSON record into a pending change on the article autocompletion table, keyed by
 * supplier code, article code and autocompletion id. The Jackson constructor resolves the supplier
 * and the article and queries for the matching row. It either deletes that row through the DAO
 * right away or keeps the found row, or a new one, in autocompletar. Jackson then applies the unit
 * setters to that row. setActualizar, called afterwards, updates or inserts the row depending on
 * existe, and only when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Autocompletar;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

public class AutocompletarJ {
    /**
     * Only the value "actualizar" lets setActualizar write.
     */
    private String peticion;
    private Autocompletar autocompletar;
    private Proveedor proveedor;
    private Articulo articulo;

    /**
     * True when the query found a row; setActualizar then updates instead of inserting.
     */
    private Boolean existe = false;

    @JsonIgnore
    private OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    @JsonCreator
    public AutocompletarJ(@JsonProperty(value = "peticion") String peticion,
                          @JsonProperty(value = "error") String error,
                          @JsonProperty(value = "id_autocompletar") String id_autocompletar,
                          @JsonProperty(value = "codigontv") String codigontv,
                          @JsonProperty(value = "proveedor") String codProveedor,
                          @JsonProperty(value = "peticion2") String peticion2) throws Exception {
        this.peticion = peticion;
        if (error != null) CodecJ.comprobarError(error);
        // The three keys are all required; otherwise the FALTAN_CAMPOS message is thrown.
        if (id_autocompletar != null && codigontv != null && codProveedor != null) {
            try {
                // Lookup failures are not swallowed here. If tratarProveedor returns null,
                // getCodigo below throws, and the catch turns that into the generic error.
                proveedor = CodecJ.tratarProveedor(codProveedor, helper);
                articulo = CodecJ.tratarArticulo(codigontv, helper);
                Dao<Autocompletar, String> autodao = helper.getDao(Autocompletar.class);
                QueryBuilder<Autocompletar, String> qb = autodao.queryBuilder();
                // The supplier is matched by its code, while the article column is matched against
                // the raw codigontv string.
                qb.where().eq("codigoProveedor", proveedor.getCodigo()).and().eq("codigoNtv", codigontv).and().eq("codigoAutocompletar", id_autocompletar);
                autocompletar = qb.queryForFirst();
                //elimina
                if (peticion2 != null && peticion2.equals("eliminar")) {
                    // Deletes the loaded entity, so only the row the query returned is removed;
                    // when nothing matched, nothing happens.
                    if (autocompletar != null) autodao.delete(autocompletar);
                    //crea o actualiza
                } else {
                    // The article lookup result is not checked here; setActualizar refuses to
                    // write when it is null.
                    if (autocompletar != null) {
                        existe = true;
                    } else
                        autocompletar = new Autocompletar(codProveedor, id_autocompletar, codigontv);
                }
            } catch (Exception e) {
                // The message names the three keys; the underlying cause is not kept.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + " AUTOCOMPLETAR " + codProveedor + " " + codigontv + " " + id_autocompletar);
            }
        } else
            throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + " AUTOCOMPLETAR " + NTVTablet.getAppContext().getString(R.string.FALTAN_CAMPOS) + " " + codProveedor + " " + codigontv + " " + id_autocompletar);
    }

    public void setActualizar() throws Exception {
        try {
            Dao<Autocompletar, String> autodao = helper.getDao(Autocompletar.class);
            // Skips silently when the row, the article or the supplier is missing.
            if (autocompletar != null && articulo != null && proveedor != null) {
                if (this.peticion != null && this.peticion.equals("actualizar")) {
                    if (existe) autodao.update(autocompletar);
                    else autodao.create(autocompletar);
                }

            }
        } catch (SQLException e) {
            // Unlike the other save methods in these classes, this one appends the SQL error text
            // on a new line after the row.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_ACTUALIZAR) + " AUTOCOMPLETAR " + autocompletar.toString() + "\n " + e.getMessage());
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // --------------------------------------------------------SETS----------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------

    public void setUnidades_autocompletar(Integer unidades_autocompletar) {
        // These setters run after the constructor and skip autocompletar when it is null, as in
        // the delete path when no row matched.
        if (autocompletar != null) autocompletar.setUnidadesAutocompletar(unidades_autocompletar);
    }

    public void setUnidades_autocompletar2(String unidades_autocompletar2) {
        // Text values go through CodecJ.tratarInt before they are stored.
        if (autocompletar != null) autocompletar.setUnidadesAutocompletar2(CodecJ.tratarInt(unidades_autocompletar2));
    }

    public void setUnidades_corte(Integer unidads_corte) {
        if (autocompletar != null) autocompletar.setUnidadesCorte(unidads_corte);
    }

    public void setUnidades_corte2(String unidads_corte2) {
        if (autocompletar != null) autocompletar.setUnidadesCorte2(CodecJ.tratarInt(unidads_corte2));
    }
}
