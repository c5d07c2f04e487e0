/*
 * Maps one JSON tariff request onto an ElementosTarifas row whose key adds idtarifa to proveedor,
 * article code, característica and two element codes. The constructor checks the required codes
 * and queries for a match. An eliminar request deletes the match at once, a found row is kept with
 * existe set, and otherwise a new key-only entity is built. setElementosTarifas can set the tariff
 * amount on the held entity. setActualizar then writes it with update or create when peticion is
 * "actualizar".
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
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.ElementosTarifas;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.sql.SQLException;

@DatabaseTable
public class ElementosTarifasJ {
    private Caracteristica caracteristica;
    private Articulo articulo;
    private Proveedor prov;

    /**
     * Set only when the lookup found a stored row; setActualizar reads it to choose update or
     * create.
     */
    private Boolean existe= false;
    @JsonIgnore
    private OpenHelperBHT helper;
    /**
     * Stays null when an eliminar request finds no match; otherwise it holds the found or newly
     * built row.
     */
    private ElementosTarifas elementosTarifas;

    private String peticion;
    @JsonCreator
    public ElementosTarifasJ(@JsonProperty("peticion") String peticion,
                           @JsonProperty("error") String error,
                           @JsonProperty("codigo_caracteristica") String codigoCaracteristica,
                           @JsonProperty("codigontv") String codigoArticulo,
                           @JsonProperty("codigo_elemento1") String codElemento1,
                           @JsonProperty("codigo_elemento2") String codElemento2,
                           @JsonProperty("proveedor") String proveedor,
                           @JsonProperty("idtarifa") String idTarifa,
                           @JsonProperty("peticion2") String peticion2) throws Exception
    {
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        if (error != null) {
            // A non-null error field is checked through CodecJ.comprobarError before the key is
            // validated.
            CodecJ.comprobarError(error);
        }

        // comprobar campos minimos.
        if (codigoCaracteristica != null && proveedor != null && codigoArticulo != null) {
            // The element codes default to "", so an omitted code matches only rows stored with an
            // empty code.
            if (codElemento1 == null) {
                codElemento1 = "";
            }
            if (codElemento2 == null) {
                codElemento2 = "";
            }

            try {
                // Upper-casing applies to both the lookup and any new entity, so "iva" and "IVA"
                // map to one key.
                codigoCaracteristica = codigoCaracteristica.toUpperCase();
                Dao<ElementosTarifas, String> daoElementosTarifas = helper.getDao(ElementosTarifas.class);
                QueryBuilder<ElementosTarifas, String> queryBuilderElementosTarifas = daoElementosTarifas.queryBuilder();
                Where<ElementosTarifas, String> whereClientes = queryBuilderElementosTarifas.where();
                // idTarifa, unlike the element codes, is neither required nor defaulted and goes
                // into the query as received.
                whereClientes.eq("codigoProveedor", proveedor).and()
                      .eq("codigoCaracteristica", codigoCaracteristica).and()
                        .eq("codigoArticulo", codigoArticulo).and()
                      .eq("codigoElemento1", codElemento1).and()
                    .eq("codigoElemento2", codElemento2).and()
                    .eq("idTarifa", idTarifa);

                // Only the first matching row is used.
                this.elementosTarifas = queryBuilderElementosTarifas.queryForFirst();
                // Deletion runs immediately in the constructor and returns whether or not a row
                // matched, leaving nothing for setActualizar to write.
                if (peticion2 != null) {
                    if (peticion2.equals("eliminar")) {
                        if (this.elementosTarifas != null)
                        daoElementosTarifas.delete(this.elementosTarifas);
                        return;
                    }
                }
                // A found row is kept so setActualizar updates it instead of inserting a
                // duplicate.
                if (this.elementosTarifas != null) {
                    existe = true;
                    return;
                }
                // With no match, a new entity is built from the six key values, idTarifa included.
                this.elementosTarifas = new ElementosTarifas(proveedor, codigoArticulo,codigoCaracteristica,codElemento1,codElemento2,idTarifa);
            } catch (Exception e) {
                throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request)
                        + " ELEMENTOSTARIFAS " + proveedor  + " " + codigoArticulo  + " " + codigoCaracteristica + " " + codElemento1 + " " + codElemento2  + " " + idTarifa  + " " + peticion2  + "  " + e.getMessage()  );

            }
        } else
            throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request) + " ELEMENTOSTARIFAS " + NTVTablet.getAppContext().getString(R.string.new_update_fields) + " " + proveedor + " " + codigoArticulo + " " + codigoCaracteristica + " " + codElemento1 + " " + codElemento2);
    }


    /**
     * Persists the held entity only when peticion is "actualizar" and an entity exists: update if
     * existe, create otherwise.
     */
    public void setActualizar() throws Exception {
        // Only SQLException is rewrapped with db_failure; other exceptions propagate unchanged.
        try {
            Dao<ElementosTarifas, String> daoElementosTarifas = helper.getDao(ElementosTarifas.class);
            if (this.elementosTarifas!= null && this.peticion != null && this.peticion.equals("actualizar")) { // Insercion si no existe.
                if (existe) {
                    daoElementosTarifas.update(this.elementosTarifas);
                } else {
                    daoElementosTarifas.create(this.elementosTarifas);
                }
            }
        } catch (SQLException e) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.db_failure) + " ELEMENTOSTARIFAS " + elementosTarifas.toString());
        }
    }


    private void setCantidadminima(BigDecimal cantidadMinima) {
        this.elementosTarifas.setCantidadMinima(cantidadMinima);
    }
    private void setComision(BigDecimal comision) {
        this.elementosTarifas.setComision(comision);
    }
    private void setDtotarifa(BigDecimal dtoTarifa) {
        this.elementosTarifas.setDtotarifa(dtoTarifa);
    }
    private void setNousardtoclientetarifa(Integer noUsarDtoClienteTarifa) {
        this.elementosTarifas.setNousardtoclientetarifa(noUsarDtoClienteTarifa);
    }
    private void setTarifa(BigDecimal tarifa) {
        this.elementosTarifas.setTarifa(tarifa);
    }

    /**
     * Sets only the tariff amount, and needs a held entity, which an eliminar request without a
     * match does not leave; call it before setActualizar for the value to be saved.
     */
    public void setElementosTarifas(BigDecimal tarifa) {
        this.elementosTarifas.setTarifa(tarifa);
    }

}
