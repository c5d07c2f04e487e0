/*
 * Builds one client record, a Cliente row in the local ORMLite database, from a JSON object. The
 * Jackson creator runs first. It passes any error field to CodecJ and requires the key codigo. It
 * then loads the stored Cliente or starts a new one, deleting the stored row when peticion2 is
 * "eliminar". The private setters receive the remaining properties and copy them onto that shared
 * cliente, turning text into numbers, dates, flags and linked lookup rows. Nothing from the
 * setters is saved until setActualizar is called afterwards.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Paises;
import es.syvovio.bhtdroid.orm.Sectores;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.orm.Zonas;

import java.math.BigDecimal;
import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class ClienteJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " CLIENTES ";
    /**
     * Set by the constructor and shared by every setter and by setActualizar, so no setter may run
     * before construction has finished.
     */
    private Cliente cliente = null;
    public String peticion;
    @JsonIgnore
    public OpenHelperBHT helper;
    /**
     * True only when the key was found and the request is not a deletion; setActualizar uses it to
     * choose between update and create.
     */
    public Boolean existe;
    
    @JsonCreator
    public ClienteJ(@JsonProperty("peticion") String peticion, @JsonProperty("error") String error, @JsonProperty("codigo") String codigo,
	    @JsonProperty("peticion2") String peticion2) throws Exception {
	helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
	existe = false;
	this.peticion=peticion;
	// A non-null error goes to CodecJ before any lookup, so construction stops here if
	// comprobarError throws.
	if (error != null)
	    CodecJ.comprobarError(error);
	// Without the key no row can be found or created, so construction fails with a message that
	// names the table.
	if (codigo == null) {// no se ha devuelto el campo clave
	    StringBuilder stringBuilder = new StringBuilder();
	    ViewUtils.appendMessage(2131690414, stringBuilder);
	    String mensaje = ViewUtils.buildMessage(stringBuilder, NOMBRE_TABLA, 2131690421);
	    throw (new Exception(mensaje));
	}
	// Any DAO failure here is rethrown as a plain Exception whose message carries the table name
	// and the key.
	try {// buscamos el cliente en la base de datos
	    Dao<Cliente, String> dao = helper.getDao(Cliente.class);
	    cliente = dao.queryForId(codigo);
	    // For "eliminar" the stored row is deleted at once but the object is kept, so the setters
	    // still fill it and existe stays false. When no row exists, a fresh Cliente with the key
	    // is used in either branch.
	    if (peticion2 != null && peticion2.equals("eliminar")) {
		if (cliente != null)
		    dao.delete(cliente);
		else
		    cliente = new Cliente(codigo);
	    } else
		if (cliente != null)
		    existe = true;
		else
		    cliente = new Cliente(codigo);
	} catch (Exception e) {
	    StringBuilder stringBuilder = new StringBuilder();
	    ViewUtils.appendMessage(2131690413, stringBuilder);
	    String message = ViewUtils.buildMessageWithValue(stringBuilder, NOMBRE_TABLA, codigo);
	    throw new Exception(message);
	}
    }
    
    /**
     * Call this after all setters have been applied. It writes only when peticion is "actualizar":
     * an existing row is updated and a new one is created. Any other peticion saves nothing here.
     */
    public void setActualizar() throws Exception {
	try {
	    Dao<Cliente, String> dao = helper.getDao(Cliente.class);
	    if (cliente != null){
		if (peticion != null&&peticion.equals("actualizar"))
		if (existe)
		    dao.update(cliente);
		else
		    dao.create(cliente);
	    }
	} catch (Exception e) {
	    // The failure message appends cliente.toString(), the record as it stood when the write
	    // failed.
	    StringBuilder stringBuilder = new StringBuilder();
	    ViewUtils.appendMessage(2131690414, stringBuilder);
	    @SuppressWarnings("null")
		    String message = stringBuilder.append(NOMBRE_TABLA).append(cliente.toString()).toString();
	    throw new Exception(message);
	}
    }

    private void setAuxiliar1(String value) {
	cliente.setAuxiliar1(value);
    }

    private void setAuxiliar2(String value) {
	cliente.setAuxiliar2(value);
    }

    private void setAuxiliar3(String value) {
	cliente.setAuxiliar3(value);
    }

    private void setCargo(String value) {
	cliente.setCargo(value);
    }

    /**
     * Converts a period such as "M2" into days. The first letter picks the unit and the rest is
     * the count, so "M2" gives 60, "S3" gives 21 and "A1" gives 365. Null, one-character or
     * unknown-unit input stores "0".
     */
    private void setCiclovisitas(String value) {
	String ciclovisitas = "0";
	String unidad;
	int multiplicador;
	if (value != null && value.length() > 1) {
	    unidad = value.substring(0, 1);
	    // A = años, D = días, M = meses, S = semanas; se convierte a días
	    switch (unidad) {
		case "A":
		    multiplicador = 365;
		    break;
		// Days need no conversion, so the rest of the text is stored as given, without checking
		// that it is a number.
		case "D":
		    cliente.setCicloVisitas(value.substring(1));
		    return;
		case "M":
		    multiplicador = 30;
		    break;
		case "S":
		    multiplicador = 7;
		    break;
		default:
		    cliente.setCicloVisitas(ciclovisitas);
		    return;
	    }
	    // A count that is not an integer, as in "Mx", falls back to "0".
	    try {
		ciclovisitas = Integer.valueOf(value.substring(1)) * multiplicador + "";
	    } catch (NumberFormatException e) {
		ciclovisitas = "0";
	    }
	}
	cliente.setCicloVisitas(ciclovisitas);
    }

    private void setCodigopropio(String value) {
	cliente.setCodigopropio(value);
    }

    private void setComentariopedido(String value) {
	cliente.setComentarioenpedido(CodecJ.tratarBoolean(value));
    }

    /**
     * Null clears the link. Otherwise an unknown code is inserted at once as a new Compatibilidad
     * row with the false flag, so that row exists even if setActualizar never runs. The payment
     * method, sector, seller and zone setters follow the same lookup-or-create steps.
     */
    private void setCompatibilidad_codigo(String value) throws SQLException {
	Compatibilidad compatibilidad;
	if (value != null) {
	    compatibilidad = CodecJ.tratarCompatibilidad(value, null, helper);
	    if (compatibilidad == null) {
		compatibilidad = new Compatibilidad(value, null, false);
		helper.getDao(Compatibilidad.class).create(compatibilidad);
	    }
	    cliente.setCompatibilidad_codigo(compatibilidad);
	}else{
	    cliente.setCompatibilidad_codigo(null);
	}
    }

    private void setContacto(String value) {
	cliente.setContacto(value);
    }

    private void setCorreoelectronico1(String value) {
	cliente.setCorreoelectronico1(value);

    }

    private void setCorreoelectronico2(String value) {
	cliente.setCorreoelectronico2(value);

    }

    private void setCp(String value) {
	cliente.setCp(value);

    }

    /**
     * Integer.valueOf throws NumberFormatException on null or non-numeric text, and the exception
     * leaves the setter; setDia2, setDia3 and setTipoembalaje behave the same way.
     */
    private void setDia1(String value) {
	cliente.setDia1(Integer.valueOf(value));

    }

    private void setDia2(String value) {
	cliente.setDia2(Integer.valueOf(value));

    }

    private void setDia3(String value) {
	cliente.setDia3(Integer.valueOf(value));

    }

    private void setDireccion(String value) {
	cliente.setDireccion(value);

    }

    private void setDisponible(String value) {
	cliente.setDisponible(CodecJ.tratarBoolean(value));

    }

    /**
     * new BigDecimal throws on null and on text that is not a decimal number; setDtolineal2 does
     * the same.
     */
    private void setDtolineal(String value) {
	cliente.setDescuento1(new BigDecimal(value));

    }

    private void setDtolineal2(String value) {
	cliente.setDescuento2(new BigDecimal(value));

    }

    private void setFechafinweb(String value) {
	cliente.setFechafinweb(CodecJ.tratarFecha(value));

    }

    private void setFechamodificado(String value) {
	cliente.setFechamodificado(CodecJ.tratarFecha(value));

    }

    private void setFechariesgo(String value) {
	cliente.setFechariesgo(CodecJ.tratarFecha(value));

    }

    private void setFormapago(String value) throws SQLException {
	FormasPago formasPagos;
	if (value != null) {
	    formasPagos = CodecJ.tratarFormasPago(value, null, helper);
	    if (formasPagos == null) {
		formasPagos = new FormasPago(value, null, false);
		helper.getDao(FormasPago.class).create(formasPagos);
	    }
	    cliente.setFormapago(formasPagos);
	}else{
	    cliente.setFormapago(null);
	}
    }

    private void setIvaexento(String value) {
	cliente.setIvaexento(CodecJ.tratarBoolean(value));
    }

    private void setNif(String value) {
	cliente.setNif(value);
    }

    /**
     * The same text fills both the description and the original name.
     */
    private void setNombre(String value) {
	cliente.setDescripcion(value);
	cliente.setNombreoriginal(value);
    }

    private void setNotas1(String value) {
	cliente.setNotas1(value);

    }

    private void setNotas2(String value) {
	cliente.setNotas2(value);

    }

    private void setNotas3(String value) {
	cliente.setNotas3(value);

    }

    private void setNumerofax1(String value) {
	cliente.setNumerofax1(value);
    }

    private void setNumerofax2(String value) {
	cliente.setNumerofax2(value);

    }

    /**
     * Unlike the other lookups there is no null branch here: the value goes straight to
     * CodecJ.tratarPaises, and a country that is not found is created as a new Paises row.
     */
    private void setPais(String value) throws SQLException {
	Paises pais = null;
	pais = CodecJ.tratarPaises(value, helper);
	if (pais == null) {
	    pais = new Paises(value, false);
	    helper.getDao(Paises.class).create(pais);
	}
	cliente.setPais(pais);
    }

    private void setPassword(String value) {
	cliente.setPassword(value);

    }

    private void setPoblacion(String value) {
	cliente.setPoblacion(value);

    }

    private void setPrevision(String value) {
	cliente.setPrevision(CodecJ.tratarDecimal(value));

    }

    private void setProvincia(String value) {
	cliente.setProvincia(value);

    }

    private void setRazon(String value) {
	cliente.setRazon(value);

    }

    private void setRecargo(String value) {
	cliente.setRecargo(CodecJ.tratarBoolean(value));

    }

    private void setRiesgo(String value) {
	cliente.setRiesgo(CodecJ.tratarInt(value));

    }

    private void setSector(String value) throws SQLException {
	Sectores sector = null;
	if (value != null) {
	    sector = CodecJ.tratarSectores(value, helper);
	    if (sector== null) {
		sector= new Sectores(value, false);
		helper.getDao(Sectores.class).create(sector);
	    }
	    cliente.setSector(sector);
	}else{
	    cliente.setSector(null);
	}
    }

    /**
     * Keeps both the Tarifa that Tarifa.getTarifa returns for the number and the raw number
     * itself.
     */
    private void setTarifa(String value) {
	int tarifa=CodecJ.tratarInt(value);
	cliente.setTarifa(Tarifa.getTarifa(tarifa));
	cliente.setTarifaoriginal(tarifa);
    }

    private void setTelefono1(String value) {
	cliente.setTelefono1(value);

    }

    private void setTelefono2(String value) {
	cliente.setTelefono2(value);

    }

    private void setTelefonomovil(String value) {
	cliente.setTelefonomovil(value);

    }

    private void setTipoembalaje(String value) {
	cliente.setTipoembalaje(Integer.valueOf(value));

    }

    private void setTipoenvio(String value) {
	cliente.setTipoenvio(value);

    }

    /**
     * Null leaves the stored value unchanged; text that is not an integer stores 0.
     */
    private void setTipoprevision(String value) {
	int tipoprevision;
	if (value != null) {
	    tipoprevision = 0;
	    try {
		tipoprevision = Integer.valueOf(value);
		cliente.setTipoprevision(tipoprevision);
	    } catch (NumberFormatException e) {
		cliente.setTipoprevision(tipoprevision);
	    }
	}
    }

    private void setTransportista(String value) {
	cliente.setTransportista(value);

    }

    private void setUrl(String value) {
	cliente.setUrl(value);
    }

    private void setUsarcorreo1(String value) {
	cliente.setUsarcorreo1(CodecJ.tratarBoolean(value));
    }

    private void setUsarcorreo2(String value) {
	cliente.setUsarcorreo2(CodecJ.tratarBoolean(value));

    }

    private void setUsarfax1(String value) {
	cliente.setUsarfax1(CodecJ.tratarBoolean(value));

    }
