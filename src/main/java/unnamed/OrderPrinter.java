/*
 * Builds PDF reports for one order (Pedido), with one section per provider. Each print method
 * stores the order in the shared pedido field, picks either one provider or every provider from
 * the database, and runs each provider's lines through queryLines and normalizeLines. It then lays
 * the rows out with the inherited store writer and saves the file. queryLines, flushPage and the
 * file names all read pedido and fechaPedido, so those fields must be set before any of them runs.
 * printAndMergeOrders is the exception to the single-file flow: it saves each page as a numbered
 * PDF through flushPage, then merges those files with PDFBox and deletes them. The static
 * listOptions holds the report labels allowed by the app settings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoAdicionales;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TIVA;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.pdfbox.util.PDFMergerUtility;

/**
 * Holds per-call state in public fields (pedido, fechaPedido, fechaEntregaTexto) and relies on the
 * store, formatter, dateText and context members it inherits. Because of that shared state, one
 * instance should run one print method at a time.
 */
public final class OrderPrinter extends DailyStamper {

	/**
	 * Report-kind numbers run from 1 to 20. That is the same range as the setting values "1" to
	 * "20" that buildListOptions looks for, and the same count as its twenty labels.
	 */
	public static final int LIST_PRECIO = 1;
	public static final int LIST_FAMILIA = 2;
	public static final int LIST_CODIGO1 = 3;
	public static final int LIST_CODIGO2 = 4;
	public static final int LIST_DESCRIPCION = 5;
	public static final int LIST_UNIDADES = 6;
	public static final int LIST_PRECIO_FOTO = 7;
	public static final int LIST_FAMILIA_FOTO = 8;
	public static final int LIST_CODIGO1_FOTO = 9;
	public static final int LIST_CODIGO2_FOTO = 10;
	public static final int LIST_DESCRIPCION_FOTO = 11;
	public static final int LIST_UNIDADES_FOTO = 12;

	public static final int LIST_CODIGO1_SIN_VALOR = 13;
	public static final int LIST_CODIGO1_SIN_VALOR_FOTO = 14;

	public static final int LIST_LINEA = 15;
	public static final int LIST_LINEA_FOTO = 16;

	public static final int LIST_CATALOGO = 17;

	public static final int LIST_DOBLECABECERA = 18;
	public static final int LIST_DOBLECABECERA_CON_IMPUESTOS = 19;
	public static final int LIST_INTERNACIONAL = 20;

	/**
	 * Scale used to round every amount with HALF_UP before the two-decimal "0.00" format. For
	 * example, 12.3456 becomes 12.346 here and is printed as "12,35".
	 */
	public int decimales = 3;

	/**
	 * Static, so every instance shares it. Each constructor call rebuilds it from the current
	 * settings. It stays null when the report setting is absent.
	 */
	public static String[] listOptions;

	/**
	 * Set at the start of every print method. queryLines puts pedido.toString() into its SQL, so
	 * no query may run before this field is assigned.
	 */
	public Pedido pedido;
	/**
	 * Order date formatted with the inherited formatter. It is used in section headers and in the
	 * "opf_" file names built by printOrder, printSummary, flushPage and printAndMergeOrders.
	 */
	public String fechaPedido;
	/**
	 * Delivery date text for the provider currently being printed. It is reset to null for each
	 * provider, so a date from an earlier provider never appears under a later one.
	 */
	public String fechaEntregaTexto = null;
	/**
	 * Created lazily by getHelper and then reused for every later DAO lookup on this instance.
	 */
	public OpenHelperBHT helper = null;
	public Activity activity;

	/**
	 * Rebuilds the static listOptions as a side effect, so creating a printer refreshes the labels
	 * for every other user of that array.
	 */
	public OrderPrinter(Context context, Activity activity) {
		super(context);
		this.activity = activity;

		OrderPrinter.buildListOptions();
	}

	public static String[] buildListOptions() {
		List<String> informes = AppSettings.getMostrarInformes();
		List<String> optionsList = new ArrayList<String>();
		if (informes == null) {
			OrderPrinter.listOptions = null;
		} else {
			if (informes.indexOf("TODOS") != -1) {
				OrderPrinter.listOptions = new String[]{
						NTVTablet.getAppContext().getString(2131690774),
						NTVTablet.getAppContext().getString(2131690786),
						NTVTablet.getAppContext().getString(2131690789),
						NTVTablet.getAppContext().getString(2131690790),
						NTVTablet.getAppContext().getString(2131690791),
						NTVTablet.getAppContext().getString(2131690792),
						NTVTablet.getAppContext().getString(2131690793),
						NTVTablet.getAppContext().getString(2131690794),
						NTVTablet.getAppContext().getString(2131690795),
						NTVTablet.getAppContext().getString(2131690775),
						NTVTablet.getAppContext().getString(2131690776),
						NTVTablet.getAppContext().getString(2131690777),
						NTVTablet.getAppContext().getString(2131690778),
						NTVTablet.getAppContext().getString(2131690779),
						NTVTablet.getAppContext().getString(2131690780),
						NTVTablet.getAppContext().getString(2131690781),
						NTVTablet.getAppContext().getString(2131690782),
						NTVTablet.getAppContext().getString(2131690783),
						NTVTablet.getAppContext().getString(2131690784),
						NTVTablet.getAppContext().getString(2131690787)
				};
			} else {
				// indexOf compares whole list elements with equals, so only exact text matches;
				// "01" or " 1" does not count as "1".
				if (informes.indexOf("1") != -1)
					ViewUtils.addString(2131690774, optionsList);
				if (informes.indexOf("2") != -1)
					ViewUtils.addString(2131690786, optionsList);
				if (informes.indexOf("3") != -1)
					ViewUtils.addString(2131690789, optionsList);
				if (informes.indexOf("4") != -1)
					ViewUtils.addString(2131690790, optionsList);
				if (informes.indexOf("5") != -1)
					ViewUtils.addString(2131690791, optionsList);
				if (informes.indexOf("6") != -1)
					ViewUtils.addString(2131690792, optionsList);
				if (informes.indexOf("7") != -1)
					ViewUtils.addString(2131690793, optionsList);
				if (informes.indexOf("8") != -1)
					ViewUtils.addString(2131690794, optionsList);
				if (informes.indexOf("9") != -1)
					ViewUtils.addString(2131690795, optionsList);
				if (informes.indexOf("10") != -1)
					ViewUtils.addString(2131690775, optionsList);
				if (informes.indexOf("11") != -1)
					ViewUtils.addString(2131690776, optionsList);
				if (informes.indexOf("12") != -1)
					ViewUtils.addString(2131690777, optionsList);
				if (informes.indexOf("13") != -1)
					ViewUtils.addString(2131690778, optionsList);
				if (informes.indexOf("14") != -1)
					ViewUtils.addString(2131690779, optionsList);
				if (informes.indexOf("15") != -1)
					ViewUtils.addString(2131690780, optionsList);
				if (informes.indexOf("16") != -1)
					ViewUtils.addString(2131690781, optionsList);
				if (informes.indexOf("17") != -1)
					ViewUtils.addString(2131690782, optionsList);
				if (informes.indexOf("18") != -1)
					ViewUtils.addString(2131690783, optionsList);
				if (informes.indexOf("19") != -1)
					ViewUtils.addString(2131690784, optionsList);
				if (informes.indexOf("20") != -1)
					ViewUtils.addString(2131690787, optionsList);
				// Publishes the filtered labels in the static field, and that same array is
				// returned below.
				OrderPrinter.listOptions = optionsList.toArray(new String[optionsList.size()]);
			}
		}
		return OrderPrinter.listOptions;
	}

	public static String[] getDefaultListOptions() {
		return new String[]{
			NTVTablet.getAppContext().getString(2131690774),
			NTVTablet.getAppContext().getString(2131690786),
			NTVTablet.getAppContext().getString(2131690789),
			NTVTablet.getAppContext().getString(2131690790),
			NTVTablet.getAppContext().getString(2131690791),
			NTVTablet.getAppContext().getString(2131690792),
			NTVTablet.getAppContext().getString(2131690793),
			NTVTablet.getAppContext().getString(2131690794),
			NTVTablet.getAppContext().getString(2131690795),
			NTVTablet.getAppContext().getString(2131690775),
			NTVTablet.getAppContext().getString(2131690776),
			NTVTablet.getAppContext().getString(2131690777),
			NTVTablet.getAppContext().getString(2131690778),
			NTVTablet.getAppContext().getString(2131690779),
			NTVTablet.getAppContext().getString(2131690780),
			NTVTablet.getAppContext().getString(2131690781),
			NTVTablet.getAppContext().getString(2131690782),
			NTVTablet.getAppContext().getString(2131690783),
			NTVTablet.getAppContext().getString(2131690784),
			NTVTablet.getAppContext().getString(2131690787)
		};
	}

	/**
	 * Prints the one-line-per-item table for every provider, with prices shown. The tipo string
	 * becomes the sort key used by queryLines.
	 */
	public final void printReport(Pedido pedido, String tipo)
			throws Exception {
		printSimpleOrder(pedido, tipo, null, true);
	}

