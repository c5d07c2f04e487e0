/*
 * Applies one JSON record for a report line keyed by a numeric id. The constructor hands any error
 * text to CodecJ.comprobarError and demands an id. It turns the id into an int with
 * CodecJ.tratarInt, looks the InformesLinea up by primary key, and deletes it when peticion2 is
 * "eliminar". A loaded row sets existe; otherwise a new line with that id is built. setActualizar
 * must follow construction and writes only for peticion "actualizar", choosing update or create
 * from existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.InformesLinea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

@DatabaseTable
public final class InformesLineaJ
{
    @JsonIgnore
    private static String NOMBRE_TABLA = " INFORMES_LINEA ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * Shared by the constructor and setActualizar, which obtains it again before writing.
     */
    public Dao<InformesLinea, Integer> daoInformesLinea;
    public InformesLinea informeslinea;
    public Boolean existe = Boolean.FALSE;
    public String peticion;

    @JsonCreator
    public InformesLineaJ(@JsonProperty("peticion") final String peticion, @JsonProperty("error") final String error, @JsonProperty("id") final String id, @JsonProperty("peticion2") final String peticion2) throws Exception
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
        daoInformesLinea = helper.getDao(InformesLinea.class);
        informeslinea = daoInformesLinea.queryForId(CodecJ.tratarInt(id));
        // The delete path falls through and keeps the loaded line in the field, so existe below
        // still becomes TRUE for it.
        if((peticion2 != null) && (peticion2.equals("eliminar")))
        {
            if(informeslinea != null)
            {
                daoInformesLinea.delete(informeslinea);
            }
        }

        if(informeslinea != null)
        {
            existe = Boolean.TRUE;
        }
        else
        {
            informeslinea = new InformesLinea(CodecJ.tratarInt(id));
        }
    }

    public void setActualizar() throws Exception
    {
        try
        {
            daoInformesLinea = helper.getDao(InformesLinea.class);

            // The comparison starts from the literal, so a null peticion just skips the write.
            if((informeslinea != null) && ("actualizar".equals(peticion)))
            {
                if(existe)
                {
                    daoInformesLinea.update(informeslinea);
                }
                else
                {
                    daoInformesLinea.create(informeslinea);
                }
            }
        }
        catch(Exception e)
        {
            // Wraps any exception, drops its message, and shows the line's toString after a
            // newline.
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_actualizar_bd)).append(NOMBRE_TABLA).append("\n").append(informeslinea.toString());
            throw new Exception(sb.toString());
        }
    }

    private void setCampo(String campo)
    {
        informeslinea.setCampo(campo);
    }

    /**
     * Order arrives as text and is converted with CodecJ.tratarInt before it is stored.
     */
    private void setOrden(String orden)
    {
        informeslinea.setOrden(CodecJ.tratarInt(orden));
    }

    private void setTabla(String tabla)
    {
        informeslinea.setTabla(tabla);
    }

    /**
     * Stores the parent header reference from its textual id, converted with CodecJ.tratarInt.
     */
    private void setTabletInformesCabecera_id(String tabletInformesCabecera_id)
    {
        informeslinea.setTabletInformesCabecera(CodecJ.tratarInt(tabletInformesCabecera_id));
    }

    private void setTitulo(String titulo)
    {
        informeslinea.setTitulo(titulo);
    }
}
