/*
 * Turns an order, its lines, discounts, characteristics, custom fields, templates, collections and
 * statistics into text payloads, and provides the parsing and lookup helpers used when server data
 * comes back. Two output shapes exist. Positional rows are built from INICIO, SEPARACION and FIN,
 * so each value's position is its meaning. Offline objects use key literals that rely on the
 * previous SEPARACION having already opened their quote. The per-order generators load
 * DatosFinales through GestionDatos before reading it, append one row per provider or line, and
 * most then cut the final comma. The parse side reads a stream into one string, optionally
 * decrypts it and returns a Jackson parser on its root token. The tratar* methods either convert
 * raw strings to typed values or fetch one ORMLite row, and most of the lookups return null on
 * SQLException.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.datosfinales.ClientesNuevosAmpliadosDatos;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Agtransporte;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ArticulosTarifas;
import es.syvovio.bhtdroid.orm.BancosClientes;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.CompatibilidadTarifas;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.ContactosClientes;
import es.syvovio.bhtdroid.orm.DatosFinales;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.DescuentoCabecera;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.DescuentoOrdenLineas;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.Dispositivos_cfg;
import es.syvovio.bhtdroid.orm.DocsProveedores;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.Estadisticas_GPS;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.GrupoCliente;
import es.syvovio.bhtdroid.orm.GrupoClienteAsignados;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.orm.LineaHistorico;
import es.syvovio.bhtdroid.orm.LineasDescuentoCliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Paises;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoAdicionales;
import es.syvovio.bhtdroid.orm.PedidoCabecera;
import es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados;
import es.syvovio.bhtdroid.orm.PedidoDescuentos;
import es.syvovio.bhtdroid.orm.PedidosClientesNuevos;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Relacionados;
import es.syvovio.bhtdroid.orm.RepresentadaTarifas;
import es.syvovio.bhtdroid.orm.Sectores;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.TIVA;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.orm.TiposArticuloCabecera;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.orm.Zonas;
import es.syvovio.bhtdroid.trx.DataException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import unnamed.AppSettings;

/**
 * Has only static members and keeps no state between calls. Each method works from its arguments,
 * from the OpenHelperBHT it is given, or from the helper obtained through
 * NTVTablet.getAppContext().
 */
public class CodecJ
{
	/**
	 * Closes one quoted value, writes the comma and opens the next quote. In the offline objects
	 * it also supplies the opening quote of the following key, which is why key literals written
	 * after it, such as cliente\":\", start without a quote of their own.
	 */
	private static final String SEPARACION = "\",\"";
	/**
	 * Opens a row array together with the quote of its first value, so the first value is written
	 * directly after it.
	 */
	private static final String INICIO  = "[\"";
	/**
	 * Closes the last value's quote and the array, then adds a comma so the next row can be
	 * appended directly. Two rows therefore read ["a","b"],["c","d"], once the final comma has
	 * been cut.
	 */
	private static final String FIN = "\"],";
	/*--------------------------------------------------------------
	GENERAR JSONs
	--------------------------------------------------------------*/

	public static String generarCabecerasDatos(Pedido pedido, int licencia, String imei) throws SQLException
	{
		// Obtenemos proveedores para hacer un pedido por proveedor
		Collection<Proveedor> proveedores = pedido.getProveedores();
		// Rows are appended to this string one per provider, so the provider iteration order
		// decides the row order.
		String result = "";
		// A single GestionDatos is built for the whole order and reused for every provider. Its
		// DatosFinales are then read back per provider.
		GestionDatos gestionDatos = new GestionDatos(pedido);
		for(Proveedor proveedor : proveedores)
		{
			// A provider without a PedidoAdicionales row aborts the whole header build with
			// SQLException, so no partial list of rows is returned.
			PedidoAdicionales adicionales = pedido.getPedidoAdicionales(proveedor);
			if(adicionales == null)
				throw new SQLException ("Error al obtener los datos adicionales del pedido para el proveedor " + proveedor.getCodigo());
			// cargarDatosFinales has to run before getDatosFinales for the same provider, because
			// the value read on the next line is the one loaded here.
			gestionDatos.cargarDatosFinales(proveedor);
			DatosFinales datosFinales = gestionDatos.getDatosFinales(proveedor);
			// With no delivery date this stays empty, so the field is still written and the later
			// columns keep their positions.
			String fechaEntrega = "";
			Date fechaE = pedido.getFechaEntrega(proveedor);
			if(fechaE!=null)
				fechaEntrega=getFechaJson(fechaE);
			// La clase de pedido 30 se envia como 0
			int clasePedido = 0;
			int claseAUX = pedido.getClasePedido();
			if(claseAUX != 30)
				clasePedido = claseAUX;

			// Columns are positional, and the receiver reads them by index. Because INICIO is a
			// String, licencia and extractId() are joined as text: licence 7 and order id 42 give
			// "742", not 49. Comment and visit pass through convertComas, so a double quote inside
			// them cannot close the value early. getDatosAdicionalesCabecera expands to ten values
			// on its own, including when there is no DatosFinales.
			result +=
					INICIO 	+ licencia + pedido.extractId() + SEPARACION +
					pedido.getCliente().getCodigo() + SEPARACION +
					proveedor.getCodigo() + SEPARACION +
					getFechaJson(pedido.getFecha()) + SEPARACION +
					pedido.getDescuento(proveedor) + SEPARACION +
					fechaEntrega + SEPARACION +
					convertComas(pedido.getComentario(proveedor)) + SEPARACION +
					convertComas(pedido.getVisita(proveedor)) + SEPARACION +
					gestionDatos.getCodigoFormaPago(proveedor) + SEPARACION +
					imei + SEPARACION +
					getDatosAdicionalesCabecera(datosFinales) + SEPARACION +
					adicionales.getDescuento2() + SEPARACION +
					adicionales.getDescuentopp() + SEPARACION +
					adicionales.getDescuento1dep() + SEPARACION +
					adicionales.getDescuento2dep() + SEPARACION +
					adicionales.getDescuentoppdep() + SEPARACION +
					booleanToJson(adicionales.isPortesPagados()) + SEPARACION +
					adicionales.getCantidadPortesPagados() + SEPARACION +
					adicionales.getTotalPortes() + SEPARACION +
					clasePedido +
					FIN;
		}
		return removeComma(result);
	}


	/**
	 * Builds a single header object for one provider instead of a row per provider. clasepedido is
	 * written as stored here, without the 30-to-0 mapping of the row version, and
	 * dispositivo_origen is always P. When there is no DatosFinales, the ten keys that block
	 * writes are absent rather than defaulted. The object is left open and ends in a comma after
	 * clasepedido.
	 */
	public static String generarCabecerasDatosOffline(Pedido pedido, int licencia, String imei,
			Proveedor proveedor) throws SQLException
	{
		GestionDatos gestionDatos = new GestionDatos(pedido);
		PedidoAdicionales adicionales = pedido.getPedidoAdicionales(proveedor);
		// Same rule as the row version: without PedidoAdicionales for this provider an
		// SQLException is thrown before anything is built.
		if(adicionales == null)
			throw new SQLException ("Error al obtener los datos adicionales del pedido para el proveedor " + proveedor.getCodigo());
		gestionDatos.cargarDatosFinales(proveedor);
		DatosFinales datosFinales = gestionDatos.getDatosFinales(proveedor);
		String fechaEntrega = "";
		Date fechaE = pedido.getFechaEntrega(proveedor);
		if(fechaE!=null)
			fechaEntrega=getFechaJson(fechaE);
		// The brace and the opening quote of idpedido are written here. Every later key depends on
		// SEPARACION or on a helper fragment ending in SEPARACION to open its quote, so a fragment
		// that returns an empty string must leave no separator behind.
		return "{" +
				"\"idpedido\":\"" + licencia + pedido.extractId() + SEPARACION+
				"cliente\":\"" + pedido.getCliente().getCodigo() + SEPARACION+
				"idproveedor\":\"" + proveedor.getCodigo() + SEPARACION+
				"fechapedido\":\"" + getFechaJson(pedido.getFecha()) + SEPARACION+
				"dtogral1\":\"" + pedido.getDescuento(proveedor) + SEPARACION+
				"fechaentrega\":\"" + fechaEntrega + SEPARACION+
				"comentario\":\"" + convertComas(pedido.getComentario(proveedor)) + SEPARACION+
				"visita\":\"" + convertComas(pedido.getVisita(proveedor)) + SEPARACION+
				"formapago\":\"" + gestionDatos.getCodigoFormaPago(proveedor) + SEPARACION+
				"iddispositivo\":\"" + imei + SEPARACION+
				getDatosAdicionalesCabeceraOffline(datosFinales)+
				"dtogral2\":\"" + adicionales.getDescuento2() + SEPARACION+
				"dtopp\":\"" + adicionales.getDescuentopp() + SEPARACION+
				"dtogral1dep\":\"" + adicionales.getDescuento1dep() + SEPARACION+
				"dtogral2dep\":\"" + adicionales.getDescuento2dep() + SEPARACION+
				"dtoppdep\":\"" + adicionales.getDescuentoppdep() + SEPARACION+
				"portespagados\":\"" + booleanToJson(adicionales.isPortesPagados()) + SEPARACION+
				"cantidadportespagados\":\"" + adicionales.getCantidadPortesPagados() + SEPARACION+
				"totalportes\":\"" + adicionales.getTotalPortes() + SEPARACION+
				"dispositivo_origen\":\"P" + SEPARACION+
				"clasepedido\":\"" + pedido.getClasePedido() +
				"\",";
	}

	/**
	 * Genera los datos del nuevo cliente, banco y direccion para cada uno se los pedidos
	 */
	public static String generarAdicionalesDatos(Pedido pedido, int licencia, String imei) throws SQLException
	{
		// Obtenemos proveedores para hacer un pedido por proveedor
		Collection<Proveedor> proveedores = pedido.getProveedores();
		// One row per provider is accumulated here, in the provider collection's order.
		String result = "";
		GestionDatos gestionDatos = new GestionDatos(pedido);
		for(Proveedor proveedor : proveedores)
		{
			// Loads the provider's DatosFinales before reading them, as in the header builder.
			gestionDatos.cargarDatosFinales(proveedor);
			DatosFinales datosFinales = gestionDatos.getDatosFinales(proveedor);
			// Each row has 23 columns: id, provider, eight new-client values, five address values,
			// five bank values, imei, restos and the restos deadline. The placeholder strings
			// returned for missing data keep that count fixed. getPedidoAdicionales is
			// dereferenced directly here, so every provider needs such a row. A null deadline
			// becomes an empty value through getFechaJson.
			result +=
					INICIO + licencia + pedido.extractId() + SEPARACION +
					proveedor.getCodigo() + SEPARACION +
					getClienteNuevo(datosFinales) + SEPARACION +
					getDireccionNueva(datosFinales) + SEPARACION +
					getBanco(datosFinales) + SEPARACION +
					imei + SEPARACION +
					booleanToJson(pedido.getPedidoAdicionales(proveedor).getRestos()) + SEPARACION +
					getFechaJson(pedido.getPedidoAdicionales(proveedor).getFechaLimiteRestos()) +
					FIN;
		}
		// Cuts the comma FIN left after the last provider's row.
		return removeComma(result);
	}


	/**
	 * Builds one object for a single provider. The client, address and bank fragments either add
	 * keys ending in SEPARACION or add nothing at all, so the number of keys varies with the data.
	 */
	public static String generarAdicionalesDatosOffline(Pedido pedido, int licencia, String imei,
			Proveedor proveedor) throws SQLException
	{
		GestionDatos gestionDatos = new GestionDatos(pedido);
		gestionDatos.cargarDatosFinales(proveedor);
		DatosFinales datosFinales = gestionDatos.getDatosFinales(proveedor);
		// The object is closed with "}," and the following removeComma cuts that comma, so one
		// complete object is returned.
		String result =("{\"" + 
				"idproveedor\":\"" + proveedor.getCodigo() + SEPARACION+
				getClienteNuevoOffline(datosFinales)+
				getDireccionNuevaOffline(datosFinales)+
				getBancoOffline(datosFinales)+
				"iddispositivo\":\"" + imei + SEPARACION + 
				"restos\":\"" +  booleanToJson(pedido.getPedidoAdicionales(proveedor).getRestos()) + SEPARACION+
				"fechalimiterestos\":\"" +  getFechaJson(pedido.getPedidoAdicionales(proveedor).getFechaLimiteRestos())+
				"\"},");
		return removeComma(result);
	}

