/*
 * Turns one JSON record of a payment method into a FormasPago entity identified by its code and an
 * optional provider. The creator resolves the provider and looks up the stored method with
 * tratarFormasPago. On "eliminar" it deletes that method at once; otherwise it keeps the stored
 * method or builds a new one. Jackson then calls the private setters for the remaining properties,
 * and setActualizar saves the result, updating when existe is true and creating otherwise.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class FormasPagoJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " FORMAS DE PAGO ";

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    public FormasPago formaspago;

    public Boolean existe=false;

    public String peticion;

    @JsonCreator
    public FormasPagoJ(@JsonProperty("peticion") String peticion, @JsonProperty("error")
    String error, @JsonProperty("codigo") String codigo, @JsonProperty("proveedor") String proveedor,
                       @JsonProperty("peticion2") String peticion2) throws Exception {

        this.peticion=peticion;
        if (error != null) CodecJ.comprobarError(error);

        // codigo is the only mandatory field; a record without it is rejected before any lookup.
        if (codigo == null){
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690413))
                    .append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(2131690422)).toString());
        }
        try {
            Proveedor p=null;
            // A null or empty provider leaves p null, so the method is looked up and built with no
            // provider.
            if(proveedor != null && !proveedor.equals("")){
                p = CodecJ.tratarProveedor(proveedor,helper);
            }

            this.formaspago=CodecJ.tratarFormasPago(codigo, p, helper);
            if (peticion2 != null && peticion2.equals("eliminar")) {

                if (this.formaspago != null) {
                    // The delete runs immediately in the creator and does not depend on
                    // setActualizar.
                    helper.getDao(FormasPago.class).delete(this.formaspago);
                } else {
                    // Only for the setters; it is never stored.
                    this.formaspago = new FormasPago(codigo, p, true);
                }

            } else {
                if (this.formaspago != null) {
                    this.existe = true;
                } else {
                    // A method that is not found is built from the code and provider, to be
                    // inserted later by setActualizar.
                    this.formaspago = new FormasPago(codigo, p, true);
                }
            }
        }catch(Exception e){
            // Any failure during the lookup or delete is replaced by a message with the table name
            // and code; the cause is dropped.
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690413)).append(NOMBRE_TABLA).append(codigo).toString());
        }

    }

    /**
     * Saves only when peticion is "actualizar"; existe selects update for a stored method and
     * create for a new one.
     */
    public void setActualizar() throws Exception {

        try {
            Dao<FormasPago, Integer> dao = helper.getDao(FormasPago.class);
            if (this.formaspago != null) {
                if (this.peticion != null && this.peticion.equals("actualizar")) {
                    if (this.existe) {
                        dao.update(this.formaspago);
                    } else
                        dao.create(this.formaspago);
                }
            }
        } catch (SQLException e) {
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690414))
                    .append(NOMBRE_TABLA).append(this.formaspago.toString()).toString());
        }
    }

    /**
     * Private setters that Jackson calls for the remaining JSON properties after the creator,
     * writing into the entity it chose.
     */
    private void setCadencia(Integer cadencia) {
        this.formaspago.setCadencia(cadencia);
    }

    /**
     * Flags arrive as text and are converted with tratarBoolean, as in setDatosbancarios and
     * setOcultar.
     */
    private void setCobromanual(String o) {
        boolean cobromanual= CodecJ.tratarBoolean(o);
        this.formaspago.setCobromanual(cobromanual);
    }
    private void setDatosbancarios(String o) {
        boolean datosbancarios=CodecJ.tratarBoolean(o);
        this.formaspago.setDatosbancarios(datosbancarios);
    }

    private void setDias1(Integer o) {
        this.formaspago.setDias1(o);
    }
    private void setDias2(Integer o) {
        this.formaspago.setDias2(o);
    }
    private void setDias3(Integer o) {
        this.formaspago.setDias3(o);
    }
    private void setDias4(Integer o) {
        this.formaspago.setDias4(o);
    }
    private void setNombre(String o) {
        this.formaspago.setNombre(o);
    }
    private void setNumeropagos(Integer o) {
        this.formaspago.setNumeropagos(o);
    }
    private void setOcultar(String o) {
        boolean ocultar=CodecJ.tratarBoolean(o);
        this.formaspago.setOcultar(ocultar);
    }
    private void setPrimerdia(Integer o) {
        this.formaspago.setPrimerdia(o);
    }
    private void setTipopagos(String o) {
        this.formaspago.setTipopagos(o);
    }

}
