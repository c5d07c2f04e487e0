/*
 * Turns a special field key into a display string for an article in an order. A key containing
 * "articulostarifas" is split on underscores into a field name and a tariff code, then resolved
 * with a raw SQL query. Any other key must exactly match a valoresArticulosEnum constant, and a
 * switch maps it to article, order, client or bodegon data. Numbers go through obtenerFormato,
 * which rounds to the configured maximum decimals and prints them with a comma. isEspecial applies
 * the same two tests, and tratarEspecial returns "" for any key it rejects.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.bodegon.PuntoVerde;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import unnamed.AppSettings;
import unnamed.StringConcat;

public class CampoAdicionalEspecial {

	/**
	 * These constants are the only accepted non-tariff keys. valueOf matches names exactly and
	 * case-sensitively, so renaming a constant changes which keys are recognised.
	 */
	public enum valoresArticulosEnum {
		stock,
		_ntarifa,
		_tcliente,
		colecciones_codigo,
		proveedor,
		descripcion,
		familia,
		ordenusuario,
		subfamilia,
		tarifa1,
		tarifa10,
		tarifa2,
		tarifa3,
		tarifa4,
		tarifa5,
		tarifa6,
		tarifa7,
		tarifa8,
		tarifa9,
		tipoiva,
		unicaja,
		uniemb,
		unipalet,
		unisubemb,
		_comisiontarcli,
		_cantmintarcli,
		_tdtoimp,
		_bodfam,
		_bodsubfam,
		_esbodegon,
		_bodcodgestion,
		_artartarifa,
		_artarcomision,
		_artarcantidadminima,
		_artardtotarifa,
		_artarnousardto,
		_preciolinea,
		_tdtoiva,
		_fcestart,
	}
	
	/**
	 * Devuelve el formato que se utilizará para mostrar un valor para la cantidad de decimales indicada
	 * @param valor Valor a formatear
	 * @param cantidadDecimales cantidad de decimales a utilizar
	 * @return Cadena con el formato
	 */
	
	public static String setFormato(BigDecimal valor, int cantidadDecimales){
		// The decimal separator is forced to a comma whatever the device locale is. The pattern
		// has no grouping, so no thousands separator appears.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');

		// The pattern is "0." followed by one zero per decimal, so 2 decimals gives "0.00" and 3.5
		// prints as "3,50".
		String patron = "0.";
		for(int i = 0; i < cantidadDecimales; i++){
			patron = StringConcat.concat(patron, "0");
		}
		
		DecimalFormat df = new DecimalFormat(patron, symbols);
		return df.format(valor);
	}
	/**
	 * The scale always comes from AppSettings.getMaxDecimales(). For example, with a maximum of 2,
	 * the value 2.345 becomes 2.35 under HALF_UP.
	 */
	public static BigDecimal setRedondear(int numDecimales, BigDecimal valor){
		// Redondeando al máximo de decimales configurado.
		return valor.setScale(AppSettings.getMaxDecimales(),RoundingMode.HALF_UP);
	}
	
	public static String tratarEspecial(Linea idLinea, String especial, Proveedor proveedor, Articulo articulo, Pedido pedido, boolean noAplicarDt2, OrdenBodegon bodegon){
		
		if(isEspecial(especial)){
			if(especial != null && especial.contains("articulostarifas")){
				// A key such as "articulostarifas_X_5" splits into three parts: divide[1] is the
				// field passed to getValorCampo and divide[2] is the tariff code.
				String[] divide = especial.split("_");
				if(divide != null && divide.length >= 3 && articulo != null && proveedor != null){
					String campo = divide[1];
					String idTarifas = divide[2];
					OpenHelperBHT.getHelper(NTVTablet.getAppContext());
					OrmLiteSqliteOpenHelper dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

					try {
						Dao<ArticulosTarifas, Integer> articulosTarifasDao = dbHelper.getDao(ArticulosTarifas.class);
						// The subquery picks the first tariffs row for the given code and
						// supplier. The supplier bound here comes from the article's own supplier,
						// not from the proveedor argument. Only the first matching article-tariff
						// row is used.
						String query =  "SELECT a.* FROM articulostarifas a "
								+ " where a.articulo_id = ? AND a.idtarifa IN " 
								+ "(SELECT t.id FROM tarifas t WHERE t.idtarifa=? AND t.proveedor_id= ? LIMIT 1)";
						GenericRawResults<ArticulosTarifas> rawResults =
								articulosTarifasDao.queryRaw(
										query,
										articulosTarifasDao.getRawRowMapper(),
										String.valueOf(articulo.getCodigoNTV()),
										idTarifas,
										String.valueOf(articulo.getProveedor().getCodigo()));
						List<ArticulosTarifas> results = rawResults.getResults();
						if(results != null && results.size() > 0){
							ArticulosTarifas art = results.get(0);
							return obtenerFormato(art.getValorCampo(campo));	
						}
						
					} catch (SQLException e) {
						// A SQL failure yields "", while a short key, a missing article or
						// supplier, or no matching row falls through to " " (a single space).
						return "";
					}
					
				}
				return " ";
			}else{
				valoresArticulosEnum tipoAtributoCampoAdicional = null;
				
				try{
					// If valueOf fails, the variable stays null. The switch on null then throws
					// NullPointerException, which the catch below turns into "".
					tipoAtributoCampoAdicional = valoresArticulosEnum.valueOf(especial);	
				}catch (Exception e) {}
				
				try{
					Tarifa idTarifaCliente;
					Tarifa tarifa;
					Familia familia;
					Subfamilia subfamilia;
					Coleccion coleccion;
					// Any NullPointerException from a missing order, client, line, supplier or
					// related object inside these cases is caught below and returned as "".
					switch(tipoAtributoCampoAdicional){
						case descripcion:
							return articulo.getDescripcionLarga().trim();
						case tipoiva:
							return obtenerFormato(articulo.getPrecioIva(pedido.getTarifa(proveedor)));
						case familia:
							// A null family returns null, whereas a null collection returns "".
							// Callers may see either value.
							familia = articulo.getFamilia();
							if(familia == null)
								return null;
							try{
								// refresh() reloads the related row from the database so that its
								// code is filled in. If it fails, execution falls through to the
								// "" below.
								familia.refresh();
								return familia.getCodigo();
							}catch (SQLException e) { }
						return "";
						case subfamilia:
							subfamilia = articulo.getSubfamilia();
							if(subfamilia == null)
								return null;
							try{
								subfamilia.refresh();
								return articulo.getSubfamilia().getCodigo();
							}catch (SQLException e) { }
							return "";
						case colecciones_codigo:
							coleccion = articulo.getColeccion();
							if(coleccion == null)
								return "";
							try{
								coleccion.refresh();
								return coleccion.getCodigo().trim();
							}catch (SQLException e) { }
							return "";
						case proveedor:
							return articulo.getProveedor().getCodigo();
						case tarifa1:
							return obtenerFormato(articulo.getTarifaoriginal1());
						case unicaja:
							return articulo.getUnidades(Embalaje.CAJA).toString();
						case uniemb:
							return articulo.getUnidades(Embalaje.EMBALAJE).toString();
						case tarifa2:
							return obtenerFormato(articulo.getTarifaoriginal2());
						case tarifa3:
							return obtenerFormato(articulo.getTarifaoriginal3());
						case tarifa4:
							return obtenerFormato(articulo.getTarifaoriginal4());
						case tarifa5:
							return obtenerFormato(articulo.getTarifaoriginal5());
						case tarifa6:
							return obtenerFormato(articulo.getTarifaoriginal6());
						case tarifa7:
							return obtenerFormato(articulo.getTarifaoriginal7());
						case tarifa8:
							return obtenerFormato(articulo.getTarifaoriginal8());
						case tarifa9:
							return obtenerFormato(articulo.getTarifaoriginal9());
						case tarifa10:
							return obtenerFormato(articulo.getTarifaoriginal10());
						
						case stock:
							return articulo.getExistencias(pedido.getCliente()).toString();

						case ordenusuario:
							return articulo.getOrdenUsuarioOriginal().toString();
						case unipalet:
							return articulo.getUnidades(Embalaje.PALE).toString();
						case unisubemb:
							return articulo.getUnidades(Embalaje.SUBEMBALAJE).toString();
						
						case _ntarifa:
							return Tarifa.getNumero(pedido.getTarifa(proveedor));
						case _tcliente:
							return obtenerFormato(articulo.getPrecio(pedido.getTarifa(proveedor)));
						case _comisiontarcli:
							try{
								// If the order cannot give a tariff for this supplier, Tarifa.T1
								// is used instead. Any failure while reading the commission still
								// yields "".
								idTarifaCliente = pedido.getTarifa(proveedor);
							}catch (Exception e) {
								idTarifaCliente = Tarifa.T1;
							}
							try{
								return obtenerFormato(articulo.getComisionCli(new Tarifas(idTarifaCliente, proveedor)));
							}catch (Exception e) { }
							return "";
						case _cantmintarcli:
							try{
								// This uses the same T1 fallback as the commission case, here for
								// the minimum quantity.
								tarifa = pedido.getTarifa(proveedor);
							}catch (Exception e) {
								tarifa = Tarifa.T1;
							}
							
							try{
								return obtenerFormato(articulo.getCantidadMinCli(new Tarifas(tarifa, proveedor)));
							}catch (Exception e) { }
							return "";
						case _preciolinea:
							return obtenerFormato(pedido.getLinea(articulo).getPrecio());
						case _artartarifa:
							return obtenerFormato(articulo.getPrecio(pedido.getTarifa(proveedor)));
						case _artarcomision:
							return obtenerFormato(ArticulosTarifas.obtenerComision(new Tarifas(pedido.getTarifa(proveedor), proveedor), articulo));
						case _artarcantidadminima:
							return obtenerFormato(ArticulosTarifas.obtenerCantidadMinima(new Tarifas(pedido.getTarifa(proveedor), proveedor), articulo));
						case _artardtotarifa:
							return obtenerFormato(ArticulosTarifas.obtenerDtoTarifa(new Tarifas(pedido.getTarifa(proveedor), proveedor), articulo));
						case _artarnousardto:
							// String concatenation turns the boolean into "true" or "false"
							// without passing it through obtenerFormato.
							return ""+ArticulosTarifas.obtenerNoAplicarDto(new Tarifas(pedido.getTarifa(proveedor), proveedor), articulo);
							
							
						case _bodcodgestion:
							return bodegon != null ? bodegon.getCodigogestion() : "";
						case _esbodegon:
							return bodegon != null ? bodegon.isBodegon().toString() : "";
						case _bodfam:
							// The family is refreshed only when it is present. If bodegon exists
							// but has no family, getCodigo throws and the outer catch returns "".
							if(bodegon != null && bodegon.getFamilia() != null)
								bodegon.getFamilia().refresh();
							
							return bodegon != null ? bodegon.getFamilia().getCodigo() : "";
						case _bodsubfam:
							// This applies the same refresh-then-read order to the bodegon
							// subfamily.
							if(bodegon != null && bodegon.getSubfamilia() != null)
								bodegon.getSubfamilia().refresh();
							
							return bodegon != null ? bodegon.getSubfamilia().getCodigo() : "";
						case _tdtoimp:	
							// This passes the client's surcharge flag, while _tdtoiva passes
							// FALSE. The two keys differ only in whether the surcharge is
							// included.
							return obtenerFormato(articulo.getPrecioIVADto(idLinea, pedido.getCliente().getRecargo(), noAplicarDt2, pedido.getCliente().getIvaexento()));
						case _tdtoiva:	
							return obtenerFormato(articulo.getPrecioIVADto(idLinea, Boolean.FALSE, noAplicarDt2, pedido.getCliente().getIvaexento()));
						case _fcestart:	
							return PuntoVerde.obtenerComentarioPedido(pedido, articulo);
	
					}
					return "";
				
				}catch(NullPointerException  e){
					return "";
				}catch(SQLException  e){
					return "";
				}
			}
		}

		return "";
	}
	
	/**
	 * A null key fails the first test, and Enum.valueOf(null) throws, so null returns false.
	 */
	public static boolean isEspecial(String especial){
		if(especial != null && especial.contains("articulostarifas")){
			return true;
		}else{
			try{
				valoresArticulosEnum.valueOf(especial);	
				return true;
			}catch (Exception e) {
				return false;
			}
		}
	}
	
	private static String obtenerFormato(BigDecimal numero){
		Integer decimales  = AppSettings.getMaxDecimales();
		// A null number is treated as zero. With 2 decimals it prints as "0,00".
		numero = numero != null ? numero : new BigDecimal("0.00000");
		return setFormato(setRedondear(decimales, numero), decimales);
	}
	

}
