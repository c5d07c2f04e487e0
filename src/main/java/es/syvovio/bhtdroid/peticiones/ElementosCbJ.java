/*
 * Turns one JSON request into a lookup, deletion or pending write of an ElementosCb row. The row's
 * key is supplier, characteristic code, article and two element codes. The Jackson creator
 * constructor validates and normalizes the key, queries for the row, and then deletes it, marks it
 * as existing or builds a new one. Jackson passes the cb property to setCb, which fills the row's
 * codigoBarras, and setActualizar writes the record when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.ElementosCb;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public class ElementosCbJ {

    /**
     * Holds the matched row or a newly built one. It is null only after a delete request that
     * found no row.
     */
    private ElementosCb elementosCb;
	private Caracteristica caracteristica;
	private Proveedor prov;
	private Articulo articulo;
    @JsonIgnore
    private OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * Set when the lookup finds a row, so that setActualizar updates it instead of inserting it.
     */
    private Boolean existe = false;
    private String peticion;

    @JsonCreator
    public ElementosCbJ(@JsonProperty("peticion") String peticion,
                        @JsonProperty("error") String mensaje_error,
                        @JsonProperty("codigo_caracteristica") String codigo_caracteristica,
                        @JsonProperty("codigontv") String codigo_articulo,
                        @JsonProperty("codigo_elemento1") String codigo_elemento1,
                        @JsonProperty("codigo_elemento2") String codigo_elemento2,
                        @JsonProperty("proveedor") String proveedor,
                        @JsonProperty("peticion2") String peticion2 ) throws Exception {
        this.peticion = peticion;

        if(mensaje_error!=null)
            CodecJ.comprobarError(mensaje_error);

        // Unlike ElementosAsignadosJ, the article code is required here as well. Only the two
        // element codes may be absent.
        if ((codigo_caracteristica == null || proveedor == null
                || codigo_articulo == null))
            throw new Exception((new StringBuilder()).append(NTVTablet.getAppContext().getString(2131690413))
                    .append(" ELEMENTOSCB ").append(NTVTablet.getAppContext().getString(2131690438))
                    .append(" ").append(proveedor).append(" ").append(codigo_articulo).append(" ")
                    .append(codigo_caracteristica).append(" ").append(codigo_elemento1).append(" ")
                    .append(codigo_elemento2).toString());

        // Absent element codes become "" so that the query and a newly built record agree. A
        // request without codigo_elemento2 therefore targets the row stored with "".
        String codigo_e1 = codigo_elemento1;
        if (codigo_elemento1 == null)
            codigo_e1 = "";

        String codigo_e2 = codigo_elemento2;
        if (codigo_elemento2 == null)
            codigo_e2 = "";

        try {
            // The characteristic code is upper-cased before matching, so lower-case input finds
            // upper-case rows.
            codigo_caracteristica= codigo_caracteristica.toUpperCase();
            Dao<ElementosCb, Object> daoElementosCb = helper.getDao(ElementosCb.class);
            QueryBuilder<ElementosCb, Object> qb = daoElementosCb.queryBuilder();
            // All five key columns must match. Only the first result is used.
            qb.where().eq("codigoProveedor", proveedor).and()
                    .eq("codigoCaracteristica", codigo_caracteristica).and()
                    .eq("codigoArticulo", codigo_articulo).and()
                    .eq("codigoElemento1", codigo_e1).and()
                    .eq("codigoElemento2", codigo_e2);
            elementosCb = qb.queryForFirst();


            // "eliminar" removes a matching row at once. Any other value, or none, keeps the found
            // row or builds a new one.
            if (peticion2 == null || !peticion2.equals("eliminar")) {
                if (elementosCb != null)
                    existe = true;
                else
                    elementosCb = new ElementosCb(proveedor,codigo_articulo,
                            codigo_caracteristica , codigo_e1, codigo_e2);
            } else if (elementosCb != null){
                daoElementosCb.delete(elementosCb);
            }
        } catch (Exception e) {
            // Lookup or delete failures lose their cause and report the key values instead.
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690413))
                    .append(" ELEMENTOSCB ").append(proveedor).append(" ").append(codigo_articulo).append(" ")
                    .append(codigo_caracteristica).append(" ").append(codigo_e1).append(" ")
                    .append(codigo_e2).toString());
        }
    }

    /**
     * Persists only when a record exists and peticion is exactly "actualizar". Call it after setCb
     * so that the codigoBarras value is saved.
     */
    public void setActualizar() throws Exception { // Añadir o actualizar la información correspondiente
        // en la BD
        try{

            Dao<ElementosCb, Object> daoElementosCb = helper.getDao(ElementosCb.class);
            if (elementosCb != null && peticion!= null && peticion.equals("actualizar")){
                if (existe )
                    daoElementosCb.update(elementosCb);
                else
                    daoElementosCb.create(elementosCb);
            }
        }catch(SQLException e){
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690414))
                    .append(" ELEMENTOSCB ")
                    .append(elementosCb.toString()).toString());
        }
    }

    /**
     * The null check covers a delete request that matched no row, where the constructor leaves
     * elementosCb null.
     */
    public void setCb(String cb) {
        if (elementosCb != null)
            elementosCb.setCodigoBarras(cb);
    }

}