	/**
	 * Prints a grid layout with three items per printed row. For each provider that has lines, it
	 * writes a provider/date box, a client/delivery-date box, the provider's comment, the item
	 * cells, and a totals box followed by a signature. With showPrice false, it sums the units
	 * instead of printing amounts. All provider sections go into one PDF, named after the order
	 * date and the order.
	 */
	public final void printOrder(Pedido pedido, String orderType, Proveedor selectedProvider, boolean showPrice) throws Exception {
		this.pedido = pedido;
		Cliente cliente = pedido.getCliente();

		// Providers list.
		List<Proveedor> providersList;
		// A null provider means every provider row from the database; otherwise only the given
		// provider is printed. Providers without lines in this order are skipped inside the loop.
		if(selectedProvider == null){
			Dao<Proveedor, String> proveedoresDao = getHelper().getDao(Proveedor.class);
			providersList = proveedoresDao.queryForAll();
		}else{
			providersList = new ArrayList<>();
			providersList.add(selectedProvider);
		}

		// Must be set before the loop, because the header of every section and the final file name
		// both use it.
		this.fechaPedido = formatter.format(this.pedido.getFecha());
		this.store.heading = "Example Orders  " + this.pedido.toString();
		this.store.subtitle = dateText;
		this.store.title = context.getString(2131690518) + orderType + " " + context.getString(2131690519);

		// Opens the document once. Each provider section after the first starts with newPage, so
		// all sections end up in the same document.
		this.store.startDocument();

		// Tracks whether a section has been written yet. Only sections that actually print call
		// newPage, so skipped providers never leave blank pages.
		boolean first = true;
		for (Proveedor proveedor : providersList) {
			// Delivery dates are kept per provider. When a provider has none, the field is set
			// back to null so the client box omits the date line.
			Date fechaEntrega = this.pedido.getFechaEntrega(proveedor);
			if (fechaEntrega != null) {
				this.fechaEntregaTexto = this.formatter.format(fechaEntrega);
			}else{
				this.fechaEntregaTexto = null;
			}

			// Both the null result and the empty result are treated as "nothing to print for this
			// provider".
			List<String[]> lines = queryLines(orderType, proveedor);
			if ( lines == null || lines.isEmpty())
				continue;

			// Rewrites each row in place: descriptions are truncated and the columns for price,
			// both discounts and total become comma-decimal strings such as "12,35". The row count
			// does not change.
			normalizeLines( lines);
			if ( lines.isEmpty()){
				continue;
			}

			// Header
			store.getPageNumber();
			if (first) {
				first = false;
			}
			else
				store.newPage();
			store.breakLine();
			// Each boxed block in this class follows the same pattern: it records usedHeight in
			// offsetY, writes its content, and closes with drawSectionBox.
			store.offsetY = store.usedHeight;
			store.writeBoldInline("");
			store.writeBoldInline(context.getString(2131690522));
			store.indentHeight(2);
			store.writeBoldInline(proveedor.getCodigo() + "  " + proveedor.getDescripcion());
			store.indentHeight(7);
			StringBuilder fechaBuilder = new StringBuilder();
			ViewUtils.appendString(context, 2131690509, fechaBuilder, " ");
			store.writeBoldInline(fechaBuilder.append(this.fechaPedido).toString());
			store.drawSectionBox();
			store.breakLine();

			store.offsetY = store.usedHeight;
			store.writeBoldInline(context.getString(2131690498) +":");
			store.indentHeight(2);
			store.writeBoldInline(cliente.getCodigo() + "  " + cliente.toString());
			if (this.fechaEntregaTexto != null) {
				store.indentHeight(7);
				StringBuilder entregaBuilder = new StringBuilder();
				ViewUtils.appendString(context, 2131690511, entregaBuilder, " ");
				store.writeBoldInline(entregaBuilder.append(this.fechaEntregaTexto).toString());
			}
			store.drawSectionBox();
			store.breakLine();

			// Comentario.
			store.writeBoldLine(context.getString(2131690501) + this.pedido.getComentario(proveedor));

			// Details
			int col = 0;
			int unidades = 0;
			String familia_desc = "";
			String pdfCampoAdicional = "";
			// Row columns, as selected by queryLines: 0 and 1 are the two configured article
			// codes; 2 and 3 are descripcion and descripcion2; 4 is units; 5 is price; 6 and 7 are
			// discount 1 and discount 2; 8 is the provider code; 9 is the family description; 10
			// is the line total; 11 is the article id; 12 is the line's own description; 13 is the
			// abono description; 14 is the optional extra field.
			for (String[] summary : lines) {
				String tecnico = "";
				String descripcion;

				// Column 13 comes from a LEFT JOIN, so it is null unless the line has an abono.
				// When present, its upper-cased text is shown in brackets before the description.
				if( summary[13] != null)
					tecnico = "["+summary[13].toUpperCase()+"]"+"  ";

				// Familia De PDF.
				if(!summary[9].equals(familia_desc) && orderType.equals(context.getString(2131690508))) {
					store.breakLine();
					store.writeBoldLine("");
					store.breakLine();
					store.writeBoldLine(summary[9]);
					familia_desc = summary[9];
					col = 0;
				}

				// campo adicional
				if(AppSettings.getPdfCampoAdicional() > 0){
					pdfCampoAdicional = summary[14];
				}

				// In both branches, the line's own description (column 12) wins when it is
				// non-empty. Otherwise descripcion and descripcion2 are joined with no separator
				// between them.
				if(showPrice){
					//Cargamos pedidos con precios.
					if (summary[12] != null && !summary[12].equals("")) {
						descripcion = tecnico + summary[12];
					}else{
						descripcion = tecnico + summary[2] + summary[3];
					}
					store.drawItemRowWithPrices(col, summary[11], descripcion, summary[0], summary[1], summary[4] + "",
							summary[6] + "", summary[7] + "", summary[5] + "", summary[10] + "", pdfCampoAdicional);
				}else{
					// Units are summed only when prices are hidden. The raw units text must be an
					// integer; text such as "2.5" makes Integer.valueOf throw
					// NumberFormatException.
					unidades += Integer.valueOf(summary[4]).intValue();
					if (summary[12] != null && !summary[12].equals("")) {
						descripcion = tecnico + summary[12];
					}else{
						descripcion = tecnico + summary[2] + summary[3];
					}
					store.drawItemRow(col, summary[11], descripcion, summary[0], summary[1], summary[4] + "", pdfCampoAdicional);
				}

				// Cells fill columns 0, 1 and 2, and then the line breaks. For example, seven
				// items give rows of 3, 3 and 1 cells.
				col++;
				if (col == 3) {
					store.breakLine();
					col = 0;
				}
			}

			// Closes a partly filled last row, so the totals never share a line with item cells.
			if (col != 0)
				store.breakLine();

			// TOTALS
			store.writeTextAt("", store.pageWidth - 40);
			store.breakLine();
			store.breakLine();
			store.breakLine();

			store.offsetY = store.usedHeight;

			// Each amount is looked up by provider in the order's maps and rounded to decimales
			// before formatting. A provider missing from a map would make setScale fail on null.
			Map<Proveedor, BigDecimal> totalMap = this.pedido.getTotales();

			BigDecimal totalSinImporte = this.pedido.getTotalesSinDescuento().get(proveedor);
			totalSinImporte = totalSinImporte.setScale(this.decimales, RoundingMode.HALF_UP);

			BigDecimal descuento = this.pedido.getDescuento(proveedor);
			descuento = descuento.setScale(this.decimales, RoundingMode.HALF_UP);

			BigDecimal importe = totalMap.get(proveedor);
			importe = importe.setScale(this.decimales, RoundingMode.HALF_UP);

			// The symbols are set to a comma decimal separator, and the pattern has no grouping.
			// So 1234.5 prints as "1234,50", and that is the form the "0,00" comparison below
			// expects.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(',');
			String totalSinImporteString =  new DecimalFormat("0.00", dfs).format(totalSinImporte);
			String descuentoString =  new DecimalFormat("0.00", dfs).format(descuento);
			String importeString =  new DecimalFormat("0.00", dfs).format(importe);

			String textoDescuento = "";

			// The discount text is added only when the formatted value is not "0,00". A discount
			// that rounds below 0.005 therefore prints nothing.
			if (!descuentoString.equals("0,00")) {
				textoDescuento = context.getString(2131690503) + descuentoString + " " + context.getString(2131690284);
			}

			store.writeBoldInline("");
			store.offsetY = store.usedHeight;
			store.drawOverlayBar();
			if(showPrice){
				store.indentWidth(7);
				store.writeBoldInline(textoDescuento);
				store.indentHeight(5);
				store.writeBoldInline(context.getString(2131690491) + totalSinImporteString);
				store.indentHeight(7);
				store.writeBoldInline(context.getString(2131690528) + importeString);
			}else{
				store.writeBoldInline(context.getString(2131690525) + unidades);
			}
			store.drawSectionBox();
			store.breakLine();
			store.indentWidth(0);

			store.writeTextAt("Firma:", store.pageWidth - 40);
			store.drawSignature(this.pedido);
		}

		// The name uses only the order date and the order, not the provider, because every
		// provider section is in this one file.
		this.store.setFileName("opf_"+this.fechaPedido+"_"+this.pedido.toString() );
		this.store.savePdf(context, this.activity);

	}