	public static String generarLineaDatos(Pedido pedido, int licencia, String imei) throws SQLException
	{
		// Both type ids are reset on every line, so a line without an article type never carries
		// the previous line's values.
		String idtiposarticulocabecera;
		String idtiposarticulolinea;
		List<Linea> lineas=new ArrayList<Linea>();
		// A DataException is printed and the list stays empty, so the loop adds nothing for this
		// order.
		try {
			lineas = pedido.getLineas();
		} catch (DataException e) {
			e.printStackTrace();
		}
		String result = "";
		// Lines from every provider of the order are included, and each row carries its own
		// provider code.
		for(Linea linea : lineas)
		{
			idtiposarticulocabecera = "";
			idtiposarticulolinea = "";
			TiposArticuloLinea tiposArticuloLinea = linea.getTiposarticulolinea();
			if(tiposArticuloLinea != null)
			{
				// refresh reloads the linked type row so getCodigo and getLinea see stored values.
				// Both ids stay empty when the type has no header code.
				tiposArticuloLinea.refresh();
				if(tiposArticuloLinea.getCodigo() != null)
				{
					idtiposarticulocabecera = tiposArticuloLinea.getCodigo().getCodigo();
					idtiposarticulolinea = tiposArticuloLinea.getLinea();
				}
			}
			// Positional line row. generarHistoricolinea is appended with no separator before the
			// increment, because its fragment, including the fallback, already ends with
			// SEPARACION. The description passes through stringToJson, so newlines become \n and
			// double quotes become single quotes. Tarifa.getNumero writes the rate as its number.
			result +=
					INICIO + licencia + pedido.extractId() + SEPARACION +
					linea.getCodigoProveedor() + SEPARACION +
					linea.getArticulo().getCodigoNTV() + SEPARACION +
					linea.getUnidades() + SEPARACION +
					linea.getPrecio() + SEPARACION +
					linea.extractId() + SEPARACION +
					linea.getDescuentoLinea(1) + SEPARACION +
					linea.getDescuentoLinea(2) + SEPARACION +
					linea.getDeposito() + SEPARACION +
					idtiposarticulocabecera + SEPARACION +
					idtiposarticulolinea + SEPARACION +
					stringToJson(getDescripcionArticulo(linea)) + SEPARACION +
					imei + SEPARACION +
					Tarifa.getNumero(linea.getTarifa()) + SEPARACION +
					generarHistoricolinea(linea)+
					linea.getIncremento() + SEPARACION +
					tratarAbono(linea.getAbono()) + SEPARACION +
					linea.getCodigo_planograma() + SEPARACION +
					linea.getId_linea_bonif() +
					FIN;
		}
		// Cuts the trailing comma of the last line row, the same operation removeComma performs.
		return result.substring(0, result.length()-1);
	}
	public static String generarLineaDatosOffline(Pedido pedido, int licencia, String imei, Proveedor proveedor) throws
	SQLException
	{
		String idtiposarticulocabecera;
		String idtiposarticulolinea;
		List<Linea> lineas=new ArrayList<Linea>();
		// Unlike the row version, only this provider's lines are taken, and in the DEFECTO order.
		lineas = pedido.getLineasProveedor(proveedor, Pedido.OrdenLineas.DEFECTO);
		String result = "";
		for(Linea linea : lineas)
		{
			idtiposarticulocabecera = "";
			idtiposarticulolinea = "";
			TiposArticuloLinea tiposArticuloLinea = linea.getTiposarticulolinea();
			if(tiposArticuloLinea != null)
			{
				// refresh reloads the linked type row so its header code and line can be read.
				// Both stay empty when it has none.
				tiposArticuloLinea.refresh();
				if(tiposArticuloLinea.getCodigo() != null)
				{
					idtiposarticulocabecera = tiposArticuloLinea.getCodigo().getCodigo();
					idtiposarticulolinea = tiposArticuloLinea.getLinea();
				}
			}
			// Each line becomes its own closed object ending in "},", and the last comma is cut
			// below. There are no planogram or bonus-line keys here. The datawas_ history keys
			// appear only when a history row exists, because the offline history helper returns an
			// empty string otherwise.
			result +=
					"{"+
							"\"idpedido\":\"" + licencia + pedido.extractId() + SEPARACION+
							"idproveedor\":\"" + linea.getCodigoProveedor() + SEPARACION+
							"articulo\":\"" + linea.getArticulo().getCodigoNTV() + SEPARACION+
							"cantidad\":\"" + linea.getUnidades() + SEPARACION+
							"preciotarifa\":\"" + linea.getPrecio() + SEPARACION+
							"numlinea\":\"" + linea.extractId() + SEPARACION+
							"dto\":\"" + linea.getDescuentoLinea(1) + SEPARACION+
							"dto2\":\"" + linea.getDescuentoLinea(2) + SEPARACION+
							"deposito\":\"" + linea.getDeposito() + SEPARACION+
							"idtiposarticulocabecera\":\"" + idtiposarticulocabecera + SEPARACION+
							"idtiposarticulolinea\":\"" + idtiposarticulolinea + SEPARACION+
							"nombrearticulo\":\"" + stringToJson(getDescripcionArticulo(linea))+ SEPARACION+
							"iddispositivo\":\"" + imei + SEPARACION+
							"tarifa\":\"" + Tarifa.getNumero(linea.getTarifa()) + SEPARACION+
							generarHistoricolineaOffline(linea)+
							"pjeincremento\":\"" + linea.getIncremento() + SEPARACION+
							"idabono\":\"" + tratarAbono(linea.getAbono()) +
							"\"},";
		}
		return result.substring(0, result.length()-1);
	}

	public static String generarClientesNuevosAdicionales(Pedido pedido) throws SQLException
	{
		// Obtenemos proveedores para hacer un pedido por proveedor
		Collection<Proveedor> proveedores = pedido.getProveedores();
		// One row per provider, each wrapping the extended new-client block for that provider.
		String result = "";
		ClientesNuevosAmpliadosDatos gestionClientesNuevos = new ClientesNuevosAmpliadosDatos(pedido);
		for(Proveedor proveedor : proveedores)
		{
			// The provider's PedidosClientesNuevos is ensured first and read on the next line, so
			// the read always follows the ensure step for the same provider.
			gestionClientesNuevos.asegurarPedidoClientesNuevos(proveedor);
			PedidosClientesNuevos clientesNuevos = gestionClientesNuevos.getDatosPorProveedor(proveedor);
			// When getClienteNuevo receives null it returns an empty string, which leaves a row
			// holding one empty value: [""].
			result += INICIO +
					getClienteNuevo(clientesNuevos) +
					FIN;
		}
		return removeComma(result);
	}


	/**
	 * Single-provider object version of the extended new-client block. The fragment starts with
	 * its own quoted key and ends with a closing quote, so only the braces are added around it.
	 */
	public static String generarClientesNuevosAdicionalesOffline(Pedido pedido, Proveedor proveedor) throws
	SQLException
	{
		String result = "";
		ClientesNuevosAmpliadosDatos gestionClientesNuevos = new ClientesNuevosAmpliadosDatos(pedido);

		gestionClientesNuevos.asegurarPedidoClientesNuevos(proveedor);
		PedidosClientesNuevos clientesNuevos = gestionClientesNuevos.getDatosPorProveedor(proveedor);
		// "}," closes the object, and removeComma then drops that comma so one object is returned.
		result +="{" +
				getClienteNuevoOffline(clientesNuevos) +
				"},";
		return removeComma(result);
	}

	public static String generarPedidoDescuentosDatos(Pedido pedido, int licencia, String imei) throws SQLException
	{
		// Obtenemos proveedores para hacer un pedido por proveedor
		Collection<Proveedor> proveedores = pedido.getProveedores();
		// Rows come from every provider's discounts, one row for each PedidoDescuentos entry.
		String result = "";
		for(Proveedor proveedor : proveedores)
		{
			List<PedidoDescuentos> pedidoDescuentos = pedido.getPedidoDescuentos(proveedor);
			for(PedidoDescuentos pedidoDescuento : pedidoDescuentos)
			{
				// variacion is taken as stored. Only type P is scaled below, and the original is
				// kept when the referenced line is not found.
				BigDecimal variacion = pedidoDescuento.getVariacion();

				// Type P scales the per-unit variation by the line's units. For example, 0.25 with
				// 6 units gives 1.50. Units are truncated by intValue first, so 2.9 units count as
				// 2. getTipo must not be null, since equals is called on it.
				if(pedidoDescuento.getTipo().equals("P"))
				{
					Linea linea = pedido.getLineaId(pedidoDescuento.getNumlinea());
					if(linea != null)
						variacion = variacion.multiply(new BigDecimal(linea.getUnidades().intValue()));
				}

				result +=
						INICIO + licencia + pedido.extractId() + SEPARACION +
						proveedor.getCodigo() + SEPARACION +
						imei + SEPARACION +
						pedidoDescuento.getNumlinea() + SEPARACION +
						pedidoDescuento.getNumordendto() + SEPARACION +
						pedidoDescuento.getCodigo_descuento() + SEPARACION +
						pedidoDescuento.getCodigo_linea_descuento() + SEPARACION +
						pedidoDescuento.getTipo() + SEPARACION +
						pedidoDescuento.getBase() + SEPARACION +
						pedidoDescuento.getValor() + SEPARACION +
						variacion +
						FIN;
			}
		}
		// An order without discounts returns an empty string. The check keeps removeComma away
		// from an empty string, where substring(0, -1) would throw.
		if(result.length()==0)
			return result;
		return removeComma(result);
	}

	public static String generarLineaCaracteristicasDatos(Pedido pedido, int licencia, String imei) throws SQLException
	{
		List<Linea> lineas=new ArrayList<Linea>();
		try {
			lineas = pedido.getLineas();
		} catch (DataException e) {
			e.printStackTrace();
		}
		String result = "";
		// Walks every line of the order, including all providers, and writes one row per
		// characteristic. Lines without characteristics add nothing.
		for(Linea linea : lineas)
		{
			List<LineaCaracteristica> caracteristicas = linea.getCaracteristicas();
			for(LineaCaracteristica caracteristica : caracteristicas)
			{
				// Each row identifies the characteristic by order id, device, provider and line
				// id, followed by its formatted value, second value and variation type and amount.
				result += INICIO + licencia + pedido.extractId() + SEPARACION +
						imei + SEPARACION +
						linea.getCodigoProveedor() + SEPARACION +
						linea.extractId() + SEPARACION +
						caracteristica.getCodigoCaracteristica() + SEPARACION +
						caracteristica.getValorFormateadoEmisor() + SEPARACION +
						caracteristica.getValor2() + SEPARACION +
						caracteristica.getVariacionTipo() + SEPARACION +
						caracteristica.getVariacionValor() +
						FIN;
			}
		}

		// No characteristics gives an empty string, returned as is instead of being cut.
		if(result.length()==0)
			return result;
		return removeComma(result);
	}

	/**
	 * Genera los datos de los campos personalizados del pedido
	 */
	public static String generarPedidoCamposPersonalizados(Pedido pedido, int licencia, String imei) throws SQLException
	{		
		String json = "";		
		// The fields are fetched by the order's stored id, and each one carries its own provider
		// code, which is written into the row.
		List<PedidoCamposPersonalizados> campos = PedidoCamposPersonalizados.obtenerCamposPersonalizados(pedido.getPedido());
		for(PedidoCamposPersonalizados campo : campos)
		{
			json +=
					INICIO + licencia + pedido.extractId() + SEPARACION +
					campo.getProveedor() + SEPARACION +
					imei + SEPARACION +
					campo.getIdcabeceracfg() + SEPARACION +
					campo.getIdlineacfg() + SEPARACION +
					campo.getIdopcionlineacfg() + SEPARACION +
					campo.getTitulocabecera() + SEPARACION +
					campo.getTitulolinea() + SEPARACION +
					campo.getOrdenlinea() + SEPARACION +
					campo.getTituloopcionlinea() + SEPARACION +
					campo.getValor() +
					FIN;
		}
		// Empty output is returned directly, because removeComma needs at least one character.
		if(json.length()==0)
			return json;
		return removeComma(json);
	}

