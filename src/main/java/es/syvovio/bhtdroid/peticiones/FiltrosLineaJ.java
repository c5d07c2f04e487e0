/*
 * Turns one JSON record of a filter line, addressed by header id and line number, into a
 * FiltrosLinea entity. On "eliminar" the creator deletes the matching rows at once. Otherwise it
 * requires the header to exist, loads the line or builds a new one, and leaves it for the private
 * setters Jackson calls next. setActualizar then saves the line, with existe deciding between
 * update and create.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

@DatabaseTable
public final class FiltrosLineaJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " FILTROS LINEA ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    public FiltrosLinea filtroslinea;

    public Boolean existe=false;

    public String peticion;

    @JsonCreator
    public FiltrosLineaJ(@JsonProperty("peticion") String peticion, @JsonProperty("error")
    String error, @JsonProperty("id") String id,@JsonProperty("linea") String linea,
                         @JsonProperty("peticion2") String peticion2) throws Exception {
        int idaux;
        int linaux;
        this.peticion=peticion;

        if(error!= null) CodecJ.comprobarError(error);

        // Both id and linea are required for every request, deletes included; Integer.valueOf
        // throws on non-numeric text.
        if(id!= null && linea != null) {
            idaux = Integer.valueOf(id);
            linaux = Integer.valueOf(linea);
        }else{
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690413))
                    .append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(2131690437)).toString());
        }
        if (peticion2 != null && peticion2.equals("eliminar")) {
            Dao<FiltrosLinea, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(FiltrosLinea.class);
            // The raw row mapper turns each result row into a FiltrosLinea that dao.delete can
            // remove. For example, id 3 and linea 2 delete every row with filtrocabecera_id 3 and
            // filtrolinea 2.
            String sql ="SELECT * FROM filtroslinea  where filtrocabecera_id = "+idaux+" AND filtrolinea= "+linaux;

            GenericRawResults<FiltrosLinea> rawResults = dao.queryRaw(sql,
                    dao.getRawRowMapper());
            for (FiltrosLinea row : rawResults.getResults()) {
                dao.delete(row);
            }
        }else
        {
            try{
                // A line can only be built under a stored header; a missing header throws, and the
                // catch below wraps that message.
                FiltrosCabecera cab = CodecJ.tratarFiltrosCabecera(idaux,helper);
                if( cab != null ) {
                    this.filtroslinea = CodecJ.tratarFiltrosLinea(cab, linaux, helper);

                    if (this.filtroslinea != null) {
                        this.existe = true;
                    } else {
                        this.filtroslinea = new FiltrosLinea(cab, linaux);
                    }
                }else{
                    throw new Exception(NTVTablet.getAppContext().getString(2131690433) + NOMBRE_TABLA + idaux);
                }
            }catch(Exception e){
                // Every failure in this block is rewrapped, with the header id, the line number
                // and the caught exception's text appended to one message.
                throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690413))
                        .append(NOMBRE_TABLA).append(idaux).append(" ")
                        .append(linaux).append(e).toString());
            }
        }

    }

    public void setActualizar() throws Exception {

        try {
            Dao<FiltrosLinea, Integer> dao = helper.getDao(FiltrosLinea.class);
            if (this.filtroslinea != null) {
                if(this.peticion != null && this.peticion.equals("actualizar")) {
                    // Each saved line is written with grimpo_marca 0, whether it is updated or
                    // created.
                    this.filtroslinea.setGrimpo_marca(0);
                    if (this.existe) {
                        dao.update(this.filtroslinea);
                    } else {
                        dao.create(this.filtroslinea);
                    }
                }
            }
        } catch (SQLException e) {
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690414))
                    .append(NOMBRE_TABLA).append(this.filtroslinea.toString()).toString());
        }
    }

    /**
     * Jackson calls these private setters for the remaining properties after the creator, so they
     * edit the line it loaded or built.
     */
    private void setCondicion(String o) {
        this.filtroslinea.setCondicion(o);
    }

    private void setNombrecampo(String o) {
        this.filtroslinea.setNombrecampo(o);
    }

    /**
     * orden arrives as text and is converted with tratarInt before it is stored.
     */
    private void setOrden(String o) {
        int orden=CodecJ.tratarInt(o);
        this.filtroslinea.setOrden(orden);
    }

    private void setTipo(String o) {
        this.filtroslinea.setTipo(o);
    }

    /**
     * The same value is written to both valor and valorAux.
     */
    private void setValor(String o) {
        this.filtroslinea.setValor(o);
        this.filtroslinea.setValorAux(o);
    }

}
