/*
 * Holds the final data of one order, split by supplier. A map keeps one DatosFinales row per
 * supplier, plus an optional entry under the null key with data common to all suppliers.
 * cargarDatosFinales fills the map from the database, inserting rows when missing, and must run
 * for a supplier before the field accessors touch it. Getters read the selected supplier's row and
 * fall back to the common entry, then to a default. Setters write to the selected supplier or,
 * with no selection, to every loaded entry, saving each. The class also checks order readiness,
 * stores or deletes the signature image, and resolves the payment method.
 */
package es.syvovio.bhtdroid.datosfinales;

import android.content.Context;
import android.graphics.Bitmap;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.ClientesNuevosParametros;
import es.syvovio.bhtdroid.orm.DatosFinales;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoAdicionales;
import es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppSettings;

public class GestionDatos implements Serializable {

	private static final long serialVersionUID = -8824032840121138756L;

	/**
	 * Lista de datosFinales elegidos por los proveedores.
	 * */
	private Map<Proveedor, DatosFinales> datos = null;

	/**
	 * Order shared by all suppliers; DatosFinales rows are looked up by this order, and delivery
	 * dates, visits, comments and extra data are read from it per supplier.
	 */
	private Pedido pedido;

	/**
	 * Proveedor seleccionado.
	 * */
	private Proveedor proveedorSelec;

	/**
	 * Cliente seleccionado
	 * */
	private Cliente clienteSelec;

	/**
	 * Signature image set through setFirma; guardarFirma writes it as a PNG file and borrarFirma
	 * clears it.
	 */
	private Bitmap firma;

	private boolean DNabierto;
	
	private List<PedidoCamposPersonalizados> camposPersonalizados;

	private boolean bloqueado = false;

	/**
	 * Cada proveedor tendrá su pedido pero por encima se agrupan en un objeto
	 * PedidoDirector que contiene los datosFinales elegidos para cada proveedor
	 * asi como el cliente.
	 * */

	public GestionDatos(Pedido pedidoDirector) {
		// The map starts empty, so callers must load each supplier, and the null key for common
		// data, with cargarDatosFinales before any getter dereferences an entry.
		pedido = pedidoDirector;
		datos = new HashMap<Proveedor, DatosFinales>();
		/**
		 * Como en el constructor no especificamos proveedor utilizamos el
		 * pedidoDirector arriba creado, para el pedido, recogiendo
		 * con ella el objeto Cliente.
		 * */

		clienteSelec = pedidoDirector.getCliente();

		camposPersonalizados = new ArrayList<PedidoCamposPersonalizados>();

	}

	/**
	 * 
	 * @return El cliente
	 */
	public final Cliente getCliente() {
		return clienteSelec;
	}

	public final void setProveedorSeleccionado(Proveedor proveedor) {
		// A null selection switches the setters to writing every loaded entry, and makes the
		// getters read the common entry stored under the null key.
		proveedorSelec = proveedor;
	}

	public final Proveedor getProveedorSeleccionado() {
		return proveedorSelec;
	}

	/**
	 * Metodo que carga o crea los DatosFinales de un proveedor
	 * 
	 * @param proveedor
	 *            Proveedor seleccionado
	 */
	public final void cargarDatosFinales(Proveedor proveedor) {
		// Finds the stored row for this order and supplier; a null supplier finds the common row
		// whose proveedor_id is null.
		DatosFinales datosFinales = buscarDatosFinales(proveedor);

		// A missing row leads to a new row for this order and supplier being inserted.
		// buscarDatosFinales also returns null when its query fails, so a failed lookup has the
		// same result.
		if (datosFinales == null) {
			datosFinales = new DatosFinales(pedido, proveedor);

			OrmLiteSqliteOpenHelper helper = getDbHelper();

			// If the insert fails the exception is ignored and the unsaved object still goes into
			// the map.
			try {
				helper.getDao(DatosFinales.class).create(datosFinales);

			} catch (SQLException e) {
			}
		}

		// Replaces any object already loaded for the supplier, so a second call reloads the row
		// from the database.
		datos.put(proveedor, datosFinales);
	}

	/**
	 * 
	 * @return {@link Pedido}
	 */
	public final Pedido getPedido() {
		return pedido;
	}

