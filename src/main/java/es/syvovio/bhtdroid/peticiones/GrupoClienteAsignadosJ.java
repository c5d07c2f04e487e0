/*
 * Turns one JSON record linking a supplier, a header id and a client into either an immediate
 * delete or a pending insert or update of a GrupoClienteAsignados row. Jackson calls the
 * constructor. It passes any error text to CodecJ.comprobarError and requires all three keys. When
 * peticion2 is "eliminar" it deletes the matching rows; otherwise it loads the stored row through
 * CodecJ.tratarGrupoClienteAsignados and builds a new one if none comes back. The existe flag set
 * there tells setActualizar, which must be called afterwards, whether to update or create, and it
 * writes only when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.GrupoClienteAsignados;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

@DatabaseTable
public final class GrupoClienteAsignadosJ
{
    @JsonIgnore
    private static String NOMBRE_TABLA = " Grupo Cliente Asignados ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public GrupoClienteAsignados grupoClienteAsignados;
    /**
     * Stays FALSE until the constructor finds a stored row; setActualizar then updates instead of
     * creating.
     */
    public Boolean existe = Boolean.FALSE;
    public String peticion;

    @JsonCreator
    public GrupoClienteAsignadosJ(@JsonProperty("peticion") final String peticion, @JsonProperty("error") final String error, @JsonProperty("proveedor") final String proveedor, @JsonProperty("peticion2") final String peticion2, @JsonProperty("id_cabecera") final String id_cabecera, @JsonProperty("cliente") final String cliente) throws Exception
    {
        this.peticion = peticion;
        if(error != null)
        {
            CodecJ.comprobarError(error);
        }
        // All three values identify the row, so any one missing aborts deserialization with a
        // localized message.
        if((proveedor == null) || (id_cabecera == null) || (cliente == null))
        {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_json_parametros_nulos)).append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(R.string.error_campos_obligatorios_asignados));
            throw new Exception(sb.toString());
        }

        // On delete the entity field stays null, which makes a later setActualizar call do
        // nothing.
        if((peticion2 != null) && (peticion2.equals("eliminar")))
        {
            helper.getDao(GrupoClienteAsignados.class).executeRaw("DELETE FROM grupoclienteasignados where " + " proveedor=? " + " AND id_cabecera=? " + " AND cliente =? ", proveedor, id_cabecera, cliente);
        }
        else
        {
            grupoClienteAsignados = CodecJ.tratarGrupoClienteAsignados(proveedor,id_cabecera,cliente,helper);
            if(grupoClienteAsignados != null)
            {
                existe = Boolean.TRUE;
            }
            else
            {
                // Nothing is stored for this key triple, so existe stays FALSE and setActualizar
                // will insert this object.
                grupoClienteAsignados = new GrupoClienteAsignados(proveedor, id_cabecera, cliente);
            }
        }
    }

    public void setActualizar() throws Exception
    {
        try
        {
            Dao<GrupoClienteAsignados, Integer> daoGrupoClienteAsignados = helper.getDao(GrupoClienteAsignados.class);

            if((grupoClienteAsignados != null) && (peticion != null) && (peticion.equals("actualizar")))
            {
                if(existe)
                {
                    daoGrupoClienteAsignados.update(grupoClienteAsignados);
                }
                else
                {
                    daoGrupoClienteAsignados.create(grupoClienteAsignados);
                }
            }
        }
        catch(SQLException e)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_actualizar_bd)).append(NOMBRE_TABLA).append(grupoClienteAsignados.toString()).append(e.getMessage());
            throw new Exception(sb.toString());
        }
    }
}
