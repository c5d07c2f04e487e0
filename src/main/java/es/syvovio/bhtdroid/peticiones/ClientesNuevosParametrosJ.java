/*
 * Maps one JSON record that describes a field of the new-client form to a ClientesNuevosParametros
 * entity. The constructor rejects error replies and records that lack a required key, converts the
 * text values with CodecJ and builds the entity. setActualizar later saves it with createOrUpdate.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.MyException;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.ClientesNuevosParametros;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public class ClientesNuevosParametrosJ
{

    /**
     * The no-argument constructor leaves clientesnuevosparametros null, so setActualizar then
     * writes nothing.
     */
    @SuppressWarnings("unused")
    public ClientesNuevosParametrosJ() { }

    @JsonIgnore
    private static String NOMBRE_TABLA = " CLIENTES NUEVOS PARAMETROS";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * Nothing in this class changes or reads this flag.
     */
    public Boolean existe = false;

    @JsonCreator
    public ClientesNuevosParametrosJ(@JsonProperty(value = "peticion") String peticion,
                                     @JsonProperty(value = "resultado") String resultado,
                                     @JsonProperty(value = "mensaje") String mensaje,
                                     @JsonProperty(value = "error") String error,
                                     @JsonProperty(value = "nombrecampo") String nombrecampo,
                                     @JsonProperty(value = "tipocampo") String tipocampo,
                                     @JsonProperty(value = "obligatorio") String obligatorio,
                                     @JsonProperty(value = "orden") String orden,
                                     @JsonProperty(value = "longitud") String longitud,
                                     @JsonProperty(value = "titulo") String titulo,
                                     @JsonProperty(value = "idproveedor") String idproveedor) throws Exception
    {
        //Si hay un error en la petición:
        if ((resultado != null) || (error != null))
            throw new MyException(NTVTablet.getAppContext().getString(2131690396) + " " +
                    error + " " +mensaje);

        //Si falta algún campo, lanzamos la excepción:
        if (nombrecampo == null || tipocampo == null || orden == null || longitud == null || titulo == null)
            throw new Exception(NTVTablet.getAppContext().getString(R.string.error_recibiendo) + NOMBRE_TABLA);

        //Procesamos los datos:
        Proveedor proveedor = null;
        // A provider id of "0" counts as absent, which gives a parameter with no provider. A
        // failed lookup is swallowed as well, so a database error also leaves the provider null
        // instead of raising an exception.
        if (idproveedor == null || idproveedor.equals("0")) proveedor = null;
        else try { proveedor = CodecJ.tratarProveedor(idproveedor, helper); }
        catch (SQLException ignored) { }

        // obligatorio is not among the required keys checked above, so when it is missing the
        // stored value is whatever tratarBoolean returns for null.
        Boolean obligatorioAux = CodecJ.tratarBoolean(obligatorio);
        Integer ordenAux = CodecJ.tratarInt(orden);
        Integer longitudAux = CodecJ.tratarInt(longitud);

        clientesnuevosparametros = new ClientesNuevosParametros(nombrecampo, tipocampo, obligatorioAux, ordenAux, longitudAux, titulo, proveedor);
    }

    public ClientesNuevosParametros clientesnuevosparametros;

    /**
     * createOrUpdate lets ORMLite choose between insert and update, so no existe check happens
     * here; only SQLException is rewrapped.
     */
    public void setActualizar() throws Exception
    {
        try
        {
            Dao<ClientesNuevosParametros, Integer> clientesnuevosparametrosDao = helper.getDao(ClientesNuevosParametros.class);
            if (clientesnuevosparametros != null) clientesnuevosparametrosDao.createOrUpdate(clientesnuevosparametros);
        }
        catch (SQLException sql) { throw new Exception(NTVTablet.getAppContext().getString(R.string.error_actualizando) + NOMBRE_TABLA + clientesnuevosparametros.toString()); }
    }

}
