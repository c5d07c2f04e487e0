/*
 * Turns one JSON record of a filter header into a FiltrosCabecera entity keyed by its numeric id.
 * The creator parses the id and looks up the stored header. On "eliminar" it deletes that header
 * at once; otherwise it updates the header's name and provider or builds a new one. setActualizar,
 * called afterwards, writes that entity with update or create depending on existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class FiltrosCabeceraJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " FILTROS_CABECERA ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    private FiltrosCabecera filtrosCabecera;

    public Boolean existe=false;

    public String peticion;

    @JsonCreator
    public FiltrosCabeceraJ(@JsonProperty("peticion") String peticion, @JsonProperty("error") String error, @JsonProperty("id") String id, @JsonProperty("proveedor") String proveedor, @JsonProperty("nombre") String nombre, @JsonProperty("peticion2") String peticion2) throws Exception {

        this.peticion=peticion;
        if (error != null) CodecJ.comprobarError(error);

        // Without an id nothing is looked up or built, so filtrosCabecera stays null and
        // setActualizar does nothing.
        if (id != null){
            // Integer.valueOf throws NumberFormatException for a non-numeric id such as "A1", and
            // the exception leaves the creator unchanged.
            int idaux=Integer.valueOf(id);
            this.filtrosCabecera = CodecJ.tratarFiltrosCabecera(idaux,helper);
            if (peticion2 != null && peticion2.equals("eliminar")) {
                if (this.filtrosCabecera != null) {
                    helper.getDao(FiltrosCabecera.class).delete(this.filtrosCabecera);
                }
            } else {
                if (proveedor != null) {
                    Proveedor p = null;
                    // "0" and "" both mean no provider, and the header gets a null provider; any
                    // other value must resolve to a stored provider or the record is rejected.
                    if(!proveedor.equals("0") && !proveedor.equals("")){
                        p = CodecJ.tratarProveedor(proveedor,helper);
                        if(p == null)
                            throw new Exception(NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690439) + proveedor);
                    }
                    if (this.filtrosCabecera != null) {
                        this.existe = true;
                        // An existing header takes the request's name and provider as sent, even
                        // when the name is null.
                        this.filtrosCabecera.setNombre(nombre);
                        this.filtrosCabecera.setProveedor(p);
                    } else {
                        this.filtrosCabecera = new FiltrosCabecera(idaux,p,nombre);
                    }
                } else {
                    // A record that is not a delete must carry proveedor, even if only as "0" or
                    // "".
                    throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690413))
                            .append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(2131690438)).toString());
                }
            }
        }
    }

    /**
     * Writes only when an entity was built and peticion is "actualizar"; existe selects update
     * over create.
     */
    public void setActualizar() throws Exception {

        try {
            Dao<FiltrosCabecera, Integer> dao = helper.getDao(FiltrosCabecera.class);
            Dao<FiltrosCabecera, Integer> dao1 = helper.getDao(FiltrosCabecera.class);
            if (this.filtrosCabecera != null) {
                if (this.peticion != null && this.peticion.equals("actualizar")) {
                    if (this.existe)
                        dao1.update(this.filtrosCabecera);
                    else
                        dao1.create(this.filtrosCabecera);
                }
            }
        } catch (SQLException e) {
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690414))
                    .append(NOMBRE_TABLA).append(this.filtrosCabecera.toString()).toString());
        }
    }

}