	public final void guardarPedido() {
		// Writes the order and then reloads it, so the in-memory object matches the stored row; an
		// SQL failure is only printed.
		try {
			pedido.update();
			pedido.refresh();
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}
	

	public final void guardarDatosFinales(DatosFinales datosFinales) {
		// Same update-then-refresh sequence for one DatosFinales row; used by every field setter
		// to persist each change at once.
		try {
			datosFinales.update();
			datosFinales.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final String getFormatoEnvio2() {
		// Resolution order: the selected supplier's format, then the common entry's format, then
		// the app-wide listing format. The selected supplier must already be in the map.
		if(this.datos.get(this.proveedorSelec).getFormatoEnvio() != null)
			return this.datos.get(this.proveedorSelec).getFormatoEnvio();
		else if (this.datos.get(null) != null && 
				this.datos.get(null).getFormatoEnvio() != null)
			return this.datos.get(null).getFormatoEnvio();
		else
			return AppSettings.getFormatoListados();
	}

	public final void setFormatoEnvio2(String formatoEnvio) {
		// With a supplier selected only its row changes. With none, every loaded row gets the same
		// format and is saved one by one, including the common row if it was loaded.
		if(this.proveedorSelec != null) {
			datos.get(this.proveedorSelec).setFormatoEnvio(formatoEnvio);
			guardarSeleccionado();
		} else {
			for (Proveedor prov : datos.keySet()){
				datos.get(prov).setFormatoEnvio(formatoEnvio);
				guardarDatosFinales(datos.get(prov));
			}
		}

	}

	public final String getResumenDatosFinales(Proveedor proveedor) {
		// The supplier must have been loaded, since its entry is dereferenced directly.
		return datos.get(proveedor).getStrDatosFinales();
	}

	/**
	 * Comprueba si el pedido cumple los requisitos mínimos para ser aceptado.
	 */
	public final boolean isPedidoListo() {
		// copia auxiliar en la que se cargan los datos finales de cada proveedor
		GestionDatos copia = new GestionDatos(pedido);
		// The supplier loop stops at the first failure. It checks, in this order: the leftovers
		// deadline, the delivery date, and then the customer order number and payment method.
		boolean continuar = true;
		for (Proveedor prov : pedido.getProveedores()) {
			// When the leftovers deadline is mandatory for this supplier, the order needs a
			// PedidoAdicionales row. If leftovers are marked true it must also carry a deadline;
			// restos false or null passes without a date.
			if (AppSettings.isFechaLimiteRestosObligatorio(prov)) {
				PedidoAdicionales pa = pedido.getPedidoAdicionales(prov);
				if (pa == null
						|| (Boolean.TRUE.equals(pa.getRestos()) && pa.getFechaLimiteRestos() == null)) {
					continuar = false;
					break;
				}
			}
			// The delivery date is required for a supplier only when the setting marks it
			// mandatory for that supplier.
			if (AppSettings.isFechaServicioObligatorio(prov)
					&& pedido.getFechaEntrega(prov) == null) {
				continuar = false;
				break;
			}
			// Loading into the copy leaves this instance's map untouched, but cargarDatosFinales
			// still inserts a database row when the supplier has none.
			copia.cargarDatosFinales(prov);
			DatosFinales datosFinales = copia.getDatosFinales(prov);
			// Customer order number and payment method are checked only on the supplier's own row,
			// not on the common entry.
			if ((AppSettings.isPedidoClienteObligatorio(prov) && 
					datosFinales.getPedidoCliente() == null)
					|| (AppSettings.isFormaPagoObligatorio(prov) && 
							datosFinales.getFormaPago() == null)) {
				continuar = false;
				break;
			}
		}
		
		/*
		 * Si el cliente es nuevo comprobamos algunos datos más
		 */
		if (continuar) {
			
			// isClienteNuevo reads this instance's map for the currently selected supplier, not
			// the copy. The result therefore depends on the selection and on that row having been
			// loaded here.
			if (isClienteNuevo()) {
				// With extended new-customer settings, each supplier's mandatory fields come from
				// ClientesNuevosParametros. The first missing or blank value returns false at
				// once; if none is missing, continuar stays true and is returned below.
				if(AppSettings.isMostrarClientesNuevosAmpliados()){
					/*
					 * comprobamos si se han recibido todos los campos
					 * obligatorios ampliados en las ofertas de cliente nuevo
					 */
					for (Proveedor prov : pedido.getProveedores()) {
						ClientesNuevosParametros parametros = new ClientesNuevosParametros();
						List<ClientesNuevosParametros> camposObligatorios = parametros.camposObligatorios(prov, getDbHelper());
				 		for (ClientesNuevosParametros campo : camposObligatorios) {
				 			// The value is fetched by field name for this order and supplier. A
				 			// string of only spaces counts as empty because of trim.
				 			String valorCampo = CodecJ.valorCampoPedidosClientesNuevos(campo.getNombrecampo(), pedido, prov, getDbHelper());
				 			if (valorCampo == null || valorCampo.trim().equals("")) {
				 				return false;
				 			}
						}
					}
				} else { //si no tenemos ofertas ampliadas se solicitan solo estos campos obligatorios
					// datos finales comunes a todos los proveedores
					DatosFinales datosFinalesClienteNuevo = buscarDatosFinales(null);
					// Each flag becomes true when the common row holds a value other than the
					// exact empty string. Spaces are not trimmed here, unlike the check above.
					boolean nombreOk = false;
					boolean direccionOk = false;
					boolean poblacionOk = false;
					boolean cpOk = false;
					boolean cifOk = false;
					boolean telefonoOk = false;

					// With no common row all six flags stay false, so every supplier row must hold
					// all six fields itself.
					if (datosFinalesClienteNuevo != null) {
						nombreOk = datosFinalesClienteNuevo != null && datosFinalesClienteNuevo.getNombre() != null
								&& !datosFinalesClienteNuevo.getNombre().equals("");
						direccionOk = datosFinalesClienteNuevo != null
								&& datosFinalesClienteNuevo.getDireccion() != null
								&& !datosFinalesClienteNuevo.getDireccion().equals("");
						poblacionOk = datosFinalesClienteNuevo != null
								&& datosFinalesClienteNuevo.getPoblacion() != null
								&& !datosFinalesClienteNuevo.getPoblacion().equals("");
						cpOk = datosFinalesClienteNuevo != null && datosFinalesClienteNuevo.getCp() != null
								&& !datosFinalesClienteNuevo.getCp().equals("");
						cifOk = datosFinalesClienteNuevo != null && datosFinalesClienteNuevo.getCif() != null
								&& !datosFinalesClienteNuevo.getCif().equals("");
						telefonoOk = datosFinalesClienteNuevo != null && datosFinalesClienteNuevo.getTelefono() != null
								&& !datosFinalesClienteNuevo.getTelefono().equals("");
					}
					// A field fails only when it is empty both in the common row and in the
					// supplier's row. Example: a common row with telefono filled makes telefonoOk
					// true, so a supplier row without a phone still passes that check.
					for (Proveedor prov : pedido.getProveedores()) {
						try { // comprobamos datos finales existentes para cada
								// proveedor
							datosFinalesClienteNuevo = buscarDatosFinales(prov);
							// A supplier with no stored row is checked against a fresh
							// DatosFinales for the order and supplier, which is not saved.
							if (datosFinalesClienteNuevo == null)
								datosFinalesClienteNuevo = new DatosFinales(pedido, prov);
							// For a compatible order the supplier's own payment method is required
							// whatever the common row holds. The other clauses cover nombre,
							// direccion, poblacion, cp, cif and telefono.
							if (
								// la forma de pago es obligatoria si el pedido es
								// compatible
								(pedido.isCompatibilidad() && datosFinalesClienteNuevo.getFormaPago() == null)
										|| (!nombreOk && (datosFinalesClienteNuevo.getNombre() == null
												|| datosFinalesClienteNuevo.getNombre().equals("")))
										|| (!direccionOk && (datosFinalesClienteNuevo.getDireccion() == null
												|| datosFinalesClienteNuevo.getDireccion().equals("")))
										|| (!poblacionOk && (datosFinalesClienteNuevo.getPoblacion() == null
												|| datosFinalesClienteNuevo.getPoblacion().equals("")))
										|| (!cpOk && (datosFinalesClienteNuevo.getCp() == null
												|| datosFinalesClienteNuevo.getCp().equals("")))
										|| (!cifOk && (datosFinalesClienteNuevo.getCif() == null
												|| datosFinalesClienteNuevo.getCif().equals("")))
										|| !telefonoOk && (datosFinalesClienteNuevo.getTelefono() == null
												|| datosFinalesClienteNuevo.getTelefono().equals(""))) {
								continuar = false;
								break;
							}
						} catch (Exception ex) {
							// si falla alguno de estos puntos no podra
							// continuar
							continuar = false;
							break;
						}
					}
				}
			} else {

				// For existing customers, a mandatory shipping address that is empty may be filled
				// in automatically from the customer's stored addresses.
				if (continuar) {
					for (Proveedor prov : pedido.getProveedores()) {
						copia.cargarDatosFinales(prov);
						// comprobar el estado de la direccion de envio y
						// apuntarla
						DatosFinales df = copia.getDatosFinales(prov);
						// The copy's rows are used here, so any address written below goes to the
						// rows loaded into the copy.
						if (AppSettings.isDireccionEnvioObligatorio(prov)
								&& (df == null || (df.getDireccionEnvio() == null || df
										.getDireccionEnvio().equals("")))) {
							try {
								List<Direcciones> direcciones = new ArrayList<Direcciones>();
								// Addresses are fetched by the order's customer through the
								// cliente_id column.
								QueryBuilder<Direcciones, ?> builderDirecciones = getDbHelper()
										.getDao(Direcciones.class).queryBuilder();
								builderDirecciones.where().eq("cliente_id", pedido.getCliente());
								direcciones = builderDirecciones.query();
								// se edita el datos finales siempre y cuando
								// solo haya una direccion
								if (direcciones.size() > 1) {
									// More than one address means the user must pick one, so the
									// order is not ready and the loop stops.
									continuar = false;
									break;
								} else if (direcciones.size() == 1) {
									// With exactly one address, its tipodireccion is stored as the
									// shipping address and saved, and the check passes. With no
									// address nothing is written, and the check also passes.
									Direcciones direccion = direcciones.get(0);
									df.setDireccionEnvio(direccion.getTipodireccion());
									df.update();
								} else {
								}
							} catch (SQLException e) {
								// Query or save failures are printed and do not change the
								// readiness result.
								e.printStackTrace();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}

					// For compatible orders the payment method is checked in this instance's map,
					// not the copy. Only the first entry with a non-null supplier is checked, in
					// HashMap iteration order, which Java leaves unspecified.
					if (continuar && pedido.isCompatibilidad()) {
						// solo se comprueba la forma de pago del primer proveedor con datos propios
						for (Map.Entry<Proveedor, DatosFinales> entry : datos.entrySet()) {
							// The common entry under the null key is skipped; the loop breaks
							// after the first supplier entry whatever its result.
							if (entry.getKey() != null) {
								if (entry.getValue().getFormaPago() == null) {
									continuar = false;
								}
								break;
							}
						}
					}
				}
			}
			// Returns the result of the new-customer or existing-customer checks, reached only
			// when every supplier passed the first loop.
			return continuar;
		}
		// Reached when a check in the first supplier loop failed.
		return false;
	}

	public final DatosFinales getDatosFinales(Proveedor prov) {
		// Null when the supplier was never loaded; the null key returns the common entry if it was
		// loaded.
		return datos.get(prov);
	}

	/**
	 * Guarda un bitmap como imagen, el pedido si está firmado quedará como
	 * estado={@link Pedido.Estado}.FIRMADO
	 * 
	 * @param context
	 *            Contexto que se utilizará para obtener el archivo
	 */
	public final void guardarFirma(Context context) {

		OutputStream out = null;
		String direccion = "";
		try {
			OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			String name = helper.getNombreDB();
			// The folder name is the database name without its last three characters; for example
			// ventas.db gives ventas. getDir returns that app directory and pedidos is appended
			// with no separator, so the folder is a sibling path ending in pedidos.
			direccion = context.getDir(name.substring(0, name.length() - 3), Context.MODE_PRIVATE)
					.toString() + "pedidos";

			File f = new File(direccion);
			// Creates the folder and any missing parents on first use.
			if (!f.exists()) {
				f.mkdirs();

			}
			// One image per order, named from pedido.getPedido() plus .png; an older file of the
			// same name is deleted first.
			File file = new File(direccion, pedido.getPedido() + ".png");
			if (file.exists())
				file.delete();
			out = new FileOutputStream(file);
			// Requires setFirma to have been called first. PNG is lossless, so the quality value
			// 100 has no effect on the output.
			firma.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();

			// The state becomes FIRMADO only after the image is written and flushed. Any exception
			// before this point is ignored and leaves the state as it was.
			pedido.setEstado(Pedido.Estado.FIRMADO);
			pedido.update();

		} catch (Exception e) {
		} finally {
			try {
				// out is still null if the failure came before the stream opened; the exception
				// that close then raises is caught here.
				out.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Borra la imagen que contiene la firma del cliente
	 * 
	 * @param context
	 *            Contexto que se utilizará para obtener el archivo
	 */
	public final void borrarFirma(Context context) {

		try {
			OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			String name = helper.getNombreDB();
			// Builds the same path as guardarFirma, so the file found is the one written there.
			String direccion = context.getDir(
					name.substring(0, name.length() - 3), Context.MODE_PRIVATE).toString()
					+ "pedidos";
			File file = new File(direccion, pedido.getPedido() + ".png");

			// Clears the signature and returns the order to PENDIENTE when the file was removed or
			// never existed. If it exists and cannot be deleted, nothing changes.
			if (file.delete() || !file.exists()) {
				firma = null;
				pedido.setEstado(Pedido.Estado.PENDIENTE);
				pedido.update();
			}

		} catch (Exception e) {

		}

	}

	/**
	 * 
	 * @param bitmap
	 *            Bitmap que contiene la firma
	 */
	public final void setFirma(Bitmap bitmap) {
		firma = bitmap;
	}

	/**
	 * 
	 * @return Bitmap que contiene la firma
	 */
	public final Bitmap getFirma() {
		return firma;
	}

	public final OpenHelperBHT getDbHelper() {
		// Obtains the helper from the application context on every call instead of holding it in a
		// field.
		return OpenHelperBHT.getHelper(NTVTablet.getAppContext());
	}

	public final FormasPago getFormaPagoSeleccionada() {
		try {
			// First choice is the selected supplier's own payment method, looked up by its stored
			// code for that supplier and customer. The selected supplier must be loaded.
			if (datos.get(proveedorSelec).getFormaPago() != null) {
				return FormasPago.getFormasPago(proveedorSelec,
						datos.get(proveedorSelec).getFormaPagoCodigo(),
						clienteSelec);
			} else if (clienteSelec.isProveedorDisponible(proveedorSelec)) {

				// Otherwise, if the customer works with this supplier, the ClienteProveedor row
				// matching both codes supplies its default method when that method has a non-empty
				// code.
				ClienteProveedor clienteProveedor = getDbHelper()
						.getDao(ClienteProveedor.class).queryBuilder()
						.where()
						.eq("proveedor_id",
								proveedorSelec.getCodigo())
						.and()
						.eq("cliente_id",
								clienteSelec.getCodigo()).queryForFirst();
				if (clienteProveedor != null) {
					FormasPago fp = clienteProveedor.getFormapagonor();
					if (fp != null && !fp.getCodigo().equals("")) {
						// refresh loads the stored fields of the related payment method before it
						// is returned.
						fp.refresh();
						return fp;
					}
				}
			}
		} catch (SQLException e) {
			// An SQL error is printed and the generic fallbacks below are tried.
			e.printStackTrace();
		}
		// si no tiene proveedor especifico (compatible), utilizaremos la
		// forma de pago generica
		// si esta no está disponible, utilizamos la del cliente
		try {
			// Next come the common entry's method and then the customer's own default; the method
			// returns null when none applies.
			if (datos.get(null) != null && datos.get(null).getFormaPago() != null) {
				return FormasPago.getFormasPago(proveedorSelec,
						datos.get(null).getFormaPagoCodigo(), clienteSelec);
			} else if (clienteSelec.getFormapago() != null) {
				FormasPago fp = clienteSelec.getFormapago();
				fp.refresh();
				return fp;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final String getCodigoFormaPago(Proveedor proveedor) {
		// Resolution order with loaded rows: supplier row, common row, customer-supplier default,
		// customer default. A database error returns an empty string; finding no method returns a
		// single space. Example: supplier code null and common code C1 returns C1 without any
		// query.
		if (datos.size() > 0) {
			// When the map is not empty the given supplier must be one of its keys.
			if (datos.get(proveedor).getFormaPagoCodigo() != null) {
				return datos.get(proveedor).getFormaPagoCodigo();
			} else if (datos.get(null) != null && datos.get(null).getFormaPagoCodigo() != null) {
				return datos.get(null).getFormaPagoCodigo();
			} else if (clienteSelec.isProveedorDisponible(proveedor)) {
				try {
					ClienteProveedor clienteProveedor = getDbHelper()
							.getDao(ClienteProveedor.class).queryBuilder()
							.where()
							.eq("proveedor_id",
									proveedor.getCodigo())
							.and()
							.eq("cliente_id",
									clienteSelec.getCodigo()).queryForFirst();
					if (clienteProveedor != null) {
						FormasPago fp = clienteProveedor.getFormapagonor();
						if (fp != null && !fp.getCodigo().equals("")) {
							fp.refresh();
							return fp.getCodigo();
						}
					}
				} catch (SQLException e) {
					// A failed query returns an empty string at once instead of trying the
					// customer default.
					return "";
				}
			}
			// Also reached when the customer does not work with the supplier, or when the
			// ClienteProveedor lookup gave no usable method.
			if (clienteSelec.getFormapago() != null) {
				try {
					clienteSelec.getFormapago().refresh();
					return clienteSelec.getFormapago().getCodigo();
				} catch (SQLException e) {
					return "";
				}
			} else {
				return " ";
			}
		} else if (clienteSelec.getFormapago() != null) {
			// With no loaded rows only the customer's default is used. A failed refresh is printed
			// and the code of the unrefreshed object is still returned.
			try {
				clienteSelec.getFormapago().refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return clienteSelec.getFormapago().getCodigo();
		} else
			return " ";
	}

	public final boolean isClienteNuevo() {
		// Uses the selected supplier's row, or the common row when nothing is selected; returns
		// false if that row is not loaded.
		DatosFinales datosFinalesClienteNuevo = datos.get(proveedorSelec);
		if (datosFinalesClienteNuevo != null) {
			return datosFinalesClienteNuevo.isClienteNuevo();
		} else {
			return false;
		}
	}

	public final boolean isRestosCompletos() {
		// Applies only when leftovers are proposed for the selected supplier. The supplier then
		// needs extra data with restos true and, if the deadline is mandatory, a deadline.
		if (AppSettings.isProponerRestos(proveedorSelec)) {
			PedidoAdicionales pa = pedido.getPedidoAdicionales(proveedorSelec);
			if (pa == null || !pa.getRestos()
					|| ((AppSettings.isFechaLimiteRestosObligatorio(proveedorSelec)) && pa.getFechaLimiteRestos() == null)) {
				return false;
			}
		}
		return true;
	}

	public final void setPedidoCliente2(String pedidoCliente) {
		// Same dispatch as the other setters: no selection writes every loaded row, otherwise only
		// the selected one.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setPedidoCliente(pedidoCliente);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setPedidoCliente(pedidoCliente);
			guardarSeleccionado();
		}
	}
	
	public final void guardarSeleccionado() {
		// With no supplier selected this saves the common row, so that row must be loaded.
		guardarDatosFinales(datos.get(this.proveedorSelec));
	}

	public final String getPedidoCliente2(Proveedor prov) {
		// Unlike the other getters, the supplier is passed in. Falls back to the common row, then
		// to an empty string.
		if (datos.get(prov).getPedidoCliente() != null)
			return datos.get(prov).getPedidoCliente();
		else if (datos.get(null) != null && 
				datos.get(null).getPedidoCliente() != null)
			return datos.get(null).getPedidoCliente();
		else
			return "";

	}

	public final void setNombre2(String nombre) {
		// Writes the name and saves right away; there is no separate commit step.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setNombre(nombre);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setNombre(nombre);
			guardarSeleccionado();
		}
	}

	public final String getNombre2() {
		// Example: selected row nombre null and common row nombre X returns X; both null returns
		// an empty string.
		if (datos.get(this.proveedorSelec).getNombre() != null)
			return datos.get(this.proveedorSelec).getNombre();
		else if (datos.get(null) != null && 
				datos.get(null).getNombre() != null)
			return datos.get(null).getNombre();
		else
			return "";

	}

	public final void setDireccion2(String direccion) {
		// Same per-supplier or all-loaded-rows dispatch, saving each row after the change.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDireccion(direccion);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDireccion(direccion);
			guardarSeleccionado();
		}
	}

	public final String getDireccion2() {
		// Falls back to the common row, then to an empty string; the selected supplier must be
		// loaded.
		if (datos.get(this.proveedorSelec).getDireccion() != null)
			return datos.get(this.proveedorSelec).getDireccion();
		else if (datos.get(null) != null && 
				datos.get(null).getDireccion() != null)
			return datos.get(null).getDireccion();
		else
			return "";

	}

	public final void setCp2(String cp) {
		// Postal code setter with the usual dispatch and immediate save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setCp(cp);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setCp(cp);
			guardarSeleccionado();
		}
	}

	public final String getCp2() {
		// Selected row, then common row, then an empty string.
		if (datos.get(this.proveedorSelec).getCp() != null)
			return datos.get(this.proveedorSelec).getCp();
		else if (datos.get(null) != null && 
				datos.get(null).getCp() != null)
			return datos.get(null).getCp();
		else
			return "";

	}

	public final void setPoblacion2(String poblacion) {
		// Town setter; with no selection the common row is updated too if it is loaded.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setPoblacion(poblacion);
				guardarDatosFinales(datos.get(prov));
			}
		} else {

			datos.get(this.proveedorSelec).setPoblacion(poblacion);
			guardarSeleccionado();
		}
	}

	public final String getPoblacion2() {
		// Selected row, then common row, then an empty string.
		if (datos.get(this.proveedorSelec).getPoblacion() != null)
			return datos.get(this.proveedorSelec).getPoblacion();
		else if (datos.get(null) != null && 
				datos.get(null).getPoblacion() != null)
			return datos.get(null).getPoblacion();
		else
			return "";

	}

	public final void setEntidad2(String entidad) {
		// Bank entity setter with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setEntidad(entidad);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setEntidad(entidad);
			guardarSeleccionado();
		}
	}

	public final String getEntidad2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getEntidad() != null)
			return datos.get(this.proveedorSelec).getEntidad();
		else if (datos.get(null) != null && 
				datos.get(null).getEntidad() != null)
			return datos.get(null).getEntidad();
		else
			return "";

	}

	public final void setOficina2(String oficina) {
		// Bank office setter with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setOficina(oficina);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setOficina(oficina);
			guardarSeleccionado();
		}
	}

	public final String getOficina2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getOficina() != null)
			return datos.get(this.proveedorSelec).getOficina();
		else if (datos.get(null) != null && 
				datos.get(null).getOficina() != null)
			return datos.get(null).getOficina();
		else
			return "";

	}