	/*metodo de impresion para opcion de pedidos de referencia*/
	public final void printReferenceOrder(Pedido pedido, Proveedor selectedProvider) throws Exception {
		// Prints the reference-sorted report with a supplier/client heading block. Unlike
		// normalizeLines, the row loop here also rewrites column 5 as a unit price derived from
		// the line total before formatting the amounts. Family headings, item rows and a total
		// follow, and the file is named by buildFileName.
		this.pedido = pedido;
		Cliente cliente = pedido.getCliente();

		// Providers list.
		List<Proveedor> providersList;
		if(selectedProvider == null){
			Dao<Proveedor, String> proveedoresDao = getHelper().getDao(Proveedor.class);
			providersList = proveedoresDao.queryForAll();
		}else{
			providersList = new ArrayList<>();
			providersList.add(selectedProvider);
		}

		this.fechaPedido = formatter.format(this.pedido.getFecha());
		this.store.heading = "";
		this.store.title = context.getString(2131690518) + "referencia";

		this.store.startDocument();

		boolean first=true;
		for (Proveedor proveedor : providersList) {

			// Lines are sorted by the configured reference-code column, or by the first selected
			// column when no reference field is configured.
			List<String[]> lines = queryLines("referencia", proveedor);
			String familia_desc = "";

			for(int row = 0 ; row < lines.size();row++){
				String[]  line = new String[15];
				// The row is copied into a 15-slot array. Rows that have no extra field therefore
				// get null in slot 14 instead of being too short.
				System.arraycopy(lines.get(row), 0, line, 0, lines.get(row).length);
				// Both description columns must be non-null. If descripcion alone is 35 characters
				// long, index is 0 and descripcion2 becomes empty, so only descripcion is kept.
				if((line[2].length()+line[3].length())>32){
					int index=Math.max(0, 32-line[2].length());
					line[3]=line[3].substring(0, index);
				}
				if( line[12]!= null && (line[12].length()>32)){
					line[12]=line[12].substring(0, 32);
				}
				// The replaced strings are discarded, so the total is parsed as read.
				String  cadena=line[10];
				cadena.replace(".","_");
				cadena.replace(",",".");
				cadena.replace("_",",");
				// Column 10 comes from the SQL cast of the total to text, so it parses as a
				// double. For example, total "30.0" with units "4" gives a unit price of 7.5,
				// which is formatted as "7,50". If units is zero, the quotient is Infinity or NaN,
				// and new BigDecimal inside formatPrice throws NumberFormatException for it.
				double precio=Double.parseDouble(cadena);
				double units=Double.parseDouble(line[4]);
				double priceU=precio/units;
				line[5]=String.valueOf(priceU);
				line[5]=formatPrice(line[5] );
				line[6]=formatPrice(line[6] );
				line[7]=formatPrice(line[7] );
				line[10]=formatPrice(line[10] );
				// Removing and re-adding at the same index swaps in the rebuilt row. The list size
				// stays the same, so the loop index stays valid.
				lines.remove(row);
				lines.add(row,line);
			}
			// Providers with no lines write nothing and do not start a page.
			if(!lines.isEmpty()){
				if (first) {
					first = false;
				}
				else
					store.newPage();

				boolean hasImageHeader = false;
				// Cabecera con imagen.
				if (proveedor.getImagenPath() != null && proveedor.getImageName() != null) {
					hasImageHeader = this.store.drawImageFromFile(proveedor.getImagenPath(), proveedor.getImageName());
				}

				// Portal con datos.
				store.breakLine();
				store.indentHeight(5);
				store.writeTextDefault(context.getString(2131690498) +":");
				store.indentHeight(6);
				store.writeTextDefault(cliente.getCodigo());
				store.breakLine();
				if(!hasImageHeader){
					if (proveedor.getDescripcion() != null)
						store.writeTextDefault(proveedor.getDescripcion());
				}
				store.indentHeight(5);
				store.writeTextDefault(context.getString(2131689813) +":");
				store.indentHeight(6);
				store.writeTextDefault(cliente.toString());
				store.breakLine();
				if(!hasImageHeader){
					if (proveedor.getDireccion() != null)
						store.writeTextDefault(proveedor.getDireccion());
					}
				store.indentHeight(5);
				store.writeTextDefault(context.getString(2131689525) +":");
				store.indentHeight(6);
				store.writeTextDefault(cliente.getDireccion());
				store.breakLine();

				// Joins postal code, town and province with " - " only between non-empty parts.
				// For example, code "28001", an empty town and province "Madrid" give "28001 -
				// Madrid". If all three are empty, an empty string is still written.
				if(!hasImageHeader){
					String textoaux = "";
					if (proveedor.getCp() != null && !proveedor.getCp().equals("")){
						textoaux += proveedor.getCp();
						if((proveedor.getPoblacion() != null && !proveedor.getPoblacion().equals("")) ||
							(proveedor.getProvincia() != null && !proveedor.getProvincia().equals("")))
							textoaux += " - ";
					}
					if (proveedor.getPoblacion() != null && !proveedor.getPoblacion().equals("")){
						textoaux += proveedor.getPoblacion();
						if(proveedor.getProvincia() != null && !proveedor.getProvincia().equals("") )
							textoaux += " - ";
					}
					if(proveedor.getProvincia() != null && !proveedor.getProvincia().equals(""))
						textoaux += proveedor.getProvincia();

					store.writeTextDefault(textoaux);
				}


				store.indentHeight(5);
				String textoaux1 = "";
				if (cliente.getCp() != null && !cliente.getCp().equals("")){
					textoaux1 += cliente.getCp();
					if((cliente.getPoblacion() != null && !cliente.getPoblacion().equals("")) ||
						(cliente.getProvincia() != null && !cliente.getProvincia().equals("")))
						textoaux1 += " - ";
				}
				if (cliente.getPoblacion() != null && !cliente.getPoblacion().equals("")){
					textoaux1 += cliente.getPoblacion();
					if( cliente.getProvincia() != null && !cliente.getProvincia().equals("") )
						textoaux1 += " - ";
				}
				if(cliente.getProvincia() != null && !cliente.getProvincia().equals(""))
					textoaux1 += cliente.getProvincia();
				store.writeTextDefault(textoaux1);

				store.breakLine();

				if(!hasImageHeader){
					if (proveedor.getCorreoelectronico1() != null)
						store.writeTextDefault(proveedor.getCorreoelectronico1());
				}
				store.indentHeight(5);
				store.writeTextDefault(context.getString(2131689777) +":");
				store.indentHeight(6);
				store.writeTextDefault(cliente.getNif());
				store.breakLine();

				if(!hasImageHeader){
					if (proveedor.getCorreoelectronico2() != null)
						store.writeTextDefault(proveedor.getCorreoelectronico2());
					}
				store.indentHeight(5);
				store.writeTextDefault(context.getString(2131690507)+":");
				store.indentHeight(6);
				store.writeTextDefault(cliente.getCorreoelectronico1());
				store.breakLine();

				if(!hasImageHeader){
					if (proveedor.getTelefono1() != null && !proveedor.getTelefono1().equals(""))
						store.writeTextDefault( context.getString(2131690524) +" "+proveedor.getTelefono1());
				}
				store.indentHeight(5);
				store.writeTextDefault( context.getString(2131690524)+":");
				store.indentHeight(6);
				store.writeTextDefault(cliente.getTelefono1());

				store.breakLine();
				store.breakLine();

				store.offsetY = store.usedHeight;
				store.indentHeight(1);
				store.writeBoldLine(context.getString(2131690516));
				store.indentHeight(3);
				store.writeBoldLine(context.getString(2131690510));
				store.indentHeight(4);
				store.writeBoldLine(context.getString(2131690517));
				store.indentHeight(5);
				store.writeBoldLine(context.getString(2131690512));

				store.breakLine();

				store.indentHeight(1);
				store.writeBoldLine(this.pedido.toString());
				store.indentHeight(3);
				store.writeBoldLine(this.dateText);
				store.indentHeight(4);
				// The client's seller object must not be null. Only its code is checked before
				// printing.
				if(cliente.getVendedores_codigo().getCodigo()!=null){
					store.writeBoldLine(cliente.getVendedores_codigo().getCodigo());
				}
				store.indentHeight(5);
				// getDatosFinales is called up to three times for the same provider. A null
				// result, or a null payment method, leaves that cell empty.
				if(this.pedido.getDatosFinales(proveedor)!=null&&this.pedido.getDatosFinales(proveedor).getFormaPago()!=null){
					store.writeBoldLine(this.pedido.getDatosFinales(proveedor).getFormaPago());
				}

				store.drawSectionBox();
				store.breakLine();
				store.writeBoldLine(context.getString(2131690501) + this.pedido.getComentario(proveedor));
				store.breakLine();
				store.offsetY = store.usedHeight;
				store.writeTextAt("", (store.pageWidth - 40));
				store.drawOverlayBar();
				store.writeTextDefault(context.getString(2131690499));
				store.indentHeight(3);
				store.writeTextDefault(context.getString(2131690502));
				store.indentHeight(6);
				store.writeTextDefault(context.getString(2131690492));
				store.indentHeight(7);
				store.writeTextDefault(context.getString(2131690521));
				store.indentHeight(9);
				store.writeTextDefault(context.getString(2131690513));

				store.drawSectionBox();
				store.breakLine();

				// Details.
				for (String[] summary : lines ) {
					String tecnico = "";
					if( summary[13] != null)
						tecnico = "["+summary[13].toUpperCase()+"]"+"  ";

					// Familia De PDF.
					if(!summary[9].equals(familia_desc) && "referencia".equals(context.getString(2131690508))) {
						store.writeBoldLine(summary[9]);
						store.breakLine();
						familia_desc = summary[9];
					}

					// Fila.
					store.writeTextDefault(summary[0]);
					store.indentHeight(3);
					if (summary[12] != null && !summary[12].isEmpty()) {
						store.writeTextAt(summary[12], store.getRowHeight(5) - 5);
					} else {
						store.writeTextAt(tecnico + summary[2] + summary[3], store.getRowHeight(5) - 5);
					}
					store.indentHeight(6);
					store.writeTextWithWrap("" + summary[4] );
					store.indentHeight(7);
					store.writeTextWithWrap(summary[5] + " "  );
					store.indentHeight(9);
					store.writeTextWithWrap("" + summary[10]  );
					store.breakLine();
				}

				store.breakLine();
				// This report shows only the provider's discounted total, rounded to decimales and
				// then formatted with two comma decimals.
				BigDecimal importe = this.pedido.getTotales().get(proveedor);
				importe = importe.setScale(this.decimales, RoundingMode.HALF_UP);

				//formatearemos 2 decimales
				DecimalFormatSymbols dfs = new DecimalFormatSymbols();
				dfs.setDecimalSeparator(',');
				String importeString =  new DecimalFormat("0.00", dfs).format(importe);

				store.writeBoldInline("");
				store.offsetY = store.usedHeight;
				store.drawOverlayBar();
				store.indentHeight(7);
				store.writeBoldInline( context.getString(2131690528)+ importeString);

				store.drawSectionBox();
				store.breakLine();
				store.indentWidth(0);

				store.writeTextAt("Firma:", store.pageWidth - 40);
				store.drawSignature(this.pedido);
			}
		}

		this.store.setFileName(buildFileName(this.pedido));
		this.store.savePdf(context, this.activity);
	}

