/*
 * Maps one JSON record for a provider's collection to a Coleccion entity. The constructor
 * upper-cases the code, resolves the provider and looks for a collection with that code. If
 * peticion2 is "eliminar", that collection is marked and saved at once; otherwise it is reused or
 * built new. Jackson then applies the remaining keys through the private setters, and
 * setActualizar stores the result with update or create.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class ColeccionesJ
{

    @JsonIgnore
    private static String NOMBRE_TABLA = " COLECCIONES ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public Boolean existe = false;

    @JsonCreator
    public ColeccionesJ(@JsonProperty(value = "peticion") String peticion,
                        @JsonProperty(value = "error") String error,
                        @JsonProperty(value = "codigo") String codigo,
                        @JsonProperty(value = "proveedor") String proveedor,
                        @JsonProperty(value = "peticion2") String peticion2) throws Exception
    {
        this.peticion = peticion;

        // Se comprueba si va bien la petición:
        if (error != null) CodecJ.comprobarError(error);

        // Se tratan los datos:
        if (codigo != null && proveedor != null)
        {
            // Upper-casing makes "abc" and "ABC" the same collection, both in the lookup and in a
            // newly built entity; the final else message shows the code as received.
            String codigoAux = codigo.toUpperCase();
            try
            {
                Proveedor proveedorObj = CodecJ.tratarProveedor(proveedor, helper);
                // An unknown provider is not an error here: coleccion stays null, so the setters
                // and setActualizar do nothing for this record.
                if (proveedorObj != null)
                {
                    //Comprobamos si hay alguna colección con el mismo código para el mismo proveedor, si es así, es que ya existía.
                    coleccion = CodecJ.tratarColeccion(proveedor, codigoAux, helper);
                    // Deletion sets the marker to 1 and updates the stored row immediately instead
                    // of removing it; if no such collection exists, nothing happens.
                    if (peticion2 != null && peticion2.equals("eliminar")) //Si es para eliminar:
                    {
                        if (coleccion != null)
                        {
                            Dao<Coleccion, Integer> coleccionDao = helper.getDao(Coleccion.class);
                            coleccion.setGrimpo_marca(1);
                            coleccionDao.update(coleccion);
                        }
                    }
                    else
                    {
                        //Si existía una coleccion con ese código, la actualizamos:
                        if (coleccion != null) existe = true;
                        else coleccion = new Coleccion(codigoAux, proveedorObj);
                    }
                }
            }
            catch (Exception ex)
            {
                // The cause's message is dropped, so only the provider and the code identify the
                // failure.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.error_recibiendo) +
                        NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690438) + " " + proveedor + " " + codigoAux);
            }
        }
        else
            throw new Exception(NTVTablet.getAppContext().getString(R.string.error_recibiendo) +
                    NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690438) + " " + proveedor + " " + codigo);
    }

    public Coleccion coleccion;
    public String peticion;

    public void setActualizar() throws Exception
    {
        try
        {
            //Se actualiza la colección:
            Dao<Coleccion, Integer> coleccionDao = helper.getDao(Coleccion.class);

            // A collection without a provider is never written, and only peticion "actualizar"
            // allows the write.
            if (coleccion != null && coleccion.getProveedor() != null)
            {
                if (peticion != null && peticion.equals("actualizar"))
                {
                    if (existe) coleccionDao.update(coleccion);
                    else coleccionDao.create(coleccion);
                }
            }
        }
        catch (SQLException ex) { throw new Exception(NTVTablet.getAppContext().getString(R.string.error_actualizando) + NOMBRE_TABLA + coleccion.toString()); }
    }

    /**
     * These setters check coleccion for null because the constructor can finish without one; the
     * nombre key is stored as the description.
     */
    private void setColor(String color) { if (coleccion != null) coleccion.setColor(color); }

    private void setNombre(String nombre) { if (coleccion != null) coleccion.setDescripcion(nombre); }

    private void setOrdenusuario(Integer ordenusuario) { if (coleccion != null) coleccion.setOrdenUsuario(ordenusuario); }

}
