/*
 * Applies one JSON record for a report header identified by a numeric id. The Jackson constructor
 * checks the error field, requires id, converts it with CodecJ.tratarInt and loads the stored
 * InformesCabecera by primary key. For peticion2 "eliminar" that row is deleted if present. It
 * then sets existe when a row was loaded, or builds a new header with that id. setActualizar,
 * called afterwards, saves the object only when peticion is "actualizar", updating or creating
 * according to existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.InformesCabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

@DatabaseTable
public final class InformesCabeceraJ
{
    @JsonIgnore
    private static String NOMBRE_TABLA = " INFORMES_CABECERA ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * Set in the constructor and fetched again in setActualizar, so the write does not rely on the
     * constructor's copy.
     */
    @JsonIgnore
    public Dao<InformesCabecera, Integer> daoInformesCabecera;
    public InformesCabecera informescabecera;
    public Boolean existe = Boolean.FALSE;
    public String peticion;

    @JsonCreator
    public InformesCabeceraJ(@JsonProperty("peticion") final String peticion, @JsonProperty("error") final String error, @JsonProperty("id") final String id, @JsonProperty("peticion2") final String peticion2) throws Exception
    {
        this.peticion = peticion;
        if(error != null)
        {
            CodecJ.comprobarError(error);
        }
        if(id == null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_json_parametros_nulos)).append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(R.string.error_op_id_identificador));
            throw new Exception(sb.toString());
        }
        daoInformesCabecera = helper.getDao(InformesCabecera.class);
        informescabecera = daoInformesCabecera.queryForId(CodecJ.tratarInt(id));
        // Deletion does not return early: the loaded object stays in the field, so the check below
        // still marks it as existing.
        if((peticion2 != null) && (peticion2.equals("eliminar")))
        {
            if(informescabecera != null)
            {
                daoInformesCabecera.delete(informescabecera);
            }
        }

        if(informescabecera != null)
        {
            existe = Boolean.TRUE;
        }
        else
        {
            // No row has this id, so the new object carries the converted id and existe stays
            // FALSE; setActualizar then inserts it.
            informescabecera = new InformesCabecera(CodecJ.tratarInt(id));
        }
    }

    public void setActualizar() throws Exception
    {
        try
        {
            daoInformesCabecera = helper.getDao(InformesCabecera.class);

            if((informescabecera != null) && ("actualizar".equals(peticion)))
            {
                if(existe)
                {
                    daoInformesCabecera.update(informescabecera);
                }
                else
                {
                    daoInformesCabecera.create(informescabecera);
                }
            }
        }
        catch(Exception e)
        {
            // Any failure, not just SQL ones, is rethrown with the header's toString on a new
            // line; the original message is not included.
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_actualizar_bd)).append(NOMBRE_TABLA).append("\n").append(informescabecera.toString());
            throw new Exception(sb.toString());
        }
    }

    private void setFormato(String formato)
    {
        informescabecera.setFormato(formato);
    }

    private void setNombre(String nombre)
    {
        informescabecera.setNombre(nombre);
    }

    private void setTipo(String tipo)
    {
        informescabecera.setTipo(tipo);
    }
}
