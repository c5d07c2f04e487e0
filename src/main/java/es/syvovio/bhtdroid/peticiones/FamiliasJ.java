/*
 * Turns one JSON record into a Familia identified by provider and upper-cased code, and either
 * soft-deletes it or prepares it to be saved. Jackson runs the creator first, which resolves the
 * provider and looks up the stored family. It then calls the private setters for the remaining
 * properties, which edit whichever Familia the creator left in familia. setActualizar, called
 * afterwards, inserts or updates that entity, and existe chooses between the two.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class FamiliasJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " FAMILIAS ";

    public String peticion;

    /**
     * Starts as a blank Familia so the setters still have a target when the provider lookup
     * returns null and no query runs.
     */
    private Familia familia = new Familia();
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    public Boolean existe=false;

    /**
     * Left null, or cleared below, when no family should be written; setActualizar then skips the
     * save.
     */
    private Proveedor prov;

    @JsonCreator
    public FamiliasJ(@JsonProperty("peticion") String peticion, @JsonProperty("error") String error, @JsonProperty("codigo") String codigo, @JsonProperty("proveedor") String proveedor, @JsonProperty("peticion2") String peticion2) throws Exception {

        this.peticion=peticion;
        if (error != null) CodecJ.comprobarError(error);
        if (codigo != null && proveedor != null){
            // New families are created with this upper-cased code too, so a request carrying "ab1"
            // finds a family stored earlier as "AB1".
            codigo=codigo.toUpperCase();
            try {
                this.prov = CodecJ.tratarProveedor(proveedor, helper);
                if (this.prov != null) {
                    Dao<Familia, Integer> dao = helper.getDao(Familia.class);
                    QueryBuilder<Familia, Integer> queryBuilder = dao.queryBuilder();
                    // A family is identified by the pair of provider and code; queryForFirst
                    // returns null when nothing matches.
                    queryBuilder.where().eq("proveedor_id", this.prov).and().eq("codigo", codigo);
                    this.familia = queryBuilder.queryForFirst();
                    // Deletion only flags the row with grimpo_marca 1 and writes it at once,
                    // without waiting for setActualizar.
                    if (peticion2 != null && peticion2.equals("eliminar")) {
                        if (this.familia != null) {
                            this.familia.setGrimpo_marca(1);
                            dao.update(this.familia);
                        } else {
                            // Nothing to delete: a blank entity absorbs the setters, and clearing
                            // prov makes setActualizar skip it.
                            this.familia = new Familia();
                            this.prov = null;
                        }
                    } else {
                        if (this.familia != null) {
                            this.existe = true;
                        } else {
                            this.familia = new Familia(codigo, this.prov);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the lookup or write, including one from tratarProveedor, is
                // replaced by a single message with the table name, provider and code; the cause
                // is not kept.
                throw new Exception(
                        new StringBuilder(NTVTablet.getAppContext().getString(2131690413))
                            .append(NOMBRE_TABLA).append(proveedor).append(" ").append(codigo).toString());

            }

        } else {
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690413))
                    .append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(2131690438)).append(" ").append(proveedor)
                    .append(" ").append(codigo).toString());
        }

    }

    /**
     * Writes only when peticion is "actualizar" and both the family and a provider are set.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<Familia, Integer> dao = helper.getDao(Familia.class);
            if (this.familia != null&& this.prov != null) {
                if (this.peticion != null && this.peticion.equals("actualizar")) {
                    if (this.existe) {
                        dao.update(this.familia);
                    } else{
                        dao.create(this.familia);
                    }
                }
            }
        } catch (SQLException e) {
            throw new Exception(new StringBuilder(NTVTablet.getAppContext().getString(2131690414))
                    .append(NOMBRE_TABLA).append(this.familia.toString()).toString());
        }
    }


    /**
     * Jackson calls these private setters after the creator returns; nombre is stored as the
     * family's description.
     */
    private void setColor(String color) {
        this.familia.setColor(color);
    }

    private void setNombre(String nombre) {
        this.familia.setDescripcion(nombre);
    }

    private void setOrdenusuario(Integer ordenusuario) {
        this.familia.setOrdenUsuario(ordenusuario);
    }

    private void setSolo_complemento(Integer solo_complemento) {
        this.familia.setSoloComplemento(solo_complemento);
    }
}