	/**
	 * Prints the complete invoice-style report for the order. It has a supplier/client heading,
	 * item rows with the discount columns, a summary of discounts and carriage, a per-VAT-rate
	 * breakdown, an optional deposit table, and a grand total. It differs from printReferenceOrder
	 * by resolving the seller record first and showing the seller's name rather than the seller's
	 * code.
	 */
	public final void printFullOrder(Pedido pedido, Proveedor selectedProvider) throws Exception {
		this.pedido = pedido;
		Cliente cliente = pedido.getCliente();

		// Replaces the seller on the order's Cliente instance with the record that
		// CodecJ.tratarVendedores returns for the current code. The header later prints that
		// record's name. The current seller must not be null.
		cliente.setVendedores_codigo(CodecJ.tratarVendedores(cliente.getVendedores_codigo().getCodigo(),getHelper()));
		// Providers list.
		List<Proveedor> providersList;
		if(selectedProvider == null){
			Dao<Proveedor, String> proveedoresDao = getHelper().getDao(Proveedor.class);
			providersList = proveedoresDao.queryForAll();
		}else{
			providersList = new ArrayList<>();
			providersList.add(selectedProvider);
		}

		this.fechaPedido = formatter.format(this.pedido.getFecha());
		this.store.heading = "";
		this.store.title = context.getString(2131690518) + "referencia";
		this.store.startDocument();
		boolean first = true;
		for (Proveedor proveedor : providersList) {
			// normalizeLines runs before the empty check; it keeps the row count, so the check
			// still sees the original number of rows.
			List<String[]> lines= queryLines("referencia", proveedor);
			normalizeLines(lines);


			if(lines.isEmpty())
				continue;

			if (first) {
				first = false;
			}
			else
				store.newPage();

			boolean hasImageHeader = false;
			// Cabecera con imagen.
			if (proveedor.getImagenPath() != null && proveedor.getImageName() != null) {
				hasImageHeader = this.store.drawImageFromFile(proveedor.getImagenPath(), proveedor.getImageName());
			}

			// Portal con datos.
			store.breakLine();
			store.indentHeight(5);
			store.writeTextDefault(context.getString(2131690498) +":");
			store.indentHeight(6);
			store.writeTextDefault(cliente.getCodigo());
			store.breakLine();
			if(!hasImageHeader){
				if (proveedor.getDescripcion() != null)
					store.writeTextDefault(proveedor.getDescripcion());
			}
			store.indentHeight(5);
			store.writeTextDefault(context.getString(2131689813) +":");
			store.indentHeight(6);
			store.writeTextDefault(cliente.toString());
			store.breakLine();
			if(!hasImageHeader){
				if (proveedor.getDireccion() != null)
					store.writeTextDefault(proveedor.getDireccion());
				}
			store.indentHeight(5);
			store.writeTextDefault(context.getString(2131689525) +":");
			store.indentHeight(6);
			store.writeTextDefault(cliente.getDireccion());
			store.breakLine();

			if(!hasImageHeader){
				String textoaux = "";
				if (proveedor.getCp() != null && !proveedor.getCp().equals("")){
					textoaux += proveedor.getCp();
					if((proveedor.getPoblacion() != null && !proveedor.getPoblacion().equals("")) ||
						(proveedor.getProvincia() != null && !proveedor.getProvincia().equals("")))
						textoaux += " - ";
				}
				if (proveedor.getPoblacion() != null && !proveedor.getPoblacion().equals("")){
					textoaux += proveedor.getPoblacion();
					if(proveedor.getProvincia() != null && !proveedor.getProvincia().equals("") )
						textoaux += " - ";
				}
				if(proveedor.getProvincia() != null && !proveedor.getProvincia().equals(""))
					textoaux += proveedor.getProvincia();

				store.writeTextDefault(textoaux);
			}


			store.indentHeight(5);
			String textoaux1 = "";
			if (cliente.getCp() != null && !cliente.getCp().equals("")){
				textoaux1 += cliente.getCp();
				if((cliente.getPoblacion() != null && !cliente.getPoblacion().equals("")) ||
					(cliente.getProvincia() != null && !cliente.getProvincia().equals("")))
					textoaux1 += " - ";
			}
			if (cliente.getPoblacion() != null && !cliente.getPoblacion().equals("")){
				textoaux1 += cliente.getPoblacion();
				if( cliente.getProvincia() != null && !cliente.getProvincia().equals("") )
					textoaux1 += " - ";
			}
			if(cliente.getProvincia() != null && !cliente.getProvincia().equals(""))
				textoaux1 += cliente.getProvincia();
			store.writeTextDefault(textoaux1);

			store.breakLine();

			if(!hasImageHeader){
				if (proveedor.getCorreoelectronico1() != null)
					store.writeTextDefault(proveedor.getCorreoelectronico1());
			}
			store.indentHeight(5);
			store.writeTextDefault(context.getString(2131689777) +":");
			store.indentHeight(6);
			store.writeTextDefault(cliente.getNif());
			store.breakLine();

			if(!hasImageHeader){
				if (proveedor.getCorreoelectronico2() != null)
					store.writeTextDefault(proveedor.getCorreoelectronico2());
				}
			store.indentHeight(5);
			store.writeTextDefault(context.getString(2131690507)+":");
			store.indentHeight(6);
			store.writeTextDefault(cliente.getCorreoelectronico1());
			store.breakLine();

			if(!hasImageHeader){
				if (proveedor.getTelefono1() != null && !proveedor.getTelefono1().equals(""))
					store.writeTextDefault( context.getString(2131690524) +" "+proveedor.getTelefono1());
			}
			store.indentHeight(5);
			store.writeTextDefault( context.getString(2131690524)+":");
			store.indentHeight(6);
			store.writeTextDefault(cliente.getTelefono1());

			store.breakLine();
			store.breakLine();

			store.offsetY = store.usedHeight;
			store.indentHeight(1);
			store.writeBoldLine(context.getString(2131690516));
			store.indentHeight(3);
			store.writeBoldLine(context.getString(2131690510));
			store.indentHeight(4);
			store.writeBoldLine(context.getString(2131690253));
			store.indentHeight(5);
			store.writeBoldLine(context.getString(2131690512));

			store.breakLine();

			store.indentHeight(1);
			store.writeBoldLine(this.pedido.toString());
			store.indentHeight(3);
			store.writeBoldLine(this.dateText);
			store.indentHeight(4);
			if(cliente.getVendedores_codigo().getNombre()!=null){
				store.writeBoldLine(cliente.getVendedores_codigo().getNombre());
			}
			store.indentHeight(5);
			if(this.pedido.getDatosFinales(proveedor)!=null&&this.pedido.getDatosFinales(proveedor).getFormaPago()!=null){
				store.writeBoldLine(this.pedido.getDatosFinales(proveedor).getFormaPago());
			}

			store.drawSectionBox();
			store.breakLine();
			store.writeBoldLine(context.getString(2131690501) + this.pedido.getComentario(proveedor));
			store.breakLine();
			store.offsetY = store.usedHeight;
			store.writeTextAt("", (store.pageWidth - 40));
			store.drawOverlayBar();
			store.writeTextDefault(" "+context.getString(2131690499));
			store.indentHeight(2);
			store.writeTextDefault(context.getString(2131690502));
			store.indentHeight(5);
			store.writeTextWithWrap(context.getString(2131690492));
			store.indentHeight(6);
			store.writeTextWithWrap(context.getString(2131690521));
			store.indentHeight(7);
			store.writeTextDefault(context.getString(2131690504));
			store.indentHeight(8);
			store.writeTextDefault(context.getString(2131690505));
			store.indentHeight(9);
			store.writeTextWithWrap(context.getString(2131690513));

			store.drawSectionBox();
			store.breakLine();

			String familia_desc = "";
			//grabamos los detalles
			for (String[] summary : lines ) {
				String tecnico = "";
				if( summary[13] != null)
					tecnico = summary[13].toUpperCase() + " ";
				// Familia De PDF.
				if(!summary[9].equals(familia_desc) && "referencia".equals(context.getString(2131690508))) {
					store.writeBoldLine(summary[9]);
					store.breakLine();
					familia_desc = summary[9];
				}

				// Fila.
				store.writeTextDefault(summary[0]);
				store.indentHeight(2);
				if (summary[12] != null && !summary[12].isEmpty()) {
					store.writeTextAt(summary[12], store.getRowHeight(5) - 5);
				} else {
					store.writeTextAt(tecnico + summary[2] + summary[3], store.getRowHeight(5) - 5);
				}
				store.indentHeight(5);
				store.writeTextWithWrap(summary[4] + " " );
				store.indentHeight(6);
				store.writeTextWithWrap("" + summary[5]);
				store.indentHeight(7);
				// The discount columns already hold formatted text, so a zero discount equals
				// "0,00" and its cell is left blank instead of showing "0,00 %".
				if (!summary[6].equals("0,00")) {
					store.writeTextDefault(summary[6] + " %");
				}
				store.indentHeight(8);
				if (!summary[7].equals("0,00")) {
					store.writeTextDefault(summary[7] + " %");
				}
				store.indentHeight(9);
				store.writeTextWithWrap("" + summary[10] );
				store.breakLine();
			}


			store.breakLine();

			// Collects the provider's additional discounts and its VAT list. The getDescuento2 and
			// getDescuentopp values must be non-null. For a VAT-exempt client the list stays
			// empty, and the breakdown prints a single 0 % row.
			PedidoAdicionales pedidoAdicionales = this.pedido.getPedidoAdicionales(proveedor);
			List <TIVA> iva  = new ArrayList<TIVA>();

			double dto1 = this.pedido.getDescuento(proveedor).doubleValue();
			double dto2 = pedidoAdicionales.getDescuento2().doubleValue();
			double ppp  = pedidoAdicionales.getDescuentopp().doubleValue();

			if (!cliente.getIvaexento())  iva = this.pedido.getIVAs(proveedor);

			double descuento1=0;
			double descuento2=0;
			double descuentopp=0;
			double descuentod=0;
			double descuento2d=0;
			double descuentoppd=0;
			double totaldeposito=0;
			double descuentoreg;
			double descuento2reg;
			double descuentoppreg;
			double portes;
			double totalrebajado;
			double total;

			// With a deposit, the deposit base gets three chained discounts. For example, base
			// 1000 with discounts 10, 5 and 2 gives 100, then 5 % of 900 is 45, then 2 % of 855 is
			// 17.1, so totaldeposito is 837.9. The regular discounts are computed the same way on
			// the base excluding the deposit, but they are only printed, not subtracted.
			if(this.pedido.hayDeposito(proveedor)){
				descuento1=pedidoAdicionales.getDescuento1dep().doubleValue();
				descuento2=pedidoAdicionales.getDescuento2dep().doubleValue();
				descuentopp=pedidoAdicionales.getDescuentoppdep().doubleValue();

				double baseDeposito=this.pedido.obtenerBases(proveedor).doubleValue();

				// PASO DE DESC 1
				descuentod = descuento1 / 100.0 * baseDeposito;
				double total1d = baseDeposito - descuentod;

				// PASO DE DESC 2
				descuento2d = descuento2 / 100.0 * total1d;

				// PASO DE DESC PP
				descuentoppd = descuentopp / 100.0 * (total1d - descuento2d);

				totaldeposito = baseDeposito - (descuentod + descuento2d + descuentoppd);

				double baseSinDescuento = this.pedido.getTotalSinDescuentoIDeposito(proveedor).doubleValue();

				// PASO DE DESC 1
				descuentoreg = dto1 / 100.0 * baseSinDescuento;
				double totalrebajadoreg = baseSinDescuento - descuentoreg;

				// PASO DE DESC 2
				descuento2reg = dto2 / 100.0 * totalrebajadoreg;

				// PASO DE DESC PP
				descuentoppreg = ppp / 100.0 * (totalrebajadoreg - descuento2reg);

				// AÑADO LOS PORTES
				if(!pedidoAdicionales.isPortesPagados())
				{
					portes= pedidoAdicionales.getTotalPortes().doubleValue();
				}else{
					portes=0.0;
				}

				// totalrebajado removes the deposit total and the carriage from the order total
				// with VAT. total then adds both back, so it equals getTotalConIVA for the
				// provider, apart from double rounding.
				totalrebajado=this.pedido.getTotalConIVA(proveedor).doubleValue()-totaldeposito-portes;
				total=totalrebajado+totaldeposito+portes;

			}else{

				// Without a deposit, the same chained discounts apply to the undiscounted total.
				// For example, 500 with dto1 10 and ppp 2 gives 50, then 2 % of 450, which is 9.
				double baseSinDescuento = this.pedido.getTotalSinDescuento(proveedor).doubleValue();

				// Paso de dtos al base
				descuentoreg = dto1 / 100.0 * baseSinDescuento;
				double totalrebajadobase = baseSinDescuento - descuentoreg;

				descuento2reg = dto2 / 100.0 * totalrebajadobase;

				// Paso de PP
				descuentoppreg = ppp / 100.0 * (totalrebajadobase - descuento2reg);

				if(!pedidoAdicionales.isPortesPagados()){
					portes= pedidoAdicionales.getTotalPortes().doubleValue();
				}else{
					portes=0.0;
				}
				totalrebajado=this.pedido.getTotalConIVA(proveedor).doubleValue()-portes;
				total=totalrebajado+portes;
			}

			store.offsetY = store.usedHeight;
			store.drawOverlayBar();
			if(this.pedido.hayDeposito(proveedor)){
				store.writeBoldLine(" " + context.getString(2131690844) );
			}
			store.indentHeight(2);
			StringBuilder dto1Builder = new StringBuilder();
			ViewUtils.appendString(context, 2131690855, dto1Builder, " ");
			// The discount percentages are appended as raw doubles, so a 10 % discount prints as
			// "10.0 % " rather than in the comma format used elsewhere.
			store.writeTextDefault(dto1Builder.append(dto1).append(" % ").toString());
			store.indentHeight(3);
			StringBuilder dto2Builder = new StringBuilder();
			ViewUtils.appendString(context, 2131690855, dto2Builder, " ");
			store.writeTextDefault(dto2Builder.append(dto2).append(" % ").toString());
			store.indentHeight(4);
			StringBuilder pppBuilder = new StringBuilder();
			ViewUtils.appendString(context, 2131690506, pppBuilder, " ");
			store.writeTextDefault(pppBuilder.append(ppp).append(" % ").toString());
			store.indentHeight(9);
			if(portes!=0.0){
				store.writeTextDefault(context.getString(2131690520));
			}
			store.breakLine();
			store.indentHeight(2);
			if(descuentoreg!=0.0){
				// String.format uses the default locale, so the decimal separator of these amounts
				// can differ from the comma forced by the DecimalFormat calls.
				store.writeTextDefault(String.format("%.2f",descuentoreg));
			}
			store.indentHeight(3);
			if(descuento2reg!=0.0){
				store.writeTextDefault(String.format("%.2f",descuento2reg));
			}
			store.indentHeight(4);
			if(descuentoppreg!=0.0){
				store.writeTextDefault(String.format("%.2f",descuentoppreg));
			}
			store.indentHeight(9);
			if(portes!=0.0){
				store.writeBoldLine(String.format("%.2f",portes));
			}
			store.breakLine();

			store.drawOverlayBar();
			store.indentHeight(2);
			store.writeTextDefault(context.getString(2131690514));
			store.indentHeight(3);
			store.writeTextDefault(context.getString(2131690527)+" %");
			store.indentHeight(4);
			store.writeTextDefault(context.getString(2131690527));
			store.indentHeight(5);
			store.writeTextDefault(context.getString(2131690529)+" %");
			store.indentHeight(6);
			store.writeTextDefault(context.getString(2131690529));
			store.indentHeight(9);
			store.writeTextDefault(context.getString(2131690935));
			store.breakLine();
			if(iva.size()>0){
				for(int index=0;index<iva.size();index++){
					// Each VAT code gets its base from the order. For example, a base of 200 at 21
					// % gives a VAT amount of 42.00. With the client's surcharge at 5.2 it also
					// gives 10.40, and the surcharge cells are written only when that amount is
					// not zero.
					double base=this.pedido.getBase(proveedor, iva.get(index).getCodigo()).doubleValue();
					double cuotaIva=iva.get(index).getIva().doubleValue()*base/100.0;
					double cuotaRecargo;
					if(cliente.getRecargo()){
						cuotaRecargo=iva.get(index).getRecargoe().doubleValue()*base/100.0;
					}else{
						cuotaRecargo=0.0;
					}
					store.indentHeight(2);
					store.writeTextDefault(String.format("%.2f",base));
					store.indentHeight(3);
					store.writeTextDefault(String.format("%.0f",iva.get(index).getIva()));
					store.indentHeight(4);
					store.writeTextDefault(String.format("%.2f",cuotaIva));
					if(cuotaRecargo!=0.0){
						store.indentHeight(5);
						store.writeTextDefault(String.format("%.2f ",iva.get(index).getRecargoe()));
						store.indentHeight(6);
						store.writeTextDefault(String.format("%.2f",cuotaRecargo));
					}
					// A break goes only between VAT rows. The last row therefore shares its line
					// with totalrebajado at position 9.
					if(index<iva.size()-1){
						store.breakLine();
					}
				}
			}else{
				store.indentHeight(2);
				// The no-VAT fallback prints the base for code 1 and a fixed "0 %" rate.
				store.writeTextDefault(String.format("%.2f",this.pedido.getBase(proveedor, 1)));
				store.indentHeight(3);
				store.writeTextAt("0 %", store.pageWidth - 40);
			}
			store.indentHeight(9);
			store.writeBoldLine(String.format("%.2f",totalrebajado));

			// The deposit table repeats the three deposit discount percentages and their amounts,
			// using the values computed above, and ends with totaldeposito.
			if(this.pedido.hayDeposito(proveedor)){
				// ESTO ES PARA EL DEPOSITO DE LA TABLA
				store.breakLine();
				store.drawSectionBox();
				store.offsetY = store.usedHeight;
				store.drawOverlayBar();
				store.writeBoldLine(" " + context.getString(2131690363) );
				store.indentHeight(2);
				StringBuilder depDto1Builder = new StringBuilder();
				ViewUtils.appendString(context, 2131690855, depDto1Builder, " ");
				store.writeTextDefault(depDto1Builder.append(descuento1).append("% ").toString());
				store.indentHeight(3);
				StringBuilder depDto2Builder = new StringBuilder();
				ViewUtils.appendString(context, 2131690855, depDto2Builder, " ");
				store.writeTextDefault(depDto2Builder.append(descuento2).append("% ").toString());
				store.indentHeight(4);
				StringBuilder depPppBuilder = new StringBuilder();
				ViewUtils.appendString(context, 2131690506, depPppBuilder, " ");
				store.writeTextDefault(depPppBuilder.append(descuentopp).append("% ").toString());
				store.indentHeight(9);
				store.writeTextDefault(context.getString(2131690935));

				store.breakLine();
				store.indentHeight(2);
				if(descuentod!=0.0){
					store.writeTextDefault(String.format("%.2f",descuentod));
				}
				store.indentHeight(3);
				if(descuento2d!=0.0){
					store.writeTextDefault(String.format("%.2f",descuento2d));
				}
				store.indentHeight(4);
				if(descuentoppd!=0.0){
					store.writeTextDefault(String.format("%.2f",descuentoppd));
				}
				store.indentHeight(9);
				store.writeBoldLine(String.format("%.2f",totaldeposito));
			}

			store.breakLine();
			store.drawSectionBox();

			// PARTE DEL TOTAL
			store.offsetY = store.usedHeight;

			store.drawOverlayBar();
			store.indentHeight(6);

			// The grand total printed here is total from above, which equals the order total with
			// VAT for this provider.
			store.writeBoldLine( context.getString(2131690858)	);

			store.indentHeight(9);
			store.writeBoldLine( String.format("%.2f", total));

			store.drawSectionBox();
			store.breakLine();
			store.breakLine();

			store.indentWidth(0);
			store.writeTextDefault(context.getString(2131690487));
			store.drawSignature(this.pedido);
		}

		this.store.setFileName(buildFileName(this.pedido));
		this.store.savePdf(context, this.activity);

	}

