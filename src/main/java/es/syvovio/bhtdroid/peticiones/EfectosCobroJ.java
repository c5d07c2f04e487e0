/*
 * Turns one JSON request into a lookup, deletion or pending write of an EfectosCobro row keyed by
 * codigo and numserie. The Jackson creator constructor validates the input, finds the row through
 * CodecJ, and then deletes it, marks it as existing or builds a new one. Jackson then passes the
 * remaining properties to the private setters, which convert them and copy them onto that record.
 * setActualizar writes the record last, and the existe and totalcobradoRecibido flags carry state
 * from the earlier steps into it.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class EfectosCobroJ {
    /**
     * Holds the matched row or a newly built one. It stays null only when a delete was requested
     * and no row matched.
     */
    public EfectosCobro efectosCobro;
	@JsonIgnore
	private static String NOMBRE_TABLA = " EFECTOS COBRO ";
	@JsonIgnore
	public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * True when the lookup found a stored row. This makes setActualizar update the row instead of
     * creating it.
     */
    public Boolean existe = false;
    public String peticion;
	/**
	 * Set only by setTotalcobrado. It tells setActualizar whether a stored row's pendiente now
	 * holds an amount taken from this request.
	 */
	@JsonIgnore
	private boolean totalcobradoRecibido = false;

	@JsonCreator
    public EfectosCobroJ(@JsonProperty("peticion")  String peticion,
                        @JsonProperty("error")   String mensaje_error,
                        @JsonProperty("codigo")   Integer codigo,
                        @JsonProperty("peticion2") String peticion2,
                        @JsonProperty("numserie")  String numserie
                         ) throws Exception {
        this.peticion = peticion;
       
        if(mensaje_error!=null)
            CodecJ.comprobarError(mensaje_error);

		// codigo is part of the lookup key, so a missing one stops the request before any database
		// access. The message is built from app string resources placed around the table label.
		if (codigo == null)
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690413))
                    .append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(2131690422)).toString());

		try {
			efectosCobro = CodecJ.tratarEfectosCobro(codigo, numserie, helper);

			// Any peticion2 other than "eliminar", including none, keeps or creates the record.
			// "eliminar" deletes a matching row right here in the constructor and does nothing
			// when no row matches.
			if (peticion2 == null || !peticion2.equals("eliminar")) {
				if (efectosCobro != null) {
					existe = true;
				} else {
					efectosCobro = new EfectosCobro(codigo,numserie);
				}
			} else if (efectosCobro != null)
				 helper.getDao(EfectosCobro.class).delete(efectosCobro);
		} catch (Exception e) {
            // Any failure in the lookup or the delete is replaced by a message that carries only
            // the table label and codigo, not the original cause.
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690413))
                    .append(NOMBRE_TABLA).append(codigo).toString());
		}
    }

	/**
	 * The client code is resolved through CodecJ. Unlike setProveedor, an unknown code is an error
	 * rather than a newly built object.
	 */
	private void setCliente(String cliente) throws Exception {
		Cliente clt = CodecJ.tratarCliente(cliente, helper);
		
		if (clt == null)
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690413)).append(NOMBRE_TABLA)
                    .append(NTVTablet.getAppContext().getString(2131690421))
                    .append(" ").append(cliente).toString());

		efectosCobro.setCliente(clt);
	}

	/**
	 * Writes nothing unless a record exists and peticion is exactly "actualizar". Call it after
	 * Jackson has applied the setters so that their values are saved. Only SQLException is
	 * rewrapped.
	 */
	public void setActualizar() throws Exception{
        try{
            Dao<EfectosCobro, Object> daoEfectosCobro = helper.getDao(EfectosCobro.class);
			if (efectosCobro != null && peticion != null && peticion.equals("actualizar")) {
				// setTotalcobrado stores the collected amount in pendiente, and this line turns it
				// into the outstanding balance. Example: total 100 with 30 collected gives
				// pendiente 100 - 30 = 70. This runs only when peticion is exactly "actualizar", and
				// for a stored row only when the collected amount was received.
				if (totalcobradoRecibido || !existe)
					efectosCobro.setPendiente(efectosCobro.getTotal().subtract(efectosCobro.getPendiente()));

				// existe picks update for a row found in the constructor and create for a new one.
				if (existe)
					daoEfectosCobro.update(efectosCobro);
				else
					daoEfectosCobro.create(efectosCobro);
			}
        }catch(SQLException e){
            throw new Exception (new StringBuilder().append(NTVTablet.getAppContext().getString(2131690414)).append(NOMBRE_TABLA).append(efectosCobro.toString()).toString());
        }
    }

	/**
	 * The supplier document number is stored in the record's factura field.
	 */
	private void setDocproveedor(String docproveedor) {
		efectosCobro.setFactura(docproveedor);
	}

	private void setEfectoscobroorigen(String efectoscobroorigen) {
		efectosCobro.setEfectoscobroorigen(efectoscobroorigen);
	}

	/**
	 * Dates go through CodecJ.tratarFecha. The supplier document date becomes fechafactura.
	 */
	private void setFechadocproveedor(String fechadocproveedor) {
		efectosCobro.setFechafactura(CodecJ.tratarFecha(fechadocproveedor));
	}

	private void setFechavencimiento(String fechavencimiento) {
		efectosCobro.setFechavencimiento(CodecJ.tratarFecha(fechavencimiento));
	}

	private void setImporte(String importe) {
		efectosCobro.setTotal(CodecJ.tratarDecimal(importe));
	}

	/**
	 * An unknown supplier code does not fail; a Proveedor is built from the code alone.
	 */
	private void setProveedor(String proveedorString) throws SQLException {
		if (CodecJ.tratarProveedor(proveedorString, helper) != null)
			efectosCobro.setProveedor(CodecJ.tratarProveedor(proveedorString,
					helper));
		else
			efectosCobro.setProveedor(new Proveedor(proveedorString));
	}

	private void setTipo(String tipo) {
		efectosCobro.setTipo(tipo);
	}

	/**
	 * Raises the flag so that a stored row's pendiente is recomputed only when this property was
	 * present in the request.
	 */
	private void setTotalcobrado(String totalcobrado) {
		efectosCobro.setPendiente(CodecJ.tratarDecimal(totalcobrado));
		totalcobradoRecibido = true;
	}
}
