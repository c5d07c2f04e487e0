/*
 * Maps one JSON stock request onto an ElementosStock row keyed by proveedor, article code,
 * característica and two element codes. The Jackson creator checks that the first three are
 * present and queries for a matching row. It then deletes that row (peticion2 "eliminar"), keeps a
 * found row with existe set, or builds a new unsaved row. The value setters copy stock figures,
 * dates and notes onto whichever entity was kept. setActualizar finally writes that entity with
 * update or create when peticion is "actualizar".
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
import es.syvovio.bhtdroid.orm.ElementosStock;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;

@DatabaseTable
public class ElementosStockJ {
    private Caracteristica caracteristica;
    private Articulo articulo;
    private Proveedor prov;

    /**
     * True only when the lookup found a stored row; setActualizar uses it to pick update over
     * create.
     */
    private Boolean existe= false;
    @JsonIgnore
    private OpenHelperBHT helper;
    /**
     * Non-null once the constructor returns, because every branch that finishes assigns a found or
     * newly built row; the setters below rely on this and dereference it without a check.
     */
    private ElementosStock elementosStock;

    private String peticion;
    @JsonCreator
    public ElementosStockJ(@JsonProperty("peticion") String peticion,
                               @JsonProperty("error") String error,
                               @JsonProperty("codigo_caracteristica") String codigoCaracteristica,
                               @JsonProperty("codigontv") String codigoArticulo,
                               @JsonProperty("codigo_elemento1") String codElemento1,
                               @JsonProperty("codigo_elemento2") String codElemento2,
                               @JsonProperty("proveedor") String proveedor,
                               @JsonProperty("peticion2") String peticion2) throws Exception
    {
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // A non-null error field is passed to CodecJ.comprobarError before the key check or any
        // query.
        if (error != null) {
            CodecJ.comprobarError(error);
        }

        // comprobar campos minimos.
        if (codigoCaracteristica != null && proveedor != null && codigoArticulo != null) {
            // Here the article code is required too, and only the element codes default to "", so
            // omitted element codes match rows stored with empty codes.
            if (codElemento1 == null) {
                codElemento1 = "";
            }
            if (codElemento2 == null) {
                codElemento2 = "";
            }

            try {
                // Upper-cased before the query and the new entity, so "color" and "COLOR" name the
                // same key.
                codigoCaracteristica = codigoCaracteristica.toUpperCase();
                Dao<ElementosStock, String> daoElementosStock = helper.getDao(ElementosStock.class);
                QueryBuilder<ElementosStock, String> queryBuilderElementosStock = daoElementosStock.queryBuilder();
                Where<ElementosStock, String> whereClientes = queryBuilderElementosStock.where();
                // All five key columns must match for a row to count as the same stock entry.
                whereClientes.eq("codigoProveedor", proveedor).and()
                      .eq("codigoCaracteristica", codigoCaracteristica).and()
                        .eq("codigoArticulo", codigoArticulo).and()
                      .eq("codigoElemento1", codElemento1).and()
                    .eq("codigoElemento2", codElemento2);
                // The first match is taken; any further rows with the same key are not seen.
                this.elementosStock = queryBuilderElementosStock.queryForFirst();
                if (peticion2 != null) {
                    // "eliminar" deletes the found row, or holds an unsaved key-only row for the
                    // setters if there is none, and returns before the code below.
                    if (peticion2.equals("eliminar")) {
                        if (this.elementosStock != null)
                            daoElementosStock.delete(this.elementosStock);
                        else
                            this.elementosStock = new ElementosStock(proveedor, codigoArticulo,codigoCaracteristica,codElemento1,codElemento2);

                        return;
                    }
                }
                // A found row is kept, so later setters change its stored values before
                // setActualizar updates it.
                if (this.elementosStock != null) {
                    existe = true;
                    return;
                }
                // The new row carries only the key until the setters fill in its quantities and
                // dates.
                this.elementosStock = new ElementosStock(proveedor, codigoArticulo,codigoCaracteristica,codElemento1,codElemento2);
            } catch (Exception e) {
                throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request)
                        + " ELEMENTOSSTOCK " + proveedor  + " " + codigoArticulo  + " " + codigoCaracteristica + " " + codElemento1 + " " + codElemento2 );

            }
        } else
            throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request) + " ELEMENTOSSTOCK " + NTVTablet.getAppContext().getString(R.string.new_update_fields) + " " + proveedor + " " + codigoArticulo + " " + codigoCaracteristica + " " + codElemento1 + " " + codElemento2);
    }


    /**
     * Writes the held entity only for peticion "actualizar", using update for a found row and
     * create for a new one; run it after the setters, or their values are not saved.
     */
    public void setActualizar() throws Exception {
        // Only SQLException is rewrapped here; other exceptions pass through.
        try {
            Dao<ElementosStock, String> daoElementosStock = helper.getDao(ElementosStock.class);
            if (this.elementosStock!= null && this.peticion != null && this.peticion.equals("actualizar")) { // Insercion si no existe.
                if (existe) {
                    daoElementosStock.update(this.elementosStock);
                } else {
                    daoElementosStock.create(this.elementosStock);
                }
            }
        } catch (SQLException e) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.db_failure) + " ELEMENTOSSTOCK " + elementosStock.toString());
        }
    }


    /**
     * Each setter writes straight onto the held entity; changes reach the database only through a
     * later setActualizar.
     */
    public void setAuxiliar1(String auxiliar1) {
        this.elementosStock.setAuxiliar1(auxiliar1);
    }

    public void setAuxiliar2(String auxiliar2) {
        this.elementosStock.setAuxiliar2(auxiliar2);
    }

    public void setAuxiliar3(String auxiliar3) {
        this.elementosStock.setAuxiliar3(auxiliar3);
    }

    /**
     * The available date is passed on as text, while the entry date below is a Date, matching the
     * entity's setter types.
     */
    public void setFechaDisponible(String fechaDisponible) {
        this.elementosStock.setFechadisponible(fechaDisponible);
    }

    public void setFechaEntrada(Date fechaEntrada) {
        this.elementosStock.setFechaentrada(fechaEntrada);
    }

    public void setNota1(String nota1) {
        this.elementosStock.setNota1(nota1);
    }

    /**
     * Quantities are BigDecimal and are passed on as given, with no rounding or sign check here.
     */
    public void setStock(BigDecimal stock) {
        this.elementosStock.setStock(stock);
    }

    public void setStockvirtual(BigDecimal stockVirtual) {
        this.elementosStock.setStockvirtual(stockVirtual);
    }

    public void setUnicompradas(BigDecimal uniCompradas) {
        this.elementosStock.setUnicompradas(uniCompradas);
    }

    public void setUnireservadas(BigDecimal uniReservadas) {
        this.elementosStock.setUnireservadas(uniReservadas);
    }
}