	/**
	 * ORMSingleton.getInstancia is called on every call. The helper itself is created only once,
	 * from the application context, and cached in the helper field.
	 */
	public final OpenHelperBHT getHelper() {
		ORMSingleton.getInstancia(context);
		if(helper==null)
			helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

		return helper;
	}

	// Lines of the order for one provider, as raw rows sorted by the given report type.
	public final List<String[]> queryLines(String orderType, Proveedor proveedor) throws SQLException {
		Dao<Linea, String> lineasDao = getHelper().getDao(Linea.class);
		String codigo1Field = AppSettings.getCampoArticuloAuxiliar(proveedor);
		String codigo2Field = AppSettings.getCampoArticuloReferencia(proveedor);
		String orderBy;
		switch (orderType) {
			case "descripcion":
				orderBy = " articulo.descripcion2";
				break;
			case "familia":
				orderBy = "subfamilia.familia_id, cast (precio as REAL) asc";
				break;
			case "precio":
			case "total":
				orderBy = " cast (" + orderType + " as REAL) asc";
				break;
			case "referencia":
				orderBy = codigo2Field != null ? codigo2Field : "1";
				break;
			case "auxiliar":
				orderBy = codigo1Field != null ? codigo1Field : "1";
				break;
			default:
				orderBy = orderType;
				break;
		}
		String sql;
		// A null field falls back to codigopropio. With neither field configured, columns 0 and 1
		// both hold codigopropio.
		if (codigo1Field != null) {
			sql = "SELECT articulo." + codigo1Field + ",";
		} else {
			sql = "SELECT articulo.codigopropio,";
		}
		sql = codigo2Field != null ? sql + "articulo." + codigo2Field + "," : sql + "articulo.codigopropio,";
		int campoAdicional = AppSettings.getPdfCampoAdicional();
		// Computes the line total in SQL. The price is reduced by discount 1 and rounded to 3
		// decimals, then reduced by discount 2 and rounded again, then multiplied by the units and
		// cast to text. For example, price 10 with discounts 10 and 5 and 3 units gives 9, then
		// 8.55, then 25.65.
		sql = sql + " articulo.descripcion, descripcion2, unidades, precio, descuento1, descuento2, codigoProveedor, familia.descripcion, cast( Round((cast(Round((cast(linea.precio as REAL))*(cast((100-linea.descuento1)/cast(100 as REAL) as REAL)),3) as REAL))*(cast((100-linea.descuento2)/cast(100 as REAL) as REAL)),3)* cast(linea.unidades as REAL) as VARCHAR) as total, articulo.articulo,  linea.descripcion, abono.descripcion ";
		// The extra column name is taken from the option list at the setting's index, which must
		// be valid for that array. This column becomes row index 14.
		if (campoAdicional > 0) {
			sql = sql + ", articulo." + ZipUtil.getOptionNames(1)[campoAdicional];
		}
		// The order id is placed directly into the SQL from pedido.toString(), while the provider
		// code is bound as the query parameter.
		sql = sql + " FROM linea INNER JOIN articulo ON linea.articulo=articulo.articulo  INNER JOIN subfamilia ON articulo.subfamilia=subfamilia.subfamilia  INNER JOIN familia ON subfamilia.familia_id=familia.familia LEFT JOIN abono on abono.abono=linea.abono_id WHERE pedido_id="
				+ pedido.toString() + " AND codigoProveedor=?  ORDER BY " + orderBy;
		return lineasDao.queryRaw(sql, String.valueOf(proveedor.getCodigo())).getResults();
	}

