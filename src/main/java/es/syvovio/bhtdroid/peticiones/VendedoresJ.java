/*
 * Turns one JSON vendedor request into a local database change keyed by codigo. The constructor
 * checks error, requires codigo and loads the vendedor. With peticion2 "eliminar" a found record
 * is deleted at once; otherwise existe notes whether it was found, and a new Vendedores is built
 * if not. setActualizar later updates or creates that object for peticion "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Vendedores;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class VendedoresJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " VENDEDORES ";

    public Vendedores vendedor;

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * TRUE only when the lookup found a row; drives update versus create.
     */
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public VendedoresJ(   @JsonProperty("peticion") String peticion
            , @JsonProperty("error") String error
            , @JsonProperty("codigo") String codigo
            , @JsonProperty("peticion2") String peticion2
    ) throws Exception {

        this.peticion = peticion;
        if (error != null)
        {
            CodecJ.comprobarError(error);
        }

        // codigo is the only required key.
        if (codigo == null)
        {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            throw new Exception(ViewUtils.buildWithString(o, NOMBRE_TABLA, 2131690422));
        }

        try
        {
            // Loaded before the delete check so the delete acts on the stored entity.
            vendedor = CodecJ.tratarVendedores(codigo, helper);
            if (peticion2!=null && peticion2.equals("eliminar")){
                /**
                 * Si la peticion lleva el valor eliminar en el campo "peticion2"
                 * borramos el vendedor en la bd
                 * */
                if (vendedor!=null){
                    // When nothing is found, nothing is deleted and vendedor stays null, so
                    // setActualizar and setNombre do nothing.
                    helper.getDao(Vendedores.class).delete(vendedor);
                }
            }else
            {
                if (vendedor != null)
                {
                    existe = Boolean.TRUE;
                }
                else
                {
                    // existe stays false, so setActualizar creates this new record.
                    vendedor = new Vendedores(codigo, true);
                }
            }

        }
        catch (Exception e)
        {
            // Failures in the try become this message with the table label and codigo; e is not
            // chained.
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            throw new Exception(ViewUtils.appendAndBuild(o, NOMBRE_TABLA, codigo));
        }
    }

    /**
     * No-op unless vendedor is non-null and peticion equals "actualizar"; only SQLException is
     * rewrapped, with the record's text.
     */
    public void setActualizar() throws Exception {
        try
        {
            Dao<Vendedores, Integer> dao = helper.getDao(Vendedores.class);
            if (vendedor != null)
            {
                if(peticion!=null){
                    if (peticion.equals("actualizar"))
                    {
                        if (existe) {
                            dao.update(vendedor);
                        } else {
                            dao.create(vendedor);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690414, o);
            o.append(NOMBRE_TABLA);
            o.append(vendedor.toString());
            throw new Exception(o.toString());
        }
    }

    /**
     * Jackson's default visibility reaches private setters, so "nombre" is set after construction.
     * Nothing is set when vendedor is null.
     */
    private void setNombre(String nombre) {
        if (vendedor != null) vendedor.setNombre(nombre);
    }

}
