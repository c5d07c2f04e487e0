/*
 * Builds and applies an abono record from a JSON request through its Jackson creator. The creator
 * checks the provider and abono identifiers. When peticion2 is "eliminar", it marks the matching
 * stored abono with grimpo_marca 1 and updates it at once. Otherwise it resolves the provider
 * through CodecJ and loads the existing abono or prepares a new one. setActualizar, called
 * afterwards, writes the prepared abono only when peticion is "actualizar", choosing update or
 * create from the existe flag.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

import unnamed.MiscUtils;
import unnamed.ViewUtils;

@DatabaseTable
public final class AbonosJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " ABONOS ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());;
    public String peticion;
    public Abono abono;
    /**
     * True only when CodecJ.tratarAbono found a stored abono; setActualizar relies on it to pick
     * update over create.
     */
    public Boolean existe=false;

    @JsonCreator 
    public AbonosJ(
            @JsonProperty("peticion")  String peticion,
            @JsonProperty("error")  String error,
            @JsonProperty("idabono") String idabono,
            @JsonProperty("proveedor") String proveedor,
            @JsonProperty("descripcion") String descripcion,
            @JsonProperty("peticion2") String peticion2) throws Exception{
        this.peticion=peticion;
        // A non-null error is passed to CodecJ.comprobarError before any field is checked.
        if(error!=null)CodecJ.comprobarError(error);
        // Both identifiers are required in either branch, since together they form the lookup key
        // used below.
        if(proveedor==null || idabono==null) {
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.errorcampovacio, builder);
            throw new Exception(ViewUtils.appendResourceAndBuild(builder, NOMBRE_TABLA, R.string.errorcodigoproveedor));
        }
        if(peticion2!=null && peticion2.equals("eliminar")){
            Dao dao = helper.getDao(Abono.class);
            // Matches on provider_id and idabono; when no row matches, nothing is changed and
            // abono stays null.
            abono = (Abono) dao.queryBuilder().where().eq("proveedor_id", proveedor).and().eq("idabono", idabono).queryForFirst();
            if (abono != null) {
                abono.setGrimpo_marca(1);
                dao.update(abono);
            }
        }else {
            try {
                // Provider "0" is rejected before any lookup; this exception, like any other
                // raised in the try, is caught below and rethrown with more context.
                if (proveedor.equals("0")) throw new Exception(NTVTablet.getAppContext().getString(R.string.errorcampovacio) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.erroridenterceroVacio) + " " + proveedor + " " + idabono+ " "+descripcion);
                Proveedor proveedorObj = CodecJ.tratarProveedor(proveedor, helper);
                if (proveedorObj == null) throw new Exception(NTVTablet.getAppContext().getString(R.string.errorcampovacio) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.errornoexisteproveedor) + proveedor);
                //Crear o modificar
                abono = CodecJ.tratarAbono(idabono,proveedorObj,helper);
                if (abono != null) {
                    existe=true;
                    abono.setDescripcion(descripcion);
                } else {
                    // A newly built abono keeps existe false, so setActualizar creates it.
                    abono = new Abono(proveedorObj,descripcion,idabono);
                }
            }catch (Exception e){
                StringBuilder builder = new StringBuilder();
                ViewUtils.appendString(R.string.errorcampovacio, builder);
                // For example, proveedor "12", idabono "3" and descripcion "x" produce the
                // errorcampovacio text and " ABONOS ", then 12, 3 and x, then the inner message,
                // with the original exception kept as the cause.
                MiscUtils.appendAll(builder, NOMBRE_TABLA, " ", proveedor, " ");
                throw new Exception(ViewUtils.appendThreeAndBuild(builder, idabono, " ", descripcion) + " " + e.getMessage(), e);
            }
        }
    }

    public void setActualizar() throws Exception {
        try {
            Dao dao = helper.getDao(Abono.class);
            // Any other peticion value, or no abono, means nothing is written.
            if (abono != null && peticion != null && peticion.equals("actualizar")) {
                if(existe) dao.update(abono);
                else dao.create(abono);
            }
        } catch (SQLException exc) {
            // Only SQL failures are rewrapped here, with the table name and the abono's text.
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.ab_err_nodefinido, builder);
            throw new Exception(builder.append(NOMBRE_TABLA).append(abono.toString()).toString());
        }
    }
}