	/**
	 * Prints a catalog-style summary for every provider, sorted by description. Items go into a
	 * grid of three cells across and four rows down, which is twelve items per page. The page
	 * shows a running total of the line totals. No provider is preselected here.
	 */
	public final void printSummary(Pedido pedido) throws Exception {
		this.pedido = pedido;
		Dao<Proveedor, String> proveedoresDao = getHelper().getDao(Proveedor.class);
		List<Proveedor> providersList = proveedoresDao.queryForAll();

		this.fechaPedido = formatter.format(this.pedido.getFecha());

		boolean first = true;
		for (Proveedor proveedor : providersList) {
			List<String[]> lines = queryLines("descripcion", proveedor);

			normalizeLines(lines);

			if(!lines.isEmpty()){
				store.getPageNumber();
				if (first) {
					first = false;
				}
				else
					store.newPage();

				store.breakLine();
				store.offsetY = store.usedHeight;
				store.writeBoldInline("");
				store.writeBoldInline(context.getString(2131690495) + " " + proveedor.getCodigo() + " - " + proveedor.getDescripcion());
				// The date is drawn right-aligned by estimating its width as its character count
				// times fontSize times 1.5. The y value is pageHeight minus usedHeight, which
				// turns the top-down usedHeight into the canvas's bottom-up coordinate.
				store.canvas.drawText((int) (store.pageWidth - dateText.trim().length() * store.fontSize * 1.5),
						store.pageHeight - store.usedHeight, store.fontIndex, dateText);

				store.drawSectionBox();
				store.breakLine();

				double total = 0.0;
				int col = 0;
				int row = 0;
				for (int index = 0; index < lines.size(); index++) {
					String[] summary = lines.get(index);

					String familiaDescripcion;
					// Every row adds to the printed total; rows with an abono description also
					// get a prefix.
					total = Double.parseDouble(summary[10].replace(",", ".")) + total;
					if( summary[13] != null){
						familiaDescripcion = "[" + summary[13].toUpperCase()+ "]" + "  ";
					} else {
						familiaDescripcion = "";
					}

					String campoPlv;
					if (summary[12] != null && !summary[12].equals("")) {
						campoPlv = familiaDescripcion + summary[12];
					} else {
						campoPlv = familiaDescripcion + summary[2] + summary[3];
					}

					// computeLineTotal receives the formatted price and discounts. It returns the
					// discounted unit price, not multiplied by units, while column 10 carries the
					// SQL line total.
					store.drawDetailRow(col, row, summary[11], summary[1], summary[0], summary[4],
							computeLineTotal(summary[5], summary[6], summary[7]), summary[10], campoPlv);

					col++;
					if (col == 3) {
						store.breakLine();
						row++;
						// After the fourth row of three a new page starts, but only if more items
						// follow. For example, 13 items give 12 on the first page and 1 on the
						// second, and 12 items give no empty trailing page.
						if (row == 4) {
							if (index < lines.size() - 1) {
								store.newPage();
							}
							col = 0;
							row = 0;
						} else {
							col = 0;
						}
					}
				}
				if (col != 0) {
					store.breakLine();
				}

				// Summing doubles can leave noise, such as 0.1 + 0.2 giving 0.30000000000000004.
				// The value goes through BigDecimal with 2 places and HALF_UP to print as "0.30".
				String totalString = String.valueOf(total);
				totalString = String.valueOf(new BigDecimal(totalString).setScale(2, RoundingMode.HALF_UP));
				int labelLength = NTVTablet.getAppContext().getString(2131690496).length();
				// Drawn at a fixed height of three lines on the current page, which after the grid
				// is the provider's last page.
				store.canvas.drawText((int) (store.pageWidth - (totalString.trim().length() + labelLength) * store.fontSize * 1.5),
						store.lineHeight * 3, store.fontIndex, "Total: " + totalString);
			}
		}

		this.store.setFileName("opf_"+this.fechaPedido+"_"+this.pedido.toString() );
		this.store.savePdf(this.context, this.activity);
	}

	/**
	 * Changes the given list in place and returns the same list. Every row must have non-null
	 * description, price, discount and total columns. formatPrice needs point-decimal text, so
	 * running this twice on the same rows fails with NumberFormatException on values like "12,35".
	 */
	public final List<String[]> normalizeLines(List<String[]> lines) {
		for (int row = 0; row < lines.size(); row++) {
			String[] line = new String[15];
			System.arraycopy(lines.get(row), 0, line, 0, lines.get(row).length);
			// Keeps descripcion plus descripcion2 within 32 characters where possible by cutting
			// only descripcion2. With 20 characters each, descripcion2 keeps its first 12.
			if((line[2].length()+line[3].length())>32){
				int index=Math.max(0, 32-line[2].length());
				line[3]=line[3].substring(0, index);

			}
			// The line's own description is cut to its first 32 characters independently of the
			// other two.
			if( line[12]!= null && (line[12].length()>32)){
				line[12]=line[12].substring(0, 32);
			}

			line[5] = formatPrice(line[5] );
			line[6] = formatPrice(line[6] );
			line[7] = formatPrice(line[7] );
			line[10] = formatPrice(line[10] );

			lines.remove(row);
			lines.add(row,line);
		}
		return lines;
	}