private void setUsarfax2(String value) {
	cliente.setUsarfax2(CodecJ.tratarBoolean(value));

    }

    private void setUsarmovil(String value) {
	cliente.setUsarmovil(CodecJ.tratarBoolean(value));

    }

    private void setVendedores_codigo(String value) throws SQLException {
	Vendedores vendedor= null;
	if (value != null) {
	    vendedor= CodecJ.tratarVendedores(value, helper);
	    if (vendedor == null) {
		Dao<Vendedores, String> dao = helper.getDao(Vendedores.class);
		vendedor= new Vendedores(value, false);
		dao.create(vendedor);
	    }
	    cliente.setVendedores_codigo(vendedor);
	}else{
	    cliente.setVendedores_codigo(null);
	}
    }

    private void setZona(String value) throws SQLException {
	Zonas zona= null;
	if (value != null){
	    zona = CodecJ.tratarZonas(value, helper);
	    if (zona == null) {
		zona = new Zonas(value, false);
		helper.getDao(Zonas.class).create(zona);
	    }
	    cliente.setZona(zona);
	}else{
	    cliente.setZona(null);
	}
    }

    private void setconfigweb(String value) {
	cliente.setConfigweb(value);

    }

    private void setlineadto(String value) {
	cliente.setLineasDtoGuid(value);
    }

}
