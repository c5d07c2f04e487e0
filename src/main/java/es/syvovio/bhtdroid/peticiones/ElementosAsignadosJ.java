/*
 * Turns one JSON request into a lookup, deletion or pending write of an ElementosAsignados row.
 * The row's key is supplier, family, subfamily, article, characteristic code and two element
 * codes. The Jackson creator constructor validates and normalizes this key, queries the table, and
 * keeps either the match or a new record. Jackson then calls the public setters, which copy
 * measures, packing counts and variation values onto that record, and setActualizar writes it. The
 * existe flag from the lookup chooses between update and create, and nothing is written unless
 * peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.ElementosAsignados;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.sql.SQLException;

@DatabaseTable
public class ElementosAsignadosJ {

    /**
     * Holds the matched row or a newly built one. It is null only after a delete request that
     * matched nothing.
     */
    private ElementosAsignados elementosAsignados;
    private Caracteristica caracteristica;
    private Proveedor prov;
    @JsonIgnore
    private OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * True when the query found a stored row. setActualizar reads it to choose update over create.
     */
    private Boolean existe = false;
    private String peticion;

    @JsonCreator
    public ElementosAsignadosJ(@JsonProperty("peticion") String peticion,
                               @JsonProperty("error") String mensaje_error,
                               @JsonProperty("codigo_caracteristica") String codigo_caracteristica,
                               @JsonProperty("familia") String familia,
                               @JsonProperty("subfamilia") String subfamilia,
                               @JsonProperty("codigontv") String codigo_articulo,
                               @JsonProperty("proveedor") String proveedor,
                               @JsonProperty("codigo_elemento1") String codigo_elemento1,
                               @JsonProperty("codigo_elemento2") String codigo_elemento2,
                               @JsonProperty("peticion2") String peticion2 ) throws Exception {
        this.peticion = peticion;

        if(mensaje_error!=null)
            CodecJ.comprobarError(mensaje_error);

        // Only the characteristic code and the supplier are required; the other key parts may be
        // missing and are set to empty strings below. The message lists every key value, nulls
        // included.
        if ((codigo_caracteristica == null || proveedor == null))
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690413))
                    .append(" ELEMENTOSASIGNADOS ").append(NTVTablet.getAppContext().getString(2131690438))
                    .append(" ").append(proveedor).append(" ").append(familia).append(" ")
                    .append(subfamilia).append(" ").append(codigo_articulo).append(" ")
                    .append(codigo_caracteristica).append(" ").append(codigo_elemento1).toString());

        // Missing key parts become empty strings so that the query filters and any new record use
        // the same value. For example, a request without codigo_elemento1 matches, or creates, a
        // row whose element 1 code is "".
        String codigo_e1 = codigo_elemento1;
        if (codigo_elemento1 == null)
            codigo_e1 = "";

        String codigo_e2 = codigo_elemento2;
        if (codigo_elemento2 == null)
            codigo_e2 = "";

        if (codigo_articulo == null)
            codigo_articulo = "";

        if (familia == null)
            familia = "";

        if (subfamilia == null)
            subfamilia = "";

        try {
            // Characteristic codes are matched and stored in upper case, so "abc" and "ABC" in
            // requests address the same row.
            codigo_caracteristica = codigo_caracteristica.toUpperCase();
            Dao<ElementosAsignados, Object> daoElementosAsignados = helper.getDao(ElementosAsignados.class);
            QueryBuilder<ElementosAsignados, Object> qb = daoElementosAsignados.queryBuilder();
            // All seven key columns must match. queryForFirst returns the first match or null, so
            // any further duplicate rows are left untouched.
            qb.where().eq("codigoProveedor", proveedor).and()
                    .eq("codigoFamilia", familia).and()
                    .eq("codigoSubFamilia", subfamilia).and()
                    .eq("codigoArticulo", codigo_articulo).and()
                    .eq("codigoCaracteristica", codigo_caracteristica).and()
                    .eq("codigoElemento1", codigo_e1).and()
                    .eq("codigoElemento2", codigo_e2);
            elementosAsignados = qb.queryForFirst();

            // With no peticion2, or any value except "eliminar", the record is kept or created.
            // "eliminar" deletes a match immediately and ignores a missing one.
            if (peticion2 == null || !peticion2.equals("eliminar")) {
                if (elementosAsignados != null)
                    existe = true;
                else
                    elementosAsignados = new ElementosAsignados(proveedor,familia,
                            subfamilia,codigo_articulo,codigo_caracteristica, codigo_e1, codigo_e2);
            } else if (elementosAsignados != null)
                daoElementosAsignados.delete(elementosAsignados);
        } catch (Exception e) {
            // Any failure, including one from getDao, is rethrown with the normalized key values
            // and without the original cause.
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext()
                    .getString(2131690413))
                    .append(" ELEMENTOSASIGNADOS ")
                    .append(proveedor).append(" ").append(familia).append(" ").append(subfamilia)
                    .append(" ").append(codigo_articulo).append(" ").append(codigo_caracteristica)
                    .append(" ").append(codigo_e1).toString());
        }
    }

    /**
     * Nothing is written unless a record exists and peticion is exactly "actualizar". Run this
     * after the setters so that their values are persisted. The error message includes the SQL
     * message and the record.
     */
    public void setActualizar() throws Exception { // Añadir o actualizar la información correspondiente
        // en la BD
        try {

            Dao<ElementosAsignados, Object> daoElementosAsignados = helper.getDao(ElementosAsignados.class);
            if (elementosAsignados != null && peticion != null && peticion.equals("actualizar"))
                if (existe)
                    daoElementosAsignados.update(elementosAsignados);
                else
                    daoElementosAsignados.create(elementosAsignados);
        } catch (SQLException e) {
            throw new Exception(NTVTablet.getAppContext().getString(2131690414) + " ELEMENTOSASIGNADOS " + e.getMessage() + " " + elementosAsignados.toString());
        }

    }

    public void setCodigo_elemento1(String codigo_elemento1) {
        elementosAsignados.setCodigoElemento1(codigo_elemento1);
    }

    public void setCodigo_elemento2(String codigo_elemento2) {
        elementosAsignados.setCodigoElemento2(codigo_elemento2);
    }

    /**
     * These setters copy values straight onto the record with no conversion or null check. Jackson
     * supplies BigDecimal or Integer according to each parameter type.
     */
    public void setCubicaje(BigDecimal cubicaje) {
        elementosAsignados.setCubicaje(cubicaje);
    }

    public void setImagen(String imagen) {
        elementosAsignados.setImagen(imagen);
    }

    public void setOrden(Integer orden) {
        elementosAsignados.setOrden(orden);
    }

    public void setPeso(BigDecimal peso) {
        elementosAsignados.setPeso(peso);
    }

    public void setStockmin(BigDecimal stockmin) {
        elementosAsignados.setStockmin(stockmin);
    }

    public void setUnicaja(Integer unicaja) {
        elementosAsignados.setUnicaja(unicaja);
    }

    public void setUniemb(Integer uniemb) {
        elementosAsignados.setUniemb(uniemb);
    }

    public void setUnipalet(Integer unipalet) {
        elementosAsignados.setUnipalet(unipalet);
    }

    public void setUnisubemb(Integer unisubemb) {
        elementosAsignados.setUnisubemb(unisubemb);
    }

    /**
     * variacion_tipo and variacion_valor are stored as the record's variacionTipo and
     * variacionValor.
     */
    public void setVariacion_tipo(String variacion_tipo) {
        elementosAsignados.setVariacionTipo(variacion_tipo);
    }

    public void setVariacion_valor(BigDecimal variacion_valor) {
        elementosAsignados.setVariacionValor(variacion_valor);
    }
}
