/*
 * Handles a JSON record for a client group keyed by supplier and header id. The Jackson
 * constructor checks the error field through CodecJ.comprobarError and rejects records missing
 * either key. For peticion2 "eliminar" it removes the matching rows with raw SQL at once.
 * Otherwise it fetches the stored GrupoCliente via CodecJ.tratarGrupoCliente or creates an unsaved
 * one, and records in existe which case applied. setActualizar, called after construction,
 * persists the object only for peticion "actualizar", choosing update or create from existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.GrupoCliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

@DatabaseTable
public final class GrupoClienteJ
{
    @JsonIgnore
    private static String NOMBRE_TABLA = " Grupo Cliente ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public GrupoCliente grupoCliente;
    /**
     * Decides update versus create in setActualizar; only a row returned by
     * CodecJ.tratarGrupoCliente sets it TRUE.
     */
    public Boolean existe = Boolean.FALSE;
    public String peticion;

    @JsonCreator
    public GrupoClienteJ(@JsonProperty("peticion") final String peticion, @JsonProperty("error") final String error, @JsonProperty("proveedor") final String proveedor,  @JsonProperty("peticion2") final String peticion2, @JsonProperty("id_cabecera") final String id_cabecera) throws Exception
    {
        this.peticion = peticion;
        if(error != null)
        {
            CodecJ.comprobarError(error);
        }
        // Both values make up the lookup key; without either the record is rejected before the
        // database is touched.
        if((proveedor == null) || (id_cabecera == null))
        {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_json_parametros_nulos)).append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(R.string.error_campos_obligatorios));
            throw new Exception(sb.toString());
        }

        if((peticion2 != null) && (peticion2.equals("eliminar")))
        {
            // Removes by key alone and leaves grupoCliente null, so setActualizar writes nothing
            // for this record.
            helper.getDao(GrupoCliente.class).executeRaw("DELETE FROM grupocliente where " + " proveedor=? " + " AND id_cabecera=? ", proveedor, id_cabecera);
        }
        else
        {
            grupoCliente = CodecJ.tratarGrupoCliente(proveedor,id_cabecera,helper);
            if(grupoCliente != null)
            {
                existe = Boolean.TRUE;
            }
            else
            {
                grupoCliente = new GrupoCliente(proveedor, id_cabecera);
            }
        }
    }

    public void setActualizar() throws Exception
    {
        try
        {
            Dao<GrupoCliente, Integer> daoGrupoCliente = helper.getDao(GrupoCliente.class);
            // A null entity (the delete path) or any peticion other than "actualizar" skips the
            // write entirely.
            if((grupoCliente != null) && (peticion != null) && (peticion.equals("actualizar")))
            {
                if(existe)
                {
                    daoGrupoCliente.update(grupoCliente);
                }
                else
                {
                    daoGrupoCliente.create(grupoCliente);
                }
            }
        }
        catch(SQLException e)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_actualizar_bd)).append(NOMBRE_TABLA).append(grupoCliente.toString()).append(e.getMessage());
            throw new Exception(sb.toString());
        }
    }

    private void setDescripcion(String nombre)
    {
        grupoCliente.setDescripcion(nombre);
    }


}