	/**
	 * Prints the reference report as one PDF per page, then merges the pages into a single file.
	 * flushPage saves each full page as "opf_<date>_<order>_<n>" and starts a new document. After
	 * the last page, every numbered part found in the PDF folder is merged into
	 * "opf_<date>_<order>.pdf" and then deleted. It returns false if the merge throws.
	 */
	public final boolean printAndMergeOrders(Pedido pedido, Proveedor selectedProvider) throws Exception {
		this.pedido = pedido;
		// Providers list.
		List<Proveedor> providersList;
		if(selectedProvider == null){
			Dao<Proveedor, String> proveedoresDao = getHelper().getDao(Proveedor.class);
			providersList = proveedoresDao.queryForAll();
		}else{
			providersList = new ArrayList<Proveedor>();
			providersList.add(selectedProvider);
		}

		String fechaEntregaStr = formatter.format(this.pedido.getFecha());
		this.fechaPedido = fechaEntregaStr;
		// Fecha de entrega: 60 dias despues del pedido.
		try {
			// The delivery date is the order date plus 60 days. It is computed by parsing the
			// formatter output with a dd-MM-yyyy pattern. If that parse fails, the stack trace is
			// printed and the order date itself is shown as the delivery date.
			DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			Calendar date = Calendar.getInstance();
			date.setTime(format.parse(fechaEntregaStr));
			date.add(Calendar.DATE, 60);
			fechaEntregaStr = format.format(date.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.store.title = context.getString(2131690518) + "referencia " + context.getString(2131690519);

		this.store.startDocument();

		int pageNumber = 1;
		boolean first = true;
		for (Proveedor proveedor : providersList) {
			// Obtenemos las lineas
			List<String[]> lines = queryLines("referencia", proveedor);
			if (lines == null || lines.isEmpty())
				continue;
			normalizeLines(lines);
			if(lines.isEmpty())
				continue;

			// Starting a later provider flushes the current page first, so each provider begins in
			// a new numbered file.
			this.store.getPageNumber();
			if (first)
				first = false;
			else {
				pageNumber = flushPage(pageNumber);	// (retornara el nuevo numero de pagina)
				if(pageNumber<0)
					return false;
			}
			int itemRow = 0;
			for (String[] summary : lines) {

				Dao<Articulo, String> articulosDao = getHelper().getDao(Articulo.class);
				String id  = summary[11];

				String sql = "SELECT cbarticulo, uniemb, referenciafab2, cantidadminima1, cantidadminima2, unipalet, unicaja," +
						" comision3, comision4, unisubemb, referenciafab1, cantidadminima8, cantidadminima7, cantidadminima6," +
						" cantidadminima5, cbcaja, nota1 FROM articulo WHERE articulo=?";

				// Article columns by index: 0 cbarticulo, 1 uniemb, 2 referenciafab2, 3–4
				// cantidadminima1–2, 5 unipalet, 6 unicaja, 7–8 comision3–4, 9 unisubemb, 10
				// referenciafab1, 11–14 cantidadminima8 down to 5, 15 cbcaja and 16 nota1. The
				// article must exist, because the fields are read without a null check.
				String[] articulo_info = articulosDao.queryRaw(sql, id).getFirstResult();

				// Less than 190 units of height left means the item block may not fit. The page is
				// flushed, and itemRow is set back to 0 so the new page gets the header again.
				if (this.store.pageHeight - this.store.usedHeight < 190) {
					pageNumber = flushPage(pageNumber);
					if(pageNumber<0)
						return false;
					itemRow = 0;
				}

				itemRow++;
				if (itemRow == 1) {

					// The header block starts from a fixed height of 17 and uses a font one step
					// smaller. The matching advanceFontIndex(1) at its end restores the size.
					store.usedHeight = 17;
					store.advanceFontIndex(-1);

					boolean hasImageHeader = false;
					// Cabecera con imagen:
					if (proveedor.getImagenPath() != null && proveedor.getImageName() != null) {
						hasImageHeader = this.store.drawImageFromFile(proveedor.getImagenPath(), proveedor.getImageName());
					}

					if (!hasImageHeader) {
						if (proveedor.getDescripcion() != null)
							store.writeBoldLine(proveedor.getDescripcion());
						store.breakLine();
						store.breakLine();
						if (proveedor.getDireccion() != null)
							store.writeTextDefault(proveedor.getDireccion());
						store.breakLine();
						String textoaux = "";
						if (proveedor.getCp() != null && !proveedor.getCp().equals("")) {
							textoaux += proveedor.getCp();
							if ((proveedor.getPoblacion() != null && !proveedor.getPoblacion().equals("")) || (proveedor.getProvincia() != null && !proveedor.getProvincia().equals("")))
								textoaux += " - ";
						}
						if (proveedor.getPoblacion() != null && !proveedor.getPoblacion().equals("")) {
							textoaux += proveedor.getPoblacion();
							if (proveedor.getProvincia() != null && !proveedor.getProvincia().equals(""))
								textoaux += " - ";
						}
						if (proveedor.getProvincia() != null && !proveedor.getProvincia().equals(""))
							textoaux += proveedor.getProvincia();

						store.writeTextDefault(textoaux);
					}

					// Datos del pedido.
					store.breakLine();
					store.breakLine();
					if (!hasImageHeader) {
						if (proveedor.getTelefono1() != null && !proveedor.getTelefono1().equals(""))
							store.writeTextDefault(context.getString(2131690524) + ": " + proveedor.getTelefono1());
					}
					store.indentHeight(5);
					store.writeTextDefault(context.getString(2131690559));
					store.indentHeight(6);
					store.writeTextDefault(this.fechaPedido);
					store.breakLine();
					if (!hasImageHeader) {
						if (proveedor.getTelefono1() != null && !proveedor.getTelefono1().equals(""))
							store.writeTextDefault(context.getString(2131689803) + ": " + proveedor.getTelefono1());
					}
					store.indentHeight(5);
					store.writeTextDefault(context.getString(2131690560));
					store.indentHeight(6);
					store.writeTextDefault(fechaEntregaStr);
					store.breakLine();

					if (!hasImageHeader) {
						if (proveedor.getCorreoelectronico1() != null && !proveedor.getCorreoelectronico1().equals(""))
							store.writeTextDefault(context.getString(2131690235) + proveedor.getCorreoelectronico1());
					}

					store.advanceFontIndex(1);
					store.breakLine();
					store.breakLine();
					store.breakLine();
				}

				store.breakLine();
				store.writeBoldLine( summary[0]);
				store.indentWidth(4);
				store.writeBoldLine( summary[3]);

				// The image slot is half of one third of the usable width, which is the page width
				// minus 40 on each side, and it is 66 high. The y value converts usedHeight to
				// bottom-up canvas coordinates, minus the image height and a 10-unit gap.
				int imageWidth = (this.store.pageWidth - 40 - 40) / 3;
				this.store.drawArticleImage(summary[11], 37, this.store.pageHeight - this.store.usedHeight - 66 - 10, imageWidth / 2, 66);

				store.breakLine();

				store.advanceFontIndex(-1);
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690575));
				store.indentWidth(7);
				store.advanceFontIndex(1);
				store.writeBoldLine( summary[5]);
				store.advanceFontIndex(-1);
				store.indentWidth(11);
				store.writeBoldLine( context.getString(2131690572));
				store.breakLine();

				// Codigo Proveedor.
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690557));
				store.indentWidth(7);
				store.advanceFontIndex(1);
				store.writeBoldLine( summary[4]);
				store.advanceFontIndex(-1);
				store.indentWidth(11);
				store.writeTextDefault(context.getString(2131690567));
				store.indentWidth(13);
				if (articulo_info[3] != null && !articulo_info[3].equals(""))
					store.writeTextDefault(String.valueOf((int)Double.parseDouble(articulo_info[3])));
				store.indentWidth(14);
				store.writeTextDefault(context.getString(2131690578));
				store.indentWidth(16);
				store.writeTextDefault(articulo_info[5]);
				store.indentWidth(17);
				store.writeTextDefault(context.getString(2131690554));
				store.indentWidth(19);
				if (articulo_info[7] != null && !articulo_info[7].equals(""))
					store.writeTextDefault(formatPrice(articulo_info[7]));
				store.breakLine();

				//Cod. Barras::
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690562));
				store.indentWidth(7);
				store.writeTextDefault(articulo_info[0]);
				store.indentWidth(11);
				store.writeTextDefault(context.getString(2131690569));
				store.indentWidth(13);
				if (articulo_info[4] != null && !articulo_info[4].equals(""))
					store.writeTextDefault(String.valueOf((int)Double.parseDouble(articulo_info[4])));
				store.indentWidth(14);
				store.writeTextDefault(context.getString(2131690570));
				store.indentWidth(16);
				store.writeTextDefault(articulo_info[6]);
				store.indentWidth(17);
				store.writeTextDefault(context.getString(2131690573));
				store.indentWidth(19);
				if (articulo_info[8] != null && !articulo_info[8].equals(""))
					store.writeTextDefault(formatPrice(articulo_info[8]));
				store.breakLine();

				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690558));
				store.indentWidth(7);
				store.writeTextDefault(articulo_info[1]);
				store.breakLine();

				// CASILLA DE REFERENCIA FABRICANTE:
				int x1 = (int)store.getColumnWidth(11);
				int y1 = store.usedHeight;
				int x2 = (int)store.getColumnWidth(20);
				// Frames the manufacturer-reference label. Column widths are offset by the 40-unit
				// margin, less 3 so the frame clears the text.
				store.drawRect(x1 + 40 - 3, y1, x2 + 40, store.usedHeight - store.lineHeight - 1);

				store.indentWidth(11);
				store.writeTextDefault(context.getString(2131690553));
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690576));
				store.indentWidth(7);
				store.writeTextDefault(articulo_info[2]);
				store.breakLine();

				// Esquina del recuadro exterior del articulo.
				int outerX = (int)store.getColumnWidth(11) + 40 - 3;
				int outerY = store.usedHeight - 1;
				store.breakLine();

				Articulo articulo = new Articulo(summary[11]);
				articulo.setProveedor(proveedor);
				int photoWidth = (this.store.pageWidth - 40 - 40) / 3;
				int photoY = this.store.pageHeight - this.store.usedHeight - 66 - 10;
				// Articles with more than one multi-photo draw their first photo in the same slot
				// as the earlier article image. Bounds are sampled first, and then
				// inJustDecodeBounds is cleared so the real pixels are decoded. The bitmap is
				// recycled after drawing when decoding returned one.
				if (articulo.getNumImagenesMultifoto() > 1) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					this.store.computeSampleSize(options, photoWidth, 66);
					options.inJustDecodeBounds = false;
					InputStream imagenMultifoto = articulo.getImagenMultifoto(articulo.getImagenesMultifoto().get(0), false);
					Bitmap bitmap = BitmapFactory.decodeStream(imagenMultifoto, null, options);
					try {
						imagenMultifoto.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					this.store.drawBitmap(bitmap, 37, photoY, photoWidth / 2, 66);
					if (bitmap != null) {
						bitmap.recycle();
					}
				}

				store.indentWidth(4);
				store.writeBoldLine(context.getString(2131690568));
				int x3 = (int)store.getColumnWidth(4);
				int y3 = store.usedHeight - 1;
				int x4 = (int)store.getColumnWidth(10);
				store.drawRect(x3 + 40 - 3, y3, x4 + 40, store.usedHeight - store.lineHeight - 1);
				store.indentWidth(11);
				// The note text may wrap across lines, so usedHeight is restored afterwards. This
				// makes the boxed rows that follow start at the note's first line.
				int notaHeight = store.usedHeight;
				store.writeTextMaxLines(articulo_info[16], store.getColumnWidth(20) - 40 - 1.0);
				store.usedHeight = notaHeight;
				int boxX = (int)store.getColumnWidth(4) + 40 - 3;
				int boxY = store.usedHeight - 1;
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690564));
				store.indentWidth(7);
				store.writeTextDefault(articulo_info[9]);
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690561));
				store.indentWidth(7);
				store.writeTextDefault(articulo_info[10]);
				int boxRight = (int)store.getColumnWidth(10);
				store.drawRect(boxX, boxY, boxRight + 40, store.usedHeight - 1);
				store.breakLine();

				store.indentWidth(4);
				store.writeBoldLine(context.getString(2131690571));
				int x5 = (int)store.getColumnWidth(4);
				int y5 = store.usedHeight - 1;
				int x6 = (int)store.getColumnWidth(10);
				store.drawRect(x5 + 40 - 3, y5, x6 + 40, store.usedHeight - store.lineHeight - 1);
				int cantidadesX = (int)store.getColumnWidth(4) + 40 - 3;
				int cantidadesY = store.usedHeight - 1;
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690574));
				store.indentWidth(7);
				if (articulo_info[11] != null && !articulo_info[11].equals(""))
					store.writeTextDefault(formatPrice(articulo_info[11]));
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690566));
				store.indentWidth(7);
				if (articulo_info[12] != null && !articulo_info[12].equals(""))
					store.writeTextDefault(formatPrice(articulo_info[12]));
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690555));
				store.indentWidth(7);
				if (articulo_info[13] != null && !articulo_info[13].equals(""))
					store.writeTextDefault(formatPrice(articulo_info[13]));
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690554));
				store.indentWidth(7);
				if (articulo_info[14] != null && !articulo_info[14].equals(""))
					store.writeTextDefault(formatPrice(articulo_info[14]));
				store.breakLine();
				store.indentWidth(4);
				store.writeTextDefault(context.getString(2131690563));
				store.indentWidth(7);
				store.writeTextDefault(articulo_info[15]);
				int cantidadesRight = (int)store.getColumnWidth(10);
				store.drawRect(cantidadesX, cantidadesY, cantidadesRight + 40, store.usedHeight - 1);
				int outerRight = (int)store.getColumnWidth(20);
				store.drawRect(outerX, outerY, outerRight + 40, store.usedHeight - 1);

				// The first three items of a page get a break and a bottom rule. The fourth sets
				// itemRow back to 0, so the next item begins again with the header block.
				if (itemRow < 4) {
					store.breakLine();
					store.drawBottomRule();
				}
				else {
					itemRow = 0;
				}

				// Leaves a one-unit gap. The font steps in each item body (-1, +1, -1, +1, -1, +1)
				// net to zero, so every item starts at the same size.
				store.usedHeight++;
				store.advanceFontIndex(1);
			}

			store.breakLine();
			store.breakLine();

			// TOTALES
			store.offsetY = store.usedHeight;

			BigDecimal descuento = this.pedido.getDescuento(proveedor);
			descuento = descuento.setScale(this.decimales, RoundingMode.HALF_UP);

			BigDecimal importeSinIva = this.pedido.getTotalConDtoSinIVA(proveedor);
			importeSinIva = importeSinIva.setScale(this.decimales, RoundingMode.HALF_UP);

			BigDecimal importe = this.pedido.getTotalConIVA(proveedor);
			importe = importe.setScale(this.decimales, RoundingMode.HALF_UP);

			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(',');
			DecimalFormat decimalFormat = new DecimalFormat("0.00", dfs);

			String importeSinIvaString =  decimalFormat.format(importeSinIva);
			String descuentoString =  decimalFormat.format(descuento);
			String importeString =  decimalFormat.format(importe);
			// VAT is derived as the total with VAT minus the discounted total without VAT, both
			// already rounded to decimales. For example, 121.000 minus 100.000 prints as "21,00".
			String ivaString =  decimalFormat.format(importe.doubleValue()-importeSinIva.doubleValue());

			String textoDescuento="";
			if (!descuentoString.equals("0,00"))
				textoDescuento = context.getString(2131690503)+ descuentoString +" "+context.getString(2131690284);

			store.writeBoldInline("");
			store.offsetY = store.usedHeight;
			store.drawOverlayBar();
			store.indentWidth(7);
			store.writeBoldInline(textoDescuento);
			store.indentWidth(11);
			store.writeBoldInline(context.getString(2131690556)+" "+ importeSinIvaString);
			store.indentWidth(14);
			store.writeBoldInline(context.getString(2131690565)+" "+ ivaString);
			store.indentWidth(17);
			store.writeBoldInline(context.getString(2131690577)+" "+ importeString);
			store.drawSectionBox();
			store.breakLine();
			store.indentWidth(0);
			store.writeTextAt("Firma:", this.store.pageWidth - 40);
			store.drawSignature(this.pedido);
		}


		// Saves the last page under the current number. Pages 1 to pageNumber then all exist as
		// "opf_<date>_<order>_<n>.pdf" and are gathered below.
		this.store.setFileName("opf_"+this.fechaPedido+"_"+this.pedido.toString() + "_" + pageNumber);
		this.store.savePdf(this.context, this.activity);

		this.store.setFileName("opf_"+this.fechaPedido+"_"+this.pedido.toString() );
		ArrayList<String> namePdfs = new ArrayList<String>();
		for(int i=1;i<=pageNumber;i++)
			namePdfs.add("opf_"+this.fechaPedido+"_"+this.pedido.toString()+"_"+i + ".pdf");
		try {
			AppPreferences appPrefs = new AppPreferences(context);
			File rootFolder = new File( appPrefs.getPdfDirectory());
			PDFMergerUtility PDFmerger = new PDFMergerUtility();
			ArrayList<File> delete=new ArrayList<File>();
			// Picks files from the configured PDF folder whose names match the expected part
			// names. Other files in the folder are ignored and never deleted.
			for(File f:rootFolder.listFiles()){
				if(namePdfs.contains(f.getName())){
					PDFmerger.addSource(new FileInputStream(f));
					delete.add(f);
				}
			}
			PDFmerger.setDestinationStream(new FileOutputStream(new File(rootFolder,"opf_"+this.fechaPedido+"_"+this.pedido.toString() + ".pdf")));
			PDFmerger.mergeDocuments();
			// Parts are deleted only after mergeDocuments returns. Errors during a deletion are
			// ignored, so the merge still counts as successful.
			for(File f:delete)
				try
				{
					f.delete();
				}catch(Exception e){

				}
			return true;

		}catch (Exception e) {
			Log.e("merge", e.getMessage());
			return false;
		}

	}

	/**
	 * Saves the current document as part number pageNumber and replaces store with a fresh
	 * PdfDocument2 for the next number. For example, pageNumber 1 saves "_1" and returns 2. Every
	 * later store call writes to the new document.
	 */
	public final int flushPage(int pageNumber) throws Exception {
		this.store.setFileName("opf_" + this.fechaPedido + "_" + this.pedido.toString() + "_" + pageNumber);

		this.store.savePdf(this.context, this.activity);
		this.store = new PdfDocument2(++pageNumber);
		return pageNumber;
	}

	/**
	 * Prints the grid report for every provider, with prices.
	 */
	public final void printAllOrders( Pedido pedido, String orderType) throws Exception {
			this.printOrder(pedido, orderType, null,  true);
	}

	/**
	 * Prints the one-line-per-item table for one provider or for all of them. It writes the same
	 * provider, client and comment boxes as printOrder, then a header row and one row per item.
	 * With prices, the row shows codes, description, units, price, both discounts and the total.
	 * Without prices, it shows codes, description and units, and sums the units. The file is named
	 * by buildFileName.
	 */
	public final void printSimpleOrder(Pedido pedido, String orderType, Proveedor selectedProvider, boolean showPrice) throws Exception {
		this.pedido=pedido;
		Cliente cliente=pedido.getCliente();

		// Providers list.
		List<Proveedor> providersList;
		if(selectedProvider == null){
			Dao<Proveedor, String> proveedoresDao = getHelper().getDao(Proveedor.class);
			providersList = proveedoresDao.queryForAll();
		}else{
			providersList = new ArrayList<>();
			providersList.add(selectedProvider);
		}

		this.fechaPedido = formatter.format(this.pedido.getFecha());
		this.store.heading = "Example Orders  " + this.pedido.toString();
		this.store.subtitle = dateText;
		this.store.title = context.getString(2131690518) + orderType;

		this.store.startDocument();

		boolean first = true;
		for (Proveedor proveedor : providersList) {
			Date fechaEntrega = this.pedido.getFechaEntrega(proveedor);
			if (fechaEntrega != null) {
				this.fechaEntregaTexto = this.formatter.format(fechaEntrega);
			}else{
				this.fechaEntregaTexto = null;
			}

			List<String[]> lines= queryLines(orderType, proveedor);
			normalizeLines(lines);

			if(lines.isEmpty())
			{
				continue;
			}

			if (first) {
				first = false;
			}
			else
				store.newPage();

			store.breakLine();
			store.offsetY = store.usedHeight;
			store.writeBoldInline("");
			store.writeBoldInline(context.getString(2131690522));
			store.indentHeight(2);
			store.writeBoldInline(proveedor.getCodigo() + "  " + proveedor.getDescripcion());
			store.indentHeight(7);
			StringBuilder fechaBuilder = new StringBuilder();
			ViewUtils.appendString(context, 2131690509, fechaBuilder, " ");
			store.writeBoldInline(fechaBuilder.append(this.fechaPedido).toString());
			store.drawSectionBox();
			store.breakLine();

			// Cliente.
			store.offsetY = store.usedHeight;
			store.writeBoldInline(context.getString(2131690498) +":");
			store.indentHeight(2);
			store.writeBoldInline(cliente.getCodigo() + "  " + cliente.toString());
			if (this.fechaEntregaTexto != null) {
				store.indentHeight(7);
				StringBuilder entregaBuilder = new StringBuilder();
				ViewUtils.appendString(context, 2131690511, entregaBuilder, " ");
				store.writeBoldInline(entregaBuilder.append(this.fechaEntregaTexto).toString());
			}
			store.drawSectionBox();
			store.breakLine();

			// Comentario.
			store.writeBoldLine(context.getString(2131690501) + this.pedido.getComentario(proveedor));
			store.breakLine();
			store.offsetY = store.usedHeight;
			store.writeTextAt("", (store.pageWidth - 40));
			store.drawOverlayBar();
			store.writeTextDefault(context.getString(2131690499));
			store.indentHeight(2);
			store.writeTextDefault(context.getString(2131690500));
			store.indentHeight(3);
			store.writeTextDefault(context.getString(2131690502));
			if(showPrice){
				store.indentHeight(5);
				store.writeTextDefault(context.getString(2131690492));
				store.indentHeight(6);
				store.writeTextDefault(context.getString(2131690521));
				store.indentHeight(7);
				store.writeTextDefault(context.getString(2131690504));
				store.indentHeight(8);
				store.writeTextDefault(context.getString(2131690505));
				store.indentHeight(9);
				store.writeTextDefault(context.getString(2131690513));
			}else{
				store.indentHeight(9);
				store.writeTextDefault(context.getString(2131690492));

			}
			store.drawSectionBox();
			store.breakLine();

			//grabamos los detalles
			int unidades = 0;
			String familia_desc ="";
			for ( String [] summary : lines) {
				String tecnico="";
				if (summary[13] != null){
					tecnico = "["+summary[13].toUpperCase()+"]  ";
				}

				// Familia De PDF
				if(!summary[9].equals(familia_desc) && orderType.equals(context.getString(2131690508))) {
					store.writeBoldLine(summary[9]);
					store.breakLine();
					familia_desc = summary[9];
				}
				if(showPrice) {
					store.writeTextDefault(summary[0]);
					store.indentHeight(2);
					store.writeTextDefault(summary[1]);
					store.indentHeight(3);
					if (summary[12] != null && !summary[12].isEmpty() )
						store.writeTextAt(tecnico+summary[12], store.getRowHeight(5) - 5);
					else
						store.writeTextAt(tecnico+summary[2] + summary[3], store.getRowHeight(5)-5);
					store.indentHeight(5);
					store.writeTextWithWrap(""+summary[4]);
					store.indentHeight(6);
					store.writeTextWithWrap(summary[5]+" ");
					store.indentHeight(7);
					store.writeTextDefault( " "+summary[6]+"");
					store.indentHeight(8);
					store.writeTextDefault(" "+summary[7]+"");
					store.indentHeight(9);
					store.writeTextWithWrap(""+summary[10]);
				}else{
					// As in printOrder, the raw units text must parse as an integer when prices
					// are hidden.
					unidades = Integer.valueOf(summary[4]).intValue() + unidades;
					store.writeTextDefault(summary[0]);
					store.indentHeight(2);
					store.writeTextDefault(summary[1]);
					store.indentHeight(3);
					if (summary[12] != null && !summary[12].isEmpty()) {
						store.writeTextDefault(tecnico + summary[12] );
					}else{
						store.writeTextDefault(tecnico+summary[2] + summary[3]);
					}
					store.indentHeight(9);
					store.writeTextWithWrap(""+summary[4]);
				}
				store.breakLine();
			}

			store.breakLine();

			Map<Proveedor, BigDecimal> totalMap = this.pedido.getTotales();
			BigDecimal totalSinImporte = this.pedido.getTotalesSinDescuento().get(proveedor);
			totalSinImporte = totalSinImporte.setScale(this.decimales, RoundingMode.HALF_UP);
			BigDecimal descuento = this.pedido.getDescuento(proveedor);
			descuento = descuento.setScale(this.decimales, RoundingMode.HALF_UP);
			BigDecimal importe = totalMap.get(proveedor);
			importe = importe.setScale(this.decimales, RoundingMode.HALF_UP);

			//formateamos 2 decimales
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(',');
			// This local Format hides the inherited date formatter for the rest of the loop body.
			// The order date was already formatted before the loop, so the headers are not
			// affected.
			Format formatter = new DecimalFormat("0.00",dfs);
			String importeSinDtoString = formatter.format(totalSinImporte);
			String descuentoString =  formatter.format(descuento);
			String importeString =  formatter.format(importe);

			String textoDescuento="";
			if (!descuentoString.equals("0,00")) {
				// Without prices, the discount text stays empty even when a discount exists.
				if(showPrice)
					textoDescuento = context.getString(2131690503)+descuentoString + " "+context.getString(2131690284);
			}

			store.writeBoldInline("");
			store.offsetY = store.usedHeight;
			store.drawOverlayBar();

			if(showPrice){
				store.indentWidth(7);
				store.writeBoldInline(textoDescuento);

				store.indentHeight(5);
				store.writeBoldInline(context.getString(2131690491) +importeSinDtoString);
				store.indentHeight(7);
				store.writeBoldInline(context.getString(2131690528) + importeString);
			}else{
				store.writeBoldInline(context.getString(2131690525) +unidades);
			}
			store.drawSectionBox();
			store.breakLine();
			store.indentWidth(0);

			store.writeTextAt("Firma:", store.pageWidth - 40);
			store.drawSignature(this.pedido);
		}

		this.store.setFileName( buildFileName(this.pedido));
		this.store.savePdf(context, this.activity);
	}

	// Genera un nombre para el pedido.
	public final String buildFileName(Pedido pedido) {
		SimpleDateFormat formatFecha = new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss", Locale.getDefault());
		return "Ped_" + pedido.toString() + "_" + formatFecha.format(pedido.getFecha());
	}

	/**
	 * Parses point-decimal text, rounds it to decimales with HALF_UP, and prints it with a comma
	 * and exactly two decimals. For example, "12.3456" becomes "12,35". Comma text such as
	 * "12,35", or null, is rejected by the BigDecimal constructor.
	 */
	public final String formatPrice(String priceString) {
		BigDecimal bigDecimal = new BigDecimal(priceString);
		bigDecimal = bigDecimal.setScale(decimales, RoundingMode.HALF_UP);

		//formateamos 2 decimales
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		Format formatter = new DecimalFormat("0.00",dfs);
		return formatter.format(bigDecimal);
	}

	/**
	 * Takes comma-formatted strings, turns them back into point form, and applies both discounts
	 * to the price in doubles. It does not multiply by units. For example, "10,00", "10,00" and
	 * "5,00" give about 8.55, which is printed as "8,55".
	 */
	public final String computeLineTotal(String price, String discount1, String discount2) {
		price = price.replace(',', '.');
		discount1 = discount1.replace(',', '.');
		discount2 = discount2.replace(',', '.');
		BigDecimal precio = new BigDecimal(price);
		String discountedPrice = Double.toString(precio.setScale(this.decimales, RoundingMode.HALF_UP).doubleValue()
				* ((100d - new BigDecimal(discount1).setScale(this.decimales, RoundingMode.HALF_UP).doubleValue()) / 100d)
				* ((100d - new BigDecimal(discount2).setScale(this.decimales, RoundingMode.HALF_UP).doubleValue()) / 100d));
		return formatPrice(discountedPrice);
	}

	/**
	 * Returns the last file name given to store, whether set by setFileName or by a default inside
	 * the store.
	 */
	public final String getTitle() {
		return store.fileName;
	}

}
