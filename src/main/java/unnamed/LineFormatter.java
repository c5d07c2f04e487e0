/*
 * Turns template operations stored through ORMLite into styled TooltipConfig values for order
 * lines, and offers lookups over the same database. findMatchingOperation reads a field value for
 * a line and picks the operation whose condition it meets. buildLine then passes that operation to
 * buildStyledLine, which applies bold, size, colors and an optional value substitution computed
 * from the article, the order's rate or the line. Database access goes through OpenHelperBHT with
 * the application context from NTVTablet. Most lookups swallow or print exceptions and fall back
 * to null, false or an empty result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.CamposAdicionales;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.trx.DataException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LineFormatter {

	public static final String CONDICION_FECHA = "#D[";

	/**
	 * Codes compared against getSustitucionCondicion in buildStyledLine. A negative condition
	 * means no substitution. A code with no case below leaves the raw first substitution value as
	 * the text.
	 */
	public static final int SUSTITUIR_VALOR_POR = 0;
	public static final int SUSTITUIR_CAMPO_ARTICULOS = 1;
	public static final int SUSTITUIR_MULTIPLICAR_TARIFA_CLIENTE = 2;
	public static final int SUSTITUIR_PRECIO_COSTE_POR = 3;
	public static final int SUSTITUIR_CAMPO_ARTICULOS_POR = 4;
	public static final int SUSTITUIR_COMISION_CLIENTE_POR = 5;
	public static final int SUSTITUIR_CANTIDAD_MINIMA_POR = 6;

	
	/**
	 * Returns null when op is null, even though the field value has already been read. The field
	 * value becomes the text unless a substitution condition is set, in which case the substituted
	 * string replaces it.
	 */
	public static TooltipConfig buildStyledLine(Linea linea, Plantillas_Operaciones op, String campo, Articulo articulo, Proveedor prov, Pedido pedido, boolean facturacion, boolean extractos, OrdenBodegon ordenBodegon) {
		String valorCampo = ZipUtil.getFieldValue(linea, campo, articulo, prov, pedido, facturacion, extractos, ordenBodegon);
		if (op == null)
			return null;

		TooltipConfig ret = new TooltipConfig();

		ret.setText(valorCampo);
		
		if (op.isNegrita()) {
			ret.setTypeface(Typeface.DEFAULT_BOLD);
		}
		String tam = op.getTamLetra();
		// Example of a relative size: with a configured size of 14, "+2" becomes "16" and "-20"
		// becomes "-6". Any result that is not a positive integer, including unparseable text,
		// falls back to 1.
		if (!tam.equals("")) {
			// A leading sign makes the size relative to the configured text size
			if (tam.startsWith("+")) { 
				int aplicacion = AppSettings.getTextoFotosSize(NTVTablet.getAppContext());
				tam = String.valueOf(aplicacion + parseIntOrZero(tam.substring(1)));
			}else if (tam.startsWith("-")) { 
				int aplicacion = AppSettings.getTextoFotosSize(NTVTablet.getAppContext());
				tam = String.valueOf(aplicacion - parseIntOrZero(tam.substring(1)));
			}
			if (parseIntOrZero(tam) > 0)
				ret.setIconRes(parseIntOrZero(tam));
			else
				ret.setIconRes(1);
		}
		
		ret.setBold(op.isParpadeo());
		
		// A missing or unparseable color throws and is dropped here, so that color stays unset and
		// styling continues.
		try {
			String color = "#" + op.getColorTexto();
			ret.setBorderColor(Color.parseColor(color));
		} catch (Exception e) { 
		}
		
		try {
			String color = "#" + op.getColorFondo();
			ret.setBackgroundColor(Color.parseColor(color));
		} catch (Exception e) {
		}

		ret.setDismissOnTouch(op.isTachado());
		
		if (op.getSustitucionCondicion() >= 0) {
			String value1 = op.getSustitucionValor1();
			String value2 = op.getSustitucionValor2();
			if (value1 == null)
				value1 = "";

			// value2 acts as a prefix with a trailing space, so "Min" puts "Min " before the
			// computed number. An empty or null value2 adds nothing.
			if (value2 != null && !value2.equals(""))
				value2 = value2 + " ";
			else
				value2 = "";

			// Without an explicit article, the article of the order's first non-null line is used.
			// If none is found, no case runs and the text is the raw first substitution value.
			Articulo art = articulo;
			if (art == null) {
				art = findFirstArticle(pedido);
			}
			if (art != null) {
				switch (op.getSustitucionCondicion()) {
				case SUSTITUIR_COMISION_CLIENTE_POR:{
					// The rate falls back to T1 when getTarifa throws. The result is the prefix
					// plus the rounded commission times the first value. For example, if decimal
					// yields 0.5 and the commission is 10, the result is the prefix plus
					// redondear("5.0").
					BigDecimal valor1 = BigDecimal.valueOf(Plantillas_Operaciones.decimal(op.getSustitucionValor1()));				
					Tarifa tarifa = Tarifa.T1;
					try {
						tarifa = pedido.getTarifa(prov);
						} catch(Exception e){}
					BigDecimal comision = art.getComisionCli(new Tarifas(tarifa, prov));
					
					if(comision == null)
						value1 = value2;
					else{
						value1 = value2
								+  Plantillas_Operaciones.redondear(comision.multiply(valor1).toString());		

					}
					break;
				}
				case SUSTITUIR_CANTIDAD_MINIMA_POR:{
					BigDecimal valor1 = BigDecimal.valueOf(Plantillas_Operaciones.decimal(op.getSustitucionValor1()));				
					Tarifa tarifa = Tarifa.T1;
					try {
						tarifa = pedido.getTarifa(prov);
						} catch(Exception e){}
					// Takes the minimum quantity from the line, not the article. A null quantity
					// leaves only the prefix.
					BigDecimal cantidadMin = linea.getCantidadMinCli();
	
					if(cantidadMin == null)
						value1 = value2;
					else{
						value1 = value2
								+  Plantillas_Operaciones.redondear(cantidadMin.multiply(valor1).toString());
					}
					break;
				}
				case SUSTITUIR_PRECIO_COSTE_POR:{
					BigDecimal valor1 = BigDecimal.valueOf(Plantillas_Operaciones.decimal(op.getSustitucionValor1()));
					// Uses the article's first cost price times the first value. A null cost
					// leaves only the prefix.
					BigDecimal coste = art.getPreciocoste1();
					
					if (coste == null || valor1 == null)
						value1 = value2;
					else
						value1 = value2
							+ Plantillas_Operaciones.redondear(coste.multiply(valor1).toString());
						break;
				}
				case SUSTITUIR_MULTIPLICAR_TARIFA_CLIENTE:
					BigDecimal valor1 = BigDecimal.valueOf(Plantillas_Operaciones.decimal(op.getSustitucionValor1()));
					// The price is looked up at the order's rate, or at T1 when getTarifa throws.
					Tarifa tarifaPrecio = Tarifa.T1;
					try {
						tarifaPrecio = pedido.getTarifa(prov);
						} catch(Exception e){}
					BigDecimal precio = art.getPrecio(tarifaPrecio);

					if (precio == null)
						value1 = value2;
					else
						value1 = new StringBuilder().append(value2)
							.append(Plantillas_Operaciones.redondear(precio.multiply(valor1).toString())).toString();
					break;
				case SUSTITUIR_CAMPO_ARTICULOS_POR:
					// Unlike the other cases, the result carries no prefix. The article field
					// named by the first value is multiplied by the unmodified second value, so 3
					// and 1.5 give redondear("4.5").
					double multiplicador = Plantillas_Operaciones.decimal(ZipUtil.getArticleFieldValue(linea, art, op.getSustitucionValor1(), prov, pedido, facturacion, ordenBodegon));
					String factorTexto = BigDecimal.valueOf(Plantillas_Operaciones.decimal(op.getSustitucionValor2())).toString();
					double factor = Double.valueOf(factorTexto);
					value1 = Plantillas_Operaciones.redondear(String.valueOf(multiplicador * factor));
					break;
							
				// The prefix is followed by the article field named by the first value, without
				// rounding.
				case SUSTITUIR_CAMPO_ARTICULOS:
					value1 = StringConcat.startBuilder(value2).append(
							ZipUtil.getArticleFieldValue(linea, art, op.getSustitucionValor1(), prov, pedido, facturacion,ordenBodegon)).toString();
					break;

				case SUSTITUIR_VALOR_POR:
					// An empty replacement becomes the single ESC character (code 27) instead of
					// an empty string.
					if (value1.equals("")) {
						char initChar = 27;
						value1 = String.valueOf(initChar);
					}
					break;
				}
				
			}

			ret.setText(value1);
		}
		
		// A non-empty image name is passed on as the title.
		String imagen = op.getImagen();
		if (imagen != null && !imagen.equals(""))
			ret.setTitle(imagen);

		ret.setText(ret.getText());
		return ret;
	}
	
	public final TooltipConfig buildLineSimple(Linea linea, Plantillas_Lineas plantillaLinea, Articulo articulo, Proveedor proveedor, Pedido pedido, boolean facturacion, OrdenBodegon ordenBodegon) {
		
		return buildLine(linea, plantillaLinea, articulo, proveedor, pedido, facturacion, ordenBodegon);
	}
	
	/**
	 * Without a matching operation, the plain field value is used with default styling. In either
	 * case the template line's title becomes the subtitle.
	 */
	public final TooltipConfig buildLine(Linea linea, Plantillas_Lineas plantillaLinea, Articulo articulo, Proveedor proveedor, Pedido pedido, boolean facturacion, OrdenBodegon ordenBodegon) {
		Plantillas_Operaciones matchingOperation = findMatchingOperation(linea, plantillaLinea, articulo, proveedor, pedido, facturacion, false, ordenBodegon);

		TooltipConfig text = new TooltipConfig();
		if (matchingOperation != null) {
			text = buildStyledLine(linea, matchingOperation, plantillaLinea.getNombreCampo(), articulo, proveedor, pedido, facturacion, false, ordenBodegon);
			if (text == null)
				return text;
		}else{
			text.setText(ZipUtil.getFieldValue(linea, plantillaLinea.getNombreCampo(), articulo, proveedor, pedido, facturacion, false, ordenBodegon));
		}
		text.setSubtitle(plantillaLinea.getTitulo());

		return text;
	}

	
	/**
	 * Returns the article of the first non-null line, which may itself be null. A DataException is
	 * printed and treated like an order with no lines.
	 */
	public static Articulo findFirstArticle(Pedido pedido) {
		List<Linea> lineas = null;
		try {
			lineas = pedido.getLineas();
		} catch (DataException e) {
			e.printStackTrace();
		}

		if (lineas != null && lineas.size() > 0) {
			for (Linea linea : lineas) {
				if (linea != null)
					return linea.getArticulo();
			}
		}
		return null;
	}

	/**
	 * Any failure, including null or text such as "12a", yields 0, so callers cannot tell a real 0
	 * from bad input.
	 */
	public static int parseIntOrZero(String s) {
		try {
			return Integer.valueOf(s);
		} catch (Exception e) {
			return (0);
		}
	}

	/**
	 * First looks for the provider's own row with both the grouping and template columns set, then
	 * for a generic row whose proveedor column is null. reset clears the where clause so the same
	 * builder can be reused. The template name comes from getPlantillaViabilidad, and the field
	 * name is lowercased before matching nombrecampo. Any exception gives null.
	 */
	public static Plantillas_Lineas findTemplateLine(Proveedor proveedor) {
			QueryBuilder<Proveedor, ?> qb;
			Proveedor prov;
		try {
			qb = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Proveedor.class)
					.queryBuilder();
			Where<Proveedor, ?> wh = qb.where();
			wh.eq("proveedor", proveedor.getCodigo());
			wh.and();
			wh.isNotNull("datosestadagruppor");
			wh.and();
			wh.isNotNull("datosestadplantilla");
			prov = qb.queryForFirst();

			if(prov == null){
				wh.reset();
				wh.isNull("proveedor");
				wh.and();
				wh.isNotNull("datosestadagruppor");
				wh.and();
				wh.isNotNull("datosestadplantilla");
				prov = qb.queryForFirst();
			}
		
			if (prov != null) {
				Plantillas pl = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(
						Plantillas.class).queryBuilder().where()
						.eq("nombre", prov.getPlantillaViabilidad()).queryForFirst();
				if (pl != null) {
					QueryBuilder<Plantillas_Lineas, ?> qb1 = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
							.getDao(Plantillas_Lineas.class).queryBuilder();
					Where<Plantillas_Lineas, ?> wh2 = qb1.where();
					wh2.eq("plantilla_id", pl.getCodigo());
					wh2.and();
					wh2.eq("nombrecampo", prov.getCampoViabilidad().toLowerCase());
					return qb1.queryForFirst();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Fixes facturacion to true and extractos to false, and passes no OrdenBodegon.
	 */
	public static TooltipConfig buildDefaultStyledLine(final Linea item, final Plantillas_Operaciones op,
			final String campoViabilidad, final Articulo articulo, final Proveedor proveedorPadre, final Pedido pedido) {
		return buildStyledLine(item, op,  campoViabilidad, articulo, proveedorPadre, pedido,true,false, null);
	}

	/**
	 * Checks every operation in order, and the last one whose cumpleCondicion returns true wins.
	 * The flag tells later operations that an earlier one already matched. Returns null when there
	 * are no operations or none match.
	 */
	public static Plantillas_Operaciones findMatchingOperation(Linea linea, Plantillas_Lineas plantilla, Articulo articulo, Proveedor prov, Pedido pedido, boolean facturacion, boolean extractos, OrdenBodegon ordenBodegon) {
		String valorCampo = null;
		String nombreCampo = plantilla.getNombreCampo();

		List<Plantillas_Operaciones> plantillaOperaciones = plantilla.getOperaciones();

		valorCampo = ZipUtil.getFieldValue(linea, nombreCampo, articulo, prov, pedido, facturacion, extractos, ordenBodegon);

		boolean coincidenciaEncontrada = false;
		Plantillas_Operaciones operacionCoincidente = null;

		if (plantillaOperaciones != null) {
			for (Plantillas_Operaciones operacion : plantillaOperaciones) {
				if (operacion.cumpleCondicion(valorCampo, coincidenciaEncontrada)) {
					coincidenciaEncontrada = true;
					operacionCoincidente = operacion;
				}
			}
		}
		return operacionCoincidente;
	}

	/**
	 * The folder name is the database name minus its last three characters plus CARPETA_ICONOS, so
	 * "datos.db" gives "datospictures". Returns null for a null name, a missing or unreadable
	 * file, or a failed open. The caller owns the returned stream and must close it.
	 */
	public static InputStream openPictureStream(String nombreArchivoFoto) {
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Context ctx = NTVTablet.getAppContext();
		File dir = ctx.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3)
				+ CARPETA_ICONOS, Context.MODE_PRIVATE);
	
		if (dir.exists() && dir.isDirectory() && nombreArchivoFoto != null) {
			File archivoFoto = new File(dir, nombreArchivoFoto);
			if (archivoFoto.exists() && archivoFoto.canRead() && archivoFoto.isFile()) {
				try {
					return new FileInputStream(archivoFoto);
				} catch (IOException e) {
					// Silent
				}
			}
		}
		return null;
	}

	public static final String CARPETA_ICONOS = "pictures";

	/**
	 * Splits "abc[DEF]ghi" into "abc", "def" and "ghi", lowercasing the bracketed part with the
	 * default locale. Requires a "[" followed by a "]"; otherwise substring throws.
	 */
	public static String[] splitBracketedParts(final String s) {
		String[] fichero = { "", "", "" };
		fichero[0] = s.substring(0, s.indexOf("["));
		fichero[1] = s.substring(s.indexOf("[") + 1, s.indexOf("]")).toLowerCase(Locale.getDefault());
		fichero[2] = s.substring(s.indexOf("]") + 1);
		return fichero;
	}
	
	/**
	 * Selects only the imagen column and excludes null values. On SQL or argument errors an empty
	 * list is returned.
	 */
	public static List<String> listImageNames() {
		List<String> ret = new ArrayList<String>();
		try {
			QueryBuilder<Plantillas_Operaciones, ?> qb = OpenHelperBHT.getHelper(
					NTVTablet.getAppContext()).getDao(Plantillas_Operaciones.class)
					.queryBuilder();
			qb.selectColumns("imagen");
			Where<Plantillas_Operaciones, ?> wh = qb.where();
			wh.isNotNull("imagen");
			List<Plantillas_Operaciones> ops = qb.query();
			for (Plantillas_Operaciones operacion : ops) {
				ret.add(operacion.getImagen());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Counts every row of the operations table, whether or not it has an image, so it returns true
	 * as soon as any operation exists. Errors are printed and give false.
	 */
	public static boolean hasOperationImages() {
		try {
			Dao<Plantillas_Operaciones, String> dao = OpenHelperBHT.getHelper(
					NTVTablet.getAppContext()).getDao(Plantillas_Operaciones.class);
			QueryBuilder<Plantillas_Operaciones, String> qb = dao
					.queryBuilder();
			qb.setCountOf(true);
			long count = dao.countOf(qb.prepare());
			if (count > 0)
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * The raw string is split on CellStyle.FIELD_SEPARATOR, which String.split treats as a regular
	 * expression, and trailing empty parts are dropped. A null string yields a list with one
	 * default CellStyle.
	 */
	public static ArrayList<CellStyle> splitOperations(CamposAdicionales campos) {

		ArrayList<CellStyle> ret = new ArrayList<CellStyle>();
		String ops_raw = campos.getOperaciones();

		if (ops_raw != null) {
			String[] operaciones = ops_raw.split(new String(CellStyle.FIELD_SEPARATOR));
			for (String operacion : operaciones) {
				ret.add(new CellStyle(operacion));
			}
			return ret;
		}
						
		ret.add(new CellStyle());
		return ret;
	}

	/**
	 * True when some provider row has both the grouping and template columns non-null and
	 * non-empty. Any exception counts as false.
	 */
	public static boolean hasProviderTemplate() {
		
		try {
		
			QueryBuilder<Proveedor, ?> qb = OpenHelperBHT.getHelper(
					NTVTablet.getAppContext()).getDao(Proveedor.class)
					.queryBuilder();

			Where<Proveedor, ?> wh = qb.where();

						wh.isNotNull("datosestadagruppor");
						wh.and();
						wh.ne("datosestadagruppor", "");
						wh.and();
						wh.isNotNull("datosestadplantilla");
						wh.and();
						wh.ne("datosestadplantilla","");
			
			
			if (qb.queryForFirst() != null)
				return true;		
			 }catch (Exception e) {
			 }
		return false;
		
	}
}
