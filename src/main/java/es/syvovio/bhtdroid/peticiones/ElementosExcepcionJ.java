/*
 * Turns one JSON request into a pending change to the ElementosExcepcion table, keyed by
 * proveedor, familia, subfamilia, article code, característica and two element codes. The Jackson
 * creator checks the key and looks for a matching row through the OpenHelperBHT DAO. It then
 * deletes that row at once (peticion2 "eliminar"), keeps a found row with existe set, or builds a
 * new unsaved entity. setActualizar later writes the held entity, using update when existe is true
 * and create otherwise, but only for peticion "actualizar". Failures reach the caller as a plain
 * Exception whose message starts with the bad_request or db_failure string.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.ElementosExcepcion;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public class ElementosExcepcionJ {
    private Caracteristica caracteristica;
    private Proveedor prov;

    /**
     * True only when the constructor found a stored row; setActualizar reads it to choose update
     * over create.
     */
    private Boolean existe= false;
    @JsonIgnore
    private OpenHelperBHT helper;
    /**
     * Holds the row found by the lookup or one built from the request key; it stays null when an
     * eliminar request finds nothing, so setActualizar then writes nothing.
     */
    private ElementosExcepcion elementosExcepcion;

    private String peticion;
    @JsonCreator
    public ElementosExcepcionJ(@JsonProperty("peticion") String peticion,
                               @JsonProperty("error") String error,
                               @JsonProperty("codigo_caracteristica") String codigoCaracteristica,
                               @JsonProperty("familia") String codigoFamilia,
                               @JsonProperty("subfamilia") String subFamilia,
                               @JsonProperty("codigontv") String codigoArticulo,
                               @JsonProperty("proveedor") String proveedor,
                               @JsonProperty("codigo_elemento1") String codElemento1,
                               @JsonProperty("codigo_elemento2") String codElemento2,
                               @JsonProperty("peticion2") String peticion2) throws Exception {
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // A non-null error field goes to CodecJ.comprobarError before the key check or any lookup.
        if (error != null) {
            CodecJ.comprobarError(error);
        }

        // comprobar campos minimos.
        if (codigoCaracteristica != null && proveedor != null) {
            // Only característica and proveedor are required; the other key parts default to "",
            // so a request without subfamilia matches only rows whose codigoSubFamilia is the
            // empty string, not rows with any subfamilia.
            if (codElemento1 == null) {
                codElemento1 = "";
            }
            if (codElemento2 == null) {
                codElemento2 = "";
            }
            if (codigoArticulo == null) {
                codigoArticulo = "";
            }
            if (codigoFamilia == null) {
                codigoFamilia = "";
            }
            if (subFamilia == null) {
                subFamilia = "";
            }

            try {
                // Upper-cased before both the query and the new entity, so a request with "color"
                // looks up and creates "COLOR".
                codigoCaracteristica = codigoCaracteristica.toUpperCase();
                Dao<ElementosExcepcion, String> daoElementosExcepcion = helper.getDao(ElementosExcepcion.class);
                QueryBuilder<ElementosExcepcion, String> queryBuilderElementosExcepcion = daoElementosExcepcion.queryBuilder();
                Where<ElementosExcepcion, String> whereClientes = queryBuilderElementosExcepcion.where();
                // All seven key columns must match; queryForFirst takes the first hit, so any
                // further matching rows are ignored.
                whereClientes.eq("codigoProveedor", proveedor).and()
                        .eq("codigoFamilia", codigoFamilia).and()
                        .eq("codigoSubFamilia", subFamilia).and()
                        .eq("codigoArticulo", codigoArticulo).and()
                      .eq("codigoCaracteristica", codigoCaracteristica).and()
                      .eq("codigoElemento1", codElemento1).and()
                    .eq("codigoElemento2", codElemento2);
                this.elementosExcepcion = queryBuilderElementosExcepcion.queryForFirst();
                // Deletion happens here in the constructor, not in setActualizar, and the
                // constructor returns whether or not a row matched.
                if (peticion2 != null) {
                    if (peticion2.equals("eliminar")) {
                        if (this.elementosExcepcion != null)
                            daoElementosExcepcion.delete(this.elementosExcepcion);

                        return;
                    }
                }
                // A found row is kept for setActualizar to update.
                if (this.elementosExcepcion != null) {
                    existe = true;
                    return;
                }
                // With no match, the key alone forms a new entity that setActualizar will create.
                this.elementosExcepcion = new ElementosExcepcion(proveedor, codigoFamilia,subFamilia,codigoArticulo,codigoCaracteristica,codElemento1,codElemento2);
            } catch (Exception e) {
                throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request)
                        + " ELEMENTOSEXCEPCION " + proveedor + " " + codigoFamilia + " " + subFamilia+ " "
                        + codigoArticulo  + " " + codigoCaracteristica + " " + codElemento1 + " " + codElemento2 );

            }
        } else
            throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request) + " ELEMENTOSEXCEPCION " + NTVTablet.getAppContext().getString(R.string.new_update_fields) + " " + proveedor + " " + codigoFamilia + " " + subFamilia + " " + codigoArticulo + " " + codigoCaracteristica + " " + codElemento1 + " " + codElemento2);
    }


    /**
     * Persists the held entity, but does nothing unless peticion is "actualizar" and an entity is
     * held; an eliminar request with no match leaves none.
     */
    public void setActualizar() throws Exception {
        // Only SQLException is caught and rewrapped with db_failure; any other exception
        // propagates unchanged.
        try {
            Dao<ElementosExcepcion, String> daoElementosExcepcion = helper.getDao(ElementosExcepcion.class);
            if (this.elementosExcepcion!= null && this.peticion != null && this.peticion.equals("actualizar")) { // Insercion si no existe.
                if (existe) {
                    daoElementosExcepcion.update(this.elementosExcepcion);
                } else {
                    daoElementosExcepcion.create(this.elementosExcepcion);
                }
            }
        } catch (SQLException e) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.db_failure) + " ELEMENTOSEXCEPCION " + elementosExcepcion.toString());
        }
    }

}
