/*
 * Turns one JSON request for a tipos-articulo-linea record into a local database change, keyed by
 * codigo, numlinea and an optional provider. With peticion2 "eliminar" the constructor only marks
 * matching rows through grimpo_marca and loads nothing. The field then stays null, so
 * setActualizar, setDto1 and setNombre all do nothing. Otherwise it loads the record or builds a
 * new one, noting in existe which happened, and setActualizar later updates or creates it for
 * peticion "actualizar".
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
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class TiposArticuloLineaJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " TIPOS ARTICULOS LINEA ";

    public TiposArticuloLinea tiposarticulolinea;

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public TiposArticuloLineaJ( @JsonProperty("proveedor") String proveedor
            , @JsonProperty("peticion") String peticion
            , @JsonProperty("error") String error
            , @JsonProperty("numlinea") String numlinea
            , @JsonProperty("codigo") String codigo
            , @JsonProperty("peticion2") String peticion2
    ) throws Exception {

        this.peticion = peticion;
        if (error != null)
        {
            CodecJ.comprobarError(error);
        }

        // Both codigo and numlinea are required; the provider is optional.
        if (codigo == null || numlinea == null)
        {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            throw new Exception(ViewUtils.buildWithString(o, NOMBRE_TABLA, 2131690437));
        }

        try
        {
            // Stays null for a missing or empty proveedor, which changes the delete filter below.
            Proveedor prov = null;

            /** Tratamiento de los proveedores */
            if (proveedor != null && !proveedor.equals("")) {
                prov = CodecJ.tratarProveedor(proveedor, helper);
            }

            if (peticion2!=null && peticion2.equals("eliminar")){
                /**
                 * Si la peticion lleva el valor eliminar en el campo "peticion2"
                 * marcamos el tipo de articulo como borrado en la bd
                 * */
                StringBuilder query_prov = new StringBuilder();
                String[] args;

                // SQL "= ?" never matches NULL, so the no-provider case uses "is null" and binds
                // only two values. With a provider coded 7 the arguments are {codigo, numlinea,
                // "7"}, in placeholder order.
                if (prov != null) {

                    query_prov.append(" AND proveedor_id = ? ");
                    args = new String[]{codigo, numlinea, String.valueOf(prov.getCodigo())};

                }else{
                    query_prov.append(" AND proveedor_id is null ");
                    args = new String[]{codigo, numlinea};
                }
                // Marks rather than deletes, and may touch zero or many rows.
                helper.getDao(TiposArticuloLinea.class).executeRaw("UPDATE tiposarticulolinea set grimpo_marca = 1 WHERE codigo=? AND numlinea=? "+query_prov.toString(), args);
            }else {
                /** Comprobamos si existe el tipo de articulo */
                tiposarticulolinea = CodecJ.tratarTiposArticuloLinea(codigo, numlinea, prov, helper);

                // A non-null result means the row already exists, so setActualizar will update it.
                if (tiposarticulolinea != null) {
                    existe = Boolean.TRUE;
                }else {
                    // This constructor takes numlinea before codigo, the reverse of the lookup
                    // call.
                    tiposarticulolinea = new TiposArticuloLinea(numlinea, codigo, prov);
                }
            }

        }
        catch (Exception e)
        {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            // Failures in the try become this message with codigo and numlinea joined by a space;
            // e is not chained.
            throw new Exception(ViewUtils.appendAllAndBuild(o, NOMBRE_TABLA, codigo, " ", numlinea));
        }
    }

    /**
     * Writes only after a non-eliminar construction and only for peticion "actualizar"; only
     * SQLException is rewrapped.
     */
    public void setActualizar() throws Exception {
        try
        {
            Dao<TiposArticuloLinea, Integer> dao = helper.getDao(TiposArticuloLinea.class);
            if (tiposarticulolinea != null) {
                if(peticion!=null){
                    if (peticion.equals("actualizar"))
                    {
                        if (existe) {
                            dao.update(tiposarticulolinea);
                        } else {
                            dao.create(tiposarticulolinea);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690414, o);
            o.append(NOMBRE_TABLA);
            o.append(tiposarticulolinea.toString());
            throw new Exception(o.toString());
        }
    }

    /**
     * Applied by Jackson after construction. The text goes through CodecJ.tratarDecimal, and
     * nothing is set while tiposarticulolinea is null.
     */
    private void setDto1(String dto1) {
        if (tiposarticulolinea != null) {
            tiposarticulolinea.setDto1(CodecJ.tratarDecimal(dto1));
        }
    }

    private void setNombre(String nombre) {
        // Guarded because the delete path leaves the field null.
        if (tiposarticulolinea != null) {
            tiposarticulolinea.setNombre(nombre);
        }
    }

}
