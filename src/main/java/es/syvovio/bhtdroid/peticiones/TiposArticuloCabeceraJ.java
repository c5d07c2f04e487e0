/*
 * Turns one JSON request for a tipos-articulo-cabecera record into a local database change. The
 * Jackson constructor checks error, requires codigo, resolves an optional provider and looks the
 * record up. With peticion2 "eliminar" a found record is deleted at once; otherwise existe records
 * whether it was found, and a new one is built if not. A "nombre" value reaches the private
 * setNombre after construction, and setActualizar later updates or creates the record for peticion
 * "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TiposArticuloCabecera;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class TiposArticuloCabeceraJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " TIPOS ARTICULO CABECERA ";

    public  TiposArticuloCabecera tiposarticulocabecera;

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public TiposArticuloCabeceraJ(@JsonProperty("proveedor") String proveedor
            , @JsonProperty("peticion") String peticion
            , @JsonProperty("error") String error
            , @JsonProperty("codigo") String codigo
            , @JsonProperty("peticion2") String peticion2
    ) throws Exception {

        this.peticion = peticion;
        if (error != null)
        {
            CodecJ.comprobarError(error);
        }

        // Only codigo is required; the provider may be absent.
        if (codigo == null)
        {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            throw new Exception(ViewUtils.buildWithString(o, NOMBRE_TABLA, 2131690422));
        }

        try
        {
            // Stays null for a missing or empty proveedor, so the lookup runs without a provider.
            Proveedor prov = null;

            /** Tratamiento de los proveedores */
            if (proveedor != null && !proveedor.equals("")) {
                prov = CodecJ.tratarProveedor(proveedor, helper);
            }

            // The lookup comes first so a delete acts on the loaded entity.
            tiposarticulocabecera = CodecJ.tratarTiposArticuloCabecera(codigo, prov, helper);
            if (peticion2!=null && peticion2.equals("eliminar")){
                /**
                 * Si la peticion lleva el valor eliminar en el campo "peticion2"
                 * borramos el tipo de articulo en la bd
                 * */
                if (tiposarticulocabecera!=null){
                    // Only a found record is deleted; existe stays false on this path.
                    helper.getDao(TiposArticuloCabecera.class).delete(tiposarticulocabecera);
                }else {
                    // Only for setNombre; it is never stored.
                    tiposarticulocabecera = new TiposArticuloCabecera(codigo, prov, true);
                }
            }else {
                if (tiposarticulocabecera != null) {
                    existe = Boolean.TRUE;
                }else {

                    // Not found: existe stays false, so setActualizar will create this object.
                    tiposarticulocabecera = new TiposArticuloCabecera(codigo, prov, true);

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
     * Unlike TarifasJ, no provider check gates the write; only peticion "actualizar" leads to
     * update or create.
     */
    public void setActualizar() throws Exception {
        try
        {
            Dao<TiposArticuloCabecera, Integer> dao = helper.getDao(TiposArticuloCabecera.class);
            if (tiposarticulocabecera != null)
            {
                if(peticion!=null){
                    if (peticion.equals("actualizar"))
                    {
                        if (existe)
                        {
                            dao.update(tiposarticulocabecera);
                        }
                        else
                        {
                            dao.create(tiposarticulocabecera);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690414, o);
            o.append(NOMBRE_TABLA);
            o.append(tiposarticulocabecera.toString());
            throw new Exception(o.toString());
        }
    }

    private void setNombre(String nombre) {
        // Every constructor path leaves the field non-null, so setNombre has no guard.
        tiposarticulocabecera.setNombre(nombre);
    }

}