	/**
	 * Genera el json de laas plantillas_operacion
	 */
	public static String generarPlantillaOPeracionessDatos()
	{
		try
		{
			// Reads every stored template operation, not just those of one order, through the
			// app-wide helper.
			List<Plantillas_Operaciones> operaciones = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Plantillas_Operaciones.class).queryForAll();

			String result = "";
			// Boolean fields are written by Java's string conversion, so bold and blink appear as
			// true or false rather than the 1 or 0 that booleanToJson would give.
			for (Plantillas_Operaciones operacion : operaciones)
				result +=
				INICIO + operacion.getColorFondo() + SEPARACION
						+ operacion.getColorTexto() + SEPARACION
						+ operacion.getIdCondicion() + SEPARACION
						+ operacion.getIdLinea() + SEPARACION
						+ operacion.getId() + SEPARACION
						+ operacion.getImagen() + SEPARACION
						+ operacion.isNegrita() + SEPARACION
						+ operacion.isParpadeo() + SEPARACION
						+ operacion.getSustitucionCondicion() + SEPARACION
						+ operacion.getSustitucionValor1() + SEPARACION
						+ operacion.getSustitucionValor2() + SEPARACION
						+ operacion.getTamLetra() + SEPARACION
						+ operacion.getTipoLetra() + SEPARACION
						+ operacion.getValorCondicion() +
						FIN;
			// Every occurrence of the text null is removed from the whole string, including one
			// inside a longer value. Null fields therefore become empty values.
			result = result.replace("null", "");
			// Drops the trailing comma of the last row. An empty table gives an empty string.
			if(result.length()==0)
				return result;
			return (result.substring(0, result.length()-1));

		}
		catch (SQLException e)
		{
			// A database failure returns null, which callers can tell apart from the empty string
			// of an empty table.
			return null;
		}
	}

	/**
	 * Genera el json de las plantillas
	 */
	public static String generarPlantillas()
	{
		try
		{
			// Reads every stored template and writes one row per template, holding its code and
			// name.
			List<Plantillas> plantillas = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Plantillas.class).queryForAll();

			String result = "";
			for (Plantillas plantilla : plantillas)
				result +=
				INICIO + plantilla.getCodigo() + SEPARACION +
						plantilla.getNombre() +
						FIN;
			// Removes each occurrence of the text null, so a missing name becomes an empty value.
			result = result.replace("null", "");
			return (result.substring(0, result.length()-1));
		}
		catch (SQLException e)
		{
			return null;
		}
	}

	/**
	 * Genera el json de las lineas de las plantillas
	 */
	public static String generarPlantillasLineasDatos()
	{
		try
		{
			// Reads every template line. Each linked provider and template is refreshed before its
			// code is read.
			List<Plantillas_Lineas> lineas = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Plantillas_Lineas.class).queryForAll();
			String result = "";
			Proveedor proveedor;
			String codigoProveedor;
			String codigoPlantilla;
			Plantillas plantilla;

			for (Plantillas_Lineas plantilla_linea : lineas)
			{
				// A line with no provider is written with provider code "0", while a missing
				// template gives an empty code. The two defaults differ, so a receiver sees them
				// differently.
				codigoProveedor = "0";
				proveedor = plantilla_linea.getProveedor();
				if(proveedor != null)
				{
					proveedor.refresh();
					codigoProveedor = proveedor.getCodigo();
				}
				codigoPlantilla = "";
				plantilla = plantilla_linea.getPlantilla();
				if(plantilla != null)
				{
					plantilla.refresh();
					codigoPlantilla = plantilla.getCodigo().toString();
				}
				
				result +=
				INICIO + codigoProveedor + SEPARACION
						+ plantilla_linea.getNombreCampo() + SEPARACION
						+ plantilla_linea.getOrden() + SEPARACION
						+ plantilla_linea.getTipoCampo() + SEPARACION
						+ plantilla_linea.getTitulo() + SEPARACION
						+ codigoPlantilla + SEPARACION
						+ plantilla_linea.getLinea() +
						FIN;
			}
			// As in the other template builders, every occurrence of null is removed before the
			// final comma is cut.
			result = result.replace("null", "");
			return (result.substring(0, result.length() - 1));
		}
		catch (SQLException e)
		{
			return null;
		}
	}

	public static String generarCobrosDeEfectoDatos(CobroDeEfectos cede, int licencia, String imei) throws Exception
	{
		String result = "";
		// A collection without a client cannot be written, because the row includes the client's
		// code and original name. A plain Exception is thrown instead of returning a partial row.
		if (cede.getCliente() == null)		
			throw new Exception("Cobros de efecto - No hay cliente");
		
		// Single positional row. The next-to-last value joins licencia and the record id as text,
		// for example 7 and 15 give "715". The row ends with imei, and the FIN comma is cut below.
		result +=
		INICIO + cede.getNumserieefectocobro() + SEPARACION +
				cede.getCodigoefectocobro() + SEPARACION +
				cede.getIdproveedor() + SEPARACION +
				cede.getEfectoscobroorigen() + SEPARACION +
				cede.getTipo() + SEPARACION +
				cede.getImporte() + SEPARACION +
				getFechaJson(cede.getFecha()) + SEPARACION +
				cede.getNotas() + SEPARACION +
				cede.getCliente().getCodigo() + SEPARACION + 	
				cede.getCliente().getNombreoriginal() + SEPARACION + 
				licencia + cede.getCobrodeefecto()+ SEPARACION + 
				imei +
				FIN;

		return removeComma(result);
	}

	public static String generarEstadisticasAgenteDatos(Estadisticas_Agente estadisticas_Agente, int licencia, String imei)
	{
		String result = "";

		// The hour is formatted with the 24-hour pattern. Unlike most builders, the FIN comma is
		// kept, so several statistic rows can be concatenated directly, and the caller is left to
		// cut the last comma.
		result +=
		INICIO + estadisticas_Agente.getTipo() + SEPARACION +
				estadisticas_Agente.getCodigo() + SEPARACION +
				getFechaJson(estadisticas_Agente.getHora(), true) + SEPARACION +
				estadisticas_Agente.getHora_tipo() + SEPARACION + 
				estadisticas_Agente.getCliente_id() + SEPARACION + 
				imei + SEPARACION + 
				estadisticas_Agente.getId() + SEPARACION + 
				licencia +
				FIN;

		// Any occurrence of the text null, such as from a missing client id, becomes empty.
		result = result.replace("null", "");
		return result;
	}

	public static String generarEstadisticasGPSDatos(Estadisticas_GPS estadisticas_GPS, int licencia, String imei)
	{
		String result = "";

		// Positional GPS row: 24-hour timestamp, latitude, longitude, device, statistic id and
		// licence. It is returned with its trailing comma, like the agent statistic row.
		result +=
		INICIO + getFechaJson(estadisticas_GPS.getHora(), true) + SEPARACION +
				estadisticas_GPS.getLatitud() + SEPARACION +
				estadisticas_GPS.getLongitud() + SEPARACION +
				imei + SEPARACION + 
				estadisticas_GPS.getIdestadistica() + SEPARACION + 
				licencia +
				FIN;

		result = result.replace("null", "");
		return result;
	}	

	private static String generarHistoricolinea(Linea linea)
	{
		Dao<LineaHistorico, Integer> historicoDao;
		try
		{
			// The history row is looked up with the line's own id, so a line and its history share
			// the same key.
			historicoDao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(LineaHistorico.class);
			LineaHistorico historico = historicoDao.queryForId(linea.extractId());
			if (historico != null)
			{
				// Ten values, each followed by a separator, so the caller appends the next column
				// without adding one. Only the entry date goes through getFechaJson. The available
				// date is written through plain string conversion.
				return historico.getStock() + "\",\"" +
						historico.getStockmin() + "\",\"" +
						historico.getUnicompradas() + "\",\"" +
						historico.getUnireservadas() + "\",\"" +
						historico.getFechadisponible() + "\",\"" +
						getFechaJson(historico.getFechaentrada()) + "\",\"" +
						historico.getOferta() + "\",\"" +
						historico.getDescuento1() + "\",\"" +
						historico.getDescuento2() + "\",\"" +
						historico.getPreciotarifa() + "\",\"";
			}
		}
		catch (SQLException e)
		{
			// A database error is printed and falls through to the placeholder row below, so the
			// line row keeps its column count.
			e.printStackTrace();
		}
		// Placeholder with the same ten positions and trailing separator as the found case,
		// keeping every later column of the line row in place.
		return "0\",\"0\",\"0\",\"0\",\"\",\"NULL\",\"0\",\"0\",\"0\",\"0\",\"";
	}
	private static String generarHistoricolineaOffline(Linea linea)
	{
		Dao<LineaHistorico, Integer> historicoDao;
		try
		{
			historicoDao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(LineaHistorico.class);
			LineaHistorico historico = historicoDao.queryForId(linea.extractId());
			if (historico != null)
			{
				// Same ten history values as the row version, now keyed with the datawas_ prefix
				// and each followed by SEPARACION, so the next key in the line object opens
				// correctly.
				return "datawas_stock\":\"" + historico.getStock() + "\",\"" +
						"datawas_stockmin\":\"" + historico.getStockmin() + "\",\"" +
						"datawas_unicompradas\":\"" + historico.getUnicompradas() + "\",\"" +
						"datawas_unireservadas\":\"" + historico.getUnireservadas() + "\",\"" +
						"datawas_fechadisponible\":\"" + historico.getFechadisponible() + "\",\"" +
						"datawas_fechaentrada\":\"" + getFechaJson(historico.getFechaentrada()) + "\",\"" +
						"datawas_oferta\":\"" + historico.getOferta() + "\",\"" +
						"datawas_dto1\":\"" + historico.getDescuento1() + "\",\"" +
						"datawas_dto2\":\"" + historico.getDescuento2() + "\",\"" +
						"datawas_preciotarifa\":\"" + historico.getPreciotarifa() + "\",\"";

			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// Without history, or on a database error, no datawas_ keys are written, rather than
		// placeholder values.
		return "";
	}

	/*--------------------------------------------------------------
	PARSEAR JSONs
	 --------------------------------------------------------------*/
	public static JsonParser getParser(InputStream in, PeticionesJClass peticionesJClass, JsonParser parser) throws Exception
	{		
		// Reads the whole stream, then decrypts and parses it through tratarCadenaJson. The
		// returned parser is already on the root token.
		return tratarCadenaJson(inputStreamToString(in), peticionesJClass, parser);
	}

	public static JsonParser getParserAPI(InputStream in, PeticionesJClass peticionesJClass, JsonParser parser) throws Exception
	{		
		// Same as getParser, but the text is parsed as received, with no decryption step.
		return tratarCadenaJsonAPI(inputStreamToString(in), peticionesJClass, parser);
	}

	/**
	 * Reads the stream line by line into one string. readLine drops the line terminators, so the
	 * lines are joined with nothing between them, and the bytes are decoded with the platform
	 * default charset.
	 */
	public static String inputStreamToString(InputStream in)
	{
		StringBuilder strBuilder = new StringBuilder();
		String line;
		BufferedReader bufferedReader = null;
		try
		{
			bufferedReader = new BufferedReader(new InputStreamReader(in));
			while((line=bufferedReader.readLine())!=null)
			{
				strBuilder.append(line);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The reader is closed in finally, which also closes the wrapped InputStream, so the
			// caller's stream is consumed and closed after this call.
			if(bufferedReader!=null)
			{
				try
				{
					bufferedReader.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strBuilder.toString();
	}

	/*--------------------------------------------------------------
	FORMATEAR DATOS
	 --------------------------------------------------------------*/
	public static Integer tratarInt(String cadena)
	{
		if(cadena == null)
			return 0;
		if(cadena.contains("."))
		{
			int indexOf = cadena.indexOf(".");
			if(indexOf != -1)
				cadena = cadena.substring(0, indexOf);
		}
		try
		{
			return Integer.valueOf(cadena);
		}catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Only "0" and "false" are false, compared case-sensitively, and null is also false. Every
	 * other string, including "FALSE", "no" or an empty string, counts as true.
	 */
	public static Boolean tratarBoolean(String cadena)
	{
		if(cadena == null)
			return false;
		return !(cadena.equals("0") || cadena.equals("false"));
	}

	/**
	 * Parses a yyyy-MM-dd date, formats it as dd/MM/yyyy and parses that back, which yields
	 * midnight of the same day in the default time zone. DateFormat.parse(String) stops after the
	 * date, so trailing text such as a time part is ignored.
	 */
	public static Date tratarFecha(String cadena)
	{
		DateFormat dfmtingles = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat dfmt = new SimpleDateFormat("dd/MM/yyyy");
		try {
			return (dfmt.parse(dfmt.format(dfmtingles.parse(cadena))));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Returns a value with exactly six decimals rounded HALF_UP. "1.2345675" gives 1.234568 and
	 * "2" gives 2.000000. null, an empty string and non-numeric text all give BigDecimal.ZERO,
	 * whose scale is 0 rather than 6.
	 */
	public static BigDecimal tratarDecimal(String cadena)
	{
		if((cadena == null) || cadena.equals(""))
			return BigDecimal.ZERO;
		BigDecimal valor;
		try{
			valor = new BigDecimal(cadena).setScale(6, RoundingMode.HALF_UP);
		}catch (NumberFormatException e) {
			valor= BigDecimal.ZERO;
		}
		return valor;
	}

	/**
	 * Maps codes 1 to 4 to SUBEMBALAJE, EMBALAJE, CAJA and PALE. Any other value, including 0 and
	 * negatives, gives DEFECTO.
	 */
	public static Embalaje embalaje(int tipo)
	{
		switch(tipo)
		{
		case 1:
			return Embalaje.SUBEMBALAJE;
		case 2:
			return Embalaje.EMBALAJE;
		case 3:
			return Embalaje.CAJA;
		case 4:
			return Embalaje.PALE;
		default:
			return Embalaje.DEFECTO;
		}
	}

	/**
	 * Same mapping as embalaje. Switching on the Integer unboxes it, so a null tipo throws
	 * NullPointerException instead of reaching the default.
	 */
	public static Embalaje tratarEmbalaje(Integer tipo)
	{
		switch(tipo)
		{
		case 1:
			return Embalaje.SUBEMBALAJE;
		case 2:
			return Embalaje.EMBALAJE;
		case 3:
			return Embalaje.CAJA;
		case 4:
			return Embalaje.PALE;
		default:
			return Embalaje.DEFECTO;
		}
	}

	public static Tarifa tratarTarifa(Integer numero)
	{
		return Tarifa.getTarifa(numero);
	}

	public static JsonParser tratarCadenaJson(String cadena, PeticionesJClass peticionesJClass, JsonParser parser) throws Exception
	{
		// The received text is decrypted with the cipher held by peticionesJClass before parsing,
		// so the string passed in must be the encrypted payload.
		cadena = peticionesJClass.getCifradoComplejoL().decrypt(cadena);
		parser = new JsonFactory().createJsonParser(cadena);
		// Advances once so the returned parser is on the root token, and callers start reading
		// from there.
		parser.nextToken();
		return parser;
	}

	public static JsonParser tratarCadenaJsonAPI(String cadena, PeticionesJClass peticionesJClass, JsonParser parser) throws Exception
	{
		// Unlike tratarCadenaJson, no decryption happens here, so the string must already be plain
		// JSON.
		parser = new JsonFactory().createJsonParser(cadena);
		parser.nextToken();
		return parser;
	}

	public static void comprobarError(String errorMsg) throws Exception
	{
		// A null message means no error and the method returns. Any other value, including an
		// empty string, is thrown as a plain Exception carrying that text.
		if(errorMsg != null)
			throw new Exception(errorMsg);
	}

	/*--------------------------------------------------------------
	HELPERS
	--------------------------------------------------------------*/

	public static TIVA tratarIVA(int impuesto)
	{
		try
		{
			// Looks up the tax row by primary key through the app-wide helper rather than a
			// passed-in one. A missing row gives null, and a database error also gives null.
			return OpenHelperBHT.getHelper(NTVTablet.getAppContext()).<Dao<TIVA, Integer>, TIVA>getDao(TIVA.class).queryForId(impuesto);
		} catch (SQLException e) {
			return null;
		}
	}

	public static Familia tratarFamilia(String codigoFamilia, Proveedor proveedor, OpenHelperBHT bht) throws SQLException
	{
		// A null code or provider returns null without querying. Otherwise the first family
		// matching both provider and code is returned, and an SQLException reaches the caller.
		if((codigoFamilia == null) || (proveedor == null))
			return null;
		Dao<Familia, String> familiaDao = (Dao<Familia, String>) bht.getDao(Familia.class);
		QueryBuilder<Familia, String> queryBuilder = familiaDao.queryBuilder();
		queryBuilder.where().eq("proveedor_id", proveedor).and().eq("codigo", codigoFamilia);
		return queryBuilder.queryForFirst();
	}

	public static Compatibilidad tratarCompatibilidad(String codigo, Proveedor proveedor, OpenHelperBHT bht)
	{
		Dao<Compatibilidad, String> compatibilidadDao;
		try {
			compatibilidadDao = (Dao<Compatibilidad, String>) bht.getDao(Compatibilidad.class);
			Compatibilidad compatibilidad;
			// With no provider, only rows whose provider_id IS NULL match, so a provider-specific
			// row is never returned for a null provider.
			if(proveedor == null)			
				compatibilidad = compatibilidadDao.queryBuilder().where().eq("codigo", codigo).and().isNull("proveedor_id").queryForFirst();
			else
				compatibilidad = compatibilidadDao.queryBuilder().where().eq("codigo",codigo).and().eq("proveedor_id", proveedor).queryForFirst();
			return compatibilidad;
		} catch (SQLException e) {			
			return null;
		}
	}

	public static CompatibilidadTarifas tratarCompatibilidadTarifas(Tarifas tarifa, Proveedor proveedor, OpenHelperBHT bht)
	{
		try
		{
			// Returns the first row matching both rate and provider. A database error is swallowed
			// and gives null, the same as no match.
			Dao<CompatibilidadTarifas, String> compatibilidadTarifasDao = bht.getDao(CompatibilidadTarifas.class);
			QueryBuilder<CompatibilidadTarifas, String> queryBuilder = compatibilidadTarifasDao.queryBuilder();
			queryBuilder.where().eq("idtarifa", tarifa).and().eq("proveedor_id", proveedor);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static TIVA tratarTIVA(Integer id, OpenHelperBHT bht)
	{
		Dao<TIVA, Integer> ivaDao;
		try {
			// Primary-key lookup through the given helper. tratarIVA does the same through the
			// app-wide helper.
			ivaDao = bht.getDao(TIVA.class);
			return ivaDao.queryForId(id);
		} catch (SQLException e) {
			return null;
		}
	}

	public static Abono tratarAbono(String idabono, Proveedor proveedor, OpenHelperBHT bht)
	{
		Dao<Abono, String> abonoDao;
		try {
			abonoDao = bht.getDao(Abono.class);
			// The first credit note with this provider and idabono is returned. null is returned
			// on database errors.
			return abonoDao.queryBuilder().where().eq("proveedor_id", proveedor).and().eq("idabono", idabono).queryForFirst();
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * Refreshes the linked credit note so its idabono is loaded before reading. A line without one
	 * writes an empty value, and a refresh failure propagates to the row builder.
	 */
	private static String tratarAbono(Abono abono) throws SQLException
	{
		if (abono != null)
		{
			abono.refresh();
			return abono.getIdabono();
		}
		return "";
	}

	public static Caracteristica tratarCaracteristica(String proveedor, String codigoCaracteristica, OpenHelperBHT bht) throws SQLException
	{
		// A null provider code or characteristic code returns null without a query. Otherwise the
		// first match is returned, and SQL errors propagate.
		if(proveedor == null || codigoCaracteristica == null)
			return null;
		Dao<Caracteristica, String> caracteristicaDao = bht.getDao(Caracteristica.class);
		return caracteristicaDao.queryBuilder().where().eq("codigoproveedor", proveedor).and().eq("codigo", codigoCaracteristica).queryForFirst();
	}

	/*--------------------------------------------------------------
	FUNCIONES AUXILIARES
	--------------------------------------------------------------*/

	private static String getDescripcionArticulo(Linea linea)
	{
		// Prefers the line's own description when it is non-empty. Otherwise it refreshes the
		// article and uses its long description.
		String descripcion = "";
		if(linea.getDescripcion() != null && !linea.getDescripcion().equals(""))
			descripcion = linea.getDescripcion();
		else
			try
		{
				linea.getArticulo().refresh();
				descripcion = linea.getArticulo().getDescripcionLarga();
		}
		catch (SQLException e){return "";}

		// Bonus lines get "Bonif. " prepended, so "Agua" becomes "Bonif. Agua". This applies
		// whichever source gave the description.
		if(linea.isBonificaciones())
		{
			descripcion = "Bonif. " + descripcion;
		}

		return descripcion;
	}

	private static String getDatosAdicionalesCabecera(DatosFinales df)
	{
		// Without DatosFinales this returns ten placeholder values: six zeros, two empty values, a
		// zero and an empty value. That keeps the header row's column count equal to the filled
		// case.
		if (df == null)
		{
			return
					"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"\",\"\",\"0\",\"";
		}
		else
		{
			// Ten values: new-client flag, five marks, compatibility, shipping address code,
			// new-address flag and the client's order reference. The last value ends without a
			// separator, since the caller adds one.
			return booleanToJson(df.getClienteNuevo()) + SEPARACION +
					booleanToJson(df.getMarca1()) + SEPARACION +
					booleanToJson(df.getMarca2()) + SEPARACION +
					booleanToJson(df.getMarca3()) + SEPARACION +
					booleanToJson(df.getMarca4()) + SEPARACION +
					booleanToJson(df.getMarca5()) + SEPARACION +
					getCompatibilidad(df.getCompatibilidad()) + SEPARACION +
					getDireccionEnvio(df.getDireccionEnvio()) + SEPARACION +
					booleanToJson(df.isDireccionNueva()) + SEPARACION +
					stringToJson(df.getPedidoCliente());
		}
	}

	/**
	 * Offline form of the same ten fields. Each is keyed and followed by SEPARACION, and a null
	 * DatosFinales gives an empty string so none of these keys appear.
	 */
	private static String getDatosAdicionalesCabeceraOffline(DatosFinales df)
	{
		if (df == null)
			return
					"";
		else
			return
			"nuevousuario\":\"" + booleanToJson(df.getClienteNuevo()) + SEPARACION +
					"marca1\":\"" + booleanToJson(df.getMarca1()) + SEPARACION +
					"marca2\":\"" + booleanToJson(df.getMarca2()) + SEPARACION +
					"marca3\":\"" + booleanToJson(df.getMarca3()) + SEPARACION +
					"marca4\":\"" + booleanToJson(df.getMarca4()) + SEPARACION +
					"marca5\":\"" + booleanToJson(df.getMarca5()) + SEPARACION +
					"compatibilidad_codigo\":\"" + getCompatibilidad(df.getCompatibilidad()) + SEPARACION +
					"direccionenvio\":\"" + getDireccionEnvio(df.getDireccionEnvio()) + SEPARACION +
					"nuevadireccion\":\"" + booleanToJson(df.isDireccionNueva()) + SEPARACION +
					"pedidocliente\":\"" + stringToJson(df.getPedidoCliente()) +
					SEPARACION;
	}
	/**
	 * Turns a null compatibility code into an empty value, and passes any other string through
	 * unchanged.
	 */
	private static String getCompatibilidad(String compatibilidad)
	{		
		if (compatibilidad == null)		
			return "";

		return (compatibilidad);
	}

	/**
	 * Keeps only the text before the first " - ", so "C1 - Almacén" gives "C1". A string without
	 * it is returned whole, and null gives an empty value.
	 */
	private static String getDireccionEnvio(String direccion)
	{
		if (direccion == null)
			return "";
		int index = direccion.indexOf(" - ");
		if (index >= 0)
			return direccion.substring(0, index);
		else
			return direccion;
	}

	private static String getDireccionNueva(DatosFinales df)
	{
		// No DatosFinales, or no new address, gives five empty values, so the address columns keep
		// their place in the row.
		if (df == null || !df.isDireccionNueva())
		{
			return "\",\"\",\"\",\"\",\"";
		}
		else
		{
			// Five address values, each passed through stringToJson. The last has no trailing
			// separator because the caller supplies it.
			return stringToJson(df.getDirNombre()) + SEPARACION +
					stringToJson(df.getDirDireccion()) + SEPARACION +
					stringToJson(df.getDirPoblacion()) + SEPARACION +
					stringToJson(df.getDirCp()) + SEPARACION +
					stringToJson(df.getDirRazon());
		}
	}
	private static String getDireccionNuevaOffline(DatosFinales df)
	{
		// Address keys are only written for a new address. Otherwise the fragment is empty and
		// adds no separator.
		if (df == null || !df.isDireccionNueva())
		{
			return "";
		}
		else
		{
			// Each key is followed by SEPARACION, including the last, so the next key in the
			// object is opened correctly.
			return "dirnuevanombre\":\""+stringToJson(df.getDirNombre()) + SEPARACION +
					"dirnuevadireccion\":\""+stringToJson(df.getDirDireccion()) + SEPARACION +
					"dirnuevapoblacion\":\""+stringToJson(df.getDirPoblacion()) + SEPARACION +
					"dirnuevacp\":\""+stringToJson(df.getDirCp()) + SEPARACION +
					"dirnuevarazon\":\""+stringToJson(df.getDirRazon()) +SEPARACION;
		}
	}
	private static String getClienteNuevo(DatosFinales df)
	{
		// No DatosFinales, or a client that is not new, gives eight empty values, matching the
		// eight filled columns below.
		if (df == null || !df.getClienteNuevo())
		{
			return "\",\"\",\"\",\"\",\"\",\"\",\"\",\"";
		}
		else
		{
			// Eight values: name, tax id, address, postcode, town, email, phone and the surcharge
			// flag as 1 or 0.
			return stringToJson(df.getNombre()) + SEPARACION +
					stringToJson(df.getCif()) + SEPARACION +
					stringToJson(df.getDireccion()) + SEPARACION +
					stringToJson(df.getCp()) + SEPARACION +
					stringToJson(df.getPoblacion()) + SEPARACION +
					stringToJson(df.getEmail()) + SEPARACION +
					stringToJson(df.getTelefono()) + SEPARACION +
					booleanToJson(df.getRecargo());
		}
	}
	private static String getClienteNuevo(PedidosClientesNuevos clientesNuevos)
	{
		// A missing record gives an empty fragment, which the caller wraps as a single empty
		// value.
		if (clientesNuevos == null)
			return "";
		Compatibilidad compatibilidad = clientesNuevos.getCompatibilidad_codigo();
		FormasPago formaPago = clientesNuevos.getFormapago();
		Paises pais = clientesNuevos.getPais();
		Pedido pedido = clientesNuevos.getPedido();
		Proveedor proveedor = clientesNuevos.getProveedor();
		Sectores sector = clientesNuevos.getSector();
		Embalaje tipoEmbalaje = clientesNuevos.getTipoembalaje();
		Vendedores vendedor = clientesNuevos.getVendedores_codigo();
		Zonas zona = clientesNuevos.getZona();
		// Each linked entity is reduced to its code, or to an empty value when absent. The
		// packaging type is written by its enum constant name.
		String codigoCompatibilidad = compatibilidad != null ? compatibilidad.getCodigo() : "";
		String codigoFormaPago = formaPago != null ? formaPago.getCodigo() : "";
		String codigoPais = pais != null ? pais.getCodigo() : "";
		// The order id is the licence number joined as text with the stored order id, the same way
		// the other builders form idpedido.
		String idPedido = pedido != null ? AppSettings.getLicenciaNumero() + pedido.getPedido().toString() : "";
		String codigoProveedor = proveedor != null ? proveedor.getCodigo() : "";
		String codigoSector = sector != null ? sector.getCodigo() : "";
		String nombreEmbalaje = tipoEmbalaje != null ? tipoEmbalaje.name() : "";
		String codigoVendedor = vendedor != null ? vendedor.getCodigo() : "";
		String codigoZona = zona != null ? zona.getCodigo() : "";
		// A fixed positional list of 63 values in the receiver's expected order, so inserting or
		// moving a field shifts every later column. The day, discount, forecast, risk, rate and
		// forecast-type getters are converted with toString directly, so they must not return
		// null.
		return stringToJson(clientesNuevos.getAuxiliar1()) + SEPARACION +
				stringToJson(clientesNuevos.getAuxiliar2()) + SEPARACION +
				stringToJson(clientesNuevos.getAuxiliar3()) + SEPARACION +
				stringToJson(clientesNuevos.getCargo()) + SEPARACION +
				stringToJson(clientesNuevos.getCiclovisitas()) + SEPARACION +
				stringToJson(clientesNuevos.getCodigo()) + SEPARACION +
				stringToJson(clientesNuevos.getCodigopropio()) + SEPARACION +
				booleanToJson(clientesNuevos.getComentarioenpedido()) + SEPARACION +
				stringToJson(codigoCompatibilidad) + SEPARACION +
				stringToJson(clientesNuevos.getConfigweb()) + SEPARACION +
				stringToJson(clientesNuevos.getContacto()) + SEPARACION +
				stringToJson(clientesNuevos.getCorreoelectronico1()) + SEPARACION +
				stringToJson(clientesNuevos.getCorreoelectronico2()) + SEPARACION +
				stringToJson(clientesNuevos.getCp()) + SEPARACION +
				stringToJson(clientesNuevos.getDia1().toString()) + SEPARACION +
				stringToJson(clientesNuevos.getDia2().toString()) + SEPARACION +
				stringToJson(clientesNuevos.getDia3().toString()) + SEPARACION +
				stringToJson(clientesNuevos.getDireccion()) + SEPARACION +
				booleanToJson(clientesNuevos.getDisponible()) + SEPARACION +
				stringToJson(clientesNuevos.getDtolineal().toString()) + SEPARACION +
				stringToJson(clientesNuevos.getDtolineal2().toString()) + SEPARACION +
				getFechaJson(clientesNuevos.getFechafinweb()) + SEPARACION +
				getFechaJson(clientesNuevos.getFechamodificado()) + SEPARACION +
				getFechaJson(clientesNuevos.getFechariesgo()) + SEPARACION +
				stringToJson(codigoFormaPago) + SEPARACION +
				booleanToJson(clientesNuevos.getIvaexento()) + SEPARACION +
				stringToJson(clientesNuevos.getLineadto()) + SEPARACION +
				booleanToJson(clientesNuevos.getLineadtofiltra()) + SEPARACION +
				stringToJson(clientesNuevos.getNif()) + SEPARACION +
				stringToJson(clientesNuevos.getNombre()) + SEPARACION +
				stringToJson(clientesNuevos.getNotas1()) + SEPARACION +
				stringToJson(clientesNuevos.getNotas2()) + SEPARACION +
				stringToJson(clientesNuevos.getNotas3()) + SEPARACION +
				stringToJson(clientesNuevos.getNumerofax1()) + SEPARACION +
				stringToJson(clientesNuevos.getNumerofax2()) + SEPARACION +
				stringToJson(codigoPais) + SEPARACION +
				stringToJson(clientesNuevos.getPassword()) + SEPARACION +
				stringToJson(idPedido) + SEPARACION +
				stringToJson(clientesNuevos.getPoblacion()) + SEPARACION +
				stringToJson(clientesNuevos.getPrevision().toString()) + SEPARACION +
				stringToJson(codigoProveedor) + SEPARACION +
				stringToJson(clientesNuevos.getProvincia()) + SEPARACION +
				stringToJson(clientesNuevos.getRazon()) + SEPARACION +
				booleanToJson(clientesNuevos.getRecargo()) + SEPARACION +
				stringToJson(clientesNuevos.getRiesgo().toString()) + SEPARACION +
				stringToJson(codigoSector) + SEPARACION +
				stringToJson(clientesNuevos.getTarifa().toString()) + SEPARACION +
				stringToJson(clientesNuevos.getTelefono1()) + SEPARACION +
				stringToJson(clientesNuevos.getTelefono2()) + SEPARACION +
				stringToJson(clientesNuevos.getTelefonomovil()) + SEPARACION +
				stringToJson(String.valueOf(clientesNuevos.getTipo_impuesto())) + SEPARACION +
				stringToJson(nombreEmbalaje) + SEPARACION +
				stringToJson(clientesNuevos.getTipoenvio()) + SEPARACION +
				stringToJson(clientesNuevos.getTipoprevision().toString()) + SEPARACION +
				stringToJson(clientesNuevos.getTransportista()) + SEPARACION +
				stringToJson(clientesNuevos.getUrl()) + SEPARACION +
				booleanToJson(clientesNuevos.getUsarcorreo1()) + SEPARACION +
				booleanToJson(clientesNuevos.getUsarcorreo2()) + SEPARACION +
				booleanToJson(clientesNuevos.getUsarfax1()) + SEPARACION +
				booleanToJson(clientesNuevos.getUsarfax2()) + SEPARACION +
				booleanToJson(clientesNuevos.getUsarmovil()) + SEPARACION +
				stringToJson(codigoVendedor) + SEPARACION +
				stringToJson(codigoZona) + SEPARACION +
				stringToJson(AppSettings.getIdDispositivo());
	}
	private static String getClienteNuevoOffline(DatosFinales clienteNuevo)
	{
		// Only a client marked as new contributes keys. Otherwise the fragment is empty and the
		// surrounding object keeps its other keys.
		if (clienteNuevo != null && clienteNuevo.getClienteNuevo())
		{			
			// Eight keyed values, each followed by SEPARACION so the next key opens correctly. The
			// email is sent under the key correo.
			return "clientenuevonombre\":\"" + stringToJson(clienteNuevo.getNombre()) + SEPARACION +
					"clientenuevonif\":\"" + stringToJson(clienteNuevo.getCif()) + SEPARACION +
					"clientenuevodireccion\":\"" + stringToJson(clienteNuevo.getDireccion()) + SEPARACION +
					"clientenuevocp\":\"" + stringToJson(clienteNuevo.getCp()) + SEPARACION +
					"clientenuevopoblacion\":\"" + stringToJson(clienteNuevo.getPoblacion()) + SEPARACION +
					"correo\":\"" + stringToJson(clienteNuevo.getEmail()) + SEPARACION +
					"clientenuevotelefono\":\"" + stringToJson(clienteNuevo.getTelefono()) + SEPARACION +
					"clientenuevorecargo\":\"" + booleanToJson(clienteNuevo.getRecargo())+ SEPARACION;
		}
		else
			return "";
	}
	private static String getClienteNuevoOffline(PedidosClientesNuevos clientesNuevos)
	{
		// A missing record gives an empty fragment, leaving the caller's object as empty braces.
		if (clientesNuevos == null)
			return "";
		Compatibilidad compatibilidad = clientesNuevos.getCompatibilidad_codigo();
		FormasPago formaPago = clientesNuevos.getFormapago();
		Paises pais = clientesNuevos.getPais();
		Pedido pedido = clientesNuevos.getPedido();
		Proveedor proveedor = clientesNuevos.getProveedor();
		Sectores sector = clientesNuevos.getSector();
		Embalaje tipoEmbalaje = clientesNuevos.getTipoembalaje();
		Vendedores vendedor = clientesNuevos.getVendedores_codigo();
		Zonas zona = clientesNuevos.getZona();
		// Linked entities are reduced to codes, or to an empty value when absent, exactly as in
		// the row version.
		String codigoCompatibilidad = compatibilidad != null ? compatibilidad.getCodigo() : "";
		String codigoFormaPago = formaPago != null ? formaPago.getCodigo() : "";
		String codigoPais = pais != null ? pais.getCodigo() : "";
		String idPedido = pedido != null ? AppSettings.getLicenciaNumero() + pedido.getPedido().toString() : "";
		String codigoProveedor = proveedor != null ? proveedor.getCodigo() : "";
		String codigoSector = sector != null ? sector.getCodigo() : "";
		String nombreEmbalaje = tipoEmbalaje != null ? tipoEmbalaje.name() : "";
		String codigoVendedor = vendedor != null ? vendedor.getCodigo() : "";
		String codigoZona = zona != null ? zona.getCodigo() : "";
		// The fragment opens its own first key quote and ends with a closing quote after the last
		// value, because the caller wraps it directly in braces with no surrounding separator.
		// Keys follow the same order as the row version.
		return "\"auxiliar1\":\"" + stringToJson(clientesNuevos.getAuxiliar1()) + SEPARACION +
				"auxiliar2\":\"" + stringToJson(clientesNuevos.getAuxiliar2()) + SEPARACION +
				"auxiliar3\":\"" + stringToJson(clientesNuevos.getAuxiliar3()) + SEPARACION +
				"cargo\":\"" + stringToJson(clientesNuevos.getCargo()) + SEPARACION +
				"ciclovisitas\":\"" + stringToJson(clientesNuevos.getCiclovisitas()) + SEPARACION +
				"codigo\":\"" + stringToJson(clientesNuevos.getCodigo()) + SEPARACION +
				"codigopropio\":\"" + stringToJson(clientesNuevos.getCodigopropio()) + SEPARACION +
				"comentarioenpedido\":\"" + booleanToJson(clientesNuevos.getComentarioenpedido()) + SEPARACION +
				"compatibilidad_codigo\":\"" + stringToJson(codigoCompatibilidad) + SEPARACION +
				"configweb\":\"" + stringToJson(clientesNuevos.getConfigweb()) + SEPARACION +
				"contacto\":\"" + stringToJson(clientesNuevos.getContacto()) + SEPARACION +
				"correoelectronico1\":\"" + stringToJson(clientesNuevos.getCorreoelectronico1()) + SEPARACION +
				"correoelectronico2\":\"" + stringToJson(clientesNuevos.getCorreoelectronico2()) + SEPARACION +
				"cp\":\"" + stringToJson(clientesNuevos.getCp()) + SEPARACION +
				"dia1\":\"" + stringToJson(clientesNuevos.getDia1().toString()) + SEPARACION +
				"dia2\":\"" + stringToJson(clientesNuevos.getDia2().toString()) + SEPARACION +
				"dia3\":\"" + stringToJson(clientesNuevos.getDia3().toString()) + SEPARACION +
				"direccion\":\"" + stringToJson(clientesNuevos.getDireccion()) + SEPARACION +
				"disponible\":\"" + booleanToJson(clientesNuevos.getDisponible()) + SEPARACION +
				"dtolineal\":\"" + stringToJson(clientesNuevos.getDtolineal().toString()) + SEPARACION +
				"dtolineal2\":\"" + stringToJson(clientesNuevos.getDtolineal2().toString()) + SEPARACION +
				"fechafinweb\":\"" + getFechaJson(clientesNuevos.getFechafinweb()) + SEPARACION +
				"fechamodificado\":\"" + getFechaJson(clientesNuevos.getFechamodificado()) + SEPARACION +
				"fechariesgo\":\"" + getFechaJson(clientesNuevos.getFechariesgo()) + SEPARACION +
				"formapago\":\"" + stringToJson(codigoFormaPago) + SEPARACION +
				"ivaexento\":\"" + booleanToJson(clientesNuevos.getIvaexento()) + SEPARACION +
				"lineadto\":\"" + stringToJson(clientesNuevos.getLineadto()) + SEPARACION +
				"lineadtofiltra\":\"" + booleanToJson(clientesNuevos.getLineadtofiltra()) + SEPARACION +
				"nif\":\"" + stringToJson(clientesNuevos.getNif()) + SEPARACION +
				"nombre\":\"" + stringToJson(clientesNuevos.getNombre()) + SEPARACION +
				"notas1\":\"" + stringToJson(clientesNuevos.getNotas1()) + SEPARACION +
				"notas2\":\"" + stringToJson(clientesNuevos.getNotas2()) + SEPARACION +
				"notas3\":\"" + stringToJson(clientesNuevos.getNotas3()) + SEPARACION +
				"numerofax1\":\"" + stringToJson(clientesNuevos.getNumerofax1()) + SEPARACION +
				"numerofax2\":\"" + stringToJson(clientesNuevos.getNumerofax2()) + SEPARACION +
				"pais\":\"" + stringToJson(codigoPais) + SEPARACION +
				"password\":\"" + stringToJson(clientesNuevos.getPassword()) + SEPARACION +
				"idpedido\":\"" + stringToJson(idPedido) + SEPARACION +
				"poblacion\":\"" + stringToJson(clientesNuevos.getPoblacion()) + SEPARACION +
				"prevision\":\"" + stringToJson(clientesNuevos.getPrevision().toString()) + SEPARACION +
				"idproveedor\":\"" + stringToJson(codigoProveedor) + SEPARACION +
				"provincia\":\"" + stringToJson(clientesNuevos.getProvincia()) + SEPARACION +
				"razon\":\"" + stringToJson(clientesNuevos.getRazon()) + SEPARACION +
				"recargo\":\"" + booleanToJson(clientesNuevos.getRecargo()) + SEPARACION +
				"riesgo\":\"" + stringToJson(clientesNuevos.getRiesgo().toString()) + SEPARACION +
				"sector\":\"" + stringToJson(codigoSector) + SEPARACION +
				"tarifa\":\"" + stringToJson(clientesNuevos.getTarifa().toString()) + SEPARACION +
				"telefono1\":\"" + stringToJson(clientesNuevos.getTelefono1()) + SEPARACION +
				"telefono2\":\"" + stringToJson(clientesNuevos.getTelefono2()) + SEPARACION +
				"telefonomovil\":\"" + stringToJson(clientesNuevos.getTelefonomovil()) + SEPARACION +
				"tipo_impuesto\":\"" + stringToJson(String.valueOf(clientesNuevos.getTipo_impuesto())) + SEPARACION +
				"tipoembalaje\":\"" + stringToJson(nombreEmbalaje) + SEPARACION +
				"tipoenvio\":\"" + stringToJson(clientesNuevos.getTipoenvio()) + SEPARACION +
				"tipoprevision\":\"" + stringToJson(clientesNuevos.getTipoprevision().toString()) + SEPARACION +
				"transportista\":\"" + stringToJson(clientesNuevos.getTransportista()) + SEPARACION +
				"url\":\"" + stringToJson(clientesNuevos.getUrl()) + SEPARACION +
				"usarcorreo1\":\"" + booleanToJson(clientesNuevos.getUsarcorreo1()) + SEPARACION +
				"usarcorreo2\":\"" + booleanToJson(clientesNuevos.getUsarcorreo2()) + SEPARACION +
				"usarfax1\":\"" + booleanToJson(clientesNuevos.getUsarfax1()) + SEPARACION +
				"usarfax2\":\"" + booleanToJson(clientesNuevos.getUsarfax2()) + SEPARACION +
				"usarmovil\":\"" + booleanToJson(clientesNuevos.getUsarmovil()) + SEPARACION +
				"vendedores_codigo\":\"" + stringToJson(codigoVendedor) + SEPARACION +
				"zona\":\"" + stringToJson(codigoZona) + SEPARACION +
				"iddispositivo\":\"" + stringToJson(AppSettings.getIdDispositivo()) +
				"\"";
	}
	private static String getBanco(DatosFinales df)
	{
		// A null DatosFinales gives five empty bank values, matching the five filled columns.
		if (df == null)
		{
			return "\",\"\",\"\",\"\",\"";
		}
		else
		{
			// Bank values in order: entity, office, check digits, account and IBAN, each passed
			// through stringToJson.
			return stringToJson(df.getEntidad()) + SEPARACION +
					stringToJson(df.getOficina()) + SEPARACION +
					stringToJson(df.getDc()) + SEPARACION +
					stringToJson(df.getCuenta()) + SEPARACION +
					stringToJson(df.getIBAN());
		}
	}
	private static String getBancoOffline(DatosFinales df)
	{
		// No DatosFinales means no bank keys. Otherwise all five keys are written, each followed
		// by SEPARACION.
		if (df == null)
		{
			return "";
		}
		else
		{
			return "bancoentidad\":\""+stringToJson(df.getEntidad()) + SEPARACION +
					"bancoagencia\":\""+stringToJson(df.getOficina()) + SEPARACION +
					"bancodc\":\""+stringToJson(df.getDc()) + SEPARACION +
					"bancocc\":\""+stringToJson(df.getCuenta()) + SEPARACION +
					"bancoiban\":\""+stringToJson(df.getIBAN())+ SEPARACION;
		}
	}
	public static String getFechaJson(Date fecha)
	{
		// Defaults to the pattern without the 24-hour clock.
		return getFechaJson(fecha,false);
	}

	public static String getFechaJson(Date fecha,boolean conHora)
	{
		String fechaStr = "";
		// The default pattern uses hh, a 12-hour clock, while conHora switches to HH. An afternoon
		// time such as 15:05:09 prints its hour as 03 by default and as 15 with conHora.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		if(conHora){
			df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		}

		// A null date gives an empty value instead of throwing.
		if(fecha != null)
			fechaStr = df.format(fecha);
		return fechaStr;
	}

	/**
	 * Replaces double quotes with single quotes so the text cannot close its quoted value.
	 * Newlines are left untouched, unlike in stringToJson.
	 */
	private static String convertComas(String cadena)
	{
		if((cadena == null) || cadena.equals(""))
			return "";
		return cadena.replaceAll("\"", "'");
	}

	/**
	 * Escapes newlines as \n and replaces double quotes with single quotes, so the value fits
	 * inside one quoted field. null or an empty string gives an empty value. Backslashes are not
	 * changed.
	 */
	private static String stringToJson(String valor)
	{
		if((valor == null) || valor.equals(""))
			return "";
		valor = valor.replace("\n", "\\n");
		valor = valor.replaceAll("\"", "'");
		return valor;
	}

	private static String booleanToJson(Boolean valor)
	{
		// null and false both give "0". Only Boolean.TRUE gives "1".
		if((valor != null) && valor)
		{
			return "1";
		}else
		{
			return "0";
		}
	}

	// Quita el ultimo caracter (la coma final)
	private static String removeComma(String result)
	{
		// Expects at least one character. Callers that may produce nothing check for an empty
		// string before calling it.
		return result.substring(0, result.length() - 1);
	}

	/**
	 * Returns one named field of the order's new-client record for the given provider. Any
	 * exception, including the one raised when no record matches and the found value is null, is
	 * swallowed and gives null.
	 */
	public static String valorCampoPedidosClientesNuevos(String campo, Pedido pedido, Proveedor proveedor, OpenHelperBHT helper)
	{
		String result = null;
		try
		{
			Dao<PedidosClientesNuevos, Integer> dao = helper.getDao(PedidosClientesNuevos.class);
			QueryBuilder<PedidosClientesNuevos, Integer> queryBuilder = dao.queryBuilder();
			// Filters by the provider's code and the stored order id, and takes the first match.
			queryBuilder.where().eq("proveedor_id", proveedor.getCodigo())
			.and().eq("pedido_id", pedido.getPedido());
			PedidosClientesNuevos clientesNuevos = queryBuilder.queryForFirst();
			return clientesNuevos.valorCampo(campo);
		}
		catch (Exception e)
		{
		}
		return result;
	}


	public static EfectosCobro tratarEfectosCobro(Integer codigo, String numserie, OpenHelperBHT bht)
	{
		try
		{
			// Returns the first row matching code and series. Failures are silent and give null.
			Dao<EfectosCobro, String> efectosCobroDao = bht.getDao(EfectosCobro.class);
			QueryBuilder<EfectosCobro, String> queryBuilder = efectosCobroDao.queryBuilder();
			queryBuilder.where().eq("codigo", codigo).and().eq("numserie", numserie);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Dispositivos_cfg tratarDispositivos_cfg(String codigo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Dispositivos_cfg, String> dispositivosDao = bht.getDao(Dispositivos_cfg.class);
			// Primary-key lookup, with null both for a missing row and for a database error.
			return dispositivosDao.queryForId(codigo);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static PedidoCabecera tratarPedidoCabecera(Integer codigo, String numserie, OpenHelperBHT bht)
	{
		try
		{
			// Finds an order header by code and series. The first match is returned, and any SQL
			// failure gives null.
			Dao<PedidoCabecera, String> pedidoCabeceraDao = bht.getDao(PedidoCabecera.class);
			QueryBuilder<PedidoCabecera, String> queryBuilder = pedidoCabeceraDao.queryBuilder();
			queryBuilder.where().eq("codigo", codigo).and().eq("numserie", numserie);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Subfamilia tratarSubfamilia(String subfamilia, Familia familia, Proveedor proveedor, OpenHelperBHT bht)
	{
		try
		{
			Dao<Subfamilia, String> subfamiliaDatoDao = bht.getDao(Subfamilia.class);
			QueryBuilder<Subfamilia, String> queryBuilder = subfamiliaDatoDao.queryBuilder();
			// Requires provider, family and code to all match. A null family or provider is passed
			// to eq as is rather than being turned into an IS NULL condition.
			queryBuilder.where().eq("proveedor_id", proveedor).and().eq("familia_id", familia).and().eq("codigo", subfamilia);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Paises tratarPaises(String codigo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Paises, String> paisesDao = bht.getDao(Paises.class);
			return paisesDao.queryForId(codigo);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Proveedor tratarProveedor(String proveedor, OpenHelperBHT bht) throws SQLException
	{
		// A null code returns null. Otherwise the first provider whose proveedor column equals the
		// string is returned, and SQL errors propagate to the caller.
		if(proveedor == null)
			return null;
		Dao<Proveedor, String> proveedorDatoDao = bht.getDao(Proveedor.class);
		QueryBuilder<Proveedor, String> queryBuilder = proveedorDatoDao.queryBuilder();
		queryBuilder.where().eq("proveedor", proveedor);
		return queryBuilder.queryForFirst();
	}

	public static TiposArticuloCabecera tratarTiposArticuloCabecera(String codigo, Proveedor proveedor, OpenHelperBHT bht)
	{
		Dao<TiposArticuloCabecera, String> tiposArticuloCabeceraDao;
		try {
			tiposArticuloCabeceraDao = (Dao<TiposArticuloCabecera, String>) bht.getDao(TiposArticuloCabecera.class);
			TiposArticuloCabecera tiposArticuloCabecera;
			// A null provider matches only rows whose provider_id IS NULL, so shared type headers
			// and provider-specific ones are kept apart.
			if(proveedor == null)
				tiposArticuloCabecera = tiposArticuloCabeceraDao.queryBuilder().where().isNull("proveedor_id").and().eq("codigo", codigo).queryForFirst();
			else
				tiposArticuloCabecera = tiposArticuloCabeceraDao.queryBuilder().where().eq("proveedor_id", proveedor).and().eq("codigo", codigo).queryForFirst();
			return tiposArticuloCabecera;
		} catch (SQLException e) {
			return null;
		}
	}

	public static TiposArticuloLinea tratarTiposArticuloLinea(String codigo, String numlinea, Proveedor proveedor, OpenHelperBHT bht)
	{
		Dao<TiposArticuloLinea, String> tiposArticuloLineaDao;
		try {
			tiposArticuloLineaDao = (Dao<TiposArticuloLinea, String>) bht.getDao(TiposArticuloLinea.class);
			TiposArticuloLinea tiposArticuloLinea;
			// Both code and line number must match, and the provider rule is the same as for type
			// headers: null matches only rows with no provider.
			if(proveedor == null)
				tiposArticuloLinea = tiposArticuloLineaDao.queryBuilder().where().eq("codigo", codigo).and().eq("numlinea", numlinea).and().isNull("proveedor_id").queryForFirst();
			else
				tiposArticuloLinea = tiposArticuloLineaDao.queryBuilder().where().eq("codigo", codigo).and().eq("numlinea", numlinea).and().eq("proveedor_id", proveedor).queryForFirst();
			return tiposArticuloLinea;
		} catch (SQLException e) {
			return null;
		}
	}

	public static EstadoArticulo tratarEstadoArticulo(Cliente cliente, Articulo articulo, OpenHelperBHT bht)
	{
		try
		{
			// This overload ignores the provider and returns the first state row for the article
			// and client pair.
			Dao<EstadoArticulo, String> estadoArticuloDao = bht.getDao(EstadoArticulo.class);
			QueryBuilder<EstadoArticulo, String> queryBuilder = estadoArticuloDao.queryBuilder();
			queryBuilder.where().eq("articulo", articulo).and().eq("cliente", cliente);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static EstadoArticulo tratarEstadoArticulo(Cliente cliente, Articulo articulo, Proveedor proveedor, OpenHelperBHT bht)
	{
		try
		{
			// Narrows the same lookup to one provider as well.
			Dao<EstadoArticulo, String> estadoArticuloDao = bht.getDao(EstadoArticulo.class);
			QueryBuilder<EstadoArticulo, String> queryBuilder = estadoArticuloDao.queryBuilder();
			queryBuilder.where().eq("articulo", articulo).and().eq("cliente", cliente).and().eq("proveedor_id", proveedor);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static RepresentadaTarifas tratarRepresentadaTarifas(Tarifas tarifa, Proveedor proveedor, Cliente cliente, OpenHelperBHT bht)
	{
		try
		{
			// Requires rate, client and provider to all match. The first row found is returned.
			Dao<RepresentadaTarifas, String> representadaTarifasDao = bht.getDao(RepresentadaTarifas.class);
			QueryBuilder<RepresentadaTarifas, String> queryBuilder = representadaTarifasDao.queryBuilder();
			queryBuilder.where().eq("idtarifa", tarifa).
			and().eq("cliente_id", cliente).
			and().eq("proveedor_id", proveedor);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static ArticulosTarifas tratarArticulosTarifas(String articulo_id, Tarifas idtarifa, OpenHelperBHT bht)
	{
		try
		{
			Dao<ArticulosTarifas, String> articulosTarifasDao = bht.getDao(ArticulosTarifas.class);
			QueryBuilder<ArticulosTarifas, String> queryBuilder = articulosTarifasDao.queryBuilder();
			// The article is matched by its id string and the rate by the Tarifas object.
			queryBuilder.where().eq("articulo_id", articulo_id).
			and().eq("idtarifa", idtarifa);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Tarifas tratarTarifas(Tarifa tarifa, Proveedor proveedor, OpenHelperBHT bht)
	{
		try
		{
			// The column is named idTarifa here, while the other rate lookups use idtarifa.
			Dao<Tarifas, String> tarifasDao = bht.getDao(Tarifas.class);
			QueryBuilder<Tarifas, String> queryBuilder = tarifasDao.queryBuilder();
			queryBuilder.where().eq("idTarifa", tarifa).and().eq("proveedor_id", proveedor);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Cliente tratarCliente(String cliente_id, OpenHelperBHT bht)
	{
		try
		{
			Dao<Cliente, String> clientesDao = bht.getDao(Cliente.class);
			return clientesDao.queryForId(cliente_id);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Articulo tratarArticulo(String codigo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Articulo, String> articuloDao = bht.getDao(Articulo.class);
			return articuloDao.queryForId(codigo);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Agtransporte tratarAgTransporte(String idtransportista, OpenHelperBHT bht)
	{
		try
		{
			Dao<Agtransporte, String> dao = bht.getDao(Agtransporte.class);
			return dao.queryForId(idtransportista);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static ClienteProveedor tratarClienteProveedor(Proveedor proveedor, Cliente cliente, OpenHelperBHT bht)
	{
		try
		{
			// Matches by the client and provider objects. The overload below does the same with
			// plain id strings.
			Dao<ClienteProveedor, String> clienteProveedorDao = bht.getDao(ClienteProveedor.class);
			QueryBuilder<ClienteProveedor, String> queryBuilder = clienteProveedorDao.queryBuilder();
			queryBuilder.where().eq("cliente_id", cliente).and().eq("proveedor_id", proveedor);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static ClienteProveedor tratarClienteProveedor(String proveedor, String cliente, OpenHelperBHT bht)
	{
		try
		{
			Dao<ClienteProveedor, String> clienteProveedorDao = bht.getDao(ClienteProveedor.class);
			QueryBuilder<ClienteProveedor, String> queryBuilder = clienteProveedorDao.queryBuilder();
			queryBuilder.where().eq("cliente_id", cliente).and().eq("proveedor_id", proveedor);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static BancosClientes tratarBancosClientes(String codigo, Cliente cliente, OpenHelperBHT bht)
	{
		try
		{
			Dao<BancosClientes, String> bancosClientesDao = bht.getDao(BancosClientes.class);
			QueryBuilder<BancosClientes, String> queryBuilder = bancosClientesDao.queryBuilder();
			queryBuilder.where().eq("codigo", codigo).and().eq("cliente_id", cliente);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static ContactosClientes tratarContactosClientes(String codigo, Cliente cliente, OpenHelperBHT bht)
	{
		try
		{
			Dao<ContactosClientes, String> contactosClientesDao = bht.getDao(ContactosClientes.class);
			QueryBuilder<ContactosClientes, String> queryBuilder = contactosClientesDao.queryBuilder();
			queryBuilder.where().eq("codigo", codigo).and().eq("cliente_id", cliente);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static ConfigurarCatalogo tratarConfigurarCatalogo(Proveedor proveedor, String campo, OpenHelperBHT bht)
	{
		try
		{
			Dao<ConfigurarCatalogo, String> configurarCatalogoDao = bht.getDao(ConfigurarCatalogo.class);
			QueryBuilder<ConfigurarCatalogo, String> queryBuilder = configurarCatalogoDao.queryBuilder();
			Where<ConfigurarCatalogo, String> where = queryBuilder.where();
			// A null provider selects rows with no provider before the campo condition is added
			// with and().
			if(proveedor == null)
				where.isNull("proveedor_id");
			else
				where.eq("proveedor_id", proveedor);
			where.and().eq("campo", campo);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Coleccion tratarColeccion(String proveedor, String codigo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Coleccion, String> coleccionDao = bht.getDao(Coleccion.class);
			QueryBuilder<Coleccion, String> queryBuilder = coleccionDao.queryBuilder();
			queryBuilder.where().eq("proveedor_id", proveedor).and().eq("codigo", codigo);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Sectores tratarSectores(String codigo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Sectores, String> sectoresDao = bht.getDao(Sectores.class);
			return sectoresDao.queryForId(codigo);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Zonas tratarZonas(String codigo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Zonas, String> zonaDao = bht.getDao(Zonas.class);
			return zonaDao.queryForId(codigo);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Vendedores tratarVendedores(String codigo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Vendedores, String> vendedoresDao = bht.getDao(Vendedores.class);
			return vendedoresDao.queryForId(codigo);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static FormasPago tratarFormasPago(String codigo, Proveedor proveedor, OpenHelperBHT bht)
	{
		try
		{
			Dao<FormasPago, String> formasPagoDao = bht.getDao(FormasPago.class);
			FormasPago formaPago;
			// With a provider, only that provider's payment method is searched. Without one, only
			// the shared methods with no provider are searched.
			if(proveedor != null)
				formaPago = formasPagoDao.queryBuilder().where()
				.eq("codigo", codigo).and()
				.eq("proveedor_id", proveedor).queryForFirst();
			else
				formaPago = formasPagoDao.queryBuilder().where()
				.eq("codigo", codigo).and()
				.isNull("proveedor_id").queryForFirst();
			return formaPago;
		}
		catch (SQLException e)
		{
		}
		return null;
	}
	public static FormasPago tratarFormasPagoSegunProveedor(String codigo, Proveedor proveedor, OpenHelperBHT bht)
	{
		try
		{
			Dao<FormasPago, String> formasPagoDao = bht.getDao(FormasPago.class);
			FormasPago formaPago;
			// Falls back to the shared payment methods only when the provider has no methods of
			// its own at all. A provider that has methods but lacks this code gets null, not the
			// shared one.
			if(proveedor != null && formasPagoDao.queryBuilder().where().eq("proveedor_id", proveedor).queryForFirst() != null)
				formaPago = formasPagoDao.queryBuilder().where()
				.eq("codigo", codigo).and()
				.eq("proveedor_id", proveedor).queryForFirst();
			else
				formaPago = formasPagoDao.queryBuilder().where()
				.eq("codigo", codigo).and()
				.isNull("proveedor_id").queryForFirst();
			return formaPago;
		}
		catch (SQLException e)
		{
		}
		return null;
	}
	public static GrupoCliente tratarGrupoCliente(String proveedor, String id, OpenHelperBHT bht)
	{
		try
		{
			Dao<GrupoCliente, String> grupoClienteDao = bht.getDao(GrupoCliente.class);
			QueryBuilder<GrupoCliente, String> queryBuilder = grupoClienteDao.queryBuilder();
			queryBuilder.where().eq("proveedor", proveedor).and().eq("id_cabecera", id);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static GrupoClienteAsignados tratarGrupoClienteAsignados(String proveedor, String id, String cliente, OpenHelperBHT bht)
	{
		try
		{
			Dao<GrupoClienteAsignados, String> grupoClienteAsignadosDao = bht.getDao(GrupoClienteAsignados.class);
			QueryBuilder<GrupoClienteAsignados, String> queryBuilder = grupoClienteAsignadosDao.queryBuilder();
			queryBuilder.where().eq("proveedor", proveedor).and().eq("id_cabecera", id).and().eq("cliente", cliente);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static DocsProveedores tratarDocsProveedores(Integer idserver, OpenHelperBHT bht)
	{
		try
		{
			Dao<DocsProveedores, Integer> docsProveedoresDao = bht.getDao(DocsProveedores.class);
			return docsProveedoresDao.queryForId(idserver);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static DescuentoCabecera tratarDescuentoCabecera(String proveedor, String id, OpenHelperBHT bht)
	{
		try
		{
			Dao<DescuentoCabecera, String> descuentoCabeceraDao = bht.getDao(DescuentoCabecera.class);
			QueryBuilder<DescuentoCabecera, String> queryBuilder = descuentoCabeceraDao.queryBuilder();
			queryBuilder.where().eq("proveedor", proveedor).and().eq("id", id);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static DescuentoLineas tratarDescuentoLineas(String proveedor, String id, String idCabecera, OpenHelperBHT bht)
	{
		try
		{
			Dao<DescuentoLineas, String> descuentoLineasDao = bht.getDao(DescuentoLineas.class);
			QueryBuilder<DescuentoLineas, String> queryBuilder = descuentoLineasDao.queryBuilder();
			queryBuilder.where().eq("proveedor", proveedor).and().eq("id", id).and().eq("id_cabecera", idCabecera);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static DescuentoOrdenLineas tratarDescuentoOrdenLineas(String proveedor, String orden, String idCabecera, OpenHelperBHT bht)
	{
		try
		{
			Dao<DescuentoOrdenLineas, String> descuentoOrdenLineasDao = bht.getDao(DescuentoOrdenLineas.class);
			QueryBuilder<DescuentoOrdenLineas, String> queryBuilder = descuentoOrdenLineasDao.queryBuilder();
			queryBuilder.where().eq("proveedor", proveedor).and().eq("orden", orden).and().eq("id_cabecera", idCabecera);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Articulo articulo, Cliente cliente, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			// Every overload of this shape requires all given columns to match exactly. The first
			// argument picks the target column, such as articulo, familia, subfamilia or
			// proveedor, and the client is matched either as an object or as the lineasdto string.
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("articulo", articulo).and().eq("cliente", cliente).and().eq("tarifa", tarifa).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			// A null price is matched with IS NULL, so rows without a price are found only when no
			// price is given.
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Articulo articulo, String lineasdto, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("articulo", articulo).and().eq("lineasdto", lineasdto).and().eq("tarifa", tarifa).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Familia familia, Cliente cliente, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("familia", familia).and().eq("cliente", cliente).and().eq("tarifa", tarifa).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Familia familia, String lineasdto, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("familia", familia).and().eq("lineasdto", lineasdto).and().eq("tarifa", tarifa).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Proveedor proveedor, Cliente cliente, Familia familia,
			Subfamilia subfamilia, Articulo articulo, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			// Matches all five keys at once, and null values are passed to eq unchanged. The first
			// row found is returned.
			queryBuilder.where().eq("proveedor", proveedor).and().eq("familia", familia).and()
			.eq("subfamilia", subfamilia).and().eq("articulo", articulo).and().eq("cliente", cliente);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Proveedor proveedor, Cliente cliente, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("proveedor", proveedor).and().eq("tarifa", tarifa).and().eq("cliente", cliente).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Proveedor proveedor, String lineasdto, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("proveedor", proveedor).and().eq("tarifa", tarifa).and().eq("lineasdto", lineasdto).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Subfamilia subfamilia, Cliente cliente, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("subfamilia", subfamilia).and().eq("cliente", cliente).and().eq("tarifa", tarifa).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(Subfamilia subfamilia, String lineasdto, Tarifa tarifa, int unidades,
			BigDecimal precio, BigDecimal descuento1, BigDecimal descuento2, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			Where<Descuento, String> where = queryBuilder.where();
			where.eq("subfamilia", subfamilia).and().eq("lineasdto", lineasdto).and().eq("tarifa", tarifa).and()
			.eq("unidades", unidades).and().eq("descuento1", descuento1).and().eq("descuento2", descuento2);
			if(precio == null)
				where.and().isNull("precio");
			else
				where.and().eq("precio", precio);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(String proveedor, Cliente cliente, Integer linea, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			// Looks the discount up by its provider code string, line number and client.
			queryBuilder.where().eq("proveedoraux", proveedor).and().eq("linea", linea).and().eq("cliente", cliente);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Descuento tratarDescuento(String proveedor, String id, Integer linea, OpenHelperBHT bht)
	{
		try
		{
			Dao<Descuento, String> descuentoDao = bht.getDao(Descuento.class);
			QueryBuilder<Descuento, String> queryBuilder = descuentoDao.queryBuilder();
			// Same as the overload above, but matches the discount id instead of the client.
			queryBuilder.where().eq("proveedoraux", proveedor).and().eq("linea", linea).and().eq("id", id);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static LineasDescuentoCliente tratarLineasDescuentoCliente(Proveedor proveedor, Cliente cliente, String id, OpenHelperBHT bht)
	{
		try
		{
			Dao<LineasDescuentoCliente, String> lineasDescuentoDao = bht.getDao(LineasDescuentoCliente.class);
			Where<LineasDescuentoCliente, String> where = lineasDescuentoDao.queryBuilder().where();
			// A null provider restricts the search to rows with no provider. Client and id are
			// then added to the same condition.
			if(proveedor == null)
				where = where.isNull("proveedor_id");
			else
				where.eq("proveedor_id", proveedor);
			return where.and().eq("cliente_id", cliente).and().eq("id", id).queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static BodegonReg tratarBodegonesConRegiones(Proveedor proveedor, String imagen, Articulo articulo, String region, OpenHelperBHT bht){
		try
		{
			// Finds one region of a still-life image by provider, image, article and region name.
			Dao<BodegonReg, String> bodegonRegDao = bht.getDao(BodegonReg.class);
			QueryBuilder<BodegonReg, String> queryBuilder = bodegonRegDao.queryBuilder();
			queryBuilder.where().eq("proveedor_id", proveedor)
			.and().eq("imagen", imagen)
			.and().eq("articulo_id", articulo)
			.and().eq("region", region);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static BodegonReg tratarBodegonesRegiones(Proveedor proveedor, String imagen, Articulo articulo, OpenHelperBHT bht)
	{
		try
		{
			Dao<BodegonReg, Integer> bodegonRegDao = bht.getDao(BodegonReg.class);
			QueryBuilder<BodegonReg, Integer> queryBuilder = bodegonRegDao.queryBuilder();
			// Without the region name, the first row for the provider, image and article is
			// returned.
			queryBuilder.where().eq("proveedor_id", proveedor).and().eq("imagen", imagen).and().eq("articulo_id", articulo);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static List<BodegonReg> tratarBodegonesRegiones(Proveedor proveedor, String imagen, OpenHelperBHT bht){
		try
		{
			Dao<BodegonReg, Integer> bodegonRegDao = bht.getDao(BodegonReg.class);
			QueryBuilder<BodegonReg, Integer> queryBuilder = bodegonRegDao.queryBuilder();
			queryBuilder.where().eq("proveedor_id", proveedor)
			.and().eq("imagen", imagen);
			// Returns every region of the image for the provider. This is an empty list when none
			// exist, and null only on a database error.
			return queryBuilder.query();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static OrdenBodegon tratarOrdenBodegon(Proveedor proveedor, Subfamilia subfamilia, Articulo articulo,
			Familia familia, String imagen, OpenHelperBHT bht)
	{
		try
		{
			Dao<OrdenBodegon, String> ordenBodegonDao = bht.getDao(OrdenBodegon.class);
			QueryBuilder<OrdenBodegon, String> queryBuilder = ordenBodegonDao.queryBuilder();
			// All five keys, article, family, provider, subfamily and image, must match to find
			// the ordering row.
			queryBuilder.where().eq("articulo_id", articulo).and().eq("familia_id", familia).and()
			.eq("proveedor_id", proveedor).and().eq("subfamilia_id", subfamilia).and().eq("imagen", imagen);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Relacionados tratarRelacionados(String codigoA, String codigoB, OpenHelperBHT bht)
	{
		try
		{
			Dao<Relacionados, String> relacionadosDao = bht.getDao(Relacionados.class);
			QueryBuilder<Relacionados, String> queryBuilder = relacionadosDao.queryBuilder();
			// The pair is matched in the given order, so swapping codigoA and codigoB looks up a
			// different relation.
			queryBuilder.where().eq("codigontv_a", codigoA).and().eq("codigontv_b", codigoB);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static FiltrosCabecera tratarFiltrosCabecera(Integer id, OpenHelperBHT bht)
	{
		try
		{
			Dao<FiltrosCabecera, Integer> filtrosCabeceraDao = bht.getDao(FiltrosCabecera.class);
			return filtrosCabeceraDao.queryForId(id);
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static FiltrosLinea tratarFiltrosLinea(FiltrosCabecera cabecera, int linea, OpenHelperBHT bht)
	{
		try
		{
			Dao<FiltrosLinea, String> filtrosLineaDao = bht.getDao(FiltrosLinea.class);
			QueryBuilder<FiltrosLinea, String> queryBuilder = filtrosLineaDao.queryBuilder();
			// The filter line is found by its number within the given header.
			queryBuilder.where().eq("linea", linea).and().eq("filtrocabecera_id", cabecera);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	public static Plantillas tratarPlantilla(Integer codigo, OpenHelperBHT bht) {
		Plantillas plantilla;
		try {
			// Primary-key lookups for templates, their lines and their operations follow the same
			// rule: a missing row and a database error both yield null.
			Dao<Plantillas,Integer> plantillaDao = bht.getDao(Plantillas.class);
			plantilla = plantillaDao.queryForId(codigo);
		} catch (SQLException e) {
			plantilla = null;
		}
		return plantilla;
	}

	public static Plantillas_Lineas tratarPlantillas_Lineas(Integer id, OpenHelperBHT bht) {
		Plantillas_Lineas plantilla_linea;
		try {
			Dao<Plantillas_Lineas,Integer> plantillasDao = bht.getDao(Plantillas_Lineas.class);
			plantilla_linea = plantillasDao.queryForId(id);
		} catch (SQLException e) {
			plantilla_linea = null;
		}
		return plantilla_linea;
	}

	public static Plantillas_Operaciones tratarPlantillas_Operaciones(Integer id, OpenHelperBHT bht) {
		Plantillas_Operaciones plantilla_operacion;
		try {			
			Dao<Plantillas_Operaciones,Integer> plantillasDao = bht.getDao(Plantillas_Operaciones.class);
			plantilla_operacion = plantillasDao.queryForId(id);
		} catch (SQLException e) {
			plantilla_operacion = null;
		}
		return plantilla_operacion; 
	}

	public static Direcciones tratarDirecciones(Cliente cliente, String tipoDireccion, OpenHelperBHT bht)
	{
		try
		{
			Dao<Direcciones, String> direccionesDao = bht.getDao(Direcciones.class);
			QueryBuilder<Direcciones, String> queryBuilder = direccionesDao.queryBuilder();
			// Returns the first address of the requested type for the client, or null when none
			// matches or the query fails.
			queryBuilder.where().eq("cliente_id", cliente).and().eq("tipodireccion", tipoDireccion);
			return queryBuilder.queryForFirst();
		}
		catch (SQLException e)
		{
		}
		return null;
	}
}