	public final void setDc2(String dc) {
		// Setter for dc with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDc(dc);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDc(dc);
			guardarSeleccionado();
		}
	}

	public final String getDc2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getDc() != null)
			return datos.get(this.proveedorSelec).getDc();
		else if (datos.get(null) != null && 
				datos.get(null).getDc() != null)
			return datos.get(null).getDc();
		else
			return "";

	}

	public final void setCuenta2(String cuenta) {
		// Account setter with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setCuenta(cuenta);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setCuenta(cuenta);
			guardarSeleccionado();
		}
	}

	public final String getCuenta2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getCuenta() != null)
			return datos.get(this.proveedorSelec).getCuenta();
		else if (datos.get(null) != null && 
				datos.get(null).getCuenta() != null)
			return datos.get(null).getCuenta();
		else
			return "";

	}

	public final void setIBAN2(String iban) {
		// IBAN setter with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setIBAN(iban);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setIBAN(iban);
			guardarSeleccionado();
		}
	}

	public final String getIBAN2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getIBAN() != null)
			return datos.get(this.proveedorSelec).getIBAN();
		else if (datos.get(null) != null && 
				datos.get(null).getIBAN() != null)
			return datos.get(null).getIBAN();
		else
			return "";

	}

	public final void setTelefono2(String telefono) {
		// Phone setter; its value feeds the telefono check in isPedidoListo for new customers.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setTelefono(telefono);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setTelefono(telefono);
			guardarSeleccionado();
		}
	}

	public final String getTelefono2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getTelefono() != null)
			return datos.get(this.proveedorSelec).getTelefono();
		else if (datos.get(null) != null && 
				datos.get(null).getTelefono() != null)
			return datos.get(null).getTelefono();
		else
			return "";

	}

	public final void setEmail2(String email) {
		// Email setter with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setEmail(email);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setEmail(email);
			guardarSeleccionado();
		}
	}

	public final String getEmail2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getEmail() != null)
			return datos.get(this.proveedorSelec).getEmail();
		else if (datos.get(null) != null && 
				datos.get(null).getEmail() != null)
			return datos.get(null).getEmail();
		else
			return "";

	}

	public final void setFormaPago2(FormasPago formaPago) {
		// Stores both the name and the code of the method. The name is what the payment checks
		// test, and the code is what the lookups use.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setFormaPago(formaPago.getNombre());
				datos.get(prov).setFormaPagoCodigo(formaPago.getCodigo());
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setFormaPago(formaPago.getNombre());
			datos.get(this.proveedorSelec).setFormaPagoCodigo(formaPago.getCodigo());
			guardarSeleccionado();
		}
	}

	public final String getCif2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getCif() != null)
			return datos.get(this.proveedorSelec).getCif();
		else if (datos.get(null) != null && 
				datos.get(null).getCif() != null)
			return datos.get(null).getCif();
		else
			return "";

	}

	public final void setCif2(String cif) {
		// Tax id setter; its value feeds the cif check in isPedidoListo for new customers.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setCif(cif);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setCif(cif);
			guardarSeleccionado();
		}
	}

	public final String getDirNombre2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getDirNombre() != null)
			return datos.get(this.proveedorSelec).getDirNombre();
		else if (datos.get(null) != null && 
				datos.get(null).getDirNombre() != null)
			return datos.get(null).getDirNombre();
		else
			return "";

	}

	public final void setDirNombre2(String dirNombre) {
		// Setter for dirNombre with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDirNombre(dirNombre);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDirNombre(dirNombre);
			guardarSeleccionado();
		}
	}

	public final String getDirDireccion2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getDirDireccion() != null)
			return datos.get(this.proveedorSelec).getDirDireccion();
		else if (datos.get(null) != null && 
				datos.get(null).getDirDireccion() != null)
			return datos.get(null).getDirDireccion();
		else
			return "";

	}

	public final void setDirDireccion2(String dirDireccion) {
		// Setter for dirDireccion with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDirDireccion(dirDireccion);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDirDireccion(dirDireccion);
			guardarSeleccionado();
		}
	}

	public final String getDirPoblacion2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getDirPoblacion() != null)
			return datos.get(this.proveedorSelec).getDirPoblacion();
		else if (datos.get(null) != null && 
				datos.get(null).getDirPoblacion() != null)
			return datos.get(null).getDirPoblacion();
		else
			return "";

	}

	public final void setDirPoblacion2(String dirPoblacion) {
		// Setter for dirPoblacion with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDirPoblacion(dirPoblacion);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDirPoblacion(dirPoblacion);
			guardarSeleccionado();
		}
	}

	public final String getDirCp2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getDirCp() != null)
			return datos.get(this.proveedorSelec).getDirCp();
		else if (datos.get(null) != null && 
				datos.get(null).getDirCp() != null)
			return datos.get(null).getDirCp();
		else
			return "";

	}

	public final void setDirCp2(String dirCp) {
		// Setter for dirCp with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDirCp(dirCp);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDirCp(dirCp);
			guardarSeleccionado();
		}
	}

	public final String getDirRazon2() {
		// Same fallback chain as the other string getters.
		if (datos.get(this.proveedorSelec).getDirRazon() != null)
			return datos.get(this.proveedorSelec).getDirRazon();
		else if (datos.get(null) != null && 
				datos.get(null).getDirRazon() != null)
			return datos.get(null).getDirRazon();
		else
			return "";

	}

	public final void setDirRazon2(String dirRazon) {
		// Setter for dirRazon with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDirRazon(dirRazon);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDirRazon(dirRazon);
			guardarSeleccionado();
		}
	}

	public final Integer getTipoListado2() {
		// Order: selected row, then common row, then the app's default listing type when it is not
		// zero, else zero.
		if (datos.get(proveedorSelec).getTipoListado() != null) {
			return datos.get(proveedorSelec).getTipoListado();
		} else if (datos.get(null) != null && 
				datos.get(null).getTipoListado() != null) {
			return datos.get(null).getTipoListado();
		} else if (AppSettings.getListadoDefecto() != 0) {
			return AppSettings.getListadoDefecto();
		} else
			return 0;
	}

	public final void setTipoListado2(Integer tipoListado) {
		// Listing type setter with the usual dispatch and save.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setTipoListado(tipoListado);
				guardarDatosFinales(datos.get(prov));
			}
		} else{
			datos.get(this.proveedorSelec).setTipoListado(tipoListado);
			guardarSeleccionado();
		}
	}

	public final Date getFechaEntrega() {
		// Reads the supplier's date first, then the date stored for the null supplier.
		if (pedido.getFechaEntrega(proveedorSelec) != null)
			return pedido.getFechaEntrega(proveedorSelec);
		else if (pedido.getFechaEntrega(null) != null)
			return pedido.getFechaEntrega(null);
		else {
			// When neither date exists, the supplier's date is set to null explicitly and the
			// order is saved and reloaded before null is returned.
			pedido.setFechaEntrega(null, proveedorSelec);
			try {
				pedido.update();
				pedido.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public final void setFechaEntrega(Date fechaEntrega) {
		// Every loaded key, the null key included when loaded, gets the date on the order, and the
		// order is saved once after the loop.
		if(this.proveedorSelec == null) {
			for (Proveedor prov : datos.keySet()) {
				pedido.setFechaEntrega(fechaEntrega, prov);
			}
		} else {
			pedido.setFechaEntrega(fechaEntrega, this.proveedorSelec);
		}

		guardarPedido();
	}

	public final Date getFechaLimiteRestos() {
		// Uses the supplier's extra data when it holds a deadline, otherwise the common extra data
		// under the null supplier; null if neither has one.
		PedidoAdicionales adicionales = pedido.getPedidoAdicionales(proveedorSelec);
		if (adicionales == null || 
				adicionales.getFechaLimiteRestos() == null) {
			adicionales = pedido.getPedidoAdicionales(null);
		}
		if (adicionales != null && adicionales.getFechaLimiteRestos() != null) {
			return adicionales.getFechaLimiteRestos();
		}
		return null;
	}

	public final boolean isRestos() {
		// Same fallback as the deadline getter, returning false when neither row sets restos.
		PedidoAdicionales adicionales = pedido.getPedidoAdicionales(proveedorSelec);
		if (adicionales == null || 
				adicionales.getRestos() == null) {
			adicionales = pedido.getPedidoAdicionales(null);
		}
		if (adicionales != null && adicionales.getRestos() != null) {
			return adicionales.getRestos();
		}
		return false;
	}

	public final void setFechaLimiteRestos(Date fechaLimiteRestos) {
		PedidoAdicionales adicionales;
		if(this.proveedorSelec==null) {
			adicionales = null;
			// With no selection, each loaded supplier's extra-data row is created or updated and
			// reloaded. With an empty map adicionales stays null and the block below is skipped.
			for (Proveedor prov : datos.keySet()) {
				adicionales = pedido.getPedidoAdicionales(prov);
				if (adicionales == null)
					adicionales = new PedidoAdicionales(pedido, prov);
				adicionales.setFechaLimiteRestos(fechaLimiteRestos);
				try {
					getDbHelper().getDao(PedidoAdicionales.class).createOrUpdate(adicionales);
					adicionales.refresh();
				} catch (Exception ex) {
				}
			}
		} else {
			adicionales = pedido.getPedidoAdicionales(proveedorSelec);
			// With a supplier selected, the existing row or a new object gets the deadline; only
			// the update call below saves it.
			if (adicionales == null)
				adicionales = new PedidoAdicionales(pedido, proveedorSelec);

			adicionales.setFechaLimiteRestos(fechaLimiteRestos);
		}
		// After the loop this updates the last row handled once more.
		if (adicionales != null) {
			try {
				adicionales.update();
				adicionales.refresh();
			} catch (Exception ex) {
			}
		}
	}

	public final void setRestos(boolean restos) {
		PedidoAdicionales adicionales;
		if(this.proveedorSelec == null){
			adicionales = null;
			// Same flow as setFechaLimiteRestos, setting the restos flag instead of the deadline.
			for (Proveedor prov : datos.keySet()) {
				adicionales = pedido.getPedidoAdicionales(prov);
				if (adicionales == null)
					adicionales = new PedidoAdicionales(pedido, prov);
				adicionales.setRestos(restos);
				try {
					getDbHelper().getDao(PedidoAdicionales.class).createOrUpdate(adicionales);
					adicionales.refresh();
				} catch (Exception ex) {
				}
			}
		} else {
			adicionales = pedido.getPedidoAdicionales(proveedorSelec);
			if (adicionales == null)
				adicionales = new PedidoAdicionales(pedido, proveedorSelec);

			adicionales.setRestos(restos);
		}
		// Saves the selected supplier's row, or once more the last row from the loop; exceptions
		// are ignored.
		if (adicionales != null) {
			try {
				adicionales.update();
				adicionales.refresh();
			} catch (Exception ex) {
			}
		}
	}

	public final String getVisita() {
		// Reads only the selected supplier's visit, with no fallback to the common data; returns
		// an empty string when unset.
		if (pedido.getVisita(proveedorSelec) != null)
			return pedido.getVisita(proveedorSelec);
		else
			return "";
	}

	public final void setVisita(String visita) {
		// Sets the visit on the order for each loaded key or for the selection, then saves the
		// order once.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				pedido.setVisita(visita, prov);
			}
		} else {
			pedido.setVisita(visita, this.proveedorSelec);
		}
		
		guardarPedido();
	}

	public final String getComentario() {
		// Reads only the selected supplier's comment, returning an empty string when unset.
		if (pedido.getComentario(proveedorSelec) != null)
			return pedido.getComentario(proveedorSelec);
		else
			return "";
	}

	public final void setComentario(String comentario) {
		// Sets the comment per key or for the selection, then saves the order once.
		if(this.proveedorSelec==null){
			for (Proveedor prov : datos.keySet()) {
				pedido.setComentario(comentario, prov);
			}
		} else {
			pedido.setComentario(comentario, proveedorSelec);
		}
		
		guardarPedido();
	}

	public final String getDireccionCliente() {
		// Joins direccion, cp, poblacion and provincia with a comma and a space. Example: A, B, C
		// and D give "A, B, C, D". A null direccion gives an empty string whatever the other parts
		// hold.
		if (clienteSelec.getDireccion() != null)
			return clienteSelec.getDireccion() + ", "
					+ clienteSelec.getCp() + ", "
					+ clienteSelec.getPoblacion() + ", "
					+ clienteSelec.getProvincia();
		else
			return "";
	}

	public final Boolean getMarca12() {
		// Selected row, then common row; returns false instead of null when neither sets the flag.
		if (datos.get(this.proveedorSelec).getMarca1() != null)
			return datos.get(this.proveedorSelec).getMarca1();
		else if (datos.get(null) != null && 
				datos.get(null).getMarca1() != null)
			return datos.get(null).getMarca1();
		else
			return false;
	}

	public final Boolean getMarca22() {
		// Same fallback as getMarca12, for marca2.
		if (datos.get(this.proveedorSelec).getMarca2() != null)
			return datos.get(this.proveedorSelec).getMarca2();
		else if (datos.get(null) != null && 
				datos.get(null).getMarca2() != null)
			return datos.get(null).getMarca2();
		else
			return false;
	}

	public final Boolean getMarca32() {
		// Same fallback as getMarca12, for marca3.
		if (datos.get(this.proveedorSelec).getMarca3() != null)
			return datos.get(this.proveedorSelec).getMarca3();
		else if (datos.get(null) != null && 
				datos.get(null).getMarca3() != null)
			return datos.get(null).getMarca3();
		else
			return false;
	}

	public final Boolean getMarca42() {
		// Same fallback as getMarca12, for marca4.
		if (datos.get(this.proveedorSelec).getMarca4() != null)
			return datos.get(this.proveedorSelec).getMarca4();
		else if (datos.get(null) != null && 
				datos.get(null).getMarca4() != null)
			return datos.get(null).getMarca4();
		else
			return false;
	}

	public final Boolean getMarca52() {
		// Same fallback as getMarca12, for marca5.
		if (datos.get(this.proveedorSelec).getMarca5() != null)
			return datos.get(this.proveedorSelec).getMarca5();
		else if (datos.get(null) != null && 
				datos.get(null).getMarca5() != null)
			return datos.get(null).getMarca5();
		else
			return false;
	}

	public final Boolean getRecargo2() {
		// Same fallback as the flag getters: selected row, then common row, else false.
		if (datos.get(this.proveedorSelec).getRecargo() != null)
			return datos.get(this.proveedorSelec).getRecargo();
		else if (datos.get(null) != null && 
				datos.get(null).getRecargo() != null)
			return datos.get(null).getRecargo();
		else
			return false;
	}

	public final String getDireccionEnvio2() {
		// This field is the one isPedidoListo may fill automatically when the customer has exactly
		// one address.
		if (datos.get(this.proveedorSelec).getDireccionEnvio() != null)
			return datos.get(this.proveedorSelec).getDireccionEnvio();
		else if (datos.get(null) != null && 
				datos.get(null).getDireccionEnvio() != null)
			return datos.get(null).getDireccionEnvio();
		else
			return "";

	}

	public final void setDireccionEnvio2(String direccionEnvio) {
		// Saves through guardarDatosFinales directly, which has the same effect as
		// guardarSeleccionado.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setDireccionEnvio(direccionEnvio);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setDireccionEnvio(direccionEnvio);
			guardarDatosFinales(datos.get(this.proveedorSelec));
		}
	}

	public final void setMarca12(Boolean marca1) {
		// Flag setter with the usual dispatch and immediate save.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setMarca1(marca1);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setMarca1(marca1);
			guardarSeleccionado();
		}
	}

	public final void setMarca22(Boolean marca2) {
		// Flag setter with the usual dispatch and immediate save.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setMarca2(marca2);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setMarca2(marca2);
			guardarSeleccionado();
		}
	}

	public final void setMarca32(Boolean marca3) {
		// Flag setter with the usual dispatch and immediate save.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setMarca3(marca3);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setMarca3(marca3);
			guardarSeleccionado();
		}
	}

	public final void setMarca42(Boolean marca4) {
		// Flag setter with the usual dispatch and immediate save.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setMarca4(marca4);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setMarca4(marca4);
			guardarSeleccionado();
		}
	}

	public final void setMarca52(Boolean marca5) {
		// Flag setter with the usual dispatch and immediate save.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setMarca5(marca5);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setMarca5(marca5);
			guardarSeleccionado();
		}
	}

	public final void setRecargo2(Boolean recargo) {
		// Setter for recargo with the usual dispatch and immediate save.
		if(this.proveedorSelec == null){
			for (Proveedor prov : datos.keySet()) {
				datos.get(prov).setRecargo(recargo);
				guardarDatosFinales(datos.get(prov));
			}
		} else {
			datos.get(this.proveedorSelec).setRecargo(recargo);
			guardarSeleccionado();
		}
	}

	public final DatosFinales buscarDatosFinales(Proveedor prov) {
		OrmLiteSqliteOpenHelper helper = getDbHelper();

		try {
			QueryBuilder<DatosFinales, ?> qDf = helper
					.getDao(DatosFinales.class).queryBuilder();

			// Matches the order, and then either the given supplier or, when prov is null, the
			// rows whose proveedor_id IS NULL, which hold the common data.
			Where<DatosFinales, ?> where = qDf.where();
			where.eq("pedido_id", pedido);
			where.and();
			if (prov == null)
				where.isNull("proveedor_id");
			else
				where.eq("proveedor_id", prov);
			// Returns the first matching row, or null when there is none.
			return qDf.queryForFirst();
		} catch (SQLException e) {
			// Any exception also yields null, which cargarDatosFinales treats as no row and
			// answers by inserting one.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
